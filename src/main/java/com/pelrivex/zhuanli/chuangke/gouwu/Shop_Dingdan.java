/*
 * Shows an order list split into five tabs, one order fragment per tab, with an underline image
 * under the selected tab. The "flag" extra picks the starting tab ("all", "1", "2", "3" or "4").
 * Checking a radio button makes MyCheck create that tab's fragment, show only its underline via
 * initLine, and pass the fragment to changetFragment, which replaces main_container and clears the
 * back stack. The fragment field holds the last fragment created and is what every commit uses.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseFrameActivity;
import com.pelrivex.zhuanli.chuangke.gouwu.orderfragment.OrderAll;
import com.pelrivex.zhuanli.chuangke.gouwu.orderfragment.OrderFahuo;
import com.pelrivex.zhuanli.chuangke.gouwu.orderfragment.OrderFukuan;
import com.pelrivex.zhuanli.chuangke.gouwu.orderfragment.OrderPingjia;
import com.pelrivex.zhuanli.chuangke.gouwu.orderfragment.OrderShouhuo;
import com.pelrivex.zhuanli.chuangke.utils.FragmentHelper;

public class Shop_Dingdan extends BaseFrameActivity implements
		View.OnClickListener {

	private TextView text_title;
	private ImageView iv_title;
	private RadioButton radio_1, radio_2, radio_3, radio_4,radio_5;
	private ImageView line1, line2, line3, line4, line5;
	private FragmentManager manager;
	private Fragment fragment;
	private Intent geted;
	private String flaged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_dingdan);
		initView();
	}

	private void initView() {
		geted = getIntent();
		// Null or any value other than the five handled below matches no branch: no tab is
		// checked, fragment stays null and changetFragment commits a transaction with no replace.
		flaged = geted.getStringExtra("flag");
		text_title = (TextView) findViewById(R.id.title);
		iv_title = (ImageView) findViewById(R.id.title_cancel);
		radio_1 = (RadioButton) findViewById(R.id.radio_1);
		radio_2 = (RadioButton) findViewById(R.id.radio_2);
		radio_3 = (RadioButton) findViewById(R.id.radio_3);
		radio_4 = (RadioButton) findViewById(R.id.radio_4);
		radio_5 = (RadioButton) findViewById(R.id.radio_5);
		line1 = (ImageView) findViewById(R.id.line1);
		line2 = (ImageView) findViewById(R.id.line2);
		line3 = (ImageView) findViewById(R.id.line3);
		line4 = (ImageView) findViewById(R.id.line4);
		line5 = (ImageView) findViewById(R.id.line5);
		// manager must be set before a tab is checked below: checking one commits its fragment.
		manager = getSupportFragmentManager();
		radio_1.setOnCheckedChangeListener(new MyCheck());
		radio_2.setOnCheckedChangeListener(new MyCheck());
		radio_3.setOnCheckedChangeListener(new MyCheck());
		radio_4.setOnCheckedChangeListener(new MyCheck());
		radio_5.setOnCheckedChangeListener(new MyCheck());
		if (flaged!=null&&flaged.equals("all")) {
			fragment = new OrderAll();
			// The listener is already registered, so if this check changes the button's state it
			// fires MyCheck, which creates a second OrderAll, commits it and overwrites fragment;
			// the commit after this chain then replaces the container again with that newer
			// instance.
			radio_1.setChecked(true);
			initLine();
			line1.setVisibility(View.VISIBLE);
		} else if (flaged!=null&&flaged.equals("1")) {
			fragment = new OrderFukuan();
			radio_2.setChecked(true);
			initLine();
			line2.setVisibility(View.VISIBLE);
		} else if (flaged!=null&&flaged.equals("2")) {
			fragment = new OrderFahuo();
			radio_3.setChecked(true);
			initLine();
			line3.setVisibility(View.VISIBLE);
		} else if (flaged!=null&&flaged.equals("3")) {
			fragment = new OrderShouhuo();
			radio_4.setChecked(true);
			initLine();
			line4.setVisibility(View.VISIBLE);
		}else if (flaged!=null&&flaged.equals("4")) {
			fragment = new OrderPingjia();
			radio_5.setChecked(true);
			initLine();
			line5.setVisibility(View.VISIBLE);
		}
		FragmentHelper helper = new FragmentHelper();
		helper.setTargetFragment(fragment);
		helper.setIsClearStackTask(true);
		changetFragment(helper);
		iv_title.setOnClickListener(this);
		text_title.setText("我的订单");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_cancel:
			onBackPressed();
			break;
		}
	}

	/**
	 * Handles both check and uncheck events; only a check creates a new fragment and moves the
	 * underline.
	 */
	private class MyCheck implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_1:
				if (isChecked) {
				fragment = new OrderAll();
				initLine();
				line1.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.radio_2:
				if (isChecked) {
				fragment = new OrderFukuan();
				initLine();
				line2.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.radio_3:
				if (isChecked) {
				fragment = new OrderFahuo();
				initLine();
				line3.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.radio_4:
				if (isChecked) {
				fragment = new OrderShouhuo();
				initLine();
				line4.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.radio_5:
				if(isChecked){
				fragment=new OrderPingjia();
				initLine();
				line5.setVisibility(View.VISIBLE);
				}
				break;
			}
			// Runs even for an uncheck, in which case fragment still holds the last one created
			// and that instance is committed again.
			FragmentHelper helper = new FragmentHelper();
			helper.setTargetFragment(fragment);
			helper.setIsClearStackTask(true);
			changetFragment(helper);
		}
	}

	/**
	 * Hides all five underlines so the caller can show one; INVISIBLE rather than GONE keeps their
	 * space in the layout.
	 */
	private void initLine() {
		line1.setVisibility(View.INVISIBLE);
		line2.setVisibility(View.INVISIBLE);
		line3.setVisibility(View.INVISIBLE);
		line4.setVisibility(View.INVISIBLE);
		line5.setVisibility(View.INVISIBLE);
	}

	/**
	 * Applies a FragmentHelper: its bundle, when present, becomes the target's arguments; a
	 * non-null target replaces main_container; a non-null back-stack name adds an entry; a clear
	 * request pops every entry.
	 */
	public void changetFragment(FragmentHelper helper) {
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment targetFragment = helper.getTargetFragment();
		boolean isClearStackTask = helper.isClearStackTask();
		String isAddStackTask = helper.getIsAddStackTask();
		Bundle bunlde = helper.getBundle();
		if (bunlde != null)
			targetFragment.setArguments(bunlde);
		if (targetFragment != null) {
			transaction.replace(R.id.main_container, targetFragment);
		}
		if (isAddStackTask != null) {
			transaction.addToBackStack(isAddStackTask);
		}
		// Both the pop and the commit are queued and run in that order, so the stack is emptied
		// before this replace lands and the new fragment is not popped.
		if (isClearStackTask) {
			manager.popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		transaction.commit();
	}
}
