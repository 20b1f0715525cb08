/*
 * Shows a pull-to-refresh list of the user's orders, fetched page by page from App/User/order with
 * status "all". Requests go through the inherited getData, and each reply comes back to
 * processData or processError. Both read the shared page counter: a page-1 reply replaces the list
 * and a later page is appended to it. onResume and message 66 fetch page 1 at once, while a
 * pull-down or pull-up schedules a fetch two seconds later. The same dataEntities list is kept
 * across pages and handed to every new adapter.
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
import com.pelrivex.zhuanli.chuangke.gouwu.adapters.adapter_goods_order1;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.util.ArrayList;
import java.util.List;

public class OrderAll extends BaseFragment {
    private View view;
    private PullToRefreshListView listView;
    /**
     * Page number sent with the next request and read again when the reply arrives. Refresh and
     * resume set it to 1, a pull-up adds one, and a failed later page takes one off.
     */
    private int page = 1;
    private int pageall = 1;//总页数
    private TextView text_guang;
    private LinearLayout linear_null;
    private adapter_goods_order1 adapter;
    /**
     * Orders gathered from every loaded page. The list object is never replaced: it is only
     * cleared on a page-1 reply and appended to, and each adapter is built around this same
     * instance.
     */
    private List<OrderData.DataEntity> dataEntities=new ArrayList<>();
    /**
     * Main-thread handler that runs the delayed pull requests. A message whose what is 66
     * refetches page 1 the same way getWang does. The handler is also passed to every adapter, and
     * onDestroy empties its queue.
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
                jsonObject.put("status","all");
                OrderData data = new OrderData();
                Log.i("------", jsonObject.toString());
                getData("App/User/order", jsonObject.toString(), data, true, "sousuo",getActivity());
            }
        }
    };
    public OrderAll() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_order_all,container,false);
        initView();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resuming reloads from page 1, which replaces the list.
        page=1;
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
        // BOTH lets a pull-down call refresh and a pull-up call loadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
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
        text_guang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running MainActivity is finished through its static instance before a new
                // one starts with flag "other". After that, the activity hosting this fragment is
                // finished as well.
                MainActivity.instance.finish();
                Intent i=new Intent(getActivity(), MainActivity.class);
                i.putExtra("flag","other");
                startActivity(i);
                getActivity().finish();
            }
        });
    }
    /**
     * Fetches the current page at once and passes true as the fifth getData argument, where the
     * pull-started fetches pass false. The reply arrives in processData or processError.
     */
    private void getWang() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", ShareLogin.getParam(getActivity(), "userid", ""));
        jsonObject.put("page",page);
        jsonObject.put("status","all");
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
        // Stops the pull indicator, which keeps spinning from the pull until a reply comes back.
        if (listView.isRefreshing()){
            listView.onRefreshComplete();
        }
        // On a page-1 failure the list is emptied rather than left showing old orders. Before the
        // first adapter exists there is nothing to clear.
        if (page==1&&dataEntities!=null&&adapter!=null){
            dataEntities.clear();
            adapter.setOrderData(dataEntities);
            adapter.notifyDataSetChanged();
        }
        // A later page that failed is asked for again by the next pull-up.
        if (page>1){
            // Example: a pull-up moves page from 1 to 2, page 2 fails and page returns to 1, so
            // the next pull-up asks for 2 again.
            page--;
        }
        // Only an error whose kind c equals this string shows the network toast. Other errors just
        // stop the indicator and adjust the list and page.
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
        // A page-1 reply drops the old entries before the new ones are appended. Later pages skip
        // this step, so rows accumulate: 10 from page 1 plus 5 from page 2 gives 15.
        if (page==1&&dataEntities!=null&&adapter!=null){
            dataEntities.clear();
            adapter.setOrderData(dataEntities);
            adapter.notifyDataSetChanged();
        }
         // Only status 1 appends rows and builds an adapter. Any other status leaves the list as
         // the clearing above left it.
         if (dengludata.getStatus()==1){
           //有数据
             if (dengludata.getData().size()<=0){
                 Toast.makeText(getActivity(),"数据已经加载完毕",Toast.LENGTH_SHORT).show();
             }
             dataEntities.addAll(dengludata.getData());
             // A missing Th, or its day, is passed on as "0". The adapter is rebuilt and set again on
             // every response with status 1.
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
        // If no status-1 reply has yet created an adapter, adapter is still null here, and the
        // exception thrown is only printed.
        try{
            adapter.notifyDataSetChanged();
        }catch(Exception e){
            e.printStackTrace();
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
                jsonObject.put("status","all");
                OrderData data = new OrderData();
                Log.i("------", jsonObject.toString());
                getData("App/User/order", jsonObject.toString(), data, false, "sousuo",getActivity());
            }
        }, 2000);

    }

    /**
     * Two seconds after the pull-up, page is raised by one and that page is requested. If it
     * fails, processError steps page back.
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
                jsonObject.put("status","all");
                OrderData data = new OrderData();
                Log.i("------", jsonObject.toString());
                getData("App/User/order", jsonObject.toString(), data, false, "sousuo",getActivity());
            }
        }, 2000);

    }

}
