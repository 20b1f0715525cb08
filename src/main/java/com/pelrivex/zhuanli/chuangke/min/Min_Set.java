/*
 * A settings screen whose rows each open another screen; it also shows whether a payment password
 * and an Alipay binding exist, fetches a service phone number, and handles logout. initView binds
 * the rows to onClick, sets the two status labels from ShareLogin values, then requests the phone
 * number through getData. processData writes that number into tv_phone, which the set_phone row
 * later dials. onRestart refreshes the status labels, so coming back from Set_Safe or
 * Zhifubao_mima shows the new state. tuichu asks for confirmation, wipes the "userInfo" and
 * "liahi" preference files, finishes MainActivity and this screen, and opens LoginActivity.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.MainActivity;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.WebActivity;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.Dianhua;
import com.pelrivex.zhuanli.chuangke.logins.LoginActivity;
import com.pelrivex.zhuanli.chuangke.min.others.Bank_List;
import com.pelrivex.zhuanli.chuangke.min.others.Dizhi_List;
import com.pelrivex.zhuanli.chuangke.min.others.Min_Fankui;
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Safe;
import com.pelrivex.zhuanli.chuangke.min.passphone.Zhifubao_mima;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.utils.TishiDialog;

public class Min_Set extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recently created instance, assigned in onCreate, so other classes can reach
     * this screen.
     */
    public static Min_Set instance = null;
    private TextView tv_phone;
    private ImageView ivtitle;
    private TextView tvtitle;
    private RelativeLayout set_ziliao,set_gaimima,set_helpfk,set_shouhuo,set_zhifu,set_phone,set_tuichu, set_about,set_help,yinhang,set_zhifubao;
    private String state = "";
    private TextView weizhifu,zhifubao_weizhifu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_set);
        getIntent();
        instance = this;
        initView();
    }

    private void initView() {
        tv_phone=(TextView)findViewById(R.id.tv_phone);
        weizhifu=(TextView)findViewById(R.id.weizhifu);
        zhifubao_weizhifu=(TextView)findViewById(R.id.zhifubao_weizhifu);
        ivtitle=(ImageView)findViewById(R.id.title_cancel);
        tvtitle=(TextView)findViewById(R.id.title);
        set_ziliao=(RelativeLayout)findViewById(R.id.set_ziliao);
        set_gaimima=(RelativeLayout)findViewById(R.id.set_gaimima);
        set_helpfk=(RelativeLayout)findViewById(R.id.set_helpfk);
        set_shouhuo=(RelativeLayout)findViewById(R.id.set_shouhuo);
        set_zhifu=(RelativeLayout)findViewById(R.id.set_zhifu_pass);
        set_about=(RelativeLayout)findViewById(R.id.set_about);
        set_help=(RelativeLayout)findViewById(R.id.set_help);
        set_tuichu=(RelativeLayout)findViewById(R.id.set_tuichu);
        set_phone=(RelativeLayout)findViewById(R.id.set_phone);
        yinhang=(RelativeLayout)findViewById(R.id.yinhang);
        set_zhifubao=(RelativeLayout)findViewById(R.id.set_zhifubao);
        ivtitle.setOnClickListener(this);
        tvtitle.setText("资料设置");
        set_helpfk.setOnClickListener(this);
        set_about.setOnClickListener(this);
        set_gaimima.setOnClickListener(this);
        set_ziliao.setOnClickListener(this);
        set_shouhuo.setOnClickListener(this);
        set_zhifu.setOnClickListener(this);
        set_help.setOnClickListener(this);
        set_tuichu.setOnClickListener(this);
        set_phone.setOnClickListener(this);
        yinhang.setOnClickListener(this);
        set_zhifubao.setOnClickListener(this);

        // An empty stored value (none set, or missing) shows the payment password as unset.
        if (ShareLogin.getParam(this,"pay_pass","").equals("")){
            weizhifu.setText("未设置");
        }else {
            weizhifu.setText("已设置");
        }

        // The account counts as unbound when zfb is empty or "0"; any other value shows it as
        // bound.
        if (ShareLogin.getParam(this,"zfb","").equals("")||ShareLogin.getParam(this,"zfb","").equals("0")){
            zhifubao_weizhifu.setText("未绑定");
        }else {
            zhifubao_weizhifu.setText("已绑定");
        }

        Dianhua data = new Dianhua();
        // Sends no body. processData does not check the "minas" tag and casts every result to
        // Dianhua, which holds only while this is the only request issued here.
        getData("App/Article/getWebphone", null, data, false, "minas", this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the checks from initView; onRestart runs when the screen returns from the
        // stopped state, not on first launch.
        if (ShareLogin.getParam(this,"pay_pass","").equals("")){
            weizhifu.setText("未设置");
        }else {
            weizhifu.setText("已设置");
        }

        if (ShareLogin.getParam(this,"zfb","").equals("")||ShareLogin.getParam(this,"zfb","").equals("0")){
            zhifubao_weizhifu.setText("未绑定");
        }else {
            zhifubao_weizhifu.setText("已绑定");
        }


    }

    @Override
    public void processData(Object object, String come) {
        Dianhua dengludata = (Dianhua) object;
        // Status is compared as an int here; on any other status tv_phone keeps whatever text it
        // already had.
        if (dengludata.getStatus() == 1) {
            tv_phone.setText(dengludata.getData()+"");
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click and given its target in each case; the title_cancel,
        // set_phone and set_tuichu branches leave it unused.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.set_ziliao://资料完善
                intent.setClass(Min_Set.this, Min_Ziliao.class);
                startActivity(intent);
                break;
            case R.id.set_shouhuo://收货地址
                intent.setClass(Min_Set.this, Dizhi_List.class);
                startActivity(intent);
                break;
            // Without a flag extra Set_Safe gets the login-password case, while the next case
            // passes "zhifu" for the payment password.
            case R.id.set_gaimima://密码修改页面
                intent.setClass(Min_Set.this, Set_Safe.class);
                startActivity(intent);
                break;
            case R.id.set_zhifu_pass://支付密码设置
                intent.setClass(Min_Set.this, Set_Safe.class);
                intent.putExtra("flag","zhifu");
                startActivity(intent);
                break;
            case R.id.set_zhifubao://支付宝密码更改
                intent.setClass(Min_Set.this, Zhifubao_mima.class);
                startActivity(intent);
                break;
            case R.id.yinhang:
                intent.setClass(Min_Set.this, Bank_List.class);
                startActivity(intent);
                break;
            case R.id.set_help://帮助中心设置
                intent.setClass(Min_Set.this, Min_HelpCenter.class);
                startActivity(intent);
                break;
            case R.id.set_helpfk://意见反馈
                intent.setClass(Min_Set.this, Min_Fankui.class);
                startActivity(intent);
                break;
            case R.id.set_about:
                intent.setClass(Min_Set.this, WebActivity.class);
                intent.putExtra("id","2");
                intent.putExtra("com","zhuce");
                startActivity(intent);
                break;
            case R.id.set_phone:
                // Dials whatever tv_phone shows, so a tap before the fetch returns uses the
                // layout's text. Without the CALL_PHONE permission the tap does nothing and no
                // permission request is made.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_phone.getText()));
                if (ActivityCompat.checkSelfPermission(Min_Set.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
                break;
            case R.id.set_tuichu://退出
                tuichu();
                break;
        }
    }

    /**
     * Kept as a field so the anonymous listeners below can dismiss the same dialog.
     */
    private TishiDialog dialog;

    private void tuichu() {
        // 创建对话框
        dialog = new TishiDialog(this);
        dialog.setContent("是否确认退出？");
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // commit writes synchronously, so both files are empty before the login screen
                // starts.
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);//步骤1：实例化SharedPreferences
                SharedPreferences.Editor editor = sp.edit(); //步骤2：实例化SharedPreferences.Editor对象
                editor.clear(); // 清除所有数据
                editor.commit(); // 提交

                SharedPreferences liahiPrefs = getSharedPreferences("liahi", Context.MODE_PRIVATE);
                SharedPreferences.Editor liahiEditor = liahiPrefs.edit();
                liahiEditor.clear(); // 清除所有数据
                liahiEditor.commit(); //提交
                dialog.dismiss();
                // Finishing the main screen as well means going back from the login screen does
                // not return to the signed-in screens; the "new" flag is passed to LoginActivity.
                MainActivity.instance.finish();
                Intent intent = new Intent(Min_Set.this, LoginActivity.class);
                intent.putExtra("flag","new");
                startActivity(intent);
                Min_Set.this.finish();
            }
        });
        // 设置“取消”侦听
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 设置“差号”侦听
        dialog.setChaListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
