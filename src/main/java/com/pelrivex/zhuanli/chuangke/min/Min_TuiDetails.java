/*
 * Shows the refund details screen titled 退款详情, whose only behaviour is going back. initView binds
 * the title bar and registers the activity as the click listener. onClick then sends a tap on the
 * cancel icon to onBackPressed.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;

public class Min_TuiDetails extends BaseActivity implements View.OnClickListener {
    private ImageView ivtitle;
    private TextView tvtitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_tuidetails);
        // Runs after setContentView, since it looks up the title views in that layout.
        initView();
    }
    private void initView(){
        ivtitle = (ImageView) findViewById(R.id.title_cancel);
        tvtitle = (TextView) findViewById(R.id.title);
        ivtitle.setOnClickListener(this);
        tvtitle.setText("退款详情");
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
