/*
 * Countdown for a verification-code button. While ticking, the button cannot be clicked, shows the
 * remaining whole seconds in grey and, for four known tags, gets the edit_hui_zhijiao2 background.
 * When the countdown finishes, the white text, the label and clickability are restored. The timer
 * only runs after the caller calls start().
 */
package com.pelrivex.zhuanli.chuangke.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import com.pelrivex.zhuanli.chuangke.R;

public class TimeCountUtil extends CountDownTimer{
    private Activity mActivity;
    private Button btn;
    /**
     * The tag decides only the background swap; text, colour and clickability change for any tag.
     * A null tag makes onTick throw on equals.
     */
    private String biaoji_="";
    public TimeCountUtil(Activity mActivity, long millisInFuture, long countDownInterval, Button btn, String biaoji) {
        super(millisInFuture, countDownInterval);
        this.mActivity = mActivity;
        this.btn = btn;
        this.biaoji_=biaoji;
    }

    @SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
    public void onTick(long millisUntilFinished) {
        // Clickability is switched off again on every tick, so the button stays disabled for the
        // whole countdown.
        btn.setClickable(false);
        // Integer division truncates: 59,400 ms left shows "(59)", and the last tick under one
        // second shows "(0)".
        btn.setText("(" + millisUntilFinished / 1000 + ")重新发送");
        btn.setTextColor(mActivity.getResources().getColor(R.color.hui_maddle));
        // All four tags set the same drawable; any other tag keeps the button's current
        // background.
        if(biaoji_.equals("zhuce")){
            btn.setBackground(mActivity.getResources().getDrawable(R.drawable.edit_hui_zhijiao2));
        }else if(biaoji_.equals("login")){
            btn.setBackground(mActivity.getResources().getDrawable(R.drawable.edit_hui_zhijiao2));
        }else if(biaoji_.equals("huanbang")){
            btn.setBackground(mActivity.getResources().getDrawable(R.drawable.edit_hui_zhijiao2));
        }else if(biaoji_.equals("shopzhuce")){
            btn.setBackground(mActivity.getResources().getDrawable(R.drawable.edit_hui_zhijiao2));
        }
    }

    @SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
    public void onFinish() {
        btn.setTextColor(mActivity.getResources().getColor(R.color.white));
        btn.setText("获取验证码");
        btn.setClickable(true);
        // Text colour, clickability and the background edit_hui_zhijiao reset for every known tag.
        if(biaoji_.equals("zhuce")){
            btn.setBackground(mActivity.getResources().getDrawable(R.drawable.edit_hui_zhijiao));
        }else if(biaoji_.equals("login")){
            btn.setBackground(mActivity.getResources().getDrawable(R.drawable.edit_hui_zhijiao));
        }else if(biaoji_.equals("huanbang")){
            btn.setBackground(mActivity.getResources().getDrawable(R.drawable.edit_hui_zhijiao));
        }else if(biaoji_.equals("shopzhuce")){
            btn.setBackground(mActivity.getResources().getDrawable(R.drawable.edit_hui_zhijiao));
        }
    }
}
