/*
 * Shows one shop's detail page from the "id" and optional "range" extras of the launching intent:
 * initView requests the shop info, and processData fills the views when the reply tagged "add"
 * arrives. That reply also builds the JSON string kept in data, which the bottom button passes to
 * Min_SaoZhifu once it exists, sending users with no stored user id to LoginActivity instead. The
 * favourite row posts a collect request tagged "soucang" and updates its icon and label from the
 * reply or from one specific error message. Links in the shop introduction are rerouted to open in
 * Activity_web.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pelrivex.zhuanli.chuangke.Activity_web;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.logins.LoginActivity;
import com.pelrivex.zhuanli.chuangke.min.Min_SaoZhifu;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

public class Dianpu_Details_O2o extends BaseActivity implements View.OnClickListener {

    private ImageView show_iv;
    private int width;
    private ImageView iv_shoucang;
    private ImageView iv_title;
    private TextView tv_title;
    private LinearLayout linear_shoucang;
    private ImageView iv_image;
    private TextView tv_shoucang;
    private TextView tv_dizhi;
    private TextView tv_number;
    private TextView tv_detais;
    private TextView jianjie;
    private TextView tv_name;
    private TextView tv_juli;
    private TextView tv_buttom;
    private String rangeed;
    private WebView mywebview;
    /**
     * Stays null until the "add" reply is handled, so onClick can use it to tell whether the shop
     * info has loaded.
     */
    private String data;
    /**
     * Overwritten in initView with the "id" extra, which is null when the intent lacks it; it
     * becomes both shop_id and the favourite tid.
     */
    private String idgeted = "";
    private String com_2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianpu_details_o2o);

        initView();

    }

    private void initView() {
        Intent intent=getIntent();
        idgeted = intent.getStringExtra("id");
         rangeed= intent.getStringExtra("range");
        iv_title = (ImageView) findViewById(R.id.title_cancel);
        tv_title = (TextView) findViewById(R.id.title);
        show_iv = (ImageView) findViewById(R.id.show_iv);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Pixel width of the default display, stored because getLayoutParams reads this field, so
        // it must be set before the poster's layout params are built.
        width = wm.getDefaultDisplay().getWidth();
        // At 10 tenths the height equals the screen width, giving a full-width square poster, e.g.
        // 1080 px wide gives 1080x1080.
        show_iv.setLayoutParams(this.getLayoutParams(10));
        linear_shoucang = (LinearLayout) findViewById(R.id.linear_shoucang);
        iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
        tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
        tv_number = (TextView) findViewById(R.id.tv_number);
        jianjie = (TextView) findViewById(R.id.jianjie);
        tv_detais = (TextView) findViewById(R.id.tv_detais);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_juli = (TextView) findViewById(R.id.tv_juli);
        tv_buttom = (TextView) findViewById(R.id.tv_buttom);
        mywebview = (WebView) findViewById(R.id.mywebview);
        iv_title.setOnClickListener(this);
        linear_shoucang.setOnClickListener(this);
        tv_buttom.setOnClickListener(this);
        tv_title.setText("店铺详情");
        // The range extra is shown with a "KM" suffix, e.g. "1.2" shows "1.2KM"; with no extra the
        // distance view is hidden.
        if (rangeed!=null){
            tv_juli.setText(rangeed + "KM");

        }else{
            tv_juli.setVisibility(View.GONE);
        }
        mywebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mywebview.getSettings().setUseWideViewPort(true);
        mywebview.getSettings().setLoadWithOverviewMode(true);
        // Returning true after loading the URL in the same view keeps every navigation inside this
        // WebView rather than passing it to another app.
        mywebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        JSONObject json4 = new JSONObject();
        json4.put("shop_id", idgeted);
        // The stored user id is sent as uid, with "" passed as the default when nothing is stored.
        json4.put("uid", ShareLogin.getParam(this, "userid", "").toString());
        JileiData data4 = new JileiData();
        Log.i("获取商家信息--", json4.toString());
        // The "add" tag routes the parsed JileiData reply to the first branch of processData.
        getData("App/Supplier/nearSupplierInfo", json4.toString(), data4, false, "add", this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.linear_shoucang:
                // A non-empty stored user id is what this screen treats as logged in.
                if (!ShareLogin.getParam(this, "userid", "").equals("")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", ShareLogin.getParam(this, "userid", ""));
                    jsonObject.put("tid", idgeted);
                    jsonObject.put("type", "2");
                    DizhiData data = new DizhiData();
                    Log.i("------", jsonObject.toString());
                    // Only a status 1 reply to this request marks the row as favourited; the
                    // reverse change arrives through processError.
                    getData("App/User/collect", jsonObject.toString(), data, true, "soucang", this);
                } else {
                    com_2 = "login";
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_buttom:
                // Taps do nothing until the shop info has arrived, because data is assigned only
                // in processData.
                if (this.data != null) {
                    if (ShareLogin.getParam(this, "userid", "").equals("")) {
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(this, Min_SaoZhifu.class);
                        // Sends the JSON text built in processData, with keys shop_id, shopname
                        // and yuyuebili.
                        intent.putExtra("data", this.data);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void processData(Object object, String come) {
        super.processData(object, come);
        // The two tags are checked independently, and each branch acts only on status 1; any other
        // status leaves the views as they were.
        if (come.equals("add")) {
            JileiData xiangqingData = (JileiData) object;
            if (xiangqingData.getStatus() == 1) {
                tv_name.setText(xiangqingData.getData().getName());
                tv_detais.setText(xiangqingData.getData().getCate());
                tv_number.setText("月售" + xiangqingData.getData().getShop_num() + "单");
                tv_dizhi.setText("地址：" + xiangqingData.getData().getAddr());
                // The introduction is parsed as HTML. LinkMovementMethod is needed so the
                // ClickableSpans from getClickableHtml receive taps.
                jianjie.setText(getClickableHtml(xiangqingData.getData().getIntroduction()));
                jianjie.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("shop_id", idgeted);
                jsonObject.put("shopname", xiangqingData.getData().getName());
                jsonObject.put("yuyuebili", xiangqingData.getData().getYueyuebili());
                // Assigning data here is what enables the bottom button.
                data = jsonObject.toString();
                // Poster and logo are relative paths appended to a fixed image host and handed to
                // setImageURI as URIs.
                show_iv.setImageURI(Uri.parse("http://images.example/" + xiangqingData.getData().getPoster()));
                iv_image.setImageURI(Uri.parse("http://images.example/" + xiangqingData.getData().getLogo()));
                // Only the exact value "no" shows the empty favourite icon; any other value shows
                // the row as already favourited.
                if (xiangqingData.getData().getKeep().equals("no")) {
                    iv_shoucang.setImageResource(R.mipmap.shoucang_no);
                    tv_shoucang.setText("收藏");
                } else {
                    iv_shoucang.setImageResource(R.mipmap.shoucang_yes);
                    tv_shoucang.setText("已收藏");
                }

            }
        }
        if (come.equals("soucang")) {
            DizhiData dizhiData = (DizhiData) object;
            if (dizhiData.getStatus() == 1) {
                iv_shoucang.setImageResource(R.mipmap.shoucang_yes);
                tv_shoucang.setText("已收藏");
            }
        }
    }

    @Override
    public void processError(String come, String msg) {
        Log.i("dayin", msg);
        // An error whose message matches this exact text resets the row to unfavourited; every
        // other message is shown in a short toast.
        if (msg.equals("已取消收藏")) {
            iv_shoucang.setImageResource(R.mipmap.shoucang_no);
            tv_shoucang.setText("收藏");
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Height is ceil(width * tenths / 10) at full width, e.g. width 1081 at 5 tenths gives ceil(540.5)
     * = 541.
     */
    private LinearLayout.LayoutParams getLayoutParams(double tenths) {
        int height = (int) Math.ceil(width * tenths / 10);
        return new LinearLayout.LayoutParams(width, height);
    }


    // Replaces a URL span with one that opens the link in the in-app browser
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan) {
        // The span's range and flags are copied so the replacement covers the same text and
        // behaves the same when the text is edited.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                Intent intent=new Intent(Dianpu_Details_O2o.this,Activity_web.class);
                intent.putExtra("url",urlSpan.getURL());
                startActivity(intent);
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        // The URLSpan is removed after the new span is attached, so a tap opens only Activity_web
        // and not URLSpan's default view action.
        clickableHtmlBuilder.removeSpan(urlSpan);
    }

    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // Every link span over the full text is collected and replaced in turn; with no links the
        // parsed text is returned unchanged.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for(final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }
}
