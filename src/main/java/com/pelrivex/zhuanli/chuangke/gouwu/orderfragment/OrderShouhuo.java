/*
 * Shows a paged, pull-to-refresh list of the user's orders, requested from App/User/order with
 * status "2". Every request is built the same way and goes through getData with the page counter
 * in its body. onResume, a pull-down and handler message 66 start from page 1, while a pull-up
 * moves to the next page. Replies land in processData, which grows the shared dataEntities list,
 * resetting it on page 1, and wraps it in a new adapter. Failures land in processError, which
 * undoes the page step.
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

public class OrderShouhuo extends BaseFragment {
    private View view;
    private PullToRefreshListView listView;
    private adapter_goods_order1 adapter;
    /**
     * Page of the latest request. The reply handlers read it to decide whether to reset the list
     * or step back, so callers set it before getData.
     */
    private int page = 1;
    private int pageall = 1;
    /**
     * Rows gathered so far across pages. Every new adapter is given this same list object.
     */
    private List<OrderData.DataEntity> dataEntities=new ArrayList<>();
    private LinearLayout linear_null;
    private TextView text_guang;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_shouhuo, container, false);
        initView();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and reloads from page 1, which replaces the list.
        page=1;
        getWang();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending pulls and reloads would run with no activity once the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }
    private void initView()
    {
        listView= (PullToRefreshListView) view.findViewById(R.id.my_listview);
        linear_null = (LinearLayout)view.findViewById(R.id.linear_null);
        text_guang = (TextView)view.findViewById(R.id.tv_add);
        text_guang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the activity in MainActivity.instance, starts a new MainActivity carrying
                // flag "other", and then finishes the host activity.
                MainActivity.instance.finish();
                Intent intent=new Intent(getActivity(),MainActivity.class);
                intent.putExtra("flag","other");
                startActivity(intent);
                getActivity().finish();

            }
        });
        // With BOTH, a pull from the top calls refresh and a pull from the bottom calls loadMore.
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

    }
    /**
     * First-load request, using the stored user id, or an empty string if none is stored. Its
     * fourth getData argument is true, unlike the pull tasks, which pass false.
     */
    private void getWang()
    {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("user_id",ShareLogin.getParam(getActivity(),"userid",""));
        jsonObject.put("page",page);
        jsonObject.put("status","2");
        OrderData data=new OrderData();
        Log.i("------",jsonObject.toString());
        getData("App/User/order", jsonObject.toString(),data, true, "sousuo", getActivity());
    }
    @Override
    public void processError(String come, String msg, String c) {
        // A reply that comes after the fragment left its screen is dropped.
        if (getActivity()==null) {
            return;
        }
        // Ends the spinner of whichever pull started this request.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        // A page-1 failure clears the shown rows. Until a reply has created an adapter, this step
        // is skipped.
        if (page==1&&dataEntities!= null && adapter != null) {
            dataEntities.clear();
            adapter.setOrderData(dataEntities);
            adapter.notifyDataSetChanged();

        }
        // A later page that failed is asked for again by the next pull-up.
        if (page>1) {
            page--;
        }

        // The toast appears only for this exact value of c.
        if (c.equals("异常")) {
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();

        }

    }
    @Override
    public void processData(Object object, String come) {
        // A reply that comes after the fragment left its screen is dropped.
        if (getActivity()==null) {
            return;
        }
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        // The cast relies on every request here passing an OrderData bean to getData.
        OrderData dengludata = (OrderData) object;
        if (page==1&&dataEntities!= null && adapter != null) {
            dataEntities.clear();
            adapter.setOrderData(dataEntities);
            adapter.notifyDataSetChanged();

        }

        // On status 1 the new rows are appended. For example, 10 held plus 10 from page 2 gives
        // 20, all handed to the new adapter. The list and empty-layout visibility are not changed
        // here.
        if(dengludata.getStatus()==1)
        {
            // Zero rows with status 1 still succeeds, and only the toast marks the end.
            if (dengludata.getData().size() <= 0) {


                Toast.makeText(getActivity(), "数据已经加载完毕", Toast.LENGTH_SHORT).show();

            }
            dataEntities.addAll(dengludata.getData());
            // A fresh adapter is made on each successful reply, using th's day and num when day is
            // set.
            if(dengludata.getTh()!=null&&dengludata.getTh().getDay()!=null)
            {
                adapter=new adapter_goods_order1(handler,getActivity(), dataEntities,dengludata.getTh().getDay(),dengludata.getTh().getNum());
                listView.setAdapter(adapter);
            }else
            {
                // A missing day, or a missing th, reaches the adapter as "0".
                adapter=new adapter_goods_order1(handler,getActivity(), dataEntities,"0",dengludata.getTh()==null?"0":dengludata.getTh().getNum());
                listView.setAdapter(adapter);
            }


        }else if(page>1&&dengludata.getData().size()<=0)
        {
            Toast.makeText(getActivity(), "数据已经加载完毕", Toast.LENGTH_SHORT).show();
        }
        // Exceptions thrown while refreshing are printed and swallowed.
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Requests page 1 two seconds after the pull-down. The reset to 1 happens inside the delayed
     * task.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("user_id", ShareLogin.getParam(getActivity(),"userid",""));
                jsonObject.put("page",page);

                jsonObject.put("status","2");
                OrderData data=new OrderData();
                Log.i("------",jsonObject.toString());
                getData("App/User/order", jsonObject.toString(),data, false, "sousuo", getActivity());
            }
        }, 2000);
    }

    /**
     * Moves to the next page two seconds after the pull-up. For example, page 1 becomes 2 before
     * the request, and a failure brings it back to 1.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("user_id",ShareLogin.getParam(getActivity(),"userid",""));
                jsonObject.put("page",page);

                jsonObject.put("status","2");
                OrderData data=new OrderData();
                Log.i("------",jsonObject.toString());
                getData("App/User/order", jsonObject.toString(),data, false, "sousuo", getActivity());
            }
        }, 2000);
    }


    /**
     * Bound to the looper of the thread that creates the fragment. It runs both delayed pull
     * tasks, and each adapter is handed it; onDestroy removes what is still pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 66 reloads the first page
            if (msg.what == 66) {
                page = 1;
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("user_id", ShareLogin.getParam(getActivity(),"userid",""));
                jsonObject.put("page",page);

                jsonObject.put("status","2");
                OrderData data=new OrderData();
                Log.i("------",jsonObject.toString());
                getData("App/User/order", jsonObject.toString(),data, true, "sousuo", getActivity());
            }
        }
    };
    private List<OrderShop> getDatas() {
        List<OrderShop> shopEntities = new ArrayList<>();
        OrderShop shopEntity = new OrderShop();
        List<OrderGoods> goodsEntities = new ArrayList<>();
        goodsEntities.add(new OrderGoods());
        goodsEntities.add(new OrderGoods());
        goodsEntities.add(new OrderGoods());
        shopEntity.setListGoods(goodsEntities);
        shopEntities.add(shopEntity);

        OrderShop shopEntity1 = new OrderShop();
        List<OrderGoods> goodsEntities1 = new ArrayList<>();
        goodsEntities1.add(new OrderGoods());
        goodsEntities1.add(new OrderGoods());
        shopEntity1.setListGoods(goodsEntities1);
        shopEntities.add(shopEntity1);
        return shopEntities;
    }
}
