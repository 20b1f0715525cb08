/*
 * Shows one supplier's shop page. onCreate reads the shop id from the launching intent and sends
 * two requests through the base class's getData: one for the shop profile, tagged "ad", and one
 * for the first page of its goods, tagged "gs". Replies come back to processData or processError
 * keyed by those tags, and they fill the header, the star row, the favorite state and the goods
 * grid. The pull-to-refresh scroll view reloads from page 1 on pull-down and asks for the next
 * page on pull-up, with page and num tracking how far paging has gone. Tapping the favorite row
 * sends a collect request or sends the user to log in, and onRestart refetches the profile after
 * that login detour.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelrivex.zhuanli.chuangke.Activity_web;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.adapters.GoodsAdapter;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.DianpugoodList;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.logins.LoginActivity;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that is also the click listener for the back button, the favorite row and the expand
 * toggle, and the callback target for replies to getData.
 */
public class Dianpu_Details extends BaseActivity implements View.OnClickListener {
    private ImageView iv_title, iv_image, iv_shoucang;
    private TextView tv_name, tv_number, dizhi, jianjie, tv_shoucang, tv_detais;
    private ImageView show_iv;
    /**
     * Screen width in pixels, read in initView and used by getLayoutParams to size the poster
     * image.
     */
    private int width;
    private MyGridView myGridView;
    /**
     * Rows behind the goods grid, each map holding name, img, price and id for one item; pages are
     * appended here until a pull-down clears the list.
     */
    private ArrayList<HashMap<String,Object>> datahengs;
    /**
     * id is the shop id sent with every request; com_2 becomes "login" when the user is sent to
     * log in, so onRestart knows to refetch.
     */
    private String id = "",com_2="";
    private LinearLayout linear_shoucang;
    private PullToRefreshScrollView scrollView;
    /**
     * page is the next goods page to request, num the page count last reported by the server, and
     * zhankaiCount counts taps on the expand toggle, where an odd count means expanded.
     */
    private int page = 1,num = 1,zhankaiCount=0;
    private GoodsAdapter goodsAdapter;
    private SVProgressHUD mSVProgressHUD;
    private ImageView item_ping1,item_ping2,item_ping3,item_ping4,item_ping5;
    private TextView tv_title,tv_zhankai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianpu_details);
