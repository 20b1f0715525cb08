/*
 * Reuses the service-centre entry form for merchant entry. It retitles the form, picks the submit
 * path from the flag extra, then stores the reply and moves on to category selection.
 */
package com.pelrivex.zhuanli.chuangke.logins;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.beans.shop_resiter;

/**
 * 商家入驻资料：与服务中心入驻同一页面，flag "o2o" 提交到 App/O2o/o2oApp，"pu" 提交到 App/Supplier/addService；
 * 成功后带返回的分类进入 Shop_Resiter_Leixing
 */
public class Shop_Resiter_name extends Shop_Resiter_name_Fuwu {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first so that the inherited layout is in place before these lookups.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText("商家入驻");
		((EditText) findViewById(R.id.edit_fuwu)).setHint("店铺名称");
	}

	@Override
	public void getWangData() {
		// Only the exact flag o2o switches the path; any other flag, or none, uses the inherited
		// submit.
		if ("o2o".equals(getIntent().getStringExtra("flag"))) {
			getWangDataO2O();
		} else {
			super.getWangData();
		}
	}

	@Override
	public void processData(Object object) {
		shop_resiter messageDate = (shop_resiter) object;
		// Keeps the parsed reply in a static field for later screens instead of passing it in the
		// Intent.
		Bianliang.shop_resiter = messageDate;
		Toast.makeText(this, messageDate.getMsg(), Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, Shop_Resiter_Leixing.class);
		// Passes the same flag on so the next screen gets the path this one was started with.
		intent.putExtra("flag", getIntent().getStringExtra("flag"));
		startActivity(intent);
		// Finishing removes this form from the back stack, so Back does not return to it.
		finish();
	}
}
