/*
 * Edits or deletes one saved address, passed in as the "place" extra, a DizhiData.DataEntity.
 * initView fills the form from that entry. The region line is picked in Dizhi_All, which writes
 * BendiData, and onRestart redraws it from there. Saving posts the form and the BendiData region
 * ids to App/User/editSh with tag "gaiziliao2". Deleting, after a confirm dialog, posts only the
 * entry id to App/User/delSh with tag "delete". processData branches on that tag to cast the reply
 * to the matching bean and closes the screen on status 1.
 */
package com.pelrivex.zhuanli.chuangke.min.others;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.bases.BendiData;
import com.pelrivex.zhuanli.chuangke.beans.City;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

public class Dizhi_xiugai extends BaseActivity implements View.OnClickListener {
    private TextView title_main;
    private ImageView image_tt;
    private Intent geted;

    private TextView tv_save;
    private TextView ssq;
    private EditText details;
    private EditText name;
    private EditText youbian;
    private EditText phone;
    private DizhiData.DataEntity placeInfo;
    private CheckBox moren;
    private TextView delete;
    private TextView wancheng;
    private City city;
    private Bundle get_flag;
    private SharedPreferences sp;
    private String uid = "";
    private SVProgressHUD mSVProgressHUD;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dizhi_xiugai);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        uid = sp.getString("userid", "");
        mSVProgressHUD = new SVProgressHUD(this);
        initView();
    }

    private void initView() {
        image_tt = (ImageView) findViewById(R.id.title_cancel);
        title_main = (TextView) findViewById(R.id.title);
        tv_save = (TextView) findViewById(R.id.next);

        image_tt.setOnClickListener(this);
        title_main.setText("收货地址");

        geted = getIntent();
        get_flag = geted.getExtras();
        // The screen needs the "place" extra. Started without extras, get_flag is null and this
        // line throws.
        placeInfo = (DizhiData.DataEntity) get_flag.get("place");


        ssq = (TextView) findViewById(R.id.edit_place);
        details = (EditText) findViewById(R.id.edit_details);
        name = (EditText) findViewById(R.id.edit_name);
        youbian = (EditText) findViewById(R.id.edit_youbian);
        phone = (EditText) findViewById(R.id.edit_phone);
        moren = (CheckBox) findViewById(R.id.moren_check);
        delete = (TextView) findViewById(R.id.text_delete);
        // wancheng and tv_save are the same R.id.next view, so either field reaches the save
        // handler.
        wancheng = (TextView) findViewById(R.id.next);

        city = new City();

        ssq.setText(placeInfo.getProvince_name() + placeInfo.getCity_name() + placeInfo.getArea_name());
        details.setText(placeInfo.getAddr());
        name.setText(placeInfo.getRealname());
        youbian.setText(placeInfo.getCode());
        phone.setText(placeInfo.getPhone());
        // Only status "1" checks the box; any other value leaves the layout's initial state.
        if (placeInfo.getStatus().equals("1")){
            moren.setChecked(true);
        }

        wancheng.setOnClickListener(this);
        delete.setOnClickListener(this);
        ssq.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    /**
     * Runs after returning from Dizhi_All and also after any other restart. The region text is
     * rebuilt from BendiData.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        ssq.setText(BendiData.province+BendiData.city +BendiData.area);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.edit_place:

                // Started with startActivity, not for a result. The picked region comes back only
                // through BendiData.
                intent.setClass(Dizhi_xiugai.this, Dizhi_All.class);
                startActivity(intent);
                break;

            case R.id.title_cancel:
                finish();
                break;
            case R.id.next:// 保存
                // isFastDoubleClick gates quick repeat taps, so one press sends one edit request.
                if(!DateUtils.isFastDoubleClick()) {
                    Log.i("------baocun",BendiData.province+BendiData.city+BendiData.area);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", ShareLogin.getParam(this, "userid", ""));
                    jsonObject.put("id", placeInfo.getId());
                    // The region ids come from BendiData, not from placeInfo. When the screen is
                    // opened from Dizhi_List they start as this entry's ids, and they stay that
                    // way unless Dizhi_All replaces them.
                    jsonObject.put("province", ""+ BendiData.province_id);
                    jsonObject.put("city", ""+ BendiData.city_id);
                    jsonObject.put("area", ""+ BendiData.area_id);
                    jsonObject.put("addr", ""+ details.getText().toString().trim());
                    jsonObject.put("code", ""+ youbian.getText().toString().trim());
                    jsonObject.put("realname", ""+ name.getText().toString().trim());
                    jsonObject.put("phone", ""+ phone.getText().toString().trim());
                    // The checkbox maps to status "1" for the default address and "0" otherwise,
                    // the same codes initView reads.
                    if (moren.isChecked()){
                        jsonObject.put("status","1");
                    }else {
                        jsonObject.put("status","0");
                    }
                    Log.i("------error", jsonObject.toString());
                    JileiData data = new JileiData();
                    getData("App/User/editSh", jsonObject.toString(), data, false, "gaiziliao2", this);
                }
                break;


            case R.id.text_delete:
                dialog();
                break;


        }

    }

    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button only dismisses. The delete request is sent from the negative
        // button's handler.
        builder.setTitle("删除收货地址").setMessage("确定删除这个收货地址吗?").setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                initGet();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void initGet() {
        JSONObject jsonObject = new JSONObject();
        // Only the entry id goes into the delete request; no uid is sent.
        jsonObject.put("id", placeInfo.getId());
        DizhiData data = new DizhiData();
        getData("App/User/delSh", jsonObject.toString(), data, true, "delete", Dizhi_xiugai.this);
    }

    @Override
    public void processData(Object object, String come) {
        if (come.equals("delete")) {

            DizhiData dizhiData = (DizhiData) object;
            // Only status 1 closes the screen; a refusal reaches processError, which shows its message.
            if (dizhiData.getStatus() !=1) {

            } else {
                finish();
            }

        } else {

            // Any tag other than "delete" is treated as the edit reply and cast to JileiData. A
            // new request from this screen would need its own branch before this one.
            JileiData dengludata = (JileiData) object;
            if (dengludata.getStatus()==1) {
                mSVProgressHUD.showSuccessWithStatus("地址修改成功！", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                finish();
            } else {
                // Any exception from showing the message is printed and swallowed, leaving the
                // form open for another try.
                try {
                    mSVProgressHUD.showErrorWithStatus(dengludata.getMsg(), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                }
                catch (Exception e){e.printStackTrace();}
            }
        }
    }

    @Override
    public void processError(String come, String err) {
        // Errors from both requests land here and show their text in the same HUD; the form stays
        // open.
        mSVProgressHUD.showErrorWithStatus(err, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
    }
}
