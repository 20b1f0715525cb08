/*
 * Adds a bank card for the logged-in user. Tapping save opens a KeyboardPopupWindow. Only when its
 * sure callback hands back the typed password are the form fields and the stored user id sent as
 * JSON to App/User/addBank through BaseActivity.getData. The reply comes back to processData or
 * processError. A delivered reply closes the screen, and a Bank_List beneath it then reloads in
 * its onResume.
 */
package com.pelrivex.zhuanli.chuangke.min.others;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.KeyboardPopupWindow;

public class Bank_Add extends BaseActivity implements View.OnClickListener{


    private ImageView image_tt;
    private TextView title_main,tv_save;
    /**
     * tv_place holds the bank name and details holds the card number; the request sends them under
     * bankname and card.
     */
    private EditText tv_place,details,name,phone;
    /**
     * A new popup is created on each save tap and replaces the previous reference.
     */
    private KeyboardPopupWindow keyboardPopupWindow;

    private SVProgressHUD mSVProgressHUD;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank__add);
        // Must exist before any reply arrives, since both callbacks use it without a null check.
        mSVProgressHUD = new SVProgressHUD(this);
        initView();
    }

    private void initView() {
        image_tt = (ImageView) findViewById(R.id.title_cancel);
        title_main = (TextView) findViewById(R.id.title);
        image_tt.setOnClickListener(this);
        title_main.setText("银行卡管理");
        tv_place = (EditText)findViewById(R.id.edit_place);
        details = (EditText)findViewById(R.id.edit_placedetai);
        name = (EditText)findViewById(R.id.edit_name);
        phone = (EditText)findViewById(R.id.edit_phone);
        tv_save = (TextView)findViewById(R.id.next_save);
        tv_save.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_save:
                // The save is skipped while DateUtils.isFastDoubleClick() returns true, so a quick
                // repeat tap does not open a second popup.
                if (!DateUtils.isFastDoubleClick()){
                    // Whether the card field is empty or not, both branches run the same popup and
                    // request steps, and an empty card is sent as an empty string.
                    if(details.getText().toString().trim().equals("")){
                        // showPopupWindow, showAsDropDown and clearEdit run before initSure, so
                        // the listener is attached to a popup that is already showing with its
                        // entry cleared.
                        keyboardPopupWindow = new KeyboardPopupWindow(Bank_Add.this,false);
                        keyboardPopupWindow.showPopupWindow(v);
                        keyboardPopupWindow.showAsDropDown(v);
                        keyboardPopupWindow.clearEdit();
                        keyboardPopupWindow.initSure(new KeyboardPopupWindow.OnSureListener() {
                            @Override
                            public void onClick(String password) {
                                JSONObject jsonObject = new JSONObject();
                                // The user id comes from ShareLogin under the key userid, with ""
                                // passed as the default.
                                jsonObject.put("user_id",ShareLogin.getParam(Bank_Add.this,"userid",""));
                                jsonObject.put("card",""+details.getText().toString().trim());
                                jsonObject.put("bankname",""+tv_place.getText().toString().trim());
                                jsonObject.put("realname",""+name.getText().toString().trim());
                                jsonObject.put("phone",""+phone.getText().toString().trim());
                                jsonObject.put("password",""+password);
                                JileiData data = new JileiData();
                                // The tag gaiziliao2 comes back as come in processData and
                                // processError, which this class does not read.
                                getData("App/User/addBank",jsonObject.toString(), data, false, "gaiziliao2",Bank_Add.this);
                            }
                        });
                    }else{
                        keyboardPopupWindow = new KeyboardPopupWindow(Bank_Add.this,false);
                        keyboardPopupWindow.showPopupWindow(v);
                        keyboardPopupWindow.showAsDropDown(v);
                        keyboardPopupWindow.clearEdit();
                        keyboardPopupWindow.initSure(new KeyboardPopupWindow.OnSureListener() {
                            @Override
                            public void onClick(String password) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("user_id",ShareLogin.getParam(Bank_Add.this,"userid",""));
                                jsonObject.put("card",""+details.getText().toString().trim());
                                jsonObject.put("bankname",""+tv_place.getText().toString().trim());
                                jsonObject.put("realname",""+name.getText().toString().trim());
                                jsonObject.put("phone",""+phone.getText().toString().trim());
                                jsonObject.put("password",""+password);
                                JileiData data = new JileiData();
                                getData("App/User/addBank",jsonObject.toString(), data, false, "gaiziliao2",Bank_Add.this);
                            }
                        });
                    }
                }
                break;
            case R.id.title_cancel:
                finish();
                break;
        }


    }
    @Override
    public void processError(String come, String msg) {
        // Shows the failure message and leaves the screen open, so the user can tap save again.
        mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
    }

    @Override
    public void processData(Object object, String come) {
        // The reply object is not read here: any reply delivered to this method is shown as a
        // success, and then the activity finishes.
        mSVProgressHUD.showSuccessWithStatus("添加成功！", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
        finish();
    }

}