mSVProgressHUD=new SVProgressHUD(Dianpu_Details.this);
        id = getIntent().getStringExtra("id");
        // Views and the datahengs list are set up before any request goes out, so the fields
        // processData writes to already exist when a reply is handled.
        initView();

        JSONObject json4 = new JSONObject();
        json4.put("id", id);
        // The stored user id, or an empty string when none is stored, goes with the profile
        // request; the reply's keep value then sets the favorite icon.
        json4.put("uid", ShareLogin.getParam(Dianpu_Details.this, "userid", "").toString());
        JileiData data4 = new JileiData();
        Log.i("获取商家信息--", json4.toString());
        // The tag "ad" sends this reply to the profile branch of processData.
        getData("App/Supplier/getSupplierinfo", json4.toString(), data4, false, "ad", Dianpu_Details.this);

        JSONObject json = new JSONObject();
        json.put("supplier_id", id);
        json.put("page", page);
        DianpugoodList data = new DianpugoodList();
        Log.i("获取商家信息--", json4.toString());
        // The tag "gs" sends this reply to the goods branch, starting from page 1.
        getData("App/Supplier/getSuppliergoods", json.toString(), data, false, "gs", Dianpu_Details.this);
    }

    @Override
    public void processData(Object object, String come) {
        super.processData(object, come);
        if (come.equals("ad")) {
            JileiData xiangqingData = (JileiData) object;
            if (xiangqingData.getStatus() == 1) {
                tv_name.setText(xiangqingData.getData().getName());
                tv_detais.setText(xiangqingData.getData().getDate());
                // Builds the count line from two fields: goods_num 12 and shop_num 30 give "12件商品
                // |  月售30单".
                tv_number.setText(xiangqingData.getData().getGoods_num() + "件商品" + "  |  " + "月售" + xiangqingData.getData().getShop_num() + "单");
                dizhi.setText("地址：" + xiangqingData.getData().getAddr());
                // The introduction is parsed as HTML with its links redirected to the in-app web
                // page, and LinkMovementMethod is what lets taps reach those spans.
                jianjie.setText(getClickableHtml(xiangqingData.getData().getIntroduction()));
                jianjie.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                // Poster and logo come back as relative paths and are appended to a fixed host.
                show_iv.setImageURI(Uri.parse("http://s.shop.example/" + xiangqingData.getData().getPoster()));
                iv_image.setImageURI(Uri.parse("http://s.shop.example/" + xiangqingData.getData().getLogo()));
                // Only the exact value "no" shows the shop as not favorited; any other value shows
                // it as favorited.
                if (xiangqingData.getData().getKeep().equals("no")) {
                    iv_shoucang.setImageResource(R.mipmap.shoucang_no);
                    tv_shoucang.setText("收藏");
                } else {
                    iv_shoucang.setImageResource(R.mipmap.shoucang_yes);
                    tv_shoucang.setText("已收藏");
                }

                // The star string lights that many of the five icons, so "3" fills the first
                // three; a value other than "0" through "5" leaves the icons as they were.
                if (xiangqingData.getData().getStar().equals("0")) {
                    item_ping1.setImageResource(R.mipmap.home_ima4_no);
                    item_ping2.setImageResource(R.mipmap.home_ima4_no);
                    item_ping3.setImageResource(R.mipmap.home_ima4_no);
                    item_ping4.setImageResource(R.mipmap.home_ima4_no);
                    item_ping5.setImageResource(R.mipmap.home_ima4_no);
                }else if (xiangqingData.getData().getStar().equals("1")){
                    item_ping1.setImageResource(R.mipmap.home_ima4);
                    item_ping2.setImageResource(R.mipmap.home_ima4_no);
                    item_ping3.setImageResource(R.mipmap.home_ima4_no);
                    item_ping4.setImageResource(R.mipmap.home_ima4_no);
                    item_ping5.setImageResource(R.mipmap.home_ima4_no);
                }else if (xiangqingData.getData().getStar().equals("2")){
                    item_ping1.setImageResource(R.mipmap.home_ima4);
                    item_ping2.setImageResource(R.mipmap.home_ima4);
                    item_ping3.setImageResource(R.mipmap.home_ima4_no);
                    item_ping4.setImageResource(R.mipmap.home_ima4_no);
                    item_ping5.setImageResource(R.mipmap.home_ima4_no);
                }else if (xiangqingData.getData().getStar().equals("3")){
                    item_ping1.setImageResource(R.mipmap.home_ima4);
                    item_ping2.setImageResource(R.mipmap.home_ima4);
                    item_ping3.setImageResource(R.mipmap.home_ima4);
                    item_ping4.setImageResource(R.mipmap.home_ima4_no);
                    item_ping5.setImageResource(R.mipmap.home_ima4_no);
                }else if (xiangqingData.getData().getStar().equals("4")){
                    item_ping1.setImageResource(R.mipmap.home_ima4);
                    item_ping2.setImageResource(R.mipmap.home_ima4);
                    item_ping3.setImageResource(R.mipmap.home_ima4);
                    item_ping4.setImageResource(R.mipmap.home_ima4);
                    item_ping5.setImageResource(R.mipmap.home_ima4_no);
                }else if (xiangqingData.getData().getStar().equals("5")){
                    item_ping1.setImageResource(R.mipmap.home_ima4);
                    item_ping2.setImageResource(R.mipmap.home_ima4);
                    item_ping3.setImageResource(R.mipmap.home_ima4);
                    item_ping4.setImageResource(R.mipmap.home_ima4);
                    item_ping5.setImageResource(R.mipmap.home_ima4);
                }
            }
        } else if (come.equals("gs")) {
            DianpugoodList goodList = (DianpugoodList) object;
            if (goodList.getStatus() == 1) {
                // Ends the refresh spinner before the new rows are added.
                scrollView.onRefreshComplete();
                // The page size field is used as the total page count and is compared with page
                // below.
                num = goodList.getData().getPageInfo().getSize();
                // New items are appended, not replaced, so pulled-up pages accumulate, and the
                // adapter is rebuilt over the whole list; an empty page leaves the grid untouched.
                if (goodList.getData().getGoodsInfo().size() > 0) {
                    for (int i = 0; i < goodList.getData().getGoodsInfo().size(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("name", goodList.getData().getGoodsInfo().get(i).getName());
                        map.put("img", goodList.getData().getGoodsInfo().get(i).getThumb());
                        map.put("price", goodList.getData().getGoodsInfo().get(i).getPrice());
                        map.put("id", goodList.getData().getGoodsInfo().get(i).getId());
                        datahengs.add(map);
                    }

                    goodsAdapter = new GoodsAdapter(Dianpu_Details.this, datahengs);
                    myGridView.setAdapter(goodsAdapter);
                }

                // Moves page forward only while more pages remain. With num 3, the replies for
                // pages 1 and 2 raise page to 3, and the reply for page 3 switches the view to
                // DISABLED, which turns off pulling in both directions.
                if (page < num) {
                    page++;
                } else {
                    scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                }

            } else {
                // A reply whose status is not 1 still ends the refresh, so the spinner does not
                // stay up.
                scrollView.onRefreshComplete();
            }
        }

        // A collect reply with status 1 marks the shop as favorited; the un-favorite outcome is
        // handled in processError instead.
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
        // The refresh is only ended if one is running, since the failure may come from the profile
        // or collect request.
        if (scrollView.isRefreshing()) {
            scrollView.onRefreshComplete();
        }
        Log.i("dayin", msg);
        // This exact message is taken as the result of un-favoriting, so it turns the icon back to
        // not favorited; any other message is shown as a toast.
        if (msg.equals("已取消收藏")) {
            iv_shoucang.setImageResource(R.mipmap.shoucang_no);
            tv_shoucang.setText("收藏");
        }else {
            Toast.makeText(Dianpu_Details.this,msg,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the views, sizes the poster, attaches listeners and sets up pull-to-refresh; it must
     * run before any reply is processed.
     */
    private void initView() {
        datahengs = new ArrayList<HashMap<String, Object>>();

        iv_title = (ImageView) findViewById(R.id.title_cancel);
        item_ping1= (ImageView) findViewById(R.id.item_ping1);
        item_ping2= (ImageView) findViewById(R.id.item_ping2);
        item_ping3= (ImageView) findViewById(R.id.item_ping3);
        item_ping4= (ImageView) findViewById(R.id.item_ping4);
        item_ping5= (ImageView) findViewById(R.id.item_ping5);
        tv_title = (TextView) findViewById(R.id.title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_detais= (TextView) findViewById(R.id.tv_detais);
        tv_number = (TextView) findViewById(R.id.tv_number);
        dizhi = (TextView) findViewById(R.id.dizhi);
        jianjie = (TextView) findViewById(R.id.jianjie);
        show_iv = (ImageView) findViewById(R.id.show_iv);
        iv_image = (ImageView) findViewById(R.id.iv_image);

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // width has to be set before getLayoutParams is called on the next line, because it reads
        // this field.
        width = wm.getDefaultDisplay().getWidth();
        // Eight tenths makes the poster's height 0.8 times the screen width.
        show_iv.setLayoutParams(getLayoutParams(8));

        linear_shoucang = (LinearLayout) findViewById(R.id.linear_shoucang);
        iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
        tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
        tv_zhankai= (TextView) findViewById(R.id.tv_zhankai);


        iv_title.setOnClickListener(this);
        linear_shoucang.setOnClickListener(this);
        tv_title.setText("店铺详情");


        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        myGridView = (MyGridView) findViewById(R.id.my_gridview);
        // BOTH allows pull-down to reload and pull-up to load more until the last page is reached.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing the list and resetting page to 1 lets the reply rebuild the grid from
                // the first page.
                datahengs.clear();
                page = 1;
                JSONObject json = new JSONObject();
                json.put("supplier_id", id);
                json.put("page", page);
                DianpugoodList data = new DianpugoodList();
                Log.i("获取商家信息--", json.toString());
                getData("App/Supplier/getSuppliergoods", json.toString(), data, false, "gs", Dianpu_Details.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Sends the current page, which processData has already moved past the last page
                // it loaded.
                JSONObject json = new JSONObject();
                json.put("supplier_id", id);
                json.put("page", page);
                DianpugoodList data = new DianpugoodList();
                Log.i("获取商家信息--", json.toString());
                getData("App/Supplier/getSuppliergoods", json.toString(), data, false, "gs", Dianpu_Details.this);
            }
        });

        tv_zhankai.setOnClickListener(this);
        // The introduction starts collapsed to two lines until tv_zhankai is tapped.
        jianjie.setLines(2);

    }

    @Override
    public void onClick(View v) {
        // Only the login branch uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.linear_shoucang:
                // An empty stored user id means nobody is logged in, so the collect request is
                // sent only when an id exists.
                if (!ShareLogin.getParam(Dianpu_Details.this, "userid", "").equals("")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", ShareLogin.getParam(Dianpu_Details.this, "userid", ""));
                    jsonObject.put("tid", id);
                    jsonObject.put("type", "2");
                    DizhiData data = new DizhiData();
                    Log.i("------", jsonObject.toString());
                    getData("App/User/collect", jsonObject.toString(), data, true, "soucang", Dianpu_Details.this);
                } else {
                    // Marks the login detour so onRestart refetches the profile when the user
                    // comes back.
                    com_2="login";
                    intent.setClass(Dianpu_Details.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_zhankai:
                // Toggles on parity: the first tap (count 1) expands, the second (count 2)
                // collapses back to two lines with a trailing ellipsis.
                zhankaiCount=zhankaiCount+1;
                if (zhankaiCount%2==1){
                    // Ellipsizing is removed before the line limit is lifted, so the full text
                    // shows without a trailing ellipsis.
                    jianjie.setEllipsize(null);
                    tv_zhankai.setText("↑点击收起");
                    jianjie.setMaxLines(Integer.MAX_VALUE);
                }else {
                   jianjie.setLines(2);
                    tv_zhankai.setText("↓点击展开");
                    jianjie.setEllipsize(TextUtils.TruncateAt.END);
                }
                break;
            case R.id.jianjie:
                Log.i("tv.getLineCount()","" +jianjie.getHeight());
                Boolean tens =true;
                if (tens){
                    tens =false;
                    jianjie.setEllipsize(null);
                }else {
                    tens=true;
                    jianjie.setEllipsize(TextUtils.TruncateAt.END);
                }

                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches only after the login detour, clearing the flag first so later restarts do not
        // repeat it; the now-stored user id makes the favorite state match the logged-in user.
        if (com_2.equals("login")){
            com_2="";
            JSONObject json4 = new JSONObject();
            json4.put("id", id);
            json4.put("uid", ShareLogin.getParam(Dianpu_Details.this, "userid", "").toString());
            JileiData data4 = new JileiData();
            Log.i("获取商家信息--", json4.toString());
            getData("App/Supplier/getSupplierinfo", json4.toString(), data4, false, "ad", Dianpu_Details.this);

        }
    }

    //根据手机高宽设置布局（样式一样的布局高宽要根据手机屏宽而设置）
    private LinearLayout.LayoutParams getLayoutParams(double tenths) {
        // The height is given in tenths of the screen width and rounded up: a width of 1080
        // at 8 tenths gives ceil(864.0) = 864.
        int height = (int) Math.ceil(width * tenths / 10.0);
        // Both dimensions are fixed in pixels, so the poster spans the full screen width.
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * 设置点击事件
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        // Start, end and flags are read from the URLSpan so the replacement span covers exactly
        // the same text with the same flags.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the link in the app's own web activity, passing the URL under the extra
                // "url".
                Intent intent = new Intent(Dianpu_Details.this, Activity_web.class);
                intent.putExtra("url", urlSpan.getURL());
                startActivity(intent);

            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        // With the URLSpan removed, only the new span remains on that range, so a tap opens the
        // in-app page and nothing else.
        clickableHtmlBuilder.removeSpan(urlSpan);
    }

    /**
     * Strip html tags and convert URLSpans to clickable spans
     */
    private CharSequence getClickableHtml(String html) {
        // Tags become spans here, and anchors become URLSpans.
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // All URLSpans are collected into an array first, because the loop replaces spans on the
        // builder while going through them.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        // Returns the builder itself, which keeps the ClickableSpans for setText.
        return clickableHtmlBuilder;
    }

}
