/*
 * Shows a paged list of system notifications for the logged-in user, with pull-down to reload and
 * pull-up to fetch the next page. Each request goes through getWangData, which sends the current
 * page number to the inherited getData; the reply arrives in processData or processError. The
 * shared page counter index decides whether a reply replaces or extends the list in datas, which
 * the inner adapter reads directly. Tapping a row opens a detail screen for that message's id and
 * uid.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.MessageDate;
import com.pelrivex.zhuanli.chuangke.min.others.Min_Wenzhang_Details;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.util.ArrayList;
import java.util.List;

public class Min_Message_Xitong extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView iv_back;
    private PullToRefreshListView listView;
    /**
     * Holds every message loaded so far, in page order; it is only cleared when a page-1 reply
     * succeeds, so a reload keeps showing old rows until new data arrives.
     */
    private List<MessageDate.DataBean> datas =new ArrayList<>();
    private BingliListAdapter adapter;
    /**
     * Page number sent as "p"; refresh resets it to 1 and loadMore adds one, so after two pull-ups
     * it is 3. The reply handlers read it again to choose between replacing and appending.
     */
    private int index=1;
    private int indexAll = 1;
    private Handler handler;
    private LinearLayout linear_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_message);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        iv_back = (ImageView) findViewById(R.id.title_cancel);
        listView = (PullToRefreshListView) findViewById(R.id.tongzhi_list);
        linear_null  = (LinearLayout) findViewById(R.id.linear_null);

        handler = new Handler();
        // Requests page 1 as soon as the views are found.
        getWangData();
        // BOTH enables both gestures, each routed to its own callback in OnRefreshListener2 below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        title.setText("系统通知");
        iv_back.setOnClickListener(this);

        adapter = new BingliListAdapter();

        //自行控制下拉刷新和上拉加载的动作
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadMore();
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
    /**
     * Waits 2000 ms on the main-thread handler, then requests page 1; the refresh spinner stays
     * visible until a reply arrives.
     */
    private void refresh(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                index=1;
                getWangData();
            }
        },2000);
    }
    /**
     * Same two-second delay, but advances to the next page before requesting it.
     */
    private void loadMore(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                index++;
                getWangData();
            }
        },2000);
    }

    public void getWangData(){
        JSONObject json = new JSONObject();
        // Falls back to an empty user id when none is stored under "userid".
        json.put("user_id", ShareLogin.getParam(this,"userid",""));
        // Sent as a string, e.g. index 2 becomes "2".
        json.put("p",""+index);
        MessageDate data = new MessageDate();
        // The empty MessageDate passed here is the type that processData later casts the reply to.
        getData("App/User/getLetter",json.toJSONString(),data,true,"tongzhi",this);
    }

    @Override
    public void processData(Object object, String come) {
        MessageDate messageDate = (MessageDate)object;
        // Stops the pull-to-refresh indicator whether or not the server reports success.
        if (listView.isRefreshing()){
            listView.onRefreshComplete();
        }
        if (messageDate.getStatus() == 1){
            List<MessageDate.DataBean> list = messageDate.getData();
            // Page 1 replaces the list; later pages append, so pages 1 and 2 of 10 rows each give
            // 20 rows.
            if (index == 1) datas.clear();
            datas.addAll(list);
            // Setting the adapter again makes the list re-read datas after every successful page.
            listView.setAdapter(adapter);
            linear_null.setVisibility(datas.size() <= 0 ? View.VISIBLE : View.GONE);
            // An empty page is taken to mean there are no further pages.
            if (list.size() <= 0){
                Toast.makeText(Min_Message_Xitong.this,"数据加载完毕",Toast.LENGTH_SHORT).show();
            }

        }else {
            // A non-1 status shows the server's message and leaves the current rows untouched.
            Toast.makeText(Min_Message_Xitong.this,messageDate.getMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void processError(String come, String msg) {
        if (listView.isRefreshing()){
            listView.onRefreshComplete();
        }
        // A failed first page shows the empty placeholder; a failed later page only shows the
        // error text and keeps the rows already loaded.
        if (index == 1){
            linear_null.setVisibility(View.VISIBLE);
        }else {
            Toast.makeText(Min_Message_Xitong.this,msg,Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Binds rows straight from datas, so its count changes as soon as that list does.
     */
    private class BingliListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            // Inflates a row only when no recycled view is available, caching its three child
            // views in a ViewHolder tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(Min_Message_Xitong.this).inflate(R.layout.item_xitong_tongzhi, parent, false);
                vh.title = (TextView) convertView.findViewById(R.id.title);
                vh.content = (WebView) convertView.findViewById(R.id.item_content);
                vh.time = (TextView) convertView.findViewById(R.id.item_time);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final MessageDate.DataBean person = datas.get(position);

            vh.title.setText(person.getTitle());
            // Message content is HTML, rendered in the row's WebView with no base URL.
            vh.content.loadDataWithBaseURL(null, person.getContent(),"text/html","utf-8",null);
            vh.time.setText(person.getC_time());
            vh.content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            vh.content.getSettings().setJavaScriptEnabled(true);
            // The listener is set again on every bind so a recycled row opens the message now at
            // this position, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Min_Message_Xitong.this, Min_Wenzhang_Details.class);
                    intent.putExtra("id",person.getId());
                    intent.putExtra("uid",person.getUid());
                    startActivity(intent);
                }
            });
            // 覆盖WebView的url,注意这里需要调用webview.loadUrl(url)；去刷新页面
            vh.content.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            return convertView;
        }

        private final class ViewHolder {
            private TextView title;
            private WebView content;
            private TextView time;
        }
    }
}
