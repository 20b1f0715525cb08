/*
 * Fetches and shows the signed-in user's team earnings. On create it sends the stored user id
 * under "user_id" to the credit endpoint, and processData writes the returned total credit and
 * order count into two text views. Tapping the list row opens Min_Tuandui_list, and the back icon
 * in the title acts as Back.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JifenData;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

public class Min_TuanDui extends BaseActivity implements View.OnClickListener {
    private RelativeLayout relative_list;
    private ImageView ivtitle;
    private TextView tvtitle,tv_number,geshu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_tuandui);
        initView();
    }

    private void initView() {
        ivtitle = (ImageView) findViewById(R.id.title_cancel);
        tvtitle = (TextView) findViewById(R.id.title);
        tv_number=(TextView)findViewById(R.id.tv_number);
        geshu=(TextView)findViewById(R.id.geshu);
        relative_list=(RelativeLayout)findViewById(R.id.relative_list);
        ivtitle.setOnClickListener(this);

        tvtitle.setText("团队收益");
        relative_list.setOnClickListener(this);

        JSONObject jsonObject =new JSONObject();
        jsonObject.put("user_id",ShareLogin.getParam(this, "userid", "").toString());
        Log.i("------uid",ShareLogin.getParam(this, "userid", "").toString());
        JifenData data = new JifenData();
        // processData checks for the tag "adsaf" to recognise this answer.
        getData("App/User/userAllCredit", jsonObject.toString(), data, false, "adsaf", this);
    }

    @Override
    public void processData(Object object,String come) {
        super.processData(object,come);
        JifenData dengludata = (JifenData) object;
        Log.i("-----", come);
        if (come.equals("adsaf")) {
            tv_number.setText(dengludata.getData().getAll_credit());
            geshu.setText(dengludata.getData().getOrder_num());
            // A status of 1 keeps the server's values; any other status overwrites both fields
            // with "0".
            if (dengludata.getStatus() == 1) {
                tv_number.setText(dengludata.getData().getAll_credit());
                geshu.setText(dengludata.getData().getOrder_num());
            }else{
                tv_number.setText("0");
                geshu.setText("0");
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch(v.getId())
        {
            case R.id.title_cancel:
                onBackPressed();
                break;
            // Opens the team list on top of this screen. This screen stays in the back stack
            // because it is not finished.
            case R.id.relative_list:
                intent = new Intent(this, Min_Tuandui_list.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
