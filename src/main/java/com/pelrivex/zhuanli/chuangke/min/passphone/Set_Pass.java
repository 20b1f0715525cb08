/*
 * Last step of resetting a password. The phone and a flag arrive as Intent extras from Set_Safe.
 * Tapping finish posts the phone and both password fields to Base/User/news. On reply, processData
 * shows the server message, saves the q_mima field under the "pass" setting, and either opens
 * Pass_Success when the flag is "zhao" or just closes. Errors appear in the HUD, and onPause
 * dismisses any HUD still showing.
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
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

public class Set_Pass extends BaseActivity implements  View.OnClickListener{
    private EditText et_mima,q_mima;
    private Button but_finish;
    private ImageView iv_back;
    private TextView title;
    /**
     * initview overwrites this with the "flag" extra, which may be null, so each later use checks
     * for null first.
     */
    private String strflag = "";
    private String phone = "";
    private Intent geted;
    private SVProgressHUD mSVProgressHUD;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass);
        mSVProgressHUD = new SVProgressHUD(this);
        initview();
    }

    private void initview() {
        geted = getIntent();
        strflag = geted.getStringExtra("flag");
        phone = geted.getStringExtra("phone");
        title =(TextView)findViewById(R.id.title);
        title.setText("重置密码");
        iv_back=(ImageView)findViewById(R.id.title_cancel);
        iv_back.setOnClickListener(this);


        et_mima = (EditText) findViewById(R.id.mima);
        q_mima = (EditText) findViewById(R.id.q_mima);
        but_finish = (Button) findViewById(R.id.button_finish);
        but_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.button_finish:
                JSONObject json = new JSONObject();
                json.put("phone", phone);
                json.put("password", et_mima.getText().toString().trim());
                // The et_mima field goes as password and the q_mima field as newspassword.
                json.put("newspassword", q_mima.getText().toString().trim());
                JileiData data = new JileiData();
                Log.i("------", phone);
                getData("Base/User/news", json.toString(), data, false,"bijiao", this);
                break;
        }
        }
    @Override
    public void processError(String come, String msg) {
        mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
    }

    @Override
    public void processData(Object object, String come) {
        // After the base class handler runs, the reply's msg is shown as a success; no status
        // field is read here.
        super.processData(object, come);
        JileiData xiangqingData = (JileiData) object;
        Intent intent = new Intent();
                                mSVProgressHUD.showSuccessWithStatus(xiangqingData.getMsg(), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                                // The value stored is the q_mima field, the same one sent as
                                // newspassword.
                                ShareLogin.setParam(this,"pass",q_mima.getText().toString().trim());
                                // Only the recovery flow ("zhao", passed on by Set_Safe) goes to
                                // the success screen; other flags, null included, just close.
                                if (strflag != null && strflag.equals("zhao")) {
                                    intent.setClass(this, Pass_Success.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    finish();
                                }
                            }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps a HUD shown just before finish() from staying on screen once the
        // activity pauses.
        if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
            mSVProgressHUD.dismiss();
        }
    }
}
