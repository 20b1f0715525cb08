/*
 * Registers a seller account in one of three forms chosen by radio buttons, or a service account
 * when the launching intent carries a flag. The radio listeners set fangshi to 1, 2 or 3 and show
 * or hide the referral field. Submit checks that the fields are filled, the phone format and the
 * terms box. getWangData then picks the endpoint and JSON keys from flaged and fangshi.
 * processData handles replies tagged "phone" by starting a 60-second countdown on the code button.
 * Replies tagged "zhuce" open the next registration step with the returned id.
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

public class Shop_Resiter extends BaseActivity implements View.OnClickListener {

    private EditText edit_phone;
    private EditText edit_pass;
    private EditText edit_pass_que;
    private EditText edit_yanzhengma;
    private EditText edit_tuiajin;
    private Button get_code;
    private TextView tv_login;
    private ImageView iv_title;
    private TextView tv_title;
    private TextView xieyi;
    private CheckBox check;

    /**
     * Each listener below acts only when its button becomes checked, so unchecking a button never
     * changes fangshi.
     */
    private RadioButton radio_1, radio_O2O, radio_ge;

    private Intent geted;
    /**
     * A non-null flag selects the service path: the radios and referral field are hidden, other
     * endpoints are used, and the flag is forwarded to Shop_Resiter_name_Fuwu.
     */
    private String flaged;
    private LinearLayout linear_radio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_resiter);
        initView();
    }

    private void initView() {
        geted = getIntent();
        flaged = geted.getStringExtra("flag");
        iv_title = (ImageView) findViewById(R.id.tt_iv);
        tv_title = (TextView) findViewById(R.id.tt_tv);
        tv_login = (TextView) findViewById(R.id.tv_login);
        radio_1 = (RadioButton) findViewById(R.id.radio_xianshang);
        radio_O2O = (RadioButton) findViewById(R.id.radio_o2o);
        radio_ge = (RadioButton) findViewById(R.id.radio_ge);
        edit_tuiajin = (EditText) findViewById(R.id.editText_tuijian);
        get_code = (Button) findViewById(R.id.get_code);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_pass = (EditText) findViewById(R.id.edit_pass);
        edit_pass_que = (EditText) findViewById(R.id.edit_pass_que);
        edit_yanzhengma = (EditText) findViewById(R.id.edit_yanzhengma);
        check = (CheckBox) findViewById(R.id.check);
        xieyi = (TextView) findViewById(R.id.xieyi);
        linear_radio = (LinearLayout) findViewById(R.id.linear_radio);
        xieyi.setOnClickListener(this);
        iv_title.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        get_code.setOnClickListener(this);
        radio_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Salesman path: the referral field asks for a salesman's name or phone, and
                // getWangData sends it as salesman.
                if (isChecked) {
                    edit_tuiajin.setVisibility(View.VISIBLE);
                    edit_tuiajin.setHint("输入业务员姓名或电话");
                    fangshi = 1;
                }
            }
        });
        radio_ge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Individual path: the referral field is hidden and getWangData sends no referral
                // value.
                if (isChecked) {
                    edit_tuiajin.setVisibility(View.GONE);
                    fangshi = 3;
                }
            }
        });
        radio_O2O.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // O2O path: the field asks for a referral ID, which the submit check makes
                // required.
                if (isChecked) {
                    edit_tuiajin.setVisibility(View.VISIBLE);
                    edit_tuiajin.setHint("推荐ID");
                    fangshi = 2;
                }
            }
        });
        // On the service path the type choice is hidden, and getWangData and processData ignore
        // fangshi.
        if (flaged != null) {
            linear_radio.setVisibility(View.GONE);
            edit_tuiajin.setVisibility(View.GONE);
        }
        // fangshi already starts at 1 in its declaration, which matches this default choice.
        radio_1.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tt_iv:
                // Back only closes this screen; unlike the title text, it does not open login.
                finish();
                break;
            case R.id.tt_tv:
                // No flag is forwarded, so a successful login from that screen finishes instead of
                // opening MainActivity.
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_login:
                if (!DateUtils.isFastDoubleClick()) {

                    // All four text fields must be non-blank after trimming, or the "content
                    // cannot be empty" toast appears.
                    if (!edit_phone.getText().toString().trim().equals("") && !edit_pass.getText().toString().trim().equals("") && !edit_yanzhengma.getText().toString().trim().equals("") && !edit_pass_que.getText().toString().trim().equals("")) {
                        // The referral field is required only while O2O is checked. For example,
                        // with radio_ge checked and the field empty, the first operand is true and
                        // checking continues.
                        if (!radio_O2O.isChecked() || !edit_tuiajin.getText().toString().trim().equals("")) {
                            // The format check comes after the emptiness check, so an empty phone
                            // reports empty content rather than a bad format.
                            if (DateUtils.isMoblie(edit_phone.getText().toString().trim())) {
                                if (check.isChecked()) {
                                    getWangData();
                                } else {
                                    Toast.makeText(this, "请阅读并同意云达注册协议", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            case R.id.get_code:
                // A code request needs a non-blank phone that passes isMoblie; the countdown waits
                // for the reply in processData.
                if (!edit_phone.getText().toString().trim().equals("")) {
                    if (DateUtils.isMoblie(edit_phone.getText().toString().trim())) {
                        yanzheng();
                    } else {
                        Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();

                }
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

    /**
     * 注册数据
     */
    public void getWangData() {
        JSONObject json = new JSONObject();
        json.put("phone", edit_phone.getText().toString().trim());
        json.put("code", edit_yanzhengma.getText().toString().trim());
        json.put("password", edit_pass.getText().toString().trim());
        // user_id comes from ShareLogin and falls back to "" when nothing is stored under userid.
        json.put("user_id", ShareLogin.getParam(this, "userid", ""));
        MessageDate data = new MessageDate();
        // The service path adds only repass and uses ServiceReg, whatever the radio state.
        if (flaged != null) {
            json.put("repass", edit_pass_que.getText().toString().trim());
            getData("App/Supplier/ServiceReg", json.toJSONString(), data, true, "zhuce", this);
        } else {
            // Each type uses different keys: repass and salesman for 1, rePassword and referee for
            // 2, repass alone for 3. A fangshi outside 1 to 3 would send no request.
            if (fangshi == 1) {
                json.put("repass", edit_pass_que.getText().toString().trim());
                json.put("salesman", edit_tuiajin.getText().toString().trim());
                getData("App/Supplier/phone", json.toJSONString(), data, true, "zhuce", this);
            } else if (fangshi == 2) {
                json.put("referee", edit_tuiajin.getText().toString().trim());
                json.put("rePassword", edit_pass_que.getText().toString().trim());
                getData("App/O2o/register", json.toJSONString(), data, true, "zhuce", this);
            } else if (fangshi == 3) {
                json.put("repass", edit_pass_que.getText().toString().trim());
                getData("App/Supplier/personalReg", json.toJSONString(), data, true, "zhuce", this);
            }
        }

    }

    /**
     * Starts at 1 and is changed only by the three radio listeners; getWangData and processData
     * read it.
     */
    private int fangshi = 1;//1是线上 2是O2O  3是个体

    public void yanzheng() {
        JSONObject json = new JSONObject();
        json.put("phone", edit_phone.getText().toString().trim());
        MessageDate data = new MessageDate();
        // The verification endpoint follows the same flag split as registration: verifyPhone for
        // sellers, serviceVerify for service accounts.
        if (flaged == null) {
            getData("App/Supplier/verifyPhone", json.toJSONString(), data, true, "phone", this);
        } else {
            getData("App/Supplier/serviceVerify", json.toJSONString(), data, true, "phone", this);
        }

    }

    @Override
    public void processError(String come, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void processData(Object object, String come) {
        // The reply is logged, the countdown of 60000 ms in 1000 ms ticks starts on get_code, and
        // the server message is shown; no status field is read.
        if (come.equals("phone")) {
            Log.i(come, object.toString());
            MessageDate messageDate = (MessageDate) object;
            TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000L, 1000L, get_code, "shopzhuce");
            timeCountUtil.start();
            Toast.makeText(this, messageDate.getMsg(), Toast.LENGTH_SHORT).show();
        }
        // No status is read here, so every reply under this tag shows its message and moves on to
        // the next step.
        if (come.equals("zhuce")) {
            MessageDate messageDate = (MessageDate) object;
            Toast.makeText(this, messageDate.getMsg(), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            if (flaged == null) {
                intent.setClass(this, Shop_Resiter_name.class);
                // Types 1 and 3 both send "pu" and type 2 sends "o2o", so Shop_Resiter_name
                // receives one of two variants.
                if (fangshi == 1) {
                    intent.putExtra("flag", "pu");
                } else if (fangshi == 3) {
                    intent.putExtra("flag", "pu");
                } else if (fangshi == 2) {
                    intent.putExtra("flag", "o2o");
                }
            } else {
                // The service path forwards the original flag unchanged.
                intent.setClass(this, Shop_Resiter_name_Fuwu.class);
                intent.putExtra("flag", flaged);
            }

            // Passes the id from the registration reply on to the next step, on both paths.
            intent.putExtra("id", messageDate.getId());
            startActivity(intent);
            finish();
        }
    }
}
