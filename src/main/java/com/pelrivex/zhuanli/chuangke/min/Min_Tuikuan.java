/*
 * Shows the signed-in user's after-sale (refund) records in a pull-to-refresh list that loads one
 * page at a time. Each request posts the user id and the current page number, and processData
 * receives the parsed TuiBean. When page is 1 the list is cleared; otherwise results are added to
 * the end. Returning to the screen, pulling down or pulling up all go through getWang, and the
 * page field they share decides whether the list is replaced or extended. Pull gestures are
 * delayed through one Handler, whose pending tasks are dropped in onDestroy.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.gouwu.adapters.OrderGoods;
import com.pelrivex.zhuanli.chuangke.gouwu.adapters.OrderShop;
import com.pelrivex.zhuanli.chuangke.min.adapters.adapter_goods_tuikuan;
import com.pelrivex.zhuanli.chuangke.min.others.TuiBean;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.util.ArrayList;
import java.util.List;

public class Min_Tuikuan extends BaseActivity implements View.OnClickListener{

    private ImageView ivtitle;
    private TextView tvtitle;
    private PullToRefreshListView listView;
    private Handler handler;
    private adapter_goods_tuikuan adapter;
    /**
     * Page number sent with the next request, starting at 1; only page 1 clears the list in
     * processData.
     */
    private int page = 1;
    private int pageall = 1;
    /**
     * Backing list for every page loaded so far; it is kept and refilled rather than replaced, so
     * the adapter built on it always sees the full set.
     */
    private List<TuiBean.DataBean> dataEntities = new ArrayList<>();
    private SVProgressHUD mSVProgressHUD;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSVProgressHUD = new SVProgressHUD(this);
        setContentView(R.layout.activity_min_tuikuan);
        initView();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reloads from page 1 each time the screen returns to the foreground.
        page = 1;
        getWang();
    }

    @Override
    protected void onDestroy() {
        // Drops any refresh or load-more task still waiting on the handler, so none of them
        // requests data or touches the list after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        ivtitle = (ImageView)findViewById(R.id.title_cancel);
        tvtitle = (TextView)findViewById(R.id.title);
        listView = (PullToRefreshListView) findViewById(R.id.my_listview);
        ivtitle.setOnClickListener(this);
        tvtitle.setText("售后");
        handler =  new Handler();
        // BOTH enables pull-down, handled by refresh, and pull-up, handled by loadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;

        }
    }

    private void getWang(){
        JSONObject jsonObject = new JSONObject();
        // The user id is read from stored login data and defaults to an empty string when none is
        // saved.
        jsonObject.put("uid",ShareLogin.getParam(this, "userid", ""));
        jsonObject.put("page",page);
        TuiBean data = new TuiBean();
        Log.i("------",jsonObject.toString());
        // The TuiBean instance tells the shared loader what type to parse into, and the "sousuo"
        // tag comes back as the come argument of processData.
        getData("App/User/refund", jsonObject.toString(),data,false,"sousuo",this);
    }

    @Override
    public void processData(Object object, String come) {
            TuiBean dengludata = (TuiBean) object;
        // On page 1 the old rows are removed before new ones are added, so a reload replaces the
        // list instead of duplicating it; this is skipped before the first adapter exists.
        if(page ==1){
            if(dataEntities != null && adapter != null){
                dataEntities.clear();
                adapter.setMyData(dataEntities);
                adapter.notifyDataSetChanged();
            }
        }
            // Example: page 1 returns 10 rows and the list holds 10; page 2 returns 10 more and it
            // holds 20; page 3 returns none, the "all loaded" message shows and the list stays at
            // 20.
            if(dengludata.getStatus() == 1){
                if(dengludata.getData().size() <= 0){
                   mSVProgressHUD.showSuccessWithStatus("数据已经加载完毕");
                }
                dataEntities.addAll(dengludata.getData());
                // A new adapter is built over the same list on every successful response, which
                // also resets the ListView to that adapter.
                adapter = new adapter_goods_tuikuan(this,dataEntities);
                listView.setAdapter(adapter);
            }else {
                if(page >1){
                    if(dengludata.getData().size() <= 0){
                        mSVProgressHUD.showSuccessWithStatus("数据已经加载完毕");
                    }
                }
        }
        // If no status-1 response has arrived yet, adapter is still null, and this catch absorbs
        // the resulting exception.
        try{
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //设置下拉刷新
                // Resetting to page 1 before the request makes processData clear the list instead
                // of appending.
                page = 1;
                getWang();
                // The refresh indicator is cleared right after the request is sent, not when the
                // response arrives, so it ends about 4 s after the pull.
                if(listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }
        },4000);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //设置上拉刷新
                page++;
                getWang();
                // Ends the pull-up indicator 2 s after the request is sent, about 4 s after the
                // gesture in all.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //上拉刷新完成，也要调用下面这个方法
                        if(listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                    }
                },2000);
            }
        },2000);
    }

    /**
     * 订单数据源
     */
    private List<OrderShop> getDatas() {

        List<OrderShop> shopEntities = new ArrayList<OrderShop>();
        OrderShop shopEntity;
        // Builds two shops: the first with three empty goods entries and the second with two.
        for (int i = 0; i < 2; i++) {
            shopEntity = new OrderShop();
            List<OrderGoods> goodsEntities = new ArrayList<OrderGoods>();
            if (i == 0) {
                for (int n = 0; n < 3; n++) {
                    goodsEntities.add(new OrderGoods());
                }
            } else {
                goodsEntities.add(new OrderGoods());
                goodsEntities.add(new OrderGoods());
            }
            shopEntity.setListGoods(goodsEntities);
            shopEntities.add(shopEntity);
        }
        return shopEntities;
    }
}
