/*
 * Shows a phone-and-password login screen and posts the trimmed inputs as a JSON string to
 * Base/User/verify_login through the inherited getData. processData then reads the JileiData
 * reply. On status 1 it stores userid, phone, the typed password, pay_pass and, when present, zfb
 * through ShareLogin, and closes the screen. Before closing it opens MainActivity only if the
 * launching intent carried a flag extra. The title text switches to registration and forwards that
 * same flag, and errors appear in the SVProgressHUD created in onCreate.
 */
package com.pelrivex.zhuanli.chuangke.logins;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.MainActivity;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Safe;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText e_phone;
    private EditText e_mima;
    private TextView tv_login;
    private ImageView iv_title;
    private TextView tv_title;
    private TextView tv_wangji;
    private Intent geted;
    private SVProgressHUD mSVProgressHUD;
    /**
     * The flag extra from the launching intent, null when none was given; in processData it
     * decides whether a successful login also opens MainActivity.
     */
    private String falged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mSVProgressHUD = new SVProgressHUD(this);
        initView();

    }

    private void initView() {
        geted = getIntent();
        // Read once here, before any click can arrive, so onClick and processData can both rely on
        // falged.
        falged = geted.getStringExtra("flag");

        iv_title = (ImageView) findViewById(R.id.tt_iv);
        tv_title = (TextView) findViewById(R.id.tt_tv);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_wangji = (TextView) findViewById(R.id.tv_wangji);

        e_phone = (EditText) findViewById(R.id.e_phone);
        e_mima = (EditText) findViewById(R.id.e_mima);
        iv_title.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_wangji.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tt_iv:
                onBackPressed();
                break;
            case R.id.tt_tv:
                intent.setClass(this, ResgiterActivity.class);
                intent.putExtra("flag", falged);
                startActivity(intent);
                // Login closes so registration replaces it; the forwarded flag lets
                // ResgiterActivity hand it back when it returns here.
                finish();
                break;
            case R.id.tv_login:
                // When DateUtils.isFastDoubleClick reports a repeat tap, no request is sent.
                if (!DateUtils.isFastDoubleClick()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phone", e_phone.getText().toString().trim());
                    jsonObject.put("password", e_mima.getText().toString().trim());
                    JileiData data = new JileiData();
                    // No field is checked on the client; empty strings are sent as they are.
                    getData("Base/User/verify_login", jsonObject.toString(), data, false, "false", this);
                }
                break;
            case R.id.tv_wangji:
                intent.setClass(this, Set_Safe.class);
                intent.putExtra("flag", "zhao");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void processData(Object object, String come) {
        JileiData dengludata = (JileiData) object;
        // Any status other than 1 does nothing here, so the user stays on the login screen.
        if (dengludata.getStatus() == 1) {
            ShareLogin.setParam(this, "userid", dengludata.getData().getUserid());
            ShareLogin.setParam(this, "phone", dengludata.getData().getPhone());
            // The password saved is the one typed in the field, not a value from the reply.
            ShareLogin.setParam(this, "pass", e_mima.getText().toString().trim());
            ShareLogin.setParam(this, "pay_pass", dengludata.getData().getPay_password());
            // zfb is written only when the reply has one; otherwise no zfb key is written by this
            // login.
            if (dengludata.getData().getZfb() != null) {
                ShareLogin.setParam(this, "zfb", dengludata.getData().getZfb());
            }
            // With a flag, for example one forwarded from registration, MainActivity is started
            // first; without one, finishing simply returns to whatever screen opened login.
            if(falged != null){
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }else{
                finish();
            }


        }


    }

    @Override
    public void processError(String come, String msg) {
        mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
    }
}
