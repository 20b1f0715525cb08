/*
 * Gallery that advances by simulating a right d-pad key every DELAY ms, using a self-reposting
 * Runnable on a Handler. The chain starts when the view is attached and stops on detach or
 * destroy().
 */
package com.pelrivex.zhuanli.chuangke.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 轮播图：每 3 秒自动翻到下一张，一次滑动只翻一张；destroy() 停止轮播
 */
public class MyGallery extends Gallery {
    private static final long DELAY = 3000;
    private final Handler handler = new Handler();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Gallery treats DPAD_RIGHT as a move to the next item. The runnable then schedules
            // itself again.
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            handler.postDelayed(this, DELAY);
        }
    };

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling of any speed moves exactly one item, and rightward finger motion (positive
        // velocity) shows the previous item.
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing any pending callback first keeps a repeated attach from running two chains at
        // once.
        handler.removeCallbacks(next);
        handler.postDelayed(next, DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        destroy();
        super.onDetachedFromWindow();
    }

    public void destroy() {
        handler.removeCallbacks(next);
    }
}
