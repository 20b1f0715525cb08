/*
 * Turns the shared prompt dialog into an input dialog. It writes the title into the layout's own
 * title view and exposes the trimmed text of the edit box.
 */
package com.pelrivex.zhuanli.chuangke.utils;

import android.content.Context;
import android.view.View;

/**
 * 输入对话框：标题加输入框
 */
public class CustomDialog extends TishiDialog {

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        dialog_title.setText(title);
    }

    //显示输入框
    public void setVisibly() {
        dialog_edit.setVisibility(View.VISIBLE);
    }

    /**
     * Surrounding whitespace is trimmed, so input of only spaces returns an empty string.
     */
    public String getEditText() {
        return dialog_edit.getText().toString().trim();
    }
}
