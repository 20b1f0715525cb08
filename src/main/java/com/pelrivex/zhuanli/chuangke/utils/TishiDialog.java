/*
 * Base prompt dialog built from the dialog_tishi layout. The constructor looks up the title,
 * content, edit box and three button views once, and the setters then fill in text and attach
 * click listeners. The title, content and edit views are protected so subclasses such as
 * CustomDialog can use them.
 */
package com.pelrivex.zhuanli.chuangke.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;

/**
 * 提示对话框：内容、取消、确定和右上角关闭
 */
public class TishiDialog extends Dialog {
    protected TextView dialog_title;
    protected TextView dialog_content;
    protected EditText dialog_edit;
    private TextView dialog_ok, dialog_cancel, dialog_cha;

    public TishiDialog(Context context) {
        super(context);
        // Must run before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tishi);
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        dialog_content = (TextView) findViewById(R.id.dialog_content);
        dialog_edit = (EditText) findViewById(R.id.dialog_edit);
        dialog_ok = (TextView) findViewById(R.id.dialog_ok);
        dialog_cancel = (TextView) findViewById(R.id.dialog_cancel);
        dialog_cha = (TextView) findViewById(R.id.dialog_cha);
    }

    public void setContent(String content) {
        dialog_content.setText(content);
        dialog_content.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog adds no listeners of its own, so a button does not close it unless the supplied
     * listener does.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        dialog_ok.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        dialog_cancel.setOnClickListener(listener);
    }

    public void setChaListener(View.OnClickListener listener) {
        dialog_cha.setOnClickListener(listener);
    }
}
