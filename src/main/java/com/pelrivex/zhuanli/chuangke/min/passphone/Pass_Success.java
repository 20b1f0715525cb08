/*
 * Last screen of the password recovery flow, which Set_Pass opens when its flag is "zhao". It
 * shows the 找回密码 title. The back arrow calls onBackPressed, while the submit button and the denglu
 * text both just finish the activity, returning to whatever lies beneath it in the back stack.
 */
package com.pelrivex.zhuanli.chuangke.min.passphone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;

public class Pass_Success extends BaseActivity implements View.OnClickListener {
    private Button button_tijiao;             //提交按钮
    private TextView tvtitle;             //标题
    private TextView denglu;
    private ImageView ivtitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_success);
        initView();

    }

    private void initView() {
        ivtitle = (ImageView) findViewById(R.id.title_cancel);
        tvtitle = (TextView) findViewById(R.id.title);
        denglu=(TextView)findViewById(R.id.denglu);
        button_tijiao = (Button) findViewById(R.id.button_tijiao);
        ivtitle.setOnClickListener(this);
        button_tijiao.setOnClickListener(this);
        denglu.setOnClickListener(this);
        tvtitle.setText("找回密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
            // The button and the denglu label both end with finish(); neither starts another
            // screen.
            case R.id.button_tijiao:
                finish();
                break;
            case R.id.denglu:
                finish();
                break;

        }
    }


}
