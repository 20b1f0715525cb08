/*
 * Shows one of two remote shop pages in a WebView, picked by the "url" extra: "1" loads the rules
 * page and "2" loads the win-record page, and the title text follows that choice. initView wires
 * the title buttons, sets up the WebView and exposes a JavascriptInterfaceDemo to page scripts as
 * "app". onResume loads the chosen page again. The right title icon opens a popup list built from
 * names3, and its two rows switch page and title the same way. Links on the shop's https host stay
 * inside the WebView, other links go out through an ACTION_VIEW intent, and getData sends an
 * action to the shop API behind an optional progress overlay.
 */
package com.pelrivex.zhuanli.chuangke;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.JavascriptInterfaceDemo;

import java.util.ArrayList;

import org.json.JSONObject;

public class Donghua_Details extends BaseActivity implements View.OnClickListener {
    //利用webview显示
    private WebView view_web;
    private Intent geted;
    private ImageView ivtitle, title_right;
    private TextView tvtitle;
    /**
     * Despite the "url" key, this holds a selector; only "1" and "2" load anything, so a missing
     * or other value leaves the WebView empty and the title as the layout set it.
     */
    private String flaged;
    /**
     * Created on the first getData call that asks for a progress overlay, then reused; both
     * request callbacks dismiss it.
     */
    private SVProgressHUD progress;
    /**
     * These popup fields are static, so the popup and its list are built once and shared by every
     * later showPopupWindow call, including calls from later instances of this activity.
     */
    private static View view1;
    private static PopupWindow popupWindow;
    private static ListView lv_group;
    /**
     * Filled from names3 by initPOPData; the popup's adapter binds to whatever list this holds
     * when the popup is first built.
     */
    static ArrayList<String> array = new ArrayList<>();
    /**
     * Row order matters: the item listener maps position 0 to the rules page and position 1 to the
     * record page, so reordering these labels means changing that listener too.
     */
    static String names3[] = {"夺宝规则", "获奖记录"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donghua);
        initView();
    }

    private void initView() {
        geted = getIntent();
        flaged = geted.getStringExtra("url");
        ivtitle = (ImageView) findViewById(R.id.title_cancel);
        tvtitle = (TextView) findViewById(R.id.title);
        // Runs before the popup can be shown, so array already holds the labels when the adapter
        // is created.
        initPOPData();
        title_right = (ImageView) findViewById(R.id.title_right);
        title_right.setOnClickListener(this);
        view_web = (WebView) findViewById(R.id.buju_web);
        ivtitle.setOnClickListener(this);
        // Installs the WebViewClient before any loadUrl below, so links on the very first page
        // already pass through the host check.
        init();
        view_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        view_web.getSettings().setJavaScriptEnabled(true);// 设置支持JavaScript
        view_web.getSettings().setSupportZoom(true);// 设置出现缩放工具
        view_web.getSettings().setBuiltInZoomControls(false);//设置能够放大缩小的放大按钮消失
        // 设置此属性，可任意比例缩放。
        view_web.getSettings().setUseWideViewPort(true);
        view_web.getSettings().setLoadWithOverviewMode(true);
        view_web.getSettings().setAppCacheEnabled(true);
        view_web.getSettings().setDomStorageEnabled(true);
//向JS暴露app接口
        view_web.addJavascriptInterface(new JavascriptInterfaceDemo(this), "app");
        if (flaged != null && flaged.equals("1")) {
            view_web.loadUrl("https://s.shop.example/One/Index/guize");
            Log.i("UUUUUSS", "https://s.shop.example/One/Index/guize");
            tvtitle.setText("夺宝规则");
        } else if (flaged != null && flaged.equals("2")) {
            view_web.loadUrl("https://s.shop.example/One/Index/myOpenlogs");
            Log.i("UUUUUSS", "https://s.shop.example/One/Index/myOpenlogs");
            tvtitle.setText("获奖记录");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the page is requested once in
        // initView and again here; on every return it reloads the page chosen by the extra,
        // replacing any page picked from the popup.
        if (flaged != null && flaged.equals("1")) {
            view_web.loadUrl("https://s.shop.example/One/Index/guize");
            Log.i("UUUUUSS", "https://s.shop.example/One/Index/guize");
            tvtitle.setText("夺宝规则");
        } else if (flaged != null && flaged.equals("2")) {
            view_web.loadUrl("https://s.shop.example/One/Index/myOpenlogs");
            Log.i("UUUUUSS", "https://s.shop.example/One/Index/myOpenlogs");
            tvtitle.setText("获奖记录");
        }
    }

    //初始化点击筛选窗体内容
    public static void initPOPData() {
        // A new list on each call keeps the labels at two entries instead of adding two more every
        // time the activity starts.
        array = new ArrayList<String>();
        for (int i = 0; i < names3.length; i++) {
            array.add(names3[i]);
        }
    }

    @SuppressLint("NewApi")
    public void showPopupWindow(View parent, final Context context) {
        // Only the first call inflates the layout and builds the adapter; later calls reuse the
        // static popup as it is.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view1 = inflater.inflate(R.layout.pop_tankuang_right, null);
            lv_group = (ListView) view1.findViewById(R.id.pop_goods_order);
            ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(context, R.layout.item_tv, array);
            lv_group.setAdapter(groupAdapter);
            // Width is twice the anchor's width and height wraps the rows, so the popup's size
            // follows the title icon it is anchored to.
            popupWindow = new PopupWindow(view1, parent.getWidth() * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focusable plus outside-touchable lets a touch outside the popup or the back key close
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(parent);
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The vertical offset comes from the anchor's height in pixels, passed through
        // DateUtils.px2dip and rounded up with Math.ceil.
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 5, (int) Math.ceil(DateUtils.px2dip(context, parent.getHeight())));
        // The listener is set again on each show, so the shared static list always drives the
        // WebView and title of the activity that opened it.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent();
                if (position == 0) {
                    view_web.loadUrl("https://s.shop.example/One/Index/guize");
                    tvtitle.setText("夺宝规则");
                }
                if (position == 1) {
                    view_web.loadUrl("https://s.shop.example/One/Index/myOpenlogs");
                    tvtitle.setText("获奖记录");
                }
                // The popup closes after any row tap, including positions other than 0 and 1.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // A touch that reaches the popup's content view clears focusability, dismisses the popup
        // and returns true so the touch is consumed.
        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.title_right:
                // Passes the tapped title icon as the anchor, so the popup's width and offset come
                // from that icon's size.
                showPopupWindow(v, this);
                break;
        }
    }

    /*初始化WebView 内容*/
    private void init() {

        view_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });
        view_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("https".equals(uri.getScheme()) && "s.shop.example".equalsIgnoreCase(uri.getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        // ACTION_VIEW lets whatever app handles the URI open it; if none does, the
                        // exception is only logged and the current page stays.
                        Donghua_Details.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true for every URL means the WebView never follows a link by itself;
                // links on the shop host load only through the explicit loadUrl above.
                return true;
            }
        });

    }

    /********
     * @获得数据
     */
    public void getData(String method, String content, boolean ispro) {
        // Sends "action" always and "uid" only when content is non-null, with content
        // Base64-encoded from the platform-default charset bytes.
        RequestParams params = new RequestParams();
        params.addBodyParameter("action", method);
        if (content != null) {
            // Base64.DEFAULT adds line breaks, including one at the end, so "abc" is sent as
            // "YWJj" followed by a newline.
            String enToStr = Base64.encodeToString(content.getBytes(),
                    Base64.DEFAULT);
            params.addBodyParameter("uid", enToStr);
            Log.i("----", enToStr);
        }
        //判断是否显示进度条
        if (ispro) {
            if (progress == null) {
                progress = new SVProgressHUD(this);
            }
            progress.showWithStatus("加载中...");
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://s.shop.example//App/Index/api", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonResult = responseInfo.result;
                Log.i("------success", jsonResult);
                // The overlay is dismissed before parsing, so it goes away even when the body is
                // not JSON.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                try {
                    // A body that is not valid JSON throws here and is only logged.
                    JSONObject json = new JSONObject(jsonResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The dismiss is wrapped so that an error while closing the overlay cannot escape
                // the failure callback.
                try {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.i("动态获得数据", "失败");
            }
        });
    }
}
