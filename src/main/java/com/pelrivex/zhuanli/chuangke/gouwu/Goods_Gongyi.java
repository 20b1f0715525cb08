/*
 * Shows charity items in a pull-to-refresh grid that loads them page by page from App/User/gy.
 * onCreate and both pull gestures send the page number through the base class's getData with the
 * tag "gs". processData appends each returned item to the shared datas list as a map of name, img,
 * price and id. The adapter is made on the first non-empty page and holds that same list, so later
 * pages need only notifyDataSetChanged. Tapping a cell opens Shop_Goods_Details with the item's
 * id.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;

import java.util.ArrayList;
import java.util.HashMap;

//公益活动
public class Goods_Gongyi   extends BaseActivity implements View.OnClickListener {
    /**
     * Backing list shared with the adapter. Pull-down clears it, and every successful page appends
     * to it.
     */
    private ArrayList<HashMap<String, Object>> datas;
    private PullToRefreshGridView myGridView;
    private GoodAdapter adapter;
    /**
     * Page number to request next. It starts at 1, pull-down resets it, and pull-up increments it
     * before sending.
     */
    private int page = 1;
    private int num = 1;
    private ImageView ivtitle;
    private TextView tvtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_goods_gongyi);
        initView();
        JSONObject json=new JSONObject();
        json.put("page", page);
        DizhiData data=new DizhiData();
        Log.i("获取商家信息--", json.toString());
        getData("App/User/gy", json.toString(), data, false, "gs", this);
    }

    @Override
    public void processData(Object object, String come) {
        super.processData(object, come);
        // Ends the pull animation first, so it stops whatever the reply holds.
        if(myGridView.isRefreshing()){
            myGridView.onRefreshComplete();
        }
        // Every reply is cast to DizhiData, whatever its tag.
        DizhiData dizhiData= (DizhiData) object;
        if (dizhiData.getStatus() == 1) {

            // An empty page leaves the list and the adapter as they are.
            if (dizhiData.getData().size() > 0) {

                for (int i = 0; i < dizhiData.getData().size(); i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("name", dizhiData.getData().get(i).getName());
                    map.put("img", dizhiData.getData().get(i).getThumb());
                    map.put("price", dizhiData.getData().get(i).getSellprice());
                    map.put("id", dizhiData.getData().get(i).getId());
                    datas.add(map);
                }

                // The first non-empty page creates and attaches the adapter. After that the shared
                // list already holds the new rows, so a notify is enough.
                if (adapter == null) {
                    adapter = new GoodAdapter(this, datas);
                    myGridView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

        }

    }

    private void initView() {
        ivtitle= (ImageView) findViewById(R.id.title_cancel);
        tvtitle= (TextView) findViewById(R.id.title);
        myGridView = (PullToRefreshGridView)findViewById(R.id.my_gridview);
        datas = new ArrayList<HashMap<String, Object>>();
        // BOTH lets pull-down reload from page 1 and pull-up load the next page.
        myGridView.setMode(PullToRefreshBase.Mode.BOTH);
        myGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Clearing and notifying before the request empties the grid at once, so page-1
                // rows are not appended after the old ones.
                datas.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                JSONObject json=new JSONObject();
                json.put("page", page);
                DizhiData data=new DizhiData();
                Log.i("获取商家信息--", json.toString());
                getData("App/User/gy", json.toString(), data, false, "gs", Goods_Gongyi.this);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // For example, with pages 1 and 2 shown, a pull-up asks for page 3 and its items
                // are appended below.
                page++;
                JSONObject json=new JSONObject();
                json.put("page", page);
                DizhiData data=new DizhiData();
                Log.i("获取商家信息--", json.toString());
                getData("App/User/gy", json.toString(), data, false, "gs", Goods_Gongyi.this);
            }
        });
        ivtitle.setOnClickListener(this);
        tvtitle.setText("公益活动");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    public void processError(String come,String msg){
        // Stops the refresh spinner on errors too; only "gs" failures show a toast.
        if(myGridView.isRefreshing()){
            myGridView.onRefreshComplete();
        }
        if(come.equals("gs")){
            Toast.makeText(Goods_Gongyi.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void initData() {
        // Replaces datas with eight fixed sample entries that carry name, img and price but no id.
        datas = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < 8; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", "花开半夏");
            map.put("img", "/Uploads/ad_img/2016-08-10/57aa81e575a52.jpg");
            map.put("price", "100");
            datas.add(map);
        }
    }

    /**
     * Binds each map to an item_home_goods cell. It reads the keys name, img, price and id, so
     * each map needs all four.
     */
    public class GoodAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<HashMap<String, Object>> datas;

        public GoodAdapter(Context context,
                           ArrayList<HashMap<String, Object>> datas) {
            super();
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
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
            ViewHolder vh;
            // Recycled cells reuse the ViewHolder stored in their tag instead of looking up their
            // views again.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_home_goods, parent, false);
                vh.image = (ImageView) convertView.findViewById(R.id.item_image);
                vh.image_shou = (ImageView) convertView
                        .findViewById(R.id.item_shoucang);
                vh.textView = (TextView) convertView.findViewById(R.id.item_name);
                vh.item_price = (TextView) convertView.findViewById(R.id.item_price);
                vh.item_gongyi = (ImageView) convertView.findViewById(R.id.item_gongyi);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // Image height is half the screen width minus 6 px, rounded up: a 1080 px wide screen
            // gives ceil(540 - 6) = 534.
            int imageHeight = (int) Math.ceil((double) width / 2 - 6.0);
            vh.image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    imageHeight));
            vh.textView.setText(datas.get(position).get("name").toString());
            vh.image.setImageURI(Uri.parse("http://s.shop.example/"
                    + datas.get(position).get("img")));
            vh.item_price.setText(datas.get(position).get("price")
                    .toString());
            // The charity badge is made visible in every cell.
            vh.item_gongyi.setVisibility(View.VISIBLE);
            // The listener is set on each bind, so a recycled cell opens the item at its current
            // position.
            convertView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(Goods_Gongyi.this,
                            Shop_Goods_Details.class);
                    // The id is passed as a string in the "id" extra.
                    intent.putExtra("id", datas.get(position).get("id").toString());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private final class ViewHolder {
            private ImageView image,image_shou,item_gongyi;
            private TextView textView,item_price;
        }
    }
}
