/*
 * Shows either a titled HTML page or a web game in a WebView, and the "com" extra of the launching
 * Intent picks the mode. "zhuce" and the default branch request an article by the "id" extra
 * through getData, and processData later puts the reply's title and HTML on screen. "tongzhi"
 * shows HTML passed directly in the "content" extra. "xiaoyouxi" hides the title bar, enables
 * JavaScript with a SupportJs bridge named "android", and loads a remote page keyed by the stored
 * user id. initView must run before any branch, because every branch uses the views it looks up.
 */
package com.pelrivex.zhuanli.chuangke;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.utils.SupportJs;

public class WebActivity extends BaseActivity {

    private WebView web_content;
    private String titname = "";
    private String id = "";
    private ImageView iv_back;
    private TextView tv_tit;
    /**
     * Kept as a field so the link handler can re-read the "com" extra on each navigation.
     */
    private Intent intent;
    private TextView tv_cont;
    private RelativeLayout top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        intent = this.getIntent();
        titname = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        initView();
        // The "com" extra must be present, because each test calls equals on it directly and a
        // null extra throws here.
        if (intent.getStringExtra("com").equals("zhuce")) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            JileiData data = new JileiData();
            getData("App/Article/getSysart", jsonObject.toString(), data, true, "min",
                    this);
        } else if (intent.getStringExtra("com").equals("xiaoyouxi")) {
            top.setVisibility(View.GONE);
            WebSettings webSettings = web_content.getSettings();
            // 设置与Js交互的权限
            webSettings.setJavaScriptEnabled(true);
            // 允许访问文件
            webSettings.setAllowFileAccess(true);
            webSettings.setBuiltInZoomControls(false);
            web_content.addJavascriptInterface(new SupportJs(WebActivity.this), "android");
            // The saved user id is Base64-encoded and appended as the last path segment of the
            // game URL.
            Object object1 = ShareLogin.getParam(WebActivity.this, "userid", "");
            String result = Base64.encodeToString(object1.toString().getBytes(), Base64.DEFAULT);
            // 用户id经Base64编码后拼入地址
            web_content.loadUrl("https://shop.example//Home/Active/wheel/uid/" + result);
        } else if (intent.getStringExtra("com").equals("tongzhi")) {
            tv_tit.setText("" + titname);
            // With a null base URL, the HTML string is loaded as given and decoded as UTF-8.
            web_content.loadDataWithBaseURL(null, "" + intent.getStringExtra("content"), "text/html", "UTF-8", null);
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            JileiData data = new JileiData();
            getData("App/Article/getArtinfo", jsonObject.toString(), data, true, "min",
                    this);
        }
    }

    private void initView() {
        top = (RelativeLayout) findViewById(R.id.top);
        web_content = (WebView) findViewById(R.id.web);
        iv_back = (ImageView) findViewById(R.id.title_cancel);
        tv_tit = (TextView) findViewById(R.id.title);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        web_content.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        web_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 小游戏页挂着原生接口：只在本站的 https 页面内跳转，其他网址交给浏览器
                Uri uri = Uri.parse(url);
                // Outside game mode, every link stays in this WebView. In game mode, only https
                // links whose host equals shop.example, ignoring case, stay here, so an http link
                // to that same host goes to an external app.
                if (!"xiaoyouxi".equals(intent.getStringExtra("com"))
                        || ("https".equals(uri.getScheme()) && "shop.example".equalsIgnoreCase(uri.getHost()))) {
                    view.loadUrl(url);
                } else {
                    try {
                        // Hands the link to whatever app handles ACTION_VIEW; if none exists, the
                        // exception is logged and the tap does nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true stops the WebView's own navigation, so the loadUrl above is the
                // only load in the in-app case.
                return true;
            }
        });
    }

    @Override
    public void processData(Object object, String come) {
        // Both fetch branches pass a JileiData to getData, so the reply is cast to that type; the
        // "come" tag is not inspected.
        JileiData dengludata = (JileiData) object;
        tv_tit.setText("" + dengludata.getData().getTitle());
        web_content.loadDataWithBaseURL(null, "" + dengludata.getData().getContent(), "text/html", "UTF-8", null);
    }
}
