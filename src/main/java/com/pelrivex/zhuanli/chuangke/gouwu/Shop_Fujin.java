/*
 * Lists nearby shops in a pull-to-refresh grid. initView sends App/Supplier/getNearSupplier with
 * the coordinates held in Bianliang, and processData turns each returned entry into a map of
 * strings appended to datas, the list that backs the adapter. A pull-down clears datas and the
 * counters before sending the same request, so the grid is rebuilt from the fresh response. The
 * error path always stops the refresh indicator, and the success path stops it when one is
 * running. Tapping a cell opens Dianpu_Details_O2o with that shop's id and range.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.adapters.DianpuFujinAdapter;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;

import java.util.ArrayList;
import java.util.HashMap;

public class Shop_Fujin extends BaseActivity implements View.OnClickListener {
    private PullToRefreshGridView gridView;
    private DizhiData dizhiData;
    private ImageView iv_title;
    private TextView tv_title;
    private DianpuFujinAdapter adapter;
    /**
     * One map per shop, with string values under id, logo, name, shop_num, cate and range; grid
     * position i reads datas.get(i).
     */
    private ArrayList<HashMap<String, Object>> datas = new ArrayList<>();
    /**
     * Reset to 1 on pull-down and incremented on pull-up; the request bodies built here carry only
     * the two coordinates.
     */
    private int page = 1;//页码从1开始
    /**
     * Size of the data list in the latest successful response.
     */
    private int num = 0;
    private int add = 10;
    /**
     * First response index copied into datas; it is only ever set to 0 here, so every response is
     * copied whole.
     */
    private int start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_fujin);
        initView();
    }

    private void initView() {
        gridView = (PullToRefreshGridView) findViewById(R.id.my_gridview);
        iv_title = (ImageView) findViewById(R.id.title_cancel);
        tv_title = (TextView) findViewById(R.id.title);

        iv_title.setOnClickListener(this);
        tv_title.setText("附近商家");

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(Shop_Fujin.this, Dianpu_Details_O2o.class);
                // The map values were built as strings in processData, so toString just hands them
                // on as extras.
                intent.putExtra("id", datas.get(i).get("id").toString());
                intent.putExtra("range", datas.get(i).get("range").toString());
                startActivity(intent);
            }
        });

        JSONObject object = new JSONObject();
        // Latitude is sent as a string via concatenation, while longitude is put with its own
        // type.
        object.put("latitude", "" + Bianliang.Latitude);
        object.put("longitude", Bianliang.Longitude);

        dizhiData = new DizhiData();
        Log.i("------", object.toString());
        getData("App/Supplier/getNearSupplier", object.toString(), dizhiData, false, "top", this);

        // Only the pull-from-top gesture is enabled, which triggers onPullDownToRefresh.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The list is emptied and handed to the adapter before the request so the grid
                // clears at once; otherwise the new response would be appended after the old
                // shops.
                datas.clear();
                start = 0;
                num = 0;

                page = 1;
                if (adapter != null) {
                    adapter.setData(datas);
                    adapter.notifyDataSetChanged();
                }
                JSONObject object = new JSONObject();
                object.put("latitude", "" + Bianliang.Latitude);
                object.put("longitude", Bianliang.Longitude);

                dizhiData = new DizhiData();
                Log.i("------", object.toString());
                getData("App/Supplier/getNearSupplier", object.toString(), dizhiData, false, "top", Shop_Fujin.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                page++;
                JSONObject object = new JSONObject();
                object.put("latitude", "" + Bianliang.Latitude);
                object.put("longitude", Bianliang.Longitude);

                dizhiData = new DizhiData();
                Log.i("------", object.toString());
                getData("App/Supplier/getNearSupplier", object.toString(), dizhiData, false, "top", Shop_Fujin.this);
            }
        });
    }

    private void initData() {
        datas = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("name", "花花");
            datas.add(hashMap);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    public void processError(String come, String message) {
        if (gridView.isRefreshing()) {
            gridView.onRefreshComplete();
        }
        // Only requests tagged "top" show the message, and every request in this class uses that
        // tag.
        if (come.equals("top")) {
            Toast.makeText(Shop_Fujin.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void processData(Object object, String come) {
        super.processData(object, come);
        dizhiData = (DizhiData) object;
        if (dizhiData.getStatus() == 1) {
            if (gridView.isRefreshing()) {
                gridView.onRefreshComplete();
            }
            // For example, a response with 6 entries and start 0 copies indices 0 through 5, so
            // datas grows by 6.
            num = dizhiData.getData().size();
            if (num > 0) {
                for (int i = start; i < num; i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("id", dizhiData.getData().get(i).getId() + "");
                    map.put("logo", dizhiData.getData().get(i).getLogo() + "");
                    map.put("name", dizhiData.getData().get(i).getName() + "");
                    map.put("shop_num", dizhiData.getData().get(i).getShop_num() + "");
                    map.put("cate", dizhiData.getData().get(i).getCate() + "");
                    map.put("range", dizhiData.getData().get(i).getRange() + "");
                    datas.add(map);
                }
                // The adapter is created on the first non-empty response; later responses pass the
                // same growing list and redraw.
                if (adapter == null) {
                    adapter = new DianpuFujinAdapter(this, datas);
                    gridView.setAdapter(adapter);
                } else {
                    adapter.setData(datas);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An empty result leaves the grid unchanged and only shows a toast.
                Toast.makeText(Shop_Fujin.this, "数据请求完毕", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other status stops the refresh indicator without a message.
            gridView.onRefreshComplete();
        }
    }
}
