/*
 * Verifies the user's phone with an SMS code before a password is set, then routes to the next
 * screen by the "flag" extra. initview uses the flag to set the title and to decide whether the
 * phone can be edited. The code button validates the number and asks one of two endpoints to send
 * a code. The next button submits the code to one of two compare endpoints. processData reacts by
 * tag: a code reply starts the countdown and shows the masked number, "bijiao" opens Set_Pass and
 * "zhifu" opens Min_ZhifuPass, and both pass the flag and phone on.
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
import com.pelrivex.zhuanli.chuangke.min.Min_ZhifuPass;
import com.pelrivex.zhuanli.chuangke.min.Min_bangshouji;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.utils.TimeCountUtil;

public class Set_Safe extends BaseActivity implements  View.OnClickListener{

    private EditText et_phone;
    private EditText e_yanzhengma;
    private Button but_next;//下一步按钮
    private Button but_huoqu;//获取验证码按钮
    private ImageView iv_back;
    private TextView title,tv_shoujihao;
    private TextView xiugai;//修改手机号
    private String phone = "";
    private String yzm = "";
    private Intent geted;
    private String strflag;
    private SVProgressHUD mSVProgressHUD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_safe);
        mSVProgressHUD = new SVProgressHUD(this);
        initview();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the stored phone whenever the activity comes back to the front, for example
        // after Min_bangshouji saves a new number, since initview runs only once in onCreate.
        et_phone.setText(ShareLogin.getParam(this, "phone", "").toString());
    }

    private void initview() {
        title = (TextView) findViewById(R.id.title);
        iv_back = (ImageView) findViewById(R.id.title_cancel);
        //修改手机号
        xiugai = (TextView) findViewById(R.id.xiugai);
        but_huoqu = (Button) findViewById(R.id.button_huoqu_yzm);
        but_next = (Button) findViewById(R.id.button_xiayibu);
        et_phone = (EditText) findViewById(R.id.shoujihao);
        e_yanzhengma = (EditText) findViewById(R.id.e_yanzhengma);

        geted = getIntent();
        strflag = geted.getStringExtra("flag");

        // There are three modes. "zhao" shows 找回密码 with an editable phone. "zhifu" shows 设置兑换密码
        // with the stored phone locked. Any other flag, null included, shows 修改密码 with the stored
        // phone locked and keeps the xiugai link visible; the first two modes hide it.
        if (strflag != null && strflag.equals("zhao")) {
            title.setText("找回密码");
            xiugai.setVisibility(View.GONE);
        }else if(strflag != null && strflag.equals("zhifu")){
            xiugai.setVisibility(View.GONE);
            title.setText("设置兑换密码");
            et_phone.setText(ShareLogin.getParam(this, "phone", "").toString());
            et_phone.setEnabled(false);
        }else {
            title.setText("修改密码");
            et_phone.setText(ShareLogin.getParam(this,"phone","").toString());
            et_phone.setEnabled(false);
        }
        iv_back.setOnClickListener(this);
        xiugai.setOnClickListener(this);
        but_huoqu.setOnClickListener(this);
        but_next.setOnClickListener(this);
        tv_shoujihao=(TextView)findViewById(R.id.text_shoujihao);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.xiugai:
                intent.setClass(this,Min_bangshouji.class);
                startActivity(intent);
                break;
            // Nothing is sent when isMoblie fails. In "zhifu" mode the code comes from
            // App/User/verifyPay, otherwise from Base/User/code. Both use the "yanzhengma" tag, so
            // processData handles them the same way.
            case R.id.button_huoqu_yzm:
                phone = et_phone.getText().toString().trim();
                if (!DateUtils.isMoblie(phone)) {
                    mSVProgressHUD.showErrorWithStatus("手机号码格式不正确", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                } else if (strflag != null && strflag.equals("zhifu")) {
                    JSONObject json1 = new JSONObject();
                    json1.put("phone", "" + phone);
                    JileiData data1 = new JileiData();
                    Log.i("------", json1.toString());
                    getData("App/User/verifyPay", json1.toString(), data1, false, "yanzhengma", this);
                }else{
                                Log.i("验证信息 ", "成功");
                                JSONObject json = new JSONObject();
                                json.put("phone",""+phone);
                                JileiData data = new JileiData();
                                Log.i("------", json.toString());
                                getData("Base/User/code", json.toString(), data, false, "yanzhengma", this);
                }
                break;
            case R.id.button_xiayibu:
                // Acts only when isFastDoubleClick returns false, so a quick second tap is
                // ignored.
                if(!DateUtils.isFastDoubleClick()){
                    // Reread here so the phone passed to the next screen matches the one sent with
                    // the code.
                    phone = et_phone.getText().toString().trim();
                    // The tag picks the next screen in processData: "zhifu" leads to Min_ZhifuPass
                    // and "bijiao" to Set_Pass.
                    if (strflag != null && strflag.equals("zhifu")) {
                        JSONObject json1 = new JSONObject();
                        json1.put("phone", "" + phone);
                        json1.put("code", e_yanzhengma.getText().toString().trim());
                        JileiData data1 = new JileiData();
                        Log.i("------", json1.toString());
                        getData("App/User/codePay", json1.toString(), data1, false, "zhifu", this);
                    }else {
                            JSONObject json1 = new JSONObject();
                            json1.put("phone", "" + phone);
                            json1.put("code", e_yanzhengma.getText().toString().trim());
                            JileiData data1 = new JileiData();
                            Log.i("------", json1.toString());
                            getData("Base/User/codeCompare", json1.toString(), data1, false, "bijiao", this);
                    }
                }

                break;
        }
    }
    @Override
    public void processError(String s, String message) {
        mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
    }
    @Override
    public void processData(Object object, String come) {
        super.processData(object, come);
        JileiData data = (JileiData) object;
        if (come.equals("yanzhengma")) {
                                // The countdown starts only after a reply reaches processData, so
                                // a request that ends in processError starts no countdown.
                                TimeCountUtil timeCountUtil = new TimeCountUtil(Set_Safe.this, 60000, 1000, but_huoqu, "huanbang");//参数依次为总时长,计时的时间间隔,要改变的按钮
                                timeCountUtil.start();
                                // Needs phone to have at least 7 characters, or substring throws;
                                // 12345678901 shows as 123****8901.
                                String str = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());  //隐藏中间四位
                                tv_shoujihao.setVisibility(View.VISIBLE);
                                tv_shoujihao.setText("我们已经发送了校验码到你的手机：\n" + str);
                            } else if (come.equals("bijiao")) {
                                Intent intent = new Intent();
                                intent.setClass(Set_Safe.this, Set_Pass.class);
                                // Set_Pass uses this flag to decide whether to open Pass_Success
                                // ("zhao") or simply close.
                                intent.putExtra("flag", strflag);
                                intent.putExtra("phone", phone);
                                startActivity(intent);
                                // finish() removes this screen, so going back from the next step
                                // does not return to code entry.
                                finish();
                            }else if(come.equals("zhifu")){
                                Intent intent = new Intent();
                                intent.setClass(Set_Safe.this, Min_ZhifuPass.class);
                                intent.putExtra("flag", strflag);
                                intent.putExtra("phone", phone);
                                startActivity(intent);
                                finish();
                            }


    }
}
