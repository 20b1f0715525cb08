/*
 * Shows the page whose address arrives in the starting intent's "url" extra inside one WebView
 * with JavaScript turned on, and writes each finished page's title into the title bar. Links
 * tapped in the page load in the same WebView, so its history grows. The back arrow and the system
 * back key both go through onBackPressed, which walks that history back and closes the activity
 * only when no earlier page is left.
 */
package com.pelrivex.zhuanli.chuangke;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;

/**
 * 显示 "url" 指向的网页，页内链接仍在本页打开
 */
public class Activity_web extends BaseActivity {
    private WebView web;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        web = (WebView) findViewById(R.id.web);
        tv_title = (TextView) findViewById(R.id.title);
        ImageView iv_back = (ImageView) findViewById(R.id.title_cancel);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps it inside this WebView instead of
                // letting the system open it elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                tv_title.setText(view.getTitle());
            }
        });
        web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (web.canGoBack()) {
            web.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
