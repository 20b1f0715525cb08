/*
 * Shows the end of merchant registration and picks where its button leads from the incoming flag.
 * For pu1 or o2o1 the button reads 去服务中心, opens Min_FuwuCenter and finishes this screen. For any
 * other flag, including none, the button keeps its layout text and behaves like Back, as the close
 * icon does.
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

public class Shop_Resiter_Sussess extends BaseActivity implements View.OnClickListener {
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
        geted=getIntent();
        flaged=geted.getStringExtra("flag");
        ivtitle=(ImageView)findViewById(R.id.title_cancel);
        tvtitle=(TextView)findViewById(R.id.title);
        button_tijiao=(Button)findViewById(R.id.button_tijiao);
        ivtitle.setOnClickListener(this);
        button_tijiao.setOnClickListener(this);
        tvtitle.setText("商家注册");
        // The null checks keep a missing flag on the default path instead of calling equals on
        // null.
        if(flaged!= null && flaged.equals("pu1")){
            button_tijiao.setText("去服务中心");
        }
        if(flaged!= null && flaged.equals("o2o1")){
            button_tijiao.setText("去服务中心");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.button_tijiao:
                // Uses the same two flags as initView, so the button's label and its target always
                // agree.
                if(flaged!= null && flaged.equals("pu1")){
                    Intent intent=new Intent(Shop_Resiter_Sussess.this, Min_FuwuCenter.class);
                    startActivity(intent);
                    finish();
                }else if(flaged!= null && flaged.equals("o2o1")){
                    Intent intent=new Intent(Shop_Resiter_Sussess.this, Min_FuwuCenter.class);
                    startActivity(intent);
                    finish();
                }else {
                    // Default flags just go back, returning to whatever screen is below on the
                    // back stack.
                    onBackPressed();
                }
                break;
        }
    }
}
