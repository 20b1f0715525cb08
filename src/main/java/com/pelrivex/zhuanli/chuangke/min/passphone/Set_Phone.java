/*
 * Binds a new phone number to the account in two steps. The code button checks the typed number,
 * starts a 60-second countdown on itself, asks App/User/verifyPhone to send a code, and shows the
 * number with its middle four digits hidden. The next button sends the phone, the code and the
 * stored user id to App/User/phone. processData and processError tell the two replies apart by the
 * tags passed to getData, and only the bind reply is acted on: status 1 saves the phone under the
 * "phone" setting and closes the screen.
 */
package com.pelrivex.zhuanli.chuangke.min.passphone;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.pelrivex.zhuanli.chuangke.utils.TimeCountUtil;

public class Set_Phone extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView title,tv_shoujihao;
    private Button but_huoqu,but_next;//获取验证码按钮；下一步按钮
    private String yzm = "";
    private String phone = "";
    private EditText et_phone;//输入的手机号
    private EditText e_yanzhengma;//输入的验证码
    private SVProgressHUD mSVProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phone);
        mSVProgressHUD = new SVProgressHUD(this);
        initview();
    }

    private void initview() {
        title =(TextView)findViewById(R.id.title);
        title.setText("账号安全");
        iv_back=(ImageView)findViewById(R.id.title_cancel);
        iv_back.setOnClickListener(this);
        //初始化按钮
        but_huoqu = (Button) findViewById(R.id.button_huoqu_yzm);
        but_huoqu.setOnClickListener(this);
        but_next = (Button) findViewById(R.id.button_xiayibu);
        but_next.setOnClickListener(this);

        //初始化文本编辑框和文本标签
        et_phone = (EditText) findViewById(R.id.shoujihao);
        e_yanzhengma = (EditText) findViewById(R.id.e_yanzhengma);
        tv_shoujihao = (TextView) findViewById(R.id.text_shoujihao);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                finish();
                break;
            case R.id.button_huoqu_yzm:
                //验证用户输入的手机号是否合规
                boolean is11Boolean = false;
                // phone is a field because processData saves it after binding; the next button
                // reassigns it from the input, so the saved value matches what was sent.
                phone = et_phone.getText().toString().trim();
                boolean isPhoneBoolean = DateUtils.isMoblie(phone);

                // Checked in order: empty input first, then DateUtils.isMoblie. Each failure shows
                // its own toast and sends nothing.
                if (TextUtils.isEmpty(phone)) {
                    //为空
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                        if (!DateUtils.isMoblie(phone)) {
                            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                        } else {
                            if(is11Boolean || isPhoneBoolean ){
                                Log.i("验证信息 ", "成功");

                                // The countdown starts as soon as the request is sent, before any
                                // reply, so it runs even if the code request fails.
                                TimeCountUtil timeCountUtil = new TimeCountUtil(Set_Phone.this, 60000, 1000, but_huoqu, "huanbang");//参数依次为总时长,计时的时间间隔,要改变的按钮
                                timeCountUtil.start();

                                JSONObject json = new JSONObject();
                                json.put("phone",""+phone);
                                JileiData data = new JileiData();
                                Log.i("------", json.toString());
                                getData("App/User/verifyPhone", json.toString(), data, true, "yanzhengma", this);

                                //给出验证码提示信息
                                String str = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());  //隐藏中间四位
                                tv_shoujihao.setVisibility(View.VISIBLE);
                                tv_shoujihao.setText("我们已经发送了校验码到你的手机：\n" + str);
                            }else{
                                Toast.makeText(this, "手机号码不合法", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                break;
            case R.id.button_xiayibu:
                phone = et_phone.getText().toString().trim();
                JSONObject json = new JSONObject();
                json.put("phone",""+phone);
                json.put("code",""+e_yanzhengma.getText().toString().trim());
                // The id is the account saved under the "userid" setting, so the bind applies to
                // that account.
                json.put("id",""+ShareLogin.getParam(this, "userid", "").toString());
                JileiData data = new JileiData();
                Log.i("------", json.toString());
                getData("App/User/phone", json.toString(), data, true, "zhuce", this);
                break;
        }
    }
    @Override
    public void processData(Object object, String come) {
        super.processData(object, come);
        JileiData xiangqingData = (JileiData) object;
        // The code-request reply needs no handling here, because its countdown and hint were
        // already set in onClick.
        if (come.equals("yanzhengma")) {

        } else if (come.equals("zhuce")) {
            if (xiangqingData.getStatus() == 1){
                mSVProgressHUD.showSuccessWithStatus("绑定成功！", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                // Saved under the same "phone" key that Min_Fankui and Set_Safe read to prefill
                // their phone fields.
                ShareLogin.setParam(this,"phone",phone);
                finish();
            }else {
                mSVProgressHUD.showErrorWithStatus(xiangqingData.getMsg(), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
            }
        }
    }

    @Override
    public void processError(String come, String err) {
        // Only failures of the bind request are shown; a failed code request leaves no message.
        if (come.equals("zhuce")) {
            mSVProgressHUD.showErrorWithStatus(err, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
        }
    }
}
