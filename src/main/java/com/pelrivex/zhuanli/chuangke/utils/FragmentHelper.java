/*
 * Plain holder for a fragment switch request: target fragment, a clear-stack flag, a String
 * add-stack value and a Bundle of arguments. It has getters and setters only. Fields start as null
 * or false until set.
 */
package com.pelrivex.zhuanli.chuangke.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentHelper {
    private Fragment targetFragment;//要打开的目标fragment
    private boolean isClearStackTask;//是否清空fragment栈
    /**
     * Held as a String rather than a flag, and left null unless setIsAddStackTask is called.
     */
    private String isAddStackTask;

    private Bundle bundle;//传递的bundle数据



    public Fragment getTargetFragment() {
        return targetFragment;
    }

    public void setTargetFragment(Fragment targetFragment) {
        this.targetFragment = targetFragment;
    }

    public boolean isClearStackTask() {
        return isClearStackTask;
    }

    public void setIsClearStackTask(boolean isClearStackTask) {
        this.isClearStackTask = isClearStackTask;
    }

    public String getIsAddStackTask() {
        return isAddStackTask;
    }

    public void setIsAddStackTask(String isAddStackTask) {
        this.isAddStackTask = isAddStackTask;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
