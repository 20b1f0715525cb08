/*
 * Takes a shop record passed in the launching intent, lets the user type an amount and pick direct
 * or prepaid exchange, and submits a payment after a password entry. init parses shopname,
 * yuyuebili and shop_id from the "data" extra, ties the two radio buttons to pay_type, and
 * rewrites their labels as the amount changes. A tap on the confirm view checks the amount, the
 * payment method and a stored payment password in that order, then opens KeyboardPopupWindow,
 * whose sure callback builds the request and calls getData tagged "main". processData reacts to
 * that tag, and processError shows any error message.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.TixianData;
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Safe;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.KeyboardPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class Min_SaoZhifu  extends BaseActivity implements View.OnClickListener{
    private Intent geted;
    /**
     * yuyuebili and shop_id stay null if the extra cannot be parsed, in which case the preview
     * below is skipped and the request sends the text "null" for shop_id, since ""+null gives
     * "null".
     */
    private String dataed,yuyuebili,shop_id;
    private TextView queding,tvtitle;
    private ImageView ivtitle;
    private EditText editText;
    private RadioButton radio_1,radio_2;
    /**
     * Starts at 0, meaning no method chosen, and onClick refuses to submit while it is 0.
     */
    private int pay_type;//1为直接交易  2为预约交易
    private String nameshop;

    private SVProgressHUD mSVProgressHUD;
    /**键盘**/
    private KeyboardPopupWindow keyboardPopupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_saozhifu);
        init();
    }

    private void init() {
        geted = getIntent();
        dataed = geted.getStringExtra("data");
        queding = (TextView) findViewById(R.id.queding);
        ivtitle = (ImageView)findViewById(R.id.title_cancel);
        tvtitle = (TextView)findViewById(R.id.title);
        mSVProgressHUD=new SVProgressHUD(this);
        radio_1 = (RadioButton)findViewById(R.id.dialog_radio1);
        radio_2 = (RadioButton)findViewById(R.id.dialog_radio2);
        editText = (EditText)findViewById(R.id.editmy);
        queding.setOnClickListener(this);
        ivtitle.setOnClickListener(this);
        // Keys are read in order, so if shopname is present but yuyuebili is missing the title is
        // set while shop_id is never read; the exception is only logged.
        try {
            JSONObject jsonObject=new JSONObject(dataed);
            tvtitle.setText(jsonObject.getString("shopname"));
            yuyuebili = jsonObject.getString("yuyuebili");
            shop_id = jsonObject.getString("shop_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the checked event writes pay_type, so unchecking a button leaves the last chosen
        // value in place.
        radio_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    pay_type =1;
                }

            }
        });
        radio_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    pay_type =2;
                }

            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Live preview. Direct exchange shows the amount unchanged, and prepaid multiplies
                // it by yuyuebili. For example, input 100 with yuyuebili "1.5" shows 100 and 150.
                // A partly typed number such as a lone "." leaves the preview as it was.
                if (!TextUtils.isEmpty(editText.getText().toString())){
                    if (yuyuebili!=null) {
                        try {
                            double rate = Double.parseDouble(yuyuebili);
                            double amount = Double.parseDouble(editText.getText().toString());
                            radio_1.setText("直接兑换:" + DateUtils.convert(amount) + "兑换券");
                            radio_2.setText("预存兑换:" + DateUtils.convert(amount * rate) + "兑换券");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    radio_1.setText("直接兑换:"+"0"+"兑换券");
                    radio_2.setText("预存兑换:"+"0"+"兑换券");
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
            case R.id.queding:
                if (!TextUtils.isEmpty(editText.getText().toString())){
                    // Each failed check shows a toast and stops: empty amount first, then no
                    // method, then no stored payment password.
                    if (pay_type!=0){
                        String zhifupa = ShareLogin.getParam(this,"pay_pass","").toString();
                        // The stored value counts as unset when it is empty or the literal text
                        // "null".
                        if (zhifupa != null && !zhifupa.equals("") && !zhifupa.equals("null")){
                            // A fresh popup is built on every confirm tap, and clearEdit empties
                            // any digits left in its input.
                            keyboardPopupWindow = new KeyboardPopupWindow(this, false);
                            keyboardPopupWindow.showPopupWindow(v);
                            keyboardPopupWindow.showAsDropDown(v);
                            keyboardPopupWindow.clearEdit();
                            keyboardPopupWindow.initSure(new KeyboardPopupWindow.OnSureListener() {
                                @Override
                                public void onClick(String password) {
                                    // The amount is read when the password is confirmed, not when
                                    // confirm was tapped, so edits made while the keyboard is open
                                    // are what gets sent; every field goes out as a string.
                                    JSONObject jsonObject=new JSONObject();
                                    try {
                                        jsonObject.put("uid",ShareLogin.getParam(Min_SaoZhifu.this,"userid","").toString());
                                        jsonObject.put("shop_id",""+shop_id);
                                        jsonObject.put("pay_type",""+pay_type);
                                        jsonObject.put("money",""+editText.getText().toString().trim());
                                        jsonObject.put("password",password);
                                        Log.i("----",ShareLogin.getParam(Min_SaoZhifu.this,"userid","").toString());
                                        TixianData data = new TixianData();
                                        getData("App/Order/shopPay", jsonObject.toString(), data, true, "main",Min_SaoZhifu.this);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else {
                            // With no payment password stored, the user is sent to Set_Safe with
                            // flag "zhifu", the same extra Min_Set uses for its payment-password
                            // row.
                            Toast.makeText(this,"请先设置支付密码",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setClass(this, Set_Safe.class);
                            intent.putExtra("flag","zhifu");
                            startActivity(intent);
                        }

                    }else {
                        Toast.makeText(this,"请选择支付方式",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this,"请输入支付兑换券",Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }
    @Override
    public void processError(String come, String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
    @Override
    public void processData(Object object, String come) {
        if (come.equals("main")) {
            TixianData tixianData = (TixianData) object;
            // Only status "1" clears the amount, and clearing runs afterTextChanged, which resets
            // both labels to 0; other statuses show nothing here.
            if (tixianData.getStatus().equals("1")) {
                editText.setText("");
                Toast.makeText(this, tixianData.getMsg(), Toast.LENGTH_SHORT).show();

            }

        }

    }

}
