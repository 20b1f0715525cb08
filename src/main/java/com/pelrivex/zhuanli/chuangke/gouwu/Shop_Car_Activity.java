/*
 * Hosts Car_Fragment in main_container with the argument "fla" = "min". initView builds a
 * FragmentHelper and passes it to changetFragment, which applies the helper's optional bundle,
 * replaces the container's fragment, optionally adds a back-stack entry, clears the back stack
 * when asked, and commits.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseFrameActivity;
import com.pelrivex.zhuanli.chuangke.fragments.Car_Fragment;
import com.pelrivex.zhuanli.chuangke.utils.FragmentHelper;

public class Shop_Car_Activity extends BaseFrameActivity{

	private String flaged;
	private FragmentManager manager;
	private Fragment fragment;
	private Intent geted;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_car);
		initView();
	}
	
	private void initView(){
		manager=getSupportFragmentManager();
		fragment=new Car_Fragment();
		Bundle bundle=new Bundle();
		bundle.putString("fla", "min");
		fragment.setArguments(bundle);
		FragmentHelper helper=new FragmentHelper();
		helper.setTargetFragment(fragment);
		helper.setIsClearStackTask(true);
		changetFragment(helper);
	}
	public void changetFragment(FragmentHelper helper) {
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment targetFragment = helper.getTargetFragment();
		boolean isClearStackTask = helper.isClearStackTask();
		String isAddStackTask = helper.getIsAddStackTask();
		Bundle bunlde = helper.getBundle();
		// When the helper carries a bundle, it replaces the target's arguments.
		if (bunlde != null)
			targetFragment.setArguments(bunlde);
		if (targetFragment != null) {
			transaction.replace(R.id.main_container, targetFragment);
		}
		if (isAddStackTask != null) {
			transaction.addToBackStack(isAddStackTask);
		}
		// popBackStack and commit are both queued and run in that order, so the whole stack is
		// emptied first and the replace committed below survives.
		if (isClearStackTask) {
			manager.popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		transaction.commit();
	}
}
