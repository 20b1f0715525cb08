/*
 * Hosts a Goods_Fragment in main_container and passes it an argument "fla" taken from the "flag"
 * extra, or "min" when that extra is missing. changetFragment applies a FragmentHelper in one
 * transaction: it optionally replaces the fragment's arguments, replaces the container, optionally
 * names a back-stack entry, optionally empties the back stack, and then commits.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseFrameActivity;
import com.pelrivex.zhuanli.chuangke.fragments.Goods_Fragment;
import com.pelrivex.zhuanli.chuangke.utils.FragmentHelper;

public class Dianpu_List extends BaseFrameActivity {
    private Intent geted;
    private String flaged;
    private FragmentManager manager;
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianpu_list);

        initView();
    }

    private void initView() {
        geted=getIntent();
        flaged=geted.getStringExtra("flag");
        manager = getSupportFragmentManager();
        fragment = new Goods_Fragment();
        Bundle bundle=new Bundle();
        // For example, an intent with no flag extra gives the fragment "fla" = "min".
        if(flaged!=null){
            bundle.putString("fla",flaged);
        }else{
            bundle.putString("fla","min");
        }

        fragment.setArguments(bundle);
        FragmentHelper helper = new FragmentHelper();
        helper.setTargetFragment(fragment);
        // Clearing the back stack for the first fragment leaves it as the screen's only content.
        helper.setIsClearStackTask(true);
        changetFragment(helper);
    }

    public void changetFragment(FragmentHelper helper) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment targetFragment = helper.getTargetFragment();
        boolean isClearStackTask = helper.isClearStackTask();
        String isAddStackTask = helper.getIsAddStackTask();
        Bundle bunlde = helper.getBundle();
        // A non-null helper bundle replaces any arguments the caller already set on the target
        // fragment.
        if (bunlde != null) {
            targetFragment.setArguments(bunlde);
        }
        // With a null target the transaction still commits, only without a replace.
        if (targetFragment != null) {
            transaction.replace(R.id.main_container, targetFragment);
        }
        if (isAddStackTask != null) {
            transaction.addToBackStack(isAddStackTask);
        }
        if (isClearStackTask) {
            // popBackStack is queued before the commit below, so every existing entry is popped
            // before the new transaction runs.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        transaction.commit();
    }
}
