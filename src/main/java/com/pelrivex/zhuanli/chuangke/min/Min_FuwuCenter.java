/*
 * Shows the signed-in user's service-centre profile and credit balances, and lets the user submit
 * a credit amount. The profile comes from "App/User/service". It is requested in onCreate, again
 * in onRestart, and again after each successful submit. The confirm button posts the entered
 * amount to "App/User/serviceCharge". Both requests carry the uid stored under "userid" by
 * ShareLogin, and processData tells their replies apart by the come tag: "min" for the profile,
 * anything else for a submit. The confirm button stays disabled from the moment a submit is sent
 * until a reply or an error arrives.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.min.jifens.Jifen_zzList;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.KeyboardPopupWindow;

public class Min_FuwuCenter extends BaseActivity implements View.OnClickListener{
    private ImageView ivtitle;
    private TextView tvtitle;
    private TextView zhuanzeng_list,jilu,jifen_all,jifen_dongjie,tv_phone,tv_bank,tv_zhifu,tv_name,queding;
    private EditText e_jifen;
    private SVProgressHUD mSVProgressHUD;
    private String uid = "",mima = "";
    private KeyboardPopupWindow keyboardPopupWindow;
    private EditText e_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_fuwucenter);
        mSVProgressHUD = new SVProgressHUD(this);
        initView();
        JSONObject  jsonObject = new JSONObject();
        // The uid falls back to an empty string when no "userid" is stored, and is sent as is.
        jsonObject.put("uid",ShareLogin.getParam(Min_FuwuCenter.this,"userid","").toString());
        JileiData dilaData = new JileiData();
        getData("App/User/service", jsonObject.toString(), dilaData, false, "min", this);

    }



    private void initView() {
        jilu= (TextView) findViewById(R.id.jilu);
        tv_name = (TextView) findViewById(R.id.tv_name);
        queding = (TextView) findViewById(R.id.queding);
        ivtitle = (ImageView) findViewById(R.id.title_cancel);
        tvtitle = (TextView) findViewById(R.id.title);
        jifen_all = (TextView) findViewById(R.id.jifen_all);
        jifen_dongjie = (TextView) findViewById(R.id.jifen_dongjie);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_zhifu = (TextView) findViewById(R.id.tv_zhifu);
        ivtitle.setOnClickListener(this);
        tvtitle.setText("我的服务中心");

        // zhuanzeng_list is bound to the same R.id.jilu view as jilu, so both setOnClickListener
        // calls below register this activity on one view, and a tap on it opens Jifen_zzList.
        zhuanzeng_list = (TextView) findViewById(R.id.jilu);
        e_jifen = (EditText) findViewById(R.id.jifene);

        queding.setOnClickListener(this);

        zhuanzeng_list.setOnClickListener(this);
        jilu.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.queding:
                // A tap that DateUtils.isFastDoubleClick reports as too soon after the previous
                // one is ignored, and the button and field stay unchanged.
                if (DateUtils.isFastDoubleClick()){

                }else {
                    // Disabled before the request goes out so a second tap cannot submit the same
                    // amount again; processData and processError re-enable it.
                    queding.setEnabled(false);
                    JSONObject  jsonObject = new JSONObject();
                    jsonObject.put("uid",ShareLogin.getParam(Min_FuwuCenter.this,"userid","").toString());
                    // The amount is sent as the trimmed text and is not checked here, so an empty
                    // field is posted as an empty string.
                    jsonObject.put("credit",""+e_jifen.getText().toString().trim());
                    JileiData dilaData = new JileiData();
                    getData("App/User/serviceCharge", jsonObject.toString(), dilaData, false, "minas", this);
                }
                break;
            case R.id.jilu:
                Intent intent = new Intent();
                intent.setClass(this, Jifen_zzList.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void processData(Object object, String come) {
        // Only the "min" tag is read as a profile reply; the submit request uses "minas", which
        // falls to the else branch. When the status is not 1, the profile fields keep their
        // earlier text.
        if(come.equals("min")){
            JileiData dengludata = (JileiData) object;
            if (dengludata.getStatus() == 1){
                // Prefixing with "" turns each value into text whatever its type; a null value
                // shows as the word null.
                tv_name.setText(""+dengludata.getData().getNikname());
                tv_bank.setText(""+dengludata.getData().getBank());
                tv_zhifu.setText(""+dengludata.getData().getZfb());
                jifen_all.setText(""+dengludata.getData().getCredit());
                jifen_dongjie.setText(""+dengludata.getData().getDj_credit());
                tv_phone.setText(""+dengludata.getData().getPhone());
            }
        }else {
            JileiData dengludata = (JileiData) object;
            if (dengludata.getStatus() == 1){
                queding.setEnabled(true);
                e_jifen.setText("");
                mSVProgressHUD.showSuccessWithStatus(dengludata.getMsg(),SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                JSONObject  jsonObject = new JSONObject();
                jsonObject.put("uid",ShareLogin.getParam(Min_FuwuCenter.this,"userid","").toString());
                JileiData dilaData = new JileiData();
                // After a successful submit, the profile and balances are requested again so the
                // screen shows what the server now returns.
                getData("App/User/service", jsonObject.toString(), dilaData, false, "min", this);
            }else{
                // A failed submit re-enables the button and shows the server message; any
                // exception from showing the HUD is printed and ignored.
                queding.setEnabled(true);
                try{
                    mSVProgressHUD.showErrorWithStatus(dengludata.getMsg(),SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

    }
    @Override
    public void processError(String com, String msg) {
        // Runs when either request fails, so the button is re-enabled even when only the profile
        // load failed.
        queding.setEnabled(true);
        mSVProgressHUD.showErrorWithStatus(msg,SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
    }
    @Override
    protected void onRestart() {
        // Reloads the profile each time the activity comes back from being stopped, for example
        // after returning from Jifen_zzList.
        super.onRestart();
        JSONObject  jsonObject = new JSONObject();
        jsonObject.put("uid",ShareLogin.getParam(Min_FuwuCenter.this,"userid","").toString());
        JileiData dilaData = new JileiData();
        getData("App/User/service", jsonObject.toString(), dilaData, false, "min", this);
    }

}
