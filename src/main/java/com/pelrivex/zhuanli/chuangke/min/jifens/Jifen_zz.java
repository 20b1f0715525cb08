/*
 * Lets the user give 兑换券 credit to another account identified by phone number. On create and on
 * restart the activity requests App/User/charge with tag "min", and processData shows the returned
 * credit and free credit. The confirm button checks both fields and the stored pay password, then
 * opens a KeyboardPopupWindow. Its sure callback disables the button and posts App/User/recharge2.
 * A transfer reply clears the inputs, re-enables the button and requests the balance again;
 * processError also re-enables the button.
 */
package com.pelrivex.zhuanli.chuangke.min.jifens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Safe;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.KeyboardPopupWindow;

public class Jifen_zz extends BaseActivity implements View.OnClickListener {

    private Button but_jl, but_qr, zhuanzeng_list;
    private ImageView iv_title;
    private TextView tv_title, jifen_all, jifen_dongjie;

    private EditText e_phone, e_jifen;

    private KeyboardPopupWindow keyboardPopupWindow;
    private String uid = "";
    private String mima = "";
    private TextView payTextView;
    private SVProgressHUD mSVProgressHUD;

    /**
     * Holds the password last entered in the popup keyboard; it is sent as pay_password.
     */
    private String sdspass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_zz);
        mSVProgressHUD = new SVProgressHUD(this);
        init();

        // The balance request body is just the stored user id under "uid".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", ShareLogin.getParam(this, "userid", "").toString());
        JileiData data = new JileiData();
        getData("App/User/charge", jsonObject.toString(),
                data,
                false,
                "min",
                this);

    }

    @Override
    public void processError(String tag, String msg) {
        but_qr.setEnabled(true);
        mSVProgressHUD.showErrorWithStatus(
                msg,
                SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
    }

    @Override
    public void processData(Object response, String tag) {
        // "min" marks a balance reply; any other tag is treated as a transfer reply (sent with
        // "main").
        if (tag.equals("min")) {
            JileiData dengludata = (JileiData) response;
            // credit fills the total field and free_credit the second balance field.
            jifen_all.setText(dengludata.getData().getCredit());
            jifen_dongjie.setText(dengludata.getData().getFree_credit());
        } else {
            JileiData data = (JileiData) response;
            e_phone.setText("");
            e_jifen.setText("");
            but_qr.setEnabled(true);
            mSVProgressHUD.showSuccessWithStatus(
                    "转赠成功！",
                    SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
            // Fetches the balance again so the shown amounts change after a transfer.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", ShareLogin.getParam(this, "userid", "").toString());
            JileiData data1 = new JileiData();
            getData("App/User/charge", jsonObject.toString(),
                    data1,
                    false,
                    "min",
                    this);
        }
    }

    private void init() {
        but_qr = (Button) findViewById(R.id.zz_queding);
        iv_title = (ImageView) findViewById(R.id.title_cancel);
        tv_title = (TextView) findViewById(R.id.title);
        jifen_all = (TextView) findViewById(R.id.jifen_all);
        jifen_dongjie = (TextView) findViewById(R.id.jifen_dongjie);
        zhuanzeng_list = (Button) findViewById(R.id.zhuanzeng_list);
        e_phone = (EditText) findViewById(R.id.e_phone);
        e_jifen = (EditText) findViewById(R.id.e_jifen);

        but_qr.setOnClickListener(this);
        iv_title.setOnClickListener(this);
        zhuanzeng_list.setOnClickListener(this);

        tv_title.setText("兑换券转赠");
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(e_phone.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(e_jifen.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.zz_queding:
                closeKeyboard();
                // An empty or all-space phone or amount stops here with a toast, and no request is
                // sent.
                if (e_phone.getText().toString().trim().equals("") ||
                        e_jifen.getText().toString().trim().equals("")) {
                    Toast.makeText(Jifen_zz.this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }

                String zhifupa = ShareLogin.getParam(Jifen_zz.this, "pay_pass", "").toString();
                // A missing pay password, stored as empty or as the text "null", sends the user to
                // Set_Safe with flag "zhifu" instead of opening the keyboard.
                if (zhifupa == null || zhifupa.equals("") || zhifupa.equals("null")) {
                    Toast.makeText(Jifen_zz.this, "请先设置兑换密码", Toast.LENGTH_SHORT).show();
                    intent.setClass(Jifen_zz.this, Set_Safe.class);
                    intent.putExtra("flag", "zhifu");
                    startActivity(intent);
                    break;
                }

                // A new popup is built on each tap and its input cleared before the sure callback
                // is set.
                keyboardPopupWindow = new KeyboardPopupWindow(this, false);
                keyboardPopupWindow.showPopupWindow(v);
                keyboardPopupWindow.showAsDropDown(v);
                keyboardPopupWindow.clearEdit();
                keyboardPopupWindow.initSure(new KeyboardPopupWindow.OnSureListener() {
                    @Override
                    public void onClick(String password) {

                        // Disabled until processData's transfer branch or processError runs, so a
                        // second transfer cannot be sent while one is pending.
                        but_qr.setEnabled(false);
                        sdspass = password;

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uid", ShareLogin.getParam(Jifen_zz.this, "userid", "").toString());
                        // Phone and amount go as trimmed strings; no numeric check is made here.
                        jsonObject.put("phone", "" + e_phone.getText().toString().trim());
                        jsonObject.put("credit", "" + e_jifen.getText().toString().trim());
                        jsonObject.put("pay_password", sdspass);

                        Log.i("----", ShareLogin.getParam(Jifen_zz.this, "userid", "").toString());

                        JileiData data = new JileiData();
                        getData("App/User/recharge2", jsonObject.toString(),
                                data,
                                false,
                                "main",
                                Jifen_zz.this);
                    }

                });

                break;

            case R.id.zhuanzeng_list:
                intent.setClass(this, Jifen_zzList.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", ShareLogin.getParam(this, "userid", "").toString());
        JileiData data = new JileiData();
        getData("App/User/charge", jsonObject.toString(),
                data,
                false,
                "min",
                this);
    }
}
