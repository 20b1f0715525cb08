/*
 * Adds an address for the user. Region names and ids are kept in BendiData's static fields, which
 * onCreate resets to empty. Tapping the region field opens Dizhi_All, and onRestart copies
 * whatever names BendiData then holds into that field. Save posts the region ids, the typed fields
 * and a default flag to App/User/addSh, and any reply delivered to processData closes the screen.
 */
package com.pelrivex.zhuanli.chuangke.min.others;

import android.app.Dialog;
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
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.beans.PlaceInfo;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

/**
 * Description:填写资料 地址
 */

public class Dizhi_Add extends BaseActivity implements View.OnClickListener{


    private PlaceInfo placeInfo;
    private ImageView image_tt;
    private TextView title_main,tv_save;
    private EditText details,name,phone,youbian;
    private Dialog progress;
    private City city;
    private String uid = "";
    private SVProgressHUD mSVProgressHUD;
    private SharedPreferences sp;
    private TextView tv_place;
    private CheckBox check_moren;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dizhi_add);
        // uid is read from the userInfo preferences here, while the save request takes its id from
        // ShareLogin.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        uid = sp.getString("userid","");
        mSVProgressHUD = new SVProgressHUD(this);
        // Clears values left by an earlier use, so a region the user never chooses stays empty
        // both on screen and in the request.
        BendiData.province = BendiData.city = BendiData.area = BendiData.province_id = BendiData.city_id = BendiData.area_id = "";
        initView();
    }

    private void initView() {
        image_tt = (ImageView) findViewById(R.id.title_cancel);
        title_main = (TextView) findViewById(R.id.title);
        image_tt.setOnClickListener(this);
        title_main.setText("添加地址");
        tv_place = (TextView)findViewById(R.id.edit_place);
        details = (EditText)findViewById(R.id.edit_placedetai);
        name = (EditText)findViewById(R.id.edit_name);
        youbian = (EditText)findViewById(R.id.edit_youbian);
        phone = (EditText)findViewById(R.id.edit_phone);
        tv_save = (TextView)findViewById(R.id.next_save);
        check_moren = (CheckBox)findViewById(R.id.moren_check);
        city = new City();
        placeInfo = new PlaceInfo();
        tv_save.setOnClickListener(this);
        tv_place.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on every return to this screen, not only after Dizhi_All. With nothing chosen, all
        // three names are empty and the field shows empty text.
        tv_place.setText(BendiData.province +BendiData.city+BendiData.area);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.next_save:
                // The save is skipped while DateUtils.isFastDoubleClick() returns true.
                if (!DateUtils.isFastDoubleClick()){

                    Log.i("------baocun",BendiData.province +BendiData.city+BendiData.area);
                    JSONObject jsonObject = new JSONObject();
                    // This request sends the user id under uid, while the bank requests use
                    // user_id.
                    jsonObject.put("uid",ShareLogin.getParam(this,"userid",""));
                    // Sends the region ids, not the names shown in tv_place. A region never chosen
                    // is sent empty.
                    jsonObject.put("province",""+BendiData.province_id);
                    jsonObject.put("city",""+BendiData.city_id);
                    jsonObject.put("area",""+BendiData.area_id);
                    jsonObject.put("addr",""+details.getText().toString().trim());
                    jsonObject.put("code",""+youbian.getText().toString().trim());
                    jsonObject.put("realname",""+name.getText().toString().trim());
                    jsonObject.put("phone",""+phone.getText().toString().trim());
                    // A checked default box sends status "1"; otherwise "0" is sent.
                    if(check_moren.isChecked()){
                        jsonObject.put("status","1");
                    }else{
                        jsonObject.put("status","0");
                    }
                    Log.i("------error", jsonObject.toString());
                    JileiData data = new JileiData();
                    // Tagged gaiziliao2; processData here ignores the tag.
                    getData("App/User/addSh",jsonObject.toString(), data, false, "gaiziliao2",this);
                }
                break;
            case R.id.edit_place:
                // No result is requested; this class reads the region only from BendiData in
                // onRestart.
                intent.setClass(Dizhi_Add.this,Dizhi_All.class);
                startActivity(intent);
                break;
            case R.id.title_cancel:
                finish();
                break;
        }


    }

    @Override
    public void processError(String come, String msg) {
        mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
    }

    @Override
    public void processData(Object object, String come) {
        // The reply is not inspected: any reply delivered here is shown as success, and then the
        // screen closes.
        mSVProgressHUD.showSuccessWithStatus("地址添加成功！", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
         finish();
    }

}
