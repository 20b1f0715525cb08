/*
 * Confirms to the user that an after-sale request has finished, choosing refund or return wording
 * from the "flag" extra passed in the launching Intent; the back button only closes the screen.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;

public class Min_Tuikuanhuo_Succ extends BaseActivity implements View.OnClickListener{

    private Intent geted;
    private String flaged;
    private ImageView ivtitle;
    private TextView tvtitle;
    private TextView tv_show;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_tuikuanhuo_succ);
        initView();
    }

    private void initView() {
        geted = getIntent();
        flaged = geted.getStringExtra("flag");
        ivtitle = (ImageView)findViewById(R.id.title_cancel);
        tvtitle = (TextView)findViewById(R.id.title);
        tv_show = (TextView)findViewById(R.id.tv_show);
        ivtitle.setOnClickListener(this);
        // Only the exact string "1" gives the refund wording; any other flag value shows the
        // return wording on both the title and the message.
        if(flaged.equals("1")){
            tvtitle.setText("退款完成");
            tv_show.setText("您的已经退款成功");
        }else{
            tvtitle.setText("退货完成");
            tv_show.setText("您的已经退货成功");
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.title_cancel:
                onBackPressed();
                break;

        }
    }
}
