/*
 * Collects a phone, SMS code, password twice and an optional share id for a new account, with a
 * terms checkbox that gates submission. The code button posts the phone to Base/User/verify under
 * the tag "yanzhengma", and submit posts every field to Base/User/verify_register under "zhuce".
 * processData branches on that tag. A sent code starts a 60-second TimeCountUtil countdown on the
 * button, and a successful registration at once chains a verify_login request under "false". A
 * successful login stores the account fields in ShareLogin and opens MainActivity. Both title
 * views return to LoginActivity carrying the incoming flag.
 */
package com.pelrivex.zhuanli.chuangke.logins;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.MainActivity;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.WebActivity;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.utils.TimeCountUtil;

/**
 * 注册
 */
public class ResgiterActivity extends BaseActivity implements View.OnClickListener {

    private EditText e_phone;
    private EditText e_onemima;
    private EditText e_querenmima;
    private EditText e_yanzhengma;
    private EditText e_id;
    private Button get_code;
    private TextView tv_login;
    private ImageView iv_title;
    private TextView tv_title;
    private CheckBox check;
    private TextView xieyi;

    private Intent geted;
    /**
     * The flag extra received from LoginActivity, handed back unchanged whenever this screen
     * returns to login.
     */
    private String falged;
    private SVProgressHUD mSVProgressHUD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resgiter);
        mSVProgressHUD = new SVProgressHUD(this);
        initView();
    }

    private void initView() {
        geted = getIntent();
        falged = geted.getStringExtra("flag");

        iv_title = (ImageView) findViewById(R.id.tt_iv);
        tv_title = (TextView) findViewById(R.id.tt_tv);
        tv_login = (TextView) findViewById(R.id.tv_login);
        get_code = (Button) findViewById(R.id.get_code);
        e_phone = (EditText) findViewById(R.id.e_phone);
        e_yanzhengma = (EditText) findViewById(R.id.e_yanzhengma);
        e_onemima = (EditText) findViewById(R.id.e_onemima);
        e_querenmima = (EditText) findViewById(R.id.e_querenmima);
        e_id = (EditText) findViewById(R.id.e_id);
        check = (CheckBox) findViewById(R.id.check);
        xieyi = (TextView) findViewById(R.id.xieyi);
        xieyi.setOnClickListener(this);

        iv_title.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        get_code.setOnClickListener(this);
    }


    private boolean isPhoneBoolean;//手机号验证结果，true就是手机号码正确，否则就是不正确
    private String phone = "";
    private String fanhui_yzm = "";
    private String shuru_yzm = "";
    private String onemima = "";//第一次密码
    private String querenmima = "";//确认密码
    private String id = "";
    private boolean is11Boolean = false;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tt_iv:
                intent.setClass(ResgiterActivity.this, LoginActivity.class);
                intent.putExtra("flag", falged);
                startActivity(intent);
                // The back icon and the title text behave the same: reopen login with the flag,
                // then close registration.
                finish();
                break;
            case R.id.tt_tv:
                intent.setClass(ResgiterActivity.this, LoginActivity.class);
                intent.putExtra("flag", falged);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_login:
                //防止重复点击
                if (!DateUtils.isFastDoubleClick()) {

                    onemima = e_onemima.getText().toString().trim();//密码
                    //用户输入的短信验证码
                    shuru_yzm = "" + e_yanzhengma.getText().toString().trim();
                    String xin_phone = e_phone.getText().toString().trim();
                    // The format result is kept in isPhoneBoolean; whether the request below is
                    // sent depends only on the checkbox.
                    isPhoneBoolean = DateUtils.isMoblie(xin_phone);


                    if (check.isChecked()) {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phone", xin_phone);
                        jsonObject.put("verify", e_yanzhengma.getText().toString().trim());
                        jsonObject.put("password", onemima);
                        // Both password fields are sent as password and newspassword; no match
                        // check is made on the client.
                        jsonObject.put("newspassword", e_querenmima.getText().toString().trim());
                        // An empty share id field is sent as an empty string.
                        jsonObject.put("share_id", e_id.getText().toString().trim() + "");
                        JileiData data = new JileiData();
                        // The "zhuce" tag routes the reply to the registration branch of
                        // processData.
                        getData("Base/User/verify_register", jsonObject.toString(), data, false, "zhuce", this);

                    } else {
                        // With the terms box unchecked nothing is sent and only this HUD error
                        // appears.
                        mSVProgressHUD.showErrorWithStatus("请阅读并同意云达注册协议", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                    }
                    Log.i("两个验证码为：", fanhui_yzm + "," + shuru_yzm);

                }
                break;
            case R.id.get_code:
                // The number is sent untrimmed and without a format check; isPhoneBoolean only
                // records the result.
                phone = e_phone.getText().toString();
                isPhoneBoolean = DateUtils.isMoblie(phone);
                JSONObject json = new JSONObject();
                json.put("phone", phone + "");//电话
                JileiData data = new JileiData();
                Log.i("------", json.toString());
                getData("Base/User/verify", json.toString(), data, false, "yanzhengma", this);

                break;
            case R.id.xieyi:
                intent.setClass(this, WebActivity.class);
                intent.putExtra("id", "1");
                intent.putExtra("com", "zhuce");
                startActivity(intent);
                break;
            default:
                break;
        }

    }


    @Override
    public void processData(Object object, String come) {
        // Runs BaseActivity's handler first, then dispatches on the tag string that was given to
        // getData.
        super.processData(object, come);
        JileiData xiangqingData = (JileiData) object;
        // Code sent: any reply under this tag starts the countdown, and no status is read.
        if (come.equals("yanzhengma")) {
            //验证码已发送，开始倒计时
            TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000L, 1000L, get_code, "zhuce");
            timeCountUtil.start();
            fanhui_yzm = "1";
        } else if (come.equals("zhuce")) {
            //注册失败或成功
            if (xiangqingData.getStatus() == 1) {
                //注册完直接登陆
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", e_phone.getText().toString().trim());
                // Logs in with the confirm-password field, the same value the "false" branch later
                // saves as pass.
                jsonObject.put("password", e_querenmima.getText().toString().trim());

                JileiData data = new JileiData();

                // The chained request uses the tag "false", so its reply lands in the last branch
                // of this method.
                getData("Base/User/verify_login", jsonObject.toString(), data, false, "false", this);
            }


        } else if (come.equals("false")) {
            JileiData dengludata = (JileiData) object;
            if (dengludata.getStatus() == 1) {
                ShareLogin.setParam(this, "userid", dengludata.getData().getUserid());
                ShareLogin.setParam(this, "phone", dengludata.getData().getPhone());
                ShareLogin.setParam(this, "pass", e_querenmima.getText().toString().trim());
                ShareLogin.setParam(this, "pay_pass", dengludata.getData().getPay_password());
                // zfb is passed on without the null check that LoginActivity makes.
                ShareLogin.setParam(this, "zfb", dengludata.getData().getZfb());
                // A login reached from registration always ends on MainActivity, whatever the flag
                // was.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }


    }

    @Override
    public void processError(String s, String message) {
        mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
    }
}
