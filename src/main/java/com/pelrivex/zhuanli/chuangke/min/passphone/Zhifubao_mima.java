/*
 * Screen that collects two text entries and a password, then submits them with the stored user id.
 * Tapping the finish button opens a popup keyboard. Its confirm callback reads both fields at that
 * moment and trims them, builds a JSON body and passes it to the inherited getData call for
 * "App/User/zfb". The outcome arrives in processError, which shows an error HUD, or in
 * processData, which saves a "zfb" preference, shows the returned message and closes the screen.
 * onPause hides any HUD still on screen.
 */
package com.pelrivex.zhuanli.chuangke.min.passphone;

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
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.KeyboardPopupWindow;

public class Zhifubao_mima  extends BaseActivity implements View.OnClickListener{

    private TextView title;
    private ImageView iv_back;
    private SVProgressHUD mSVProgressHUD;
    private String strflag="",phone="";
    private Button but_finish;
    private Intent geted;
    private EditText et_mima,q_mima;
    /**
     * A new popup keyboard is built on every accepted tap of the finish button, replacing the
     * previous reference.
     */
    private KeyboardPopupWindow keyboardPopupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_zhifubao_mima);
        this.mSVProgressHUD = new SVProgressHUD(this);
        initview();

    }
    private void initview() {
        geted=getIntent();
        title=(TextView) findViewById(R.id.title);
        title.setText("绑定支付宝");
        this.iv_back = (ImageView) this.findViewById(R.id.title_cancel);
        this.iv_back.setOnClickListener(this);

        et_mima=(EditText) findViewById(R.id.mima);
        q_mima=(EditText) findViewById(R.id.q_mima);
        but_finish=(Button) findViewById(R.id.button_finish);
        but_finish.setOnClickListener(this);



    }
        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            switch (v.getId()) {
                case R.id.title_cancel:
                    onBackPressed();

                    break;

                case R.id.button_finish:

                // When DateUtils.isFastDoubleClick returns true, the tap does nothing: no popup
                // and no request.
                if(!DateUtils.isFastDoubleClick()){
                    keyboardPopupWindow = new KeyboardPopupWindow(Zhifubao_mima.this, false);
                keyboardPopupWindow.showPopupWindow(v);
                keyboardPopupWindow.showAsDropDown(v);
                keyboardPopupWindow.clearEdit();
                keyboardPopupWindow.initSure(new KeyboardPopupWindow.OnSureListener() {
                    @Override
                    public void onClick(String password) {
                        JSONObject json = new JSONObject();
                        json.put("user_id", ShareLogin.getParam(Zhifubao_mima.this, "userid", "").toString());
                        json.put("zfb", et_mima.getText().toString().trim());
                        json.put("z_nickname", q_mima.getText().toString().trim());
                        json.put("password", password);
                        JileiData data = new JileiData();
                        Log.i("------","user_id=" + json.getString("user_id"));
                        // The activity itself and an empty JileiData are passed along; the
                        // processData and processError overrides below are where the result is
                        // shown.
                        getData("App/User/zfb", json.toString(), data,false,"bijiao",Zhifubao_mima.this);
                     }
                });}
                break;


                default:
                    break;
            }
        }
        @Override
        public void processError(String come,String msg) {
            mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);

        }

        @Override
        public void processData(Object object, String come) {
            super.processData(object, come);
            // The cast assumes the inherited flow hands back the JileiData passed to getData; any
            // other type throws ClassCastException here.
            JileiData xiangqingData = (JileiData) object;
            Intent alter = new Intent();
            ShareLogin.setParam(this,"zfb","ertyu");
            mSVProgressHUD.showSuccessWithStatus(xiangqingData.getMsg(), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
            this.finish();
        }

        @Override
        protected void onPause() {
            super.onPause();
            // The HUD is dismissed only when it is actually showing.
            if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
                mSVProgressHUD.dismiss();
            }
        }



}
