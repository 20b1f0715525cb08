/*
 * Sets the user's payment password. The user types it twice, and both entries are posted with the
 * stored user id to the payment-password endpoint. Each field shows a warning while its text is
 * longer than six characters. A status-1 reply records locally that a payment password exists and
 * closes the screen. Any other reply, or a request error, shows the message in a progress-HUD
 * error.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

public class Min_ZhifuPass extends BaseActivity implements View.OnClickListener{

    private ImageView ivtitle;
    private TextView tvtitle;
    private Button get_code;
    private String phone = "";
    private String fanhui_yzm = "";
    private String shuru_yzm = "";
    private String onemima = "";
    private String querenmima = "";
    private Button button_xiayibu;
    private EditText mima;
    private EditText queren;
    private String id = "";
    private EditText e_yanzhengma;
    private EditText e_phone;
    private SVProgressHUD mSVProgressHUD;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_zhifupass);
        mSVProgressHUD = new SVProgressHUD(this);
        initView();
    }

    private void initView() {
        // Phone number passed in by the caller under the "phone" key.
        phone = getIntent().getStringExtra("phone");

        ivtitle = (ImageView)findViewById(R.id.title_cancel);
        tvtitle = (TextView)findViewById(R.id.title);
        // mima is the first password entry, bound to the view id shoujihao; queren is the
        // confirmation entry.
        mima = (EditText)findViewById(R.id.shoujihao);
        queren = (EditText)findViewById(R.id.edit_pass2);
        e_phone = (EditText)findViewById(R.id.e_phone);
        e_yanzhengma = (EditText)findViewById(R.id.e_yanzhengma);
        button_xiayibu = (Button)findViewById(R.id.button_xiayibu);
        get_code = (Button)findViewById(R.id.get_code);
        get_code.setOnClickListener(this);
        ivtitle.setOnClickListener(this);
        button_xiayibu.setOnClickListener(this);
        tvtitle.setText("支付密码");
        mima.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every edit and only shows a toast while the text is longer than 6
                // characters; the text itself is not cut.
                if(mima.getText().toString().length() > 6){
                    Toast.makeText(Min_ZhifuPass.this,"兑换密码不能超过6位",Toast.LENGTH_SHORT).show();
                }

            }
        });

        queren.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(queren.getText().toString().length() > 6){
                    Toast.makeText(Min_ZhifuPass.this,"兑换密码不能超过6位",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.button_xiayibu:
                // Skipped when DateUtils.isFastDoubleClick returns true, so a rapid second tap
                // sends no further request.
                if (!DateUtils
                        .isFastDoubleClick()) {
                    JSONObject json2 = new JSONObject();
                    // The leading "" + turns each value into a String; both entries are sent
                    // exactly as typed, and the server's reply decides success.
                    json2.put("id", "" + ShareLogin.getParam(this, "userid", "").toString());
                    json2.put("pay_password", "" + mima.getText().toString());
                    json2.put("newspassword", "" + queren.getText().toString());
                    JileiData data2 = new JileiData();
                    getData("App/User/payPassword", json2.toString(), data2, false, "yanzhengma", this);
                }
                break;

        }
    }

    @Override
    public void processError(String come, String msg) {
        // Network or loader errors are shown with the message the loader provides.
        mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);

    }

    @Override
    public void processData(Object object, String come) {
        JileiData dengludata = (JileiData) object;
        if (dengludata.getStatus() == 1) {
            // Stores the "pay_pass" flag as "1" so other screens reading this setting see that a
            // payment password is set.
            ShareLogin.setParam(this, "pay_pass", "1");
            mSVProgressHUD.showSuccessWithStatus("设置支付密码成功！", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
            // finish is called right after the success HUD is started, so the screen closes while
            // the message is still up.
            finish();

        }else {
            mSVProgressHUD.showErrorWithStatus(dengludata.getMsg(), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);

        }

    }
}
