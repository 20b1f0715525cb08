/*
 * Browses goods categories in two levels. On creation it requests the top-level list, puts it in
 * the left ListView and simulates a tap on the first row. Each tap, or a Handler message 101,
 * requests the second-level categories for the chosen id. Those fill the right GridView: each row
 * shows one second-level category's name above a nested grid of its children, with an image and a
 * name. Tapping a child opens Shop_Fenlei_Details with the child's id, and tapping the search
 * title opens Shop_Sousou.
 */
package com.pelrivex.zhuanli.chuangke.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.adapters.Fenlei_Adapter;
import com.pelrivex.zhuanli.chuangke.bases.BaseFragment;
import com.pelrivex.zhuanli.chuangke.beans.FenleiDate;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Fenlei_Details;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Sousou;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fenlei_Fragment extends BaseFragment implements View.OnClickListener {
    View view;
    private ListView listView;
    private Fenlei_Adapter adapter;
    private TextView ed_title;
    /**
     * Screen width in pixels, read once when the view is created; it scales the image heights in
     * both getLayoutParams and MyImageViewAdapter.
     */
    private int width;
    private ImageView iv_cancel;
    /**
     * Index of the last tapped top-level row. It is public static so code outside this fragment
     * can read it, and it is set before the left list is redrawn.
     */
    public static int mPosition;

    // 收到 101 时按消息中的分类 id 加载二级分类
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                // msg.obj must be non-null; its toString() is sent as the category id.
                getERjiData(msg.obj.toString());
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fenlei, container, false);
        initView();
        return view;
    }

    private GridView myGridView;
    /**
     * initData fills both lists with one map per entry of strs, each holding only the key "name".
     */
    private ArrayList<HashMap<String, Object>> dataf1;
    private ArrayList<HashMap<String, Object>> dataf2;

    private String[] strs = new String[]{"女装", "女鞋", "男装", "男鞋", "母婴", "数码", "家电", "内衣", "箱包", "运动", "美妆", "户外", "家纺", "医药", "图书"};
    private YueAdapter adapterGri;

    private void initView() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();

        // The view with id my_expandle_listview is a GridView, which holds the second-level
        // categories.
        myGridView = (GridView) view.findViewById(R.id.my_expandle_listview);
        listView = (ListView) view.findViewById(R.id.listview);
        iv_cancel = (ImageView) view.findViewById(R.id.title_cancel);
        initData();
        ed_title = (TextView) view.findViewById(R.id.title_sousou);
        myGridView.setFocusable(false);
        ed_title.setOnClickListener(this);
        iv_cancel.setVisibility(View.GONE);
        // The top-level load starts only after every view has been looked up, because processData
        // uses listView as soon as it succeeds.
        getYijiData();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_sousou:
                intent.setClass(getActivity(), Shop_Sousou.class);
                startActivity(intent);
                break;
        }
    }

    private List<FenleiDate.DataBean> listji1;

    public void getYijiData() {
        JSONObject json = new JSONObject();
        FenleiDate data = new FenleiDate();
        // The top-level request sends an empty JSON object, so it depends on no user or category.
        getData("App/Goods/getCategory", json.toJSONString(), data, false, "yiji", getActivity());
    }

    public void getERjiData(String categoryId) {
        JSONObject json = new JSONObject();
        json.put("id", categoryId);
        FenleiDate data = new FenleiDate();
        // Each response with the tag "erji" replaces the whole right-hand grid.
        getData("App/Goods/getOthercategory", json.toJSONString(), data, false, "erji", getActivity());
    }

    private List<FenleiDate.DataBean> listji2;

    @Override
    public void processData(Object object, String come) {
        if (come.equals("yiji")) {
            Log.i("ssssyiji", object.toString());
            FenleiDate messageDate = (FenleiDate) object;
            if (messageDate.getStatus() == 1) {
                // Kept in a field because the item-click listener maps a tapped position back to a
                // category id.
                listji1 = messageDate.getData();
                adapter = new Fenlei_Adapter(getActivity(), listji1);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The request is sent first, then the selected index is stored and the
                        // left list is redrawn so its rows can show the new selection.
                        getERjiData(listji1.get(position).getId());
                        mPosition = position;
                        adapter.notifyDataSetChanged();
                    }
                });
                // Simulates a tap on row 0, so the first category's second level loads without
                // user input.
                listView.performItemClick(listView.getChildAt(0), 0, 0);
            } else {
                Toast.makeText(getContext(), messageDate.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
        if (come.equals("erji")) {
            Log.i("sssserji", object.toString());
            FenleiDate messageDate = (FenleiDate) object;
            if (messageDate.getStatus() == 1) {
                listji2 = messageDate.getData();
                // A new adapter is built for each response. YueAdapter reads the field listji2
                // directly, so listji2 must be assigned first.
                adapterGri = new YueAdapter();
                myGridView.setAdapter(adapterGri);
            } else {
                Toast.makeText(getContext(), messageDate.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void initData() {
        dataf1 = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < strs.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", strs[i]);
            dataf1.add(map);
        }
        dataf2 = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < strs.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", strs[i]);
            dataf2.add(map);
        }
    }

    /**
     * Height is ceil(width × tenths / 10) at full screen width. For example, width 1080 and tenths
     * 2.5 give 1080 × 270.
     */
    private LinearLayout.LayoutParams getLayoutParams(double tenths) {
        int height = (int) Math.ceil((width * tenths) / 10);
        return new LinearLayout.LayoutParams(width, height);
    }
    /**
     * 商品适配器
     */
    public class MyImageViewAdapter extends BaseAdapter {
        private int poss;
        private List<FenleiDate.DataBean.ChildBean> datas;

        public MyImageViewAdapter(int position, List<FenleiDate.DataBean.ChildBean> datas) {
            this.poss = position;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // A null child list gives an empty grid instead of an exception.
            return datas == null ? 0 : datas.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_image_leimu, null);
                holderView.image_goods = (SimpleDraweeView) convertView.findViewById(R.id.item_home_imageview);
                holderView.text_goods = (TextView) convertView.findViewById(R.id.item_home_textvuiew);
                holderView.larout = (LinearLayout) convertView.findViewById(R.id.larout);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            // The image address is a fixed base address followed by the child's picture path.
            holderView.image_goods.setImageURI(Uri.parse("http://images.example/" + datas.get(position).getPicture()));

            // The image height is a quarter of the screen width, for example ceil(2.5 × 1080 / 10)
            // = 270 for a 1080-pixel screen; the width fills the cell.
            int height = (int) Math.ceil((2.5 * width) / 10);
            holderView.image_goods.getWidth();
            holderView.image_goods.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            holderView.text_goods.setText(datas.get(position).getName());

            // A new listener is set on each bind so it holds the position of the row now in this
            // recycled view.
            convertView.setOnClickListener(new Myclik(position, datas));
            return convertView;
        }

        /**
         * Remembers a position and the child list so a click can open the details screen for that
         * child. It acts only when the clicked view's id is larout.
         */
        public class Myclik implements View.OnClickListener {
            private int poss;
            private List<FenleiDate.DataBean.ChildBean> datas;

            public Myclik(int position, List<FenleiDate.DataBean.ChildBean> datas) {
                this.poss = position;
                this.datas = datas;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.larout:
                        Intent intent = new Intent(getContext(), Shop_Fenlei_Details.class);
                        intent.putExtra("id", datas.get(poss).getId());
                        startActivity(intent);
                        break;
                }
            }
        }

        public class HolderView {
            private LinearLayout larout;
            private SimpleDraweeView image_goods;
            private TextView text_goods;
        }


    }

    /**
     * Draws one row per second-level category, reading listji2 directly.
     */
    private class YueAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listji2 == null ? 0 : listji2.size();
        }

        @Override
        public Object getItem(int position) {
            return listji2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_fenlei_all, parent, false);
                vh.mingxi_list = (GridView) convertView
                        .findViewById(R.id.mingxi_list);
                vh.mx_time = (TextView) convertView.findViewById(R.id.xc_time);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.mx_time.setText(listji2.get(position).getName());
            // Each bind gives the nested grid a new adapter over that category's own child list.
            vh.mingxi_list.setAdapter(new MyImageViewAdapter(position, listji2.get(position).getChild()));
            return convertView;
        }

        private final class ViewHolder {
            private GridView mingxi_list;
            private TextView mx_time;
        }

    }
}
