/*
 * Shows one refund or return request and lets the user send shipping details for it. On start, the
 * intent's id is posted as goods_info_id to App/User/refundXq. The "queren" reply fills the text
 * fields, stores the request's own id and, from status, type and is_set, chooses between the
 * submit panel and the details panel. Tapping the company row fetches App/User/express and, on the
 * "gongsi" reply, opens a picker that stores the chosen company id. Submitting posts refund_id,
 * company and number to App/User/company and closes the screen on the "tijiao" reply.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.min.jifens.Tuidetails;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;

import java.util.List;

/**
 * 申请
 * 
 */
public class TuikuanActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivtitle;
	private TextView tvtitle;
	private SVProgressHUD mSVProgressHUD;
	private LinearLayout lv_tui;
	private TextView tv_wuliuname;
	private EditText edit_wuliuname;
	private Button button_tijiao;
	private LinearLayout linear_tijiao;
	private LinearLayout linear_details;
	private List<DizhiData.DataEntity> data;

	private TextView tuihuo_tv;
	private TextView flag_details;
	private TextView tv_tui;

	private TextView tv_goodsname;
	private EditText wuliu_num;
	private TextView tui_leixing;
	private TextView tv_tui_money;
	private TextView tv_tuiyuanyin;
	private TextView tv_shuoming;
	private TextView tv_time;
	private Intent geted;
	private String idgeted="";
	/**
	 * Set from the reply only when status is "2" and is_set is "0".
	 */
	private String numer = "";
	/**
	 * Empty until a company is picked in the dialog; submitting is refused while it is empty.
	 */
	private String company="";
	/**
	 * The request's id from the "queren" reply, sent as refund_id; it stays empty until that reply
	 * arrives.
	 */
	private String id="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuikuan_detais);
		mSVProgressHUD = new SVProgressHUD(this);
		initView();
	}

	// 初始化控件
	private void initView() {
		geted=getIntent();
		// The id extra is sent as goods_info_id by queGoodsData, called at the end of this method.
		idgeted=geted.getStringExtra("id");
		ivtitle = (ImageView) findViewById(R.id.title_cancel);
		tvtitle = (TextView) findViewById(R.id.title);
		linear_tijiao = (LinearLayout) findViewById(R.id.linear_tijiao);
		linear_details = (LinearLayout) findViewById(R.id.linear_details);

		lv_tui = (LinearLayout) findViewById(R.id.lv_tui);
		tv_wuliuname = (TextView) findViewById(R.id.tv_wuliuname);
		tuihuo_tv = (TextView) findViewById(R.id.tuihuo_tv);
		flag_details = (TextView) findViewById(R.id.flag_details);

		tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
		wuliu_num = (EditText) findViewById(R.id.wuliu_num);
		tui_leixing = (TextView) findViewById(R.id.tui_leixing);
		tv_tui_money = (TextView) findViewById(R.id.tv_tui_money);
		tv_tuiyuanyin = (TextView) findViewById(R.id.tv_tuiyuanyin);
		tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
		tv_time = (TextView) findViewById(R.id.tv_time);

		button_tijiao = (Button) findViewById(R.id.button_tijiao);

		lv_tui.setOnClickListener(this);

		ivtitle.setOnClickListener(this);
		button_tijiao.setOnClickListener(this);
		tvtitle.setText("退款详情");
		// The detail request goes out once all views are bound, because its reply writes into
		// them.
		queGoodsData();

	}

	@Override
	public void onClick(View v) {
		JSONObject json;
		DizhiData data;
		switch (v.getId()) {
		case R.id.title_cancel:
			onBackPressed();
			break;
		case R.id.button_tijiao:
			// Repeated quick taps are dropped so the shipping details are sent once.
			if(!DateUtils.isFastDoubleClick()){
				if (!company.equals("")) {
					json = new JSONObject();
					json.put("refund_id", id);
					json.put("company", company);
					// The tracking number is sent as typed, including an empty string.
					json.put("number", "" + wuliu_num.getText().toString());
					Log.i("....", json.toString());
					data = new DizhiData();
					getData("App/User/company", json.toJSONString(), data, false, "tijiao", this);
				} else {
					Toast.makeText(this, "请选择物流公司", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.lv_tui:
			json = new JSONObject();
			data = new DizhiData();
			// The company list is fetched again on every tap; the picker only appears when the
			// "gongsi" reply arrives.
			getData("App/User/express", json.toJSONString(), data, false, "gongsi", this);
			dialogliyou();
			break;
		}
	}

	/**
	 * Index of the last company picked; stays -1 until a pick is made.
	 */
	private int which_res = -1;

	private void dialogliyou() {

	}

	public void queGoodsData() {
		JSONObject json;
		json = new JSONObject();
		json.put("goods_info_id", idgeted);
		Log.i("------", idgeted);
		Tuidetails data1 = new Tuidetails();
		getData("App/User/refundXq", json.toJSONString(), data1, false, "queren", this);
	}

	@Override
	public void processError(String come, String msg) {
		mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
	}

	@Override
	public void processData(Object object, String come) {
		if (come.equals("gongsi")) {
			final DizhiData data = (DizhiData) object;
			// Labels are built in the same order as the reply's list, so the dialog's which index
			// points into both.
			final String[] items = new String[data.getData().size()];
			for (int i = 0; i < data.getData().size(); i++) {
				items[i] = data.getData().get(i).getName() + "";
			}
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The 'which' argument contains the index position
					// of the selected item
					dialog.dismiss();
					which_res = which;
					tv_wuliuname.setText(items[which]);
					// The company's id is stored for submitting, while the field shows its name.
					company=data.getData().get(which).getId();
				}
			});
			builder.create().show();
		} else if (come.equals("queren")) {
			Tuidetails dengludata = (Tuidetails) object;
			// This id, not the intent's goods_info_id, is what the submit request sends as
			// refund_id.
			id=dengludata.getData().getId()+"";
			tuihuo_tv.setText("");
			tv_goodsname.setText(dengludata.getData().getGoods_order_info().getGoods_title() + "");
			// A type of "1" reads as refund; any other value reads as return.
			if (dengludata.getData().getType().equals("1")) {
				tui_leixing.setText("退款");
			} else {
				tui_leixing.setText("退货");
			}

			// The amount is unit price times quantity; for example, price "12.5" with num 2 shows
			// ￥25.0.
			tv_tui_money
					.setText("￥" + (Double.parseDouble(dengludata.getData().getGoods_order_info().getPrice())
							* dengludata.getData().getGoods_order_info().getNum()));
			tv_tuiyuanyin.setText(dengludata.getData().getRefund().getReason().getTitle()+"");
			tv_shuoming.setText(dengludata.getData().getContent()+"");
			tv_time.setText(DateUtils.times1(dengludata.getData().getTime()+""));

			// Status "0" is waiting for the merchant, "2" is agreed and "3" is done, as the
			// after-sales list reads them; any other status leaves the layout's default visibility.
			if (dengludata.getData().getStatus().equals("0")) {
				linear_tijiao.setVisibility(View.GONE);
				linear_details.setVisibility(View.VISIBLE);
				if (dengludata.getData().getType().equals("1")) {
					tuihuo_tv.setText("等待商家同意退款");
					flag_details.setText("如果商家同意退款，请尽快处理");
				} else {
					tuihuo_tv.setText("等待商家同意退货");
					flag_details.setText("如果商家同意退货，请尽快处理");
				}
			} else if (dengludata.getData().getStatus().equals("2")) {
				// With is_set "0" the submit panel is shown so the user can enter shipping; any
				// other value shows the details panel, waiting for the merchant.
				if(dengludata.getData().getIs_set().equals("0")){
					linear_tijiao.setVisibility(View.VISIBLE);
					linear_details.setVisibility(View.GONE);
					numer = dengludata.getData().getNumber() + "";
					tuihuo_tv.setText("商家已同意了您的申请，请退货");
					flag_details.setText("如果商家确认收货，退款成功并退款到您的余额");
				}else{
					linear_tijiao.setVisibility(View.GONE);
					linear_details.setVisibility(View.VISIBLE);
					tuihuo_tv.setText("等待商家确认收货");
					flag_details.setText("如果商家确认收货，退款成功并退款到您的余额");
				}
			} else if (dengludata.getData().getStatus().equals("3")) {
				linear_tijiao.setVisibility(View.GONE);
				linear_details.setVisibility(View.VISIBLE);
				if (dengludata.getData().getType().equals("1")) {
					tuihuo_tv.setText("退款完成");
				}else{
					tuihuo_tv.setText("退货完成");
				}
			}else if (dengludata.getData().getStatus().equals("3")) {
				linear_tijiao.setVisibility(View.GONE);
				linear_details.setVisibility(View.VISIBLE);
				if (dengludata.getData().getType().equals("1")) {
					tuihuo_tv.setText("同意退款");
				}else{
					tuihuo_tv.setText("同意退货");
				}
			} 
		} else if (come.equals("tijiao")) {
			// A successful submit closes the screen.
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The HUD is dismissed when the screen pauses, so an error popup is not left showing.
		if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		}
	}

}
