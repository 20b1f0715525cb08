/*
 * Shows a paged list of credit records fetched from the server, with pull-down to reload from page
 * 1 and pull-up to append the next page. page is the last requested page, and pageall comes from
 * the latest successful reply; together they gate pull-up. Replies arrive through BaseActivity's
 * getData callbacks in processData or processError, each of which first stops the refresh spinner.
 * JiluAdapter reads the shared datas list directly.
 */
package com.pelrivex.zhuanli.chuangke.min.jifens;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JifenData2;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * 转赠记录：兑换券记录（App/Goods/creditLogs 分页，转赠与请求转赠都记在其中），点击一条记录进入 Pingzheng 上传凭证
 */
public class Jifen_zzList extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView listView;
    /**
     * Shared with JiluAdapter; only pull-down clears it, and each successful reply adds to it.
     */
    private List<JifenData2.DataBean.ContentBean> datas = new ArrayList<>();
    private JiluAdapter adapter;
    /**
     * Both start at 1, so a pull-up before any reply only shows the end message.
     */
    private int page = 1;
    private int pageall = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_zzlist);
        ImageView iv_title = (ImageView) findViewById(R.id.title_cancel);
        TextView tv_title = (TextView) findViewById(R.id.title);
        listView = (PullToRefreshListView) findViewById(R.id.my_listview);
        iv_title.setOnClickListener(this);
        tv_title.setText("转赠记录");
        adapter = new JiluAdapter();
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and redrawing before the request keeps stale rows from mixing with page
                // 1.
                datas.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getWangData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with pageall 3, pulls at pages 1 and 2 fetch pages 2 and 3, and the
                // next pull only shows the toast.
                if (page >= pageall) {
                    // The spinner must be stopped here, because no request is made that would stop
                    // it in processData.
                    listView.onRefreshComplete();
                    Toast.makeText(Jifen_zzList.this, "数据加载完毕", Toast.LENGTH_SHORT).show();
                } else {
                    page++;
                    getWangData();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //列表有下拉头部，position 偏移一位，id 才是数据下标
                Intent intent = new Intent(Jifen_zzList.this, Pingzheng.class);
                intent.putExtra("id", "" + datas.get((int) id).getId());
                startActivity(intent);
            }
        });
        getWangData();
    }

    private void getWangData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", ShareLogin.getParam(this, "userid", "").toString());
        jsonObject.put("p", "" + page);
        // The come tag jilu is not checked in processData, so every reply here is treated as a
        // credit page.
        getData("App/Goods/creditLogs", jsonObject.toString(), new JifenData2(), false, "jilu", this);
    }

    @Override
    public void processData(Object object, String come) {
        // Stops the spinner whatever the status, so a rejected reply does not leave it running.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        JifenData2 data = (JifenData2) object;
        if (data.getStatus() == 1) {
            // pageall is refreshed from the reply's pageInfo size on every page.
            pageall = data.getData().getPageInfo().getSize();
            // Appends, so pages build up in the order they were requested.
            datas.addAll(data.getData().getContent());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void processError(String come, String msg) {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
        }
    }

    private class JiluAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts datas directly; the refresh header adds its own row, which is why the item
            // click uses id.
            return datas.size();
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
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(Jifen_zzList.this).inflate(R.layout.jifen_item, parent, false);
                vh.djinfen = (TextView) convertView.findViewById(R.id.djinfen);
                vh.ren = (TextView) convertView.findViewById(R.id.ren);
                vh.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            JifenData2.DataBean.ContentBean item = datas.get(position);
            vh.ren.setText(item.getRemark());
            vh.time.setText(item.getTime());
            //type 1 为收入，其余为支出
            if ("1".equals(item.getType())) {
                vh.djinfen.setText("+" + item.getCredit());
                vh.djinfen.setTextColor(Color.parseColor("#1D93D0"));
            } else {
                vh.djinfen.setText("-" + item.getCredit());
                vh.djinfen.setTextColor(Color.parseColor("#FFC232"));
            }
            return convertView;
        }

        private final class ViewHolder {
            private TextView djinfen, ren, time;
        }
    }
}
