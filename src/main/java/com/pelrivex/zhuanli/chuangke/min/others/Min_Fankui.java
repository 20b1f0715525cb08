/*
 * Collects user feedback and posts it to App/User/suggest. initView fills a locked phone field
 * from the stored "phone" setting. A submit tap builds a JSON body from the stored user id and the
 * three fields and hands it to getData. The reply callbacks then either show a success HUD and
 * clear the editable fields, or show the error message.
 */
package com.pelrivex.zhuanli.chuangke.min.others;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.MessageDate;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

public class Min_Fankui extends BaseActivity implements View.OnClickListener {

    private TextView tvtitle;
    private ImageView ivtitle;
    private Button button;
    private SVProgressHUD mSVProgressHUD;
    private EditText edi_content, edi_phone, edit_maile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_fankui);
        mSVProgressHUD = new SVProgressHUD(this);
        initView();
    }

    private void initView() {
        ivtitle = (ImageView) findViewById(R.id.title_cancel);
        tvtitle = (TextView) findViewById(R.id.title);
        edi_content=(EditText)findViewById(R.id.edit_tousu_content);
        edi_phone=(EditText)findViewById(R.id.edit_tousu_phone);
        // The field is filled from the saved value and then disabled, so the phone sent with
        // feedback is the stored one rather than one the user types.
        edi_phone.setText(ShareLogin.getParam(this,"phone","").toString());
        edi_phone.setEnabled(false);
        edit_maile=(EditText)findViewById(R.id.edit_tousu_email);
        button = (Button)findViewById(R.id.button_tijiao);
        ivtitle.setOnClickListener(this);
        button.setOnClickListener(this);
        tvtitle.setText("意见反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.button_tijiao:
                // Submits only when DateUtils.isFastDoubleClick returns false; otherwise the tap
                // is dropped without any message.
                if(!DateUtils.isFastDoubleClick()){
                    getWangData();
                }

                break;

        }
    }
    public void getWangData() {
        JSONObject json = new JSONObject();
        json.put("uid", ShareLogin.getParam(this, "userid", ""));
        json.put("phone",edi_phone.getText().toString().trim());
        json.put("email", edit_maile.getText().toString().trim());
        json.put("content", edi_content.getText().toString().trim());
        MessageDate data = new MessageDate();
        // Neither callback below reads come or the reply object, so any reply that reaches
        // processData is shown as a success.
        getData("App/User/suggest", json.toJSONString(), data, false, "fankui", this);
    }
    @Override
    public void processData(Object object, String come) {
        mSVProgressHUD.showSuccessWithStatus("提交成功！", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
        // Only email and content are cleared; the locked phone stays in place for the next
        // submission.
        edit_maile.setText("");
        edi_content.setText("");
    }

    @Override
    public void processError(String s, String message) {
        mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
    }
}
