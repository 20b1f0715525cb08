/*
 * Shows the closing screen after a service-centre registration, with a fixed title and a fixed
 * button label. The close icon acts as Back, while the button opens Min_FuwuCenter.
 */
package com.pelrivex.zhuanli.chuangke.logins;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.min.Min_FuwuCenter;

public class Shop_Resiter_Fuwu_Sussess extends BaseActivity implements View.OnClickListener {
    private ImageView ivtitle;
    private TextView tvtitle;
    private Button button_tijiao;
    private Intent geted;
    private String flaged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_resiter_sussess);
        initView();
    }

    private void initView() {
        ivtitle = (ImageView) findViewById(R.id.title_cancel);
        tvtitle = (TextView) findViewById(R.id.title);
        button_tijiao = (Button) findViewById(R.id.button_tijiao);
        ivtitle.setOnClickListener(this);
        button_tijiao.setOnClickListener(this);
        // Text is set in code because the layout is shared with the merchant success screen.
        tvtitle.setText("服务中心入驻");
        button_tijiao.setText("去服务中心");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.button_tijiao:
                Intent intent=new Intent(Shop_Resiter_Fuwu_Sussess.this, Min_FuwuCenter.class);
                startActivity(intent);
                // Finishing here means Back from the service centre does not land on this screen
                // again.
                finish();
                break;
        }
    }
}
