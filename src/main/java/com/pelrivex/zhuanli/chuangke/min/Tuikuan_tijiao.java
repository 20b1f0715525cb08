/*
 * Shows a fixed layout titled 退款详情 and closes when the title's back icon is tapped.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;

public class Tuikuan_tijiao extends BaseActivity implements View.OnClickListener {
	private ImageView ivtitle;
	private TextView tvtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuikuan_xiangqing);
		initView();
	}

	private void initView() {
		ivtitle = (ImageView) findViewById(R.id.title_cancel);
		tvtitle = (TextView) findViewById(R.id.title);
		ivtitle.setOnClickListener(this);
		tvtitle.setText("退款详情");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_cancel:
			// Only the back icon is handled; other clicks fall through to the empty default.
			onBackPressed();
			break;

		default:
			break;
		}

	}

}
