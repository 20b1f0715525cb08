/*
 * Displays the activity_min_tuidetails_suc layout and adds no behaviour beyond what BaseActivity
 * provides.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.os.Bundle;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;

public class Min_TuiDetails_Suc extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_tuidetails_suc);
    }
}
