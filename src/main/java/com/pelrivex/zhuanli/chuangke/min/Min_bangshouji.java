/*
 * Checks the stored phone number with an SMS code. The number is loaded from ShareLogin into a
 * locked field. Pressing the get-code button posts the number to Base/User/code. On that reply the
 * button starts a 60-second countdown and a masked copy of the number is shown. Pressing next
 * posts the number and the typed code to Base/User/codeCompare, and a successful reply opens
 * Set_Phone and closes this screen. processData tells the two replies apart by their tags,
 * "yanzhengma" and "zhifu", and any error appears in the progress HUD.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Phone;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.utils.TimeCountUtil;

/**
 * <绑定手机>
 */
public class Min_bangshouji extends BaseActivity implements View.OnClickListener {
	private TextView title, xiugai;
	private Button but_huoqu;// 获取验证码按钮
	private Button but_next;// 提交验证码按钮
	private ImageView iv_back;
	private EditText et_phone;// 手机号码
	private SVProgressHUD mSVProgressHUD;
	private EditText e_yanzhengma;// 用户输入验证码
	/**
	 * phone holds the number sent by the last button press; processData masks this value, so it
	 * must be set before the "yanzhengma" reply comes back.
	 */
	private String phone = "", yzm = "", strphone;
	private Intent geted;
	private TextView tv_shoujihao;// 发送给手机的验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_min_bangshouji);
		mSVProgressHUD = new SVProgressHUD(this);
		initview();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The stored phone is read again each time the activity restarts from stopped, so the
		// locked field shows the saved value.
		et_phone.setText(ShareLogin.getParam(this, "phone", "").toString());
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title);
		iv_back = (ImageView) findViewById(R.id.title_cancel);
		xiugai = (TextView) findViewById(R.id.xiugai);
		but_huoqu = (Button) findViewById(R.id.button_huoqu_yzm);
		but_next = (Button) findViewById(R.id.button_xiayibu);
		et_phone = (EditText) findViewById(R.id.shoujihao);
		e_yanzhengma = (EditText) findViewById(R.id.e_yanzhengma);
		title.setText("账号安全");
		et_phone.setText(ShareLogin.getParam(this, "phone", "").toString());
		// The field is disabled, so the number sent can only come from storage.
		et_phone.setEnabled(false);
		iv_back.setOnClickListener(this);
		but_huoqu.setOnClickListener(this);

		but_next.setOnClickListener(this);
		tv_shoujihao = (TextView) findViewById(R.id.text_shoujihao);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		JSONObject json;
		JileiData data;
		switch (v.getId()) {
		case R.id.title_cancel:
			onBackPressed();
			break;
		case R.id.button_huoqu_yzm:// 获取验证码
			phone = et_phone.getText().toString().trim();
			json = new JSONObject();
			json.put("phone", phone + "");
			data = new JileiData();
			Log.i("------", json.toString());
			// Unlike the next button, this press has no fast-double-click guard.
			getData("Base/User/code", json.toString(), data, false, "yanzhengma", this);
			break;
		case R.id.button_xiayibu:// 下一步
			// Presses that DateUtils reports as too quick a repeat are dropped, so one tap sends a
			// single comparison.
			if (!DateUtils.isFastDoubleClick()) {
				phone = et_phone.getText().toString().trim();
				json = new JSONObject();
				json.put("phone", phone + "");
				json.put("code", e_yanzhengma.getText().toString().trim());
				data = new JileiData();
				Log.i("------", json.toString());
				getData("Base/User/codeCompare", json.toString(), data, false, "zhifu", this);

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void processError(String come, String msg) {
		// The server's message is shown for both requests; no other state changes, so the user can
		// press again.
		mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
	}

	@Override
	public void processData(Object object, String come) {
		super.processData(object, come);
		JileiData data = (JileiData) object;
		if (come.equals("yanzhengma")) {
			// The countdown runs for 60000 ms with a 1000 ms tick on the get-code button, and the
			// "huanbang" argument is passed through unchanged.
			TimeCountUtil timeCountUtil = new TimeCountUtil(Min_bangshouji.this, 60000L, 1000L, but_huoqu, "huanbang");// 参数依次为总时长,和计时的时间间隔
			timeCountUtil.start();
			// The number must have at least 7 characters or substring throws; for example,
			// 12345678901 becomes 123 + **** + 8901 = 123****8901.
			String prefix = phone.substring(0, 3);
			String suffix = phone.substring(7, phone.length());
			String maskNumber = prefix + "****" + suffix;
			tv_shoujihao.setVisibility(View.VISIBLE);
			tv_shoujihao.setText("我们已经发送了校验码到你的手机：\n" + maskNumber);
		} else if (come.equals("zhifu")) {
			Intent intent = new Intent();
			intent.setClass(Min_bangshouji.this, Set_Phone.class);
			startActivity(intent);
			// Finishing means back from Set_Phone does not come back to the code screen.
			finish();
		}

	}
}
