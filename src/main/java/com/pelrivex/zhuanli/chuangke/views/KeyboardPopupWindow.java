/*
 * Bottom-anchored popup keypad. It collects digits into a StringBuilder, shows them plain or
 * masked in pass_text, and once six digits are held passes the string to the listener set by
 * initSure. The close key and every child of every row under R.id.keys send their clicks to
 * onClick. The buffer persists across dismissals until clearEdit empties it.
 */
package com.pelrivex.zhuanli.chuangke.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;

/**
 * 支付密码键盘：输满 6 位后回调 OnSureListener 并关闭
 */
public class KeyboardPopupWindow extends PopupWindow implements View.OnClickListener {
    private static final int LENGTH = 6;
    private final StringBuilder password = new StringBuilder();
    private final boolean showText;
    private TextView pass_text;
    private OnSureListener onSureListener;

    public interface OnSureListener {
        void onClick(String password);
    }

    /**
     * @param showText true 时明文显示已输入的数字，false 时显示圆点
     */
    public KeyboardPopupWindow(Context context, boolean showText) {
        super(context);
        this.showText = showText;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_keyboard, null);
        pass_text = (TextView) view.findViewById(R.id.pass_text);
        view.findViewById(R.id.key_close).setOnClickListener(this);
        ViewGroup keys = (ViewGroup) view.findViewById(R.id.keys);
        // Expects each direct child of keys to be a row ViewGroup whose children are the keys.
        for (int i = 0; i < keys.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setOnClickListener(this);
            }
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.PopupAnimation);
    }

    public void showPopupWindow(View parent) {
        // Skips the call when the window is already showing, so it is never shown twice.
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Call this before reuse, since neither closing nor completing entry empties the buffer, and a
     * full buffer ignores new digits.
     */
    public void clearEdit() {
        password.setLength(0);
        pass_text.setText("");
    }

    public void initSure(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.key_close) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.key_del) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else {
            String key = ((TextView) v).getText().toString();
            // Keys whose label is not a single digit are ignored, and so is any digit once six are
            // held.
            if (key.length() != 1 || !Character.isDigit(key.charAt(0)) || password.length() >= LENGTH) {
                return;
            }
            password.append(key);
        }
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < password.length(); i++) {
            // Masked mode shows one dot per digit, so only the count is visible.
            shown.append(showText ? password.charAt(i) : '●');
        }
        pass_text.setText(shown);
        if (password.length() == LENGTH) {
            // The string is taken before dismiss, and the listener runs only after the window has
            // closed.
            String pass = password.toString();
            dismiss();
            if (onSureListener != null) {
                onSureListener.onClick(pass);
            }
        }
    }
}
