/*
 * Payment-success screen, opened after a successful payment. Its back icon and its "continue
 * shopping" button both just leave. Its order button opens the order list (Shop_Dingdan) with flag
 * "all" and then finishes, so Back from the list does not return here.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;

public class Shop_Dingque_Succ extends BaseActivity implements View.OnClickListener{
    private ImageView iv_title;
    private TextView tv_title,tv_jixu_gouwu,tv_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_dingque_succ);
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.title);
        iv_title = (ImageView) findViewById(R.id.title_cancel);
        tv_jixu_gouwu = (TextView) findViewById(R.id.tv_jixugou);
        tv_order = (TextView) findViewById(R.id.tv_order);

        tv_title.setText("支付成功");
        iv_title.setOnClickListener(this);
        tv_jixu_gouwu.setOnClickListener(this);
        tv_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.tv_jixugou:
                // Finishing returns to whatever is below. The confirmation screen already finished
                // itself, so it is not shown again.
                finish();
                break;
            case R.id.tv_order:
                Intent intent = new Intent();
                intent.setClass(this,Shop_Dingdan.class);
                // The "all" flag is passed as is to Shop_Dingdan.
                intent.putExtra("flag","all");
                startActivity(intent);
                finish();
                break;
        }
    }
}
