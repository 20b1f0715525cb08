/*
 * Drives the first step of service-centre registration, where the user enters a phone, an SMS
 * code, a password and its confirmation. onClick validates the input, then calls yanzheng to
 * request a code or getWangData to register. Both hand a JSON body and a tag string to the
 * inherited getData, and processData branches on those same tags. A successful code request starts
 * a countdown on the code button. A successful registration opens Shop_Resiter_name_Fuwu with the
 * incoming flag and the id the server returned.
 */
package com.pelrivex.zhuanli.chuangke.logins;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.WebActivity;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.MessageDate;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.utils.TimeCountUtil;

public class Shop_Resiter_Fuwu extends BaseActivity implements View.OnClickListener {
    private ImageView iv_title;
    private TextView tv_title;
    private TextView tv_login;
    private RadioButton radio_1;
    private RadioButton radio_ge;
    private RadioButton radio_O2O;
    private EditText edit_tuiajin;
    private Intent geted;
    /**
     * Flag extra from the Intent that opened this screen, kept as received and forwarded unchanged
     * to the next screen after registration.
     */
    private String flaged;
    private EditText edit_phone;
    private EditText edit_pass;
    private EditText edit_pass_que;
    private EditText edit_yanzhengma;
    private Button get_code;
    private CheckBox check;
    private TextView xieyi;
    /**
     * Stays 0 until a radio is checked, then becomes 1 for radio_1, 2 for O2O or 3 for radio_ge,
     * as set by the listeners in initView.
     */
    private int fangshi=0;
    private LinearLayout linear_radio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_resiter_fuwu);
        initView();
    }

    private void initView() {
        geted=getIntent();
        flaged=geted.getStringExtra("flag");
        iv_title=(ImageView)findViewById(R.id.tt_iv);
        tv_title=(TextView)findViewById(R.id.tt_tv);
        tv_login=(TextView)findViewById(R.id.tv_login);
        radio_1=(RadioButton)findViewById(R.id.radio_xianshang);
        radio_O2O=(RadioButton)findViewById(R.id.radio_o2o);
        radio_ge=(RadioButton)findViewById(R.id.radio_ge);
        edit_tuiajin=(EditText)findViewById(R.id.editText_tuijian);
        get_code=(Button)findViewById(R.id.get_code);
        edit_phone=(EditText)findViewById(R.id.edit_phone);
        edit_pass=(EditText)findViewById(R.id.edit_pass);
        edit_pass_que=(EditText)findViewById(R.id.edit_pass_que);
        edit_yanzhengma=(EditText)findViewById(R.id.edit_yanzhengma);
        check=(CheckBox)findViewById(R.id.check);
        xieyi=(TextView)findViewById(R.id.xieyi);
        linear_radio=(LinearLayout)findViewById(R.id.linear_radio);
        xieyi.setOnClickListener(this);

        iv_title.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        get_code.setOnClickListener(this);
        // Each radio listener acts only when its button becomes checked; it shows or hides the
        // referrer field, sets its hint and records fangshi.
        radio_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    edit_tuiajin.setVisibility(View.VISIBLE);
                    edit_tuiajin.setHint("输入业务员姓名或电话");
                    fangshi=1;
                }

            }
        });
        radio_ge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    edit_tuiajin.setVisibility(View.GONE);
                    fangshi=3;
                }

            }
        });
        radio_O2O.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    edit_tuiajin.setVisibility(View.VISIBLE);
                    edit_tuiajin.setHint("推荐ID");
                    fangshi=2;
                }
            }
        });
        // The radio row and the referrer field both start hidden; only the radio_1 or O2O listener
        // makes the referrer field visible again.
        linear_radio.setVisibility(View.GONE);
        edit_tuiajin.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built for every click; only the branches that navigate use it.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.tt_iv:
                finish();
                break;
            case R.id.tt_tv:
                intent.setClass(Shop_Resiter_Fuwu.this,LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_login:
                // A tap judged too quick after the previous one does nothing at all.
                if(DateUtils.isFastDoubleClick()){

                }else {
                    // Checks run in this order: all four text fields must be non-blank after trim,
                    // plus the referrer field when radio_1 or O2O is checked; then the phone
                    // format; then the agreement box. getWangData is called only when all three
                    // pass, and each failure shows its own toast.
                    if (edit_phone.getText().toString().trim().equals("") ||
                            edit_pass.getText().toString().trim().equals("") ||
                            edit_yanzhengma.getText().toString().trim().equals("") ||
                            edit_pass_que.getText().toString().trim().equals("") ||
                            (radio_1.isChecked()&&(edit_tuiajin.getText().toString().trim().equals(""))) ||
                            (radio_O2O.isChecked()&&(edit_tuiajin.getText().toString().trim().equals("")))) {
                        Toast.makeText(Shop_Resiter_Fuwu.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    }else {
                        if (DateUtils.isMoblie(edit_phone.getText().toString().trim())) {
                            if (check.isChecked()) {
                                getWangData();
                            } else {
                                Toast.makeText(Shop_Resiter_Fuwu.this, "请阅读并同意商佰汇注册协议", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Shop_Resiter_Fuwu.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.get_code://获取验证码
                // Requesting a code needs only the phone, which must be non-blank and pass
                // isMoblie before yanzheng sends it.
                if(edit_phone.getText().toString().trim().equals("")){
                    Toast.makeText(Shop_Resiter_Fuwu.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    if (DateUtils.isMoblie(edit_phone.getText().toString().trim())) {
                        yanzheng();
                    } else {
                        Toast.makeText(Shop_Resiter_Fuwu.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Opens WebActivity with the extras id=1 and com=zhuce, without finishing this form.
            case R.id.xieyi:
                intent.setClass(Shop_Resiter_Fuwu.this,WebActivity.class);
                intent.putExtra("id","1");
                intent.putExtra("com","zhuce");
                startActivity(intent);
                break;
        }
    }
    /**
     * Sends phone, code, password, repass and user_id to App/Supplier/ServiceReg under the tag
     * zhuce. user_id comes from the stored userid value, with an empty string as the default when
     * none is stored.
     */
    public void getWangData(){
        JSONObject json =new JSONObject();
        json.put("phone", edit_phone.getText().toString().trim());
        json.put("code", edit_yanzhengma.getText().toString().trim());
        json.put("password", edit_pass.getText().toString().trim());
        json.put("user_id", ShareLogin.getParam(Shop_Resiter_Fuwu.this,"userid",""));
        MessageDate data =new MessageDate();
        json.put("repass", edit_pass_que.getText().toString().trim());
        getData("App/Supplier/ServiceReg", json.toJSONString(), data, true, "zhuce", this);
    }
    /**
     * Asks App/Supplier/serviceVerify for an SMS code under the tag phone; the countdown starts
     * only once processData receives the success.
     */
    public void yanzheng(){
        JSONObject json =new JSONObject();
        json.put("phone", edit_phone.getText().toString().trim());
        MessageDate data =new MessageDate();
        getData("App/Supplier/serviceVerify", json.toJSONString(), data, true, "phone", this);
    }
    /**
     * A failure only shows the message; no countdown starts and the screen stays open for another
     * try.
     */
    @Override
    public void processError(String come, String msg) {
        Toast.makeText(Shop_Resiter_Fuwu.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void processData(Object object, String come) {
        if(come.equals("phone")){
            Log.i(come,object.toString());
            MessageDate data=(MessageDate) object;
            // Starts a countdown on get_code of 60000 ms with a tick every 1000 ms, that is 60
            // ticks; the shopzhuce tag is passed through to TimeCountUtil.
            TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000L, 1000L, get_code,"shopzhuce");
            timeCountUtil.start();
            Toast.makeText(Shop_Resiter_Fuwu.this,data.getMsg(),Toast.LENGTH_SHORT).show();
        }
        if(come.equals("zhuce")){
            MessageDate data=(MessageDate) object;
            Toast.makeText(Shop_Resiter_Fuwu.this,data.getMsg(),Toast.LENGTH_SHORT).show();
            Intent intent=new Intent();
            // Moves on to the name step with the original flag and the id from the server's reply,
            // then finishes so Back does not return to this form.
            intent.setClass(Shop_Resiter_Fuwu.this,Shop_Resiter_name_Fuwu.class);
            intent.putExtra("flag",flaged);
            intent.putExtra("id",data.getId());
            startActivity(intent);
            finish();
        }
    }
}
