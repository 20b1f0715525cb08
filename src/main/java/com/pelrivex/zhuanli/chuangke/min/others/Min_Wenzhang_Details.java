/*
 * Shows the detail of one message in a WebView. The "id" and "uid" extras from the starting Intent
 * are sent to App/User/letter as id and user_id. On a reply with status 1, processData puts the
 * message title in the header and renders its HTML content. Any other status shows the server msg
 * as a toast, and so does the error text. Links tapped in the page open inside the same WebView.
 */
package com.pelrivex.zhuanli.chuangke.min.others;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.MessageDateDe;

public class Min_Wenzhang_Details extends BaseActivity implements View.OnClickListener {
        private WebView view_web;
        private ImageView iv_back;
        private TextView title;
        private String idgeted,uidgeted;
        private Intent geted;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_wenzhang);
        initView();
    }
    private void initView() {
        geted =getIntent();
        idgeted=geted.getStringExtra("id");
        uidgeted=geted.getStringExtra("uid");
        title=(TextView)findViewById(R.id.title);
        iv_back=(ImageView)findViewById(R.id.title_cancel);
        view_web=(WebView)findViewById(R.id.web);
        getWangData();
        // Placeholder header text, replaced by the message title once a reply with status 1
        // arrives.
        title.setText("系统通知");
        iv_back.setOnClickListener(this);

        // A WebView holds one WebViewClient, so the client set just below replaces this one and is
        // the one in effect.
        view_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        view_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps navigation inside the
                // WebView instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        view_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        view_web.getSettings().setJavaScriptEnabled(true);
    }

    public void getWangData() {
        JSONObject json = new JSONObject();
        json.put("user_id",uidgeted);
        json.put("id",idgeted);
        Log.i("-----", json.toString());
        MessageDateDe data = new MessageDateDe();
        getData("App/User/letter", json.toJSONString(), data, true, "tongzhi", this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
        }
    }
    @Override
    public void processData(Object object, String come) {
        MessageDateDe messageDate = (MessageDateDe) object;
        if (messageDate.getStatus() == 1) {
            title.setText(messageDate.getData().getTitle());
            // With a null base URL, relative links and resources in the HTML resolve against
            // about:blank. The string is treated as UTF-8 HTML.
            view_web.loadDataWithBaseURL(null, messageDate.getData().getContent(), "text/html", "utf-8", null);
        } else {
            Toast.makeText(this, messageDate.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void processError(String come, String err) {
        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
    }
}
