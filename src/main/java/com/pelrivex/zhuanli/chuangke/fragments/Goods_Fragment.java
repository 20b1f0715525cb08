/*
 * Shows a pull-to-refresh grid of suppliers loaded page by page from the server, and opens a
 * detail screen for a tapped entry. initView reads the "fla" argument, which sets the title, and
 * getWang turns the same flag into the request type and posts the current page. Results come back
 * through processData or processError, which append to the shared datas list and stop the refresh
 * spinner.
 */
package com.pelrivex.zhuanli.chuangke.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.adapters.DianpuAdapter;
import com.pelrivex.zhuanli.chuangke.bases.BaseFragment;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.gouwu.Dianpu_Details;

import java.util.ArrayList;
import java.util.HashMap;

public class Goods_Fragment extends BaseFragment implements View.OnClickListener {

    View view;
    private PullToRefreshGridView gridView;
    private DizhiData dizhiData;
    /**
     * Row count of the last page received; the append loop in processData runs up to it.
     */
    private int num = 0;
    private int add = 10;
    /**
     * First index the append loop reads in each page; it is only ever reset to 0, so every row of
     * a page is copied.
     */
    private int start = 0;
    /**
     * Rows shown by the grid and shared with the adapter; pull-down clears it and each page
     * received is appended to it.
     */
    private ArrayList<HashMap<String, Object>> datas;
    private DianpuAdapter adapter;
    private TextView tv_title;
    private String flaged;
    private ImageView iv_title;
    /**
     * 1-based page number sent to the server; pull-up increments it before requesting and
     * pull-down sets it back to 1.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_goods, container, false);
        // initView has to run before getWang, which reads the flag and title views set up there.
        initView();
        getWang();
        return view;
    }

    @Override
    public void processError(String come, String msg, String substate) {
        // Ends the spinner whether the failed request came from a pull-down or a pull-up; the
        // toast is shown only for the tag "top", which is the tag getWang sends.
        if (gridView.isRefreshing()) {
            gridView.onRefreshComplete();
        }
        if (come.equals("top")) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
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
            // For example, a page of 10 rows sets num to 10 and, with start at 0, appends indexes
            // 0 to 9 after the rows already in datas.
            num = dizhiData.getData().size();
            if (num > 0) {
                for (int i = start; i < num; i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    // Each value is made a String by appending an empty string, so a null field is
                    // stored as the text null.
                    map.put("id", dizhiData.getData().get(i).getId() + "");
                    map.put("logo", dizhiData.getData().get(i).getLogo() + "");
                    map.put("name", dizhiData.getData().get(i).getName() + "");
                    map.put("shop_num", dizhiData.getData().get(i).getShop_num() + "");
                    map.put("star", dizhiData.getData().get(i).getStar() + "");
                    map.put("good_num", dizhiData.getData().get(i).getGood_num() + "");
                    map.put("cate", dizhiData.getData().get(i).getCate() + "");
                    map.put("is_reputation", dizhiData.getData().get(i).getIs_reputation() + "");
                    map.put("is_o2o", dizhiData.getData().get(i).getIs_o2o() + "");
                    datas.add(map);
                }
                // The adapter is built once, on the first non-empty page; later pages reuse it,
                // pass it the same list again and redraw.
                if (adapter == null) {
                    adapter = new DianpuAdapter(getActivity(), datas);
                    gridView.setAdapter(adapter);

                } else {
                    adapter.setData(datas);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An empty page is taken as the end of the data and only shows a message.
                Toast.makeText(getActivity(), "数据请求完毕", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A status other than 1 only stops the spinner; rows already shown stay.
            gridView.onRefreshComplete();
        }
    }

    private void initView() {
        datas = new ArrayList<>();
        gridView = (PullToRefreshGridView) view.findViewById(R.id.my_gridview);
        // BOTH enables pull-down to reload from the first page and pull-up to load the next one.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Clears the old rows first so that the reloaded first page is not appended after
                // them.
                datas.clear();
                start = 0;
                num = 0;
                gridView.setMode(PullToRefreshBase.Mode.BOTH);
                dizhiData = new DizhiData();
                page = 1;
                getWang();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                page++;
                getWang();
            }
        });

        iv_title = (ImageView) view.findViewById(R.id.title_cancel);
        tv_title = (TextView) view.findViewById(R.id.title);
        // getArguments must be non-null here, so the fragment has to be created with a Bundle;
        // with no "fla" entry no title is set and the back button gets no listener.
        flaged = getArguments().getString("fla", null);
        if (flaged != null && flaged.equals("homeqi")) {
            tv_title.setText("企业");
            iv_title.setOnClickListener(this);
        } else if (flaged != null && flaged.equals("homeshang")) {
            tv_title.setText("商家");
            iv_title.setOnClickListener(this);
        } else if (flaged != null && flaged.equals("min")) {
            tv_title.setText("商家");
            iv_title.setOnClickListener(this);
        } else if (flaged != null && flaged.equals("main")) {
            tv_title.setText("商家");
            iv_title.setVisibility(View.GONE);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), Dianpu_Details.class);
                // The grid position indexes datas directly, and the id is passed to the detail
                // screen as a String.
                intent.putExtra("id", "" + datas.get(position).get("id"));
                startActivity(intent);
            }
        });
    }

    private void getWang() {
        JSONObject json = new JSONObject();
        json.put("page", page);
        // Maps the flag to the request type: homeqi sends 1, homeshang 2 and main 3; min or a
        // missing flag sends no type.
        if (flaged != null && flaged.equals("homeqi")) {
            json.put("type", "1");
        } else if (flaged != null && flaged.equals("homeshang")) {
            json.put("type", "2");
            iv_title.setOnClickListener(this);
        } else if (flaged != null && flaged.equals("main")) {
            json.put("type", "3");
        }
        // A fresh DizhiData is handed to getData together with the tag top, which processError
        // checks before showing a toast.
        dizhiData = new DizhiData();
        Log.i("------", json.toString());
        getData("App/Supplier/getSupplierlist", json.toString(), dizhiData, false, "top", getActivity());
    }

    private void initData() {
        datas = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", "花花");
            datas.add(map);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it acts like the system back key.
        switch (v.getId()) {
            case R.id.title_cancel:
                getActivity().onBackPressed();
                break;
        }
    }
}
