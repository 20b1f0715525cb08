/*
 * Reads the versionName of the running app from PackageManager, returning an empty string if the
 * package lookup fails.
 */
package com.pelrivex.zhuanli.chuangke.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {
    //当前安装包的版本名
    public static String getPackageVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
