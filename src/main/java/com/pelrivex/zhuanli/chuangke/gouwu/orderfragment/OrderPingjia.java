/*
 * Shows a paged, pull-to-refresh list of the user's orders, fetched from App/User/order with
 * status "3" in every request. Each request goes through getData and carries the page counter in
 * its JSON body. onResume, a pull-down and message 66 on the handler reset page to 1, while a
 * pull-up raises it by one. processData appends each reply's rows to dataEntities, clearing it
 * first when page is 1, then builds a new adapter around that shared list. processError also
 * clears on page 1 and steps page back after a failed later page.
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

public class OrderPingjia extends BaseFragment {
    private View view;
    private PullToRefreshListView listView;
    private adapter_goods_order1 adapter;
    /**
     * Page of the latest request. processData and processError read it to tell a first-page reply
     * from a later one, so it must be set before getData is called.
     */
    private int page = 1;
    private int pageall = 1;
    /**
     * One list kept across replies. It is cleared when a page-1 reply arrives, appended to
     * otherwise, and given whole to each new adapter.
     */
    private List<OrderData.DataEntity> dataEntities=new ArrayList<>();
    private LinearLayout linear_null;
    private TextView text_guang;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_pingjia, container, false);
        initView();
        return view;
    }
    private void initView()
    {
        listView= (PullToRefreshListView) view.findViewById(R.id.my_listview);
        linear_null = (LinearLayout)view.findViewById(R.id.linear_null);
        text_guang = (TextView)view.findViewById(R.id.tv_add);
        text_guang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity held in MainActivity.instance, opens a fresh MainActivity
                // with flag "other", then closes the activity that hosts this fragment.
                MainActivity.instance.finish();
                Intent intent=new Intent(getActivity(),MainActivity.class);
                intent.putExtra("flag","other");
                startActivity(intent);
                getActivity().finish();

            }
        });

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();

            }
        });
        // BOTH lets a pull from the top reload page 1 and a pull from the bottom fetch the next
        // page, each routed through the listener below.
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

    /**
     * Builds the request from the stored user id, or an empty string when none is stored, and the
     * current page. It passes true as getData's fourth argument, where the pull handlers pass
     * false.
     */
    private void getWang()
    {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("user_id",ShareLogin.getParam(getActivity(),"userid",""));
        jsonObject.put("page",page);

        jsonObject.put("status","3");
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
        // Stops the pull spinner, whichever gesture started the request.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        // A failed page-1 load empties the list. The adapter check skips this while no reply has
        // built an adapter yet.
        if (page==1&&dataEntities!= null && adapter != null) {
            dataEntities.clear();
            adapter.setOrderData(dataEntities);
            adapter.notifyDataSetChanged();

        }
        // A later page that failed is asked for again by the next pull-up.
        if (page>1) {
            page--;
        }

        // The toast shows only when c equals this exact marker; other failures pass silently.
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
        // The reply is cast to OrderData, the bean type given to getData by every request in this
        // class.
        OrderData dengludata = (OrderData) object;
        if (page==1&&dataEntities!= null && adapter != null) {
            dataEntities.clear();
            adapter.setOrderData(dataEntities);
            adapter.notifyDataSetChanged();

        }

        // Status 1 marks a usable reply: the list is shown, the empty layout hidden and the new
        // rows appended. For example, with 10 rows held and page 2 returning 10 more, dataEntities
        // holds 20 and the new adapter gets all 20.
        if(dengludata.getStatus()==1)
        {
            listView.setVisibility(View.VISIBLE);
            linear_null.setVisibility(View.GONE);
            // An empty page still counts as success, and the toast says nothing more came back.
            if (dengludata.getData().size() <= 0) {


                Toast.makeText(getActivity(), "数据已经加载完毕", Toast.LENGTH_SHORT).show();

            }
            dataEntities.addAll(dengludata.getData());
            // A new adapter is built on every successful reply, taking th's day and num when day
            // is present.
            if(dengludata.getTh()!=null&&dengludata.getTh().getDay()!=null)
            {
                adapter=new adapter_goods_order1(handler,getActivity(), dataEntities,dengludata.getTh().getDay(),dengludata.getTh().getNum());
                listView.setAdapter(adapter);
            }else
            {
                // A missing day, or a missing th, is passed to the adapter as "0".
                adapter=new adapter_goods_order1(handler,getActivity(), dataEntities,"0",dengludata.getTh()==null?"0":dengludata.getTh().getNum());
                listView.setAdapter(adapter);
            }


        }else if(page>1&&dengludata.getData().size()<=0)
        {
            Toast.makeText(getActivity(), "数据已经加载完毕", Toast.LENGTH_SHORT).show();
        }
        // Any exception from the refresh is printed and not passed on.
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Sends the page-1 request two seconds after the pull-down. page only becomes 1 when the
     * delayed task runs.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("user_id", ShareLogin.getParam(getActivity(),"userid",""));
                jsonObject.put("page",page);

                jsonObject.put("status","3");
                OrderData data=new OrderData();
                Log.i("------",jsonObject.toString());
                getData("App/User/order", jsonObject.toString(),data, false, "sousuo", getActivity());
            }
        }, 2000);
    }

    /**
     * Raises page and requests it two seconds after the pull-up. For example, with page 2 shown
     * this asks for page 3, and if that fails processError sets page back to 2.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("user_id",ShareLogin.getParam(getActivity(),"userid",""));
                jsonObject.put("page",page);

                jsonObject.put("status","3");
                OrderData data=new OrderData();
                Log.i("------",jsonObject.toString());
                getData("App/User/order", jsonObject.toString(),data, false, "sousuo", getActivity());
            }
        }, 2000);
    }


    /**
     * Bound to the looper of the thread that creates the fragment. It runs the delayed pull tasks,
     * and each adapter receives it; onDestroy clears it.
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

                jsonObject.put("status","3");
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
