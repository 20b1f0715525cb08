/*
 * Shows order lists under four radio-button tabs and pages through them from the server, with a
 * pull-to-refresh list for reloading and loading more. Picking a tab sets typestr and page,
 * empties both row lists and detaches the adapter, then getWang sends a JSON request through
 * BaseActivity.getData. The reply arrives in processData or processError. typestr also travels
 * with each request as a tag, so processData can tell which tab a reply belongs to. Tab "4" fills
 * myData through the O2o adapter, and every other tab fills dataEntities through
 * adapter_goods_paidui. Each adapter is created once and re-attached later.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.OrderPaidui;
import com.pelrivex.zhuanli.chuangke.beans.OrderPaiduiO2o;
import com.pelrivex.zhuanli.chuangke.gouwu.adapters.OrderGoods;
import com.pelrivex.zhuanli.chuangke.gouwu.adapters.OrderShop;
import com.pelrivex.zhuanli.chuangke.gouwu.adapters.adapter_goods_paidui;
import com.pelrivex.zhuanli.chuangke.gouwu.adapters.adapter_goods_paiduiO2o;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.util.ArrayList;
import java.util.List;

public class Shop_Dingdan_Paidui extends BaseActivity implements View.OnClickListener {
    private ImageView ivtitle;
    private TextView tvtitle;
    private RadioButton radio_yijing, radio_wei, radio_3, radio_4;
    private View line1, line2, line3, line4;
    private PullToRefreshListView myListview;
    private adapter_goods_paidui adapter;
    private adapter_goods_paiduiO2o adaptero2o;
    private SVProgressHUD progress;
    private Handler handler;
    /**
     * Rows for tab "4", added to page by page in processData. Cleared on every tab switch and
     * pull-down.
     */
    private List<OrderPaiduiO2o.DataBean> myData = new ArrayList<>();
    /**
     * Rows for tabs "1", "2" and "3", built up in the same way as myData.
     */
    private List<OrderPaidui.DataBean.OrderInfoBean> dataEntities = new ArrayList<>();
    /**
     * page is the page number getWang sends. Tab switches and refresh() set it back to 1, and
     * loadMore() raises it by one.
     */
    private int page = 1, pageall = 1;
    /**
     * The selected tab code, which decides the endpoint in getWang. The same value goes out as the
     * request tag and comes back as come in processData.
     */
    private String typestr = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_dingdan_paidui);
        initView();
    }

    private void initView() {
        ivtitle = (ImageView) findViewById(R.id.title_cancel);
        tvtitle = (TextView) findViewById(R.id.title);
        radio_yijing = (RadioButton) findViewById(R.id.radio_1);
        radio_wei = (RadioButton) findViewById(R.id.radio_2);
        radio_3 = (RadioButton) findViewById(R.id.radio_3);
        radio_4 = (RadioButton) findViewById(R.id.radio_4);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        myListview = (PullToRefreshListView) findViewById(R.id.my_gridview);
        // BOTH turns on the two callbacks set below: pull-down calls onPullDownToRefresh and
        // pull-up calls onPullUpToRefresh.
        myListview.setMode(PullToRefreshBase.Mode.BOTH);
        progress = new SVProgressHUD(this);
        handler = new Handler();


        ivtitle.setOnClickListener(this);

        tvtitle.setText("冻结订单");

        // All four tab listeners follow one pattern: hide every underline, show this tab's own,
        // empty both lists, detach the adapter, reset to page 1, set typestr and request. radio_1
        // selects type "2" and radio_2 selects type "1".
        radio_yijing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    initLine();
                    line1.setVisibility(View.VISIBLE);
                    try{
                        dataEntities.clear();
                        myData.clear();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // With the adapter removed, the list shows nothing until processData attaches
                    // an adapter again for the new tab.
                    myListview.setAdapter(null);
                    page = 1;
                    typestr = "2";
                    getWang();
                }
            }
        });
        radio_wei.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    initLine();
                    line2.setVisibility(View.VISIBLE);
                    try{
                        dataEntities.clear();
                        myData.clear();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    myListview.setAdapter(null);
                    page = 1;
                    typestr = "1";
                    getWang();
                }
            }
        });
        radio_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    initLine();
                    line3.setVisibility(View.VISIBLE);
                    try{
                        dataEntities.clear();
                        myData.clear();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    myListview.setAdapter(null);
                    page = 1;
                    typestr = "3";
                    getWang();
                }
            }
        });
        radio_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    initLine();
                    line4.setVisibility(View.VISIBLE);
                    try{
                        dataEntities.clear();
                        myData.clear();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    myListview.setAdapter(null);
                    page = 1;
                    typestr = "4";
                    getWang();
                }
            }
        });


        // If radio_3 was unchecked, this fires its listener, which sets typestr to "3" and sends
        // the first request. The listeners must therefore be registered before this line.
        radio_3.setChecked(true);
        myListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The rows are cleared at once, but refresh() sends the page-1 request only after
                // its two-second delay.
                try{
                    dataEntities.clear();
                    myData.clear();
                }catch (Exception e){
                    e.printStackTrace();
                }
                myListview.setAdapter(null);
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Posts to the activity's Handler after 2000 ms. page is reset inside the Runnable, so the
     * value in effect when it runs is what gets sent.
     */
    private void refresh() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getWang();

            }
        }, 2000);
    }

    /**
     * Hides all four underlines so that the tab listener that calls this can show just its own.
     */
    private void initLine() {
        line4.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line1.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
    }

    /**
     * page goes up before the request is sent. Starting from page 1, a pull-up asks for page 2,
     * and another asks for page 3.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                getWang();
            }
        }, 2000);
    }

    /**
     * Builds {"uid", "page"} and picks the endpoint by typestr. Tabs "1" and "2" add "type" and
     * use getWaitlist. Tab "4" uses the O2o endpoint with an OrderPaiduiO2o bean. Any other value,
     * "3" among them, uses getYuWaitlist with no type field.
     */
    private void getWang() {
        super.onResume();
        JSONObject jsonObject = new JSONObject();
        // The user id comes from the ShareLogin "userid" parameter, with "" as the default.
        jsonObject.put("uid", ShareLogin.getParam(this, "userid", ""));
        // The page number is sent as a string, e.g. "2", not as a JSON number.
        jsonObject.put("page", "" + page);
        if (typestr.equals("1") || typestr.equals("2")) {

            jsonObject.put("type", typestr);
            OrderPaidui data = new OrderPaidui();
            Log.i("-----", jsonObject.toString());
            // typestr is passed as the tag that comes back as come. The new bean's class matches
            // the cast processData makes for this tab.
            getData("App/Order/getWaitlist", jsonObject.toString(), data, true, typestr, this);
        } else if (typestr.equals("4")) {
            OrderPaiduiO2o data = new OrderPaiduiO2o();
            Log.i("-----", jsonObject.toString());
            getData("App/O2o/getO2oWaitOrder", jsonObject.toString(), data, true, typestr, this);
        } else {
            OrderPaidui data = new OrderPaidui();
            Log.i("-----", jsonObject.toString());
            getData("App/Goods/getYuWaitlist", jsonObject.toString(), data, true, typestr, this);
        }
    }

    /**
     * Stops a running pull spinner and shows the message. The lists and page are left as they are.
     */
    @Override
    public void processError(String come, String msg) {
        if(myListview.isRefreshing()){
            myListview.onRefreshComplete();
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void processData(Object object, String come) {
        // The spinner is stopped before the tab check, so a reply that is then dropped still ends
        // the pull animation.
        if(myListview.isRefreshing()){
            myListview.onRefreshComplete();
        }
        // Each request is tagged with its tab; a reply for a tab no longer selected is dropped.
        // Only tab "4" yields OrderPaiduiO2o; every other tab yields OrderPaidui.
        if (!come.equals(typestr)) {
            return;
        }
        if (!typestr.equals("4")) {
            OrderPaidui paiduiData = (OrderPaidui) object;
            // Rows are added only when status is 1. Any other status leaves the list unchanged
            // with no message.
            if (paiduiData.getStatus() == 1) {
                // Pages are appended rather than replaced: after a 10-row page 1 and a 10-row page
                // 2, the list holds 20 rows.
                dataEntities.addAll(paiduiData.getData().getOrderInfo());
                // The adapter is kept across tab switches. On later replies it is given the list
                // again and re-attached, because a tab switch set the list's adapter to null.
                if (adapter == null) {
                    adapter = new adapter_goods_paidui(this, dataEntities);
                    myListview.setAdapter(adapter);

                } else {
                    adapter.setMyData(dataEntities);
                    myListview.setAdapter(adapter);
                }
            }
        } else {
            OrderPaiduiO2o paiduiData = (OrderPaiduiO2o) object;
            if (paiduiData.getStatus() == 1) {
                // Same append-and-reuse steps as above, applied to myData and adaptero2o for tab
                // "4".
                myData.addAll(paiduiData.getData());
                if (adaptero2o == null) {
                    adaptero2o = new adapter_goods_paiduiO2o(this, myData);
                    myListview.setAdapter(adaptero2o);

                } else {
                    adaptero2o.setMyData(myData);
                    myListview.setAdapter(adaptero2o);
                }
            }
        }
    }

    /**
     * Builds a fixed list of two OrderShop entries, the first holding two blank OrderGoods and the
     * second holding one.
     */
    private List<OrderShop> getDatas() {
        List<OrderShop> shopEntities = new ArrayList<>();
        OrderShop shopEntity = new OrderShop();
        List<OrderGoods> goodsEntities = new ArrayList<>();
        goodsEntities.add(new OrderGoods());
        goodsEntities.add(new OrderGoods());
        shopEntity.setListGoods(goodsEntities);
        shopEntities.add(shopEntity);
        OrderShop shopEntity1 = new OrderShop();
        List<OrderGoods> goodsEntities1 = new ArrayList<>();
        goodsEntities1.add(new OrderGoods());
        shopEntity1.setListGoods(goodsEntities1);
        shopEntities.add(shopEntity1);
        return shopEntities;
    }
}
