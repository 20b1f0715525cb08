/*
 * Shows a list of the user's orders fetched from App/User/order with status "0", and offers only
 * pull-down refresh. Requests go through the inherited getData, and replies come back to
 * processData or processError. Both use the page counter to decide whether the reply replaces the
 * list (page 1) or is appended to it. onResume and message 66 fetch right away; a pull-down
 * fetches page 1 two seconds later. The one dataEntities list is kept across replies and handed to
 * each new adapter.
 */
package com.pelrivex.zhuanli.chuangke.gouwu.orderfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrivex.zhuanli.chuangke.MainActivity;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseFragment;
import com.pelrivex.zhuanli.chuangke.beans.OrderData;
import com.pelrivex.zhuanli.chuangke.gouwu.adapters.OrderGoods;
import com.pelrivex.zhuanli.chuangke.gouwu.adapters.OrderShop;
import com.pelrivex.zhuanli.chuangke.gouwu.adapters.adapter_goods_order1;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.util.ArrayList;
import java.util.List;

public class OrderFukuan extends BaseFragment {
    private View view;
    private PullToRefreshListView listView;
    /**
     * Page sent with each request and read in the reply handlers. Resume reuses its current value;
     * refresh and message 66 set it to 1.
     */
    private int page = 1;
    private int pageall = 1;//总页数
    private adapter_goods_order1 adapter;
     private LinearLayout linear_null;
    private TextView text_guang;
    /**
     * Orders gathered so far. It is cleared on a page-1 reply and appended to otherwise, and each
     * adapter is given this same instance.
     */
    private List<OrderData.DataEntity> dataEntities=new ArrayList<>();
    /**
     * Runs the delayed pull request on the main thread. A message with what 66 requests page 1
     * with status "0" and true as the fifth argument. The handler is passed to every adapter and
     * emptied in onDestroy.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what==66){
                page=1;
                //刷新
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", ShareLogin.getParam(getActivity(), "userid", ""));
                jsonObject.put("page",page);
                jsonObject.put("status","0");
                OrderData data = new OrderData();
                Log.i("------", jsonObject.toString());
                getData("App/User/order", jsonObject.toString(), data, true, "sousuo",getActivity());
            }
        }
    };
    public OrderFukuan() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_order_fukuan,container,false);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // page is not reset here, so the reply replaces the list when page is 1 and appends to it
        // otherwise.
        getWang();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pending pulls and reloads would run with no activity once the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        listView= (PullToRefreshListView) view.findViewById(R.id.my_listview) ;
        linear_null= (LinearLayout) view.findViewById(R.id.linear_null);
        text_guang= (TextView) view.findViewById(R.id.tv_add);
        text_guang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the MainActivity held in its static instance, starts a fresh one with
                // flag "other", and then finishes the activity hosting this fragment.
                MainActivity.instance.finish();
                Intent i=new Intent(getActivity(), MainActivity.class);
                i.putExtra("flag","other");
                startActivity(i);
                getActivity().finish();
            }
        });
        // Only pulling from the top is enabled, so the gesture reaches onPullDownToRefresh and not
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }


        });
    }
    /**
     * Requests the current page at once and passes true as the fifth getData argument, where the
     * pull-started request passes false.
     */
    private void getWang() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", ShareLogin.getParam(getActivity(), "userid", ""));
        jsonObject.put("page",page);
        jsonObject.put("status","0");
        OrderData data = new OrderData();
        Log.i("------", jsonObject.toString());
        getData("App/User/order", jsonObject.toString(), data, true, "sousuo",getActivity());
    }

    @Override
    public void processError(String come, String msg, String c) {
        // A reply that comes after the fragment left its screen is dropped.
        if (getActivity()==null){
            return;
        }
        // Stops the indicator left running by the pull.
        if (listView.isRefreshing()){
            listView.onRefreshComplete();
        }
        // A failed page-1 request empties the list instead of leaving old orders visible. page
        // itself is left unchanged on any failure.
        if (page==1&&dataEntities!=null&&adapter!=null){
            dataEntities.clear();
            adapter.setOrderData(dataEntities);
            adapter.notifyDataSetChanged();
        }
        // Only an error whose kind c equals this string triggers the network toast. Other kinds
        // only stop the indicator and clear a page-1 list.
        if (c.equals("异常")){
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void processData(Object object, String come) {

        // A reply that comes after the fragment left its screen is dropped.
        if (getActivity()==null){
            return;
        }
        if (listView.isRefreshing()){
            listView.onRefreshComplete();
        }
        OrderData dengludata = (OrderData) object;
        // A page-1 reply removes the old rows before the new ones are appended. With any other
        // page the rows add up: 8 kept plus 3 new gives 11.
        if (page==1&&dataEntities!=null&&adapter!=null){
            dataEntities.clear();
            adapter.setOrderData(dataEntities);
            adapter.notifyDataSetChanged();
        }
        // Only status 1 adds rows and creates an adapter, which is set on the list at once. Day
        // and num come from Th when present, otherwise "0".
        if (dengludata.getStatus()==1){
           //有数据
             if (dengludata.getData().size()<=0){
                 Toast.makeText(getActivity(),"数据已经加载完毕",Toast.LENGTH_SHORT).show();
             }
             dataEntities.addAll(dengludata.getData());
             // A null Th, or its day, is passed as "0". The adapter is replaced on every status 1
             // response.
             if (dengludata.getTh()!=null&&dengludata.getTh().getDay()!=null){
                 adapter = new adapter_goods_order1(handler,getActivity(), dataEntities, dengludata.getTh().getDay(), dengludata.getTh().getNum());
                 listView.setAdapter(adapter);
             }else {
                 adapter = new adapter_goods_order1(handler,getActivity(), dataEntities, "0", dengludata.getTh()==null?"0":dengludata.getTh().getNum());
                 listView.setAdapter(adapter);
             }
        }else
         //无数据
        if (page>1){
            if (dengludata.getData().size()<=0){
                Toast.makeText(getActivity(),"数据已经加载完毕",Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 刷新
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page=1;
                //刷新
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", ShareLogin.getParam(getActivity(), "userid", ""));
                jsonObject.put("page",page);
                jsonObject.put("status","0");
                OrderData data = new OrderData();
                Log.i("------", jsonObject.toString());
                getData("App/User/order", jsonObject.toString(), data, false, "sousuo",getActivity());
            }
        }, 2000);

    }

    /**
     * Raises page by one and requests it after two seconds. processError does not lower page again
     * if this request fails.
     */
    private void loadMore() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page+=1;
                //加载更多
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", ShareLogin.getParam(getActivity(), "userid", ""));
                jsonObject.put("page",page);
                jsonObject.put("status","0");
                OrderData data = new OrderData();
                Log.i("------", jsonObject.toString());
                getData("App/User/order", jsonObject.toString(), data, false, "sousuo",getActivity());
            }
        }, 2000);

    }
    /**
     * Returns a sample list of two OrderShop entries, the first with three empty OrderGoods and
     * the second with two.
     */
    private List<OrderShop> getDatas() {
        List<OrderShop> shopEntities=new ArrayList<>();
        OrderShop shopEntity=new OrderShop();
        List<OrderGoods> goodsEntities=new ArrayList<>();
        goodsEntities.add(new OrderGoods());
        goodsEntities.add(new OrderGoods());
        goodsEntities.add(new OrderGoods());
        shopEntity.setListGoods(goodsEntities);
        shopEntities.add(shopEntity);

        OrderShop shopEntity1=new OrderShop();
        List<OrderGoods> goodsEntities1=new ArrayList<>();
        goodsEntities1.add(new OrderGoods());
        goodsEntities1.add(new OrderGoods());
        shopEntity1.setListGoods(goodsEntities1);
        shopEntities.add(shopEntity1);
        return shopEntities;
    }
}
