/*
 * Edits or deletes one bank card, whose id and fields arrive as Intent extras from Bank_List. Save
 * opens a KeyboardPopupWindow, and once its sure callback hands back the password, the edited
 * fields are posted to App/User/editBank. Delete asks for confirmation in an AlertDialog and then
 * posts only the id to App/User/delBank. Both replies reach processData, which tells them apart by
 * the come tag and finishes the activity when the status is 1.
 */
package com.pelrivex.zhuanli.chuangke.min.others;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.bases.BendiData;
import com.pelrivex.zhuanli.chuangke.beans.City;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.views.KeyboardPopupWindow;

public class Bank_xiugai extends BaseActivity implements View.OnClickListener{

    private TextView title_main,delete,wancheng;
    private ImageView image_tt;
    private SVProgressHUD mSVProgressHUD;
    private City city;
    private TextView tv_save,ssq;
    private CheckBox moren;

    private KeyboardPopupWindow keyboardPopupWindow;
    /**
     * The field names do not match their content: details holds the bank name, name holds the card
     * number and youbian holds the real name.
     */
    private EditText details,name,phone,youbian;

    private DizhiData.DataEntity placeInfo;
    private Intent geted;

    private Bundle get_flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_xiugai);
        mSVProgressHUD = new SVProgressHUD(this);
        initView();
    }

    private void initView() {
        image_tt = (ImageView) findViewById(R.id.title_cancel);
        title_main = (TextView) findViewById(R.id.title);
        tv_save = (TextView) findViewById(R.id.next);
        image_tt.setOnClickListener(this);
        title_main.setText("银行卡管理");

        // The Intent is kept in a field because its id extra is read again when saving or
        // deleting.
        geted = getIntent();
        details = (EditText) findViewById(R.id.edit_details);


        name = (EditText) findViewById(R.id.edit_name);
        youbian = (EditText) findViewById(R.id.edit_youbian);
        phone = (EditText) findViewById(R.id.edit_phone);
        delete = (TextView) findViewById(R.id.text_delete);
        // Same view id as tv_save, so the listener is set on one view twice and a tap still
        // reaches onClick once.
        wancheng = (TextView) findViewById(R.id.next);
        // Each extra goes back out under the same key in the edit request, so every value returns
        // under the key it arrived with.
        details.setText(geted.getStringExtra("bankname"));
        name.setText(geted.getStringExtra("card"));
        youbian.setText(geted.getStringExtra("realname"));
        phone.setText(geted.getStringExtra("phone"));
        wancheng.setOnClickListener(this);
        delete.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.next:
                // Ignored while DateUtils.isFastDoubleClick() returns true, so a quick repeat tap
                // does not stack popups.
                if (!DateUtils.isFastDoubleClick()){
                    // Only logs the shared BendiData region; nothing from it is sent in this
                    // request.
                    Log.i("------baocun",BendiData.province +BendiData.city+BendiData.area);
                    keyboardPopupWindow = new KeyboardPopupWindow(Bank_xiugai.this,false);
                    keyboardPopupWindow.showPopupWindow(v);
                    keyboardPopupWindow.showAsDropDown(v);
                    keyboardPopupWindow.clearEdit();
                    keyboardPopupWindow.initSure(new KeyboardPopupWindow.OnSureListener() {
                        @Override
                        public void onClick(String password) {
                            JSONObject jsonObject = new JSONObject();
                            // Read with getStringExtra, so this is null unless the sender stored a
                            // String under id.
                            jsonObject.put("id",geted.getStringExtra("id"));
                            jsonObject.put("realname",""+youbian.getText().toString().trim());
                            jsonObject.put("bankname",""+details.getText().toString().trim());
                            jsonObject.put("card",""+name.getText().toString().trim());
                            jsonObject.put("phone",""+phone.getText().toString().trim());
                            jsonObject.put("password",""+password);
                            JileiData data = new JileiData();
                            // Tagged gaiziliao2; processData parses any tag other than delete as a
                            // JileiData.
                            getData("App/User/editBank",jsonObject.toString(), data, false, "gaiziliao2",Bank_xiugai.this);
                        }
                    });
                }
                break;
            case R.id.text_delete:
                dialog();
                break;
            case R.id.title_cancel:
                finish();
                break;
        }


    }

    /**
     * 功能:删除银行卡的对话框
     */
    private void  dialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(Bank_xiugai.this);
        builder.setTitle("删除银行卡")
                .setMessage("确定删除这个银行卡信息吗?")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // The dialog is dismissed first, then the delete request is posted.
                        initGet();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private void initGet() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id",geted.getStringExtra("id"));
        DizhiData data = new DizhiData();
        // The delete tag routes the reply to the DizhiData branch of processData.
        getData("App/User/delBank",jsonObject.toString(), data, true, "delete",this);
    }



    @Override
    public void processError(String come, String msg) {
        // Shows the server or network message and keeps the screen open for another try.
        mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
    }

    @Override
    public void processData(Object object, String come) {
        // come must equal the tag passed to getData. The editBank reply, tagged gaiziliao2, falls
        // through to the else branch.
        if(come.equals("delete")){
            DizhiData dizhiData = (DizhiData)object;
            // A delete reply with any other status leaves the screen open without a message.
            if(dizhiData.getStatus()==1){
                finish();
            }
        }else{
            JileiData dengludata = (JileiData) object;
            if (dengludata.getStatus() == 1) {
                mSVProgressHUD.showSuccessWithStatus("修改成功！", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                finish();
            } else {
                // Any exception from showing the message is printed and swallowed, and the screen
                // stays open.
                try {
                    mSVProgressHUD.showErrorWithStatus(dengludata.getMsg(), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
