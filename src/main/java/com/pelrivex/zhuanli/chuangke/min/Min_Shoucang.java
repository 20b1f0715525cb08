/*
 * Shows the signed-in user's favourites as two tabs, shops and goods, and fills each tab with a
 * server request carrying the stored user id. The radio buttons, the pull-to-refresh listener and
 * onRestart all choose that request from the shared flag field. Each answer comes back through
 * processData or processError, tagged "dianpu" for shops or "shangpin" for goods. Shop rows are
 * copied into the datas maps for DianpuAdaptero2o, while the inner GoodsAdapter2 reads the
 * dataGoods list directly. Tapping a goods cell opens its detail page, and the empty-state link
 * returns to a fresh MainActivity.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelrivex.zhuanli.chuangke.MainActivity;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.adapters.DianpuAdaptero2o;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.bases.MyApp;
import com.pelrivex.zhuanli.chuangke.beans.ShopList;
import com.pelrivex.zhuanli.chuangke.beans.shuzuDta;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Goods_Details;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Min_Shoucang extends BaseActivity implements View.OnClickListener {
    private PullToRefreshScrollView scrollView;
    private ImageView ivtitle;
    private TextView tvtitle;
    private RadioButton radio_dianjia,radio_goods;
    private TextView null_go;
    private RelativeLayout relative_null;
    private DianpuAdaptero2o dianpuAdapter;
    private GoodsAdapter2 goodsAdapter;
    /**
     * Holds one map per collected shop, built in processData. The same list object is handed to
     * the shop adapter on the first load, so later loads refill it in place.
     */
    private ArrayList<HashMap<String, Object>> datas;
    /**
     * Replaced as a whole on each goods load. GoodsAdapter2 reads this field on every call, so
     * assigning it before notifyDataSetChanged is enough for the grid to show the new rows.
     */
    private List<shuzuDta.DataBean> dataGoods;
    private MyGridView myGridView_dianpu,myGridView_goods;
    private View line1,line2;
    /**
     * "1" means the shop tab is selected and "2" the goods tab. The refresh listener, onRestart
     * and processError all branch on it, so it must be set before a request is sent.
     */
    private String flag="1";
    private int index=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_shoucang);
        initView();
    }

    /**
     * Builds the list for shop maps before any listener can fire, because a refresh or the first
     * tab check ends in processData, which clears and fills it.
     */
    private void initView() {
        datas=new ArrayList<HashMap<String,Object>>();
        //2.刷新scrollView
        scrollView = (PullToRefreshScrollView)findViewById(R.id.scrollView);
        // Pulling is allowed from the top only, and each pull reloads whichever tab flag names.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Do work to refresh the list here.
                // The tab's grid is shown again, as a tab switch does, since a failed load hid it.
                if(flag.equals("1")){
                    myGridView_dianpu.setVisibility(View.VISIBLE);
                    JSONObject jsonObject =new JSONObject();
                    jsonObject.put("uid",ShareLogin.getParam(Min_Shoucang.this, "userid", ""));
                    ShopList data = new ShopList();
                    Log.i("------", jsonObject.toString());
                    getData("App/User/sellerCollect", jsonObject.toString(), data, true, "dianpu", Min_Shoucang.this);
                }else{
                    myGridView_goods.setVisibility(View.VISIBLE);
                    JSONObject jsonObject =new JSONObject();
                    jsonObject.put("uid",ShareLogin.getParam(Min_Shoucang.this, "userid", ""));
                    shuzuDta data = new shuzuDta();
                    Log.i("------", jsonObject.toString());
                    getData("App/User/goodsCollect", jsonObject.toString(), data, true, "shangpin", Min_Shoucang.this);
                }
            }
        });
        ivtitle = (ImageView) findViewById(R.id.title_cancel);
        tvtitle = (TextView) findViewById(R.id.title);
        radio_dianjia=(RadioButton)findViewById(R.id.radio_1);
        radio_goods=(RadioButton)findViewById(R.id.radio_2);

        line1=findViewById(R.id.line1);
        line2=findViewById(R.id.line2);
        myGridView_goods=(MyGridView)findViewById(R.id.my_gridview_goods);
        myGridView_dianpu=(MyGridView)findViewById(R.id.my_gridview_dianu);
        relative_null=(RelativeLayout)findViewById(R.id.relative_null);
        null_go=(TextView)findViewById(R.id.null_go);

        ivtitle.setOnClickListener(this);
        null_go.setOnClickListener(this);

        tvtitle.setText("我的收藏");
        initClick();
    }

    /**
     * Each radio listener acts only when its button becomes checked, so one tab switch sends one
     * request rather than a second one from the other button being unchecked.
     */
    private void initClick() {
        radio_dianjia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    flag="1";
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    myGridView_dianpu.setVisibility(View.VISIBLE);
                    myGridView_goods.setVisibility(View.GONE);
                    JSONObject jsonObject =new JSONObject();
                    jsonObject.put("uid",ShareLogin.getParam(Min_Shoucang.this, "userid", ""));
                    ShopList data = new ShopList();
                    Log.i("------", jsonObject.toString());
                    getData("App/User/sellerCollect", jsonObject.toString(), data, true, "dianpu", Min_Shoucang.this);
                }
            }
        });
        radio_goods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    flag="2";
                    line2.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.INVISIBLE);
                    myGridView_goods.setVisibility(View.VISIBLE);
                    myGridView_dianpu.setVisibility(View.GONE);
                    JSONObject jsonObject =new JSONObject();
                    jsonObject.put("uid",ShareLogin.getParam(Min_Shoucang.this, "userid", ""));
                    shuzuDta data = new shuzuDta();
                    Log.i("------", jsonObject.toString());
                    getData("App/User/goodsCollect", jsonObject.toString(), data, true, "shangpin", Min_Shoucang.this);
                }
            }
        });
        // Both listeners are registered above, so this check runs the shop listener and sends the
        // first shop request when the screen opens.
        radio_dianjia.setChecked(true);
        myGridView_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells can be tapped before a load or between loads. These checks skip the tap
                // when there is no list, no row or no id to pass on.
                if (dataGoods != null && dataGoods.get(position)!=null && dataGoods.get(position).getId()!=null) {
                    Intent intent = new Intent(Min_Shoucang.this, Shop_Goods_Details.class);
                    intent.putExtra("id", dataGoods.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * On returning to this screen, for example from a goods detail page, it resets the tab
     * indicator and the grids for the current flag, then reloads that tab from the server.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(flag.equals("1")){
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);
            myGridView_dianpu.setVisibility(View.VISIBLE);
            myGridView_goods.setVisibility(View.GONE);
            JSONObject jsonObject =new JSONObject();
            jsonObject.put("uid",ShareLogin.getParam(this, "userid", ""));
            ShopList data = new ShopList();
            Log.i("------", jsonObject.toString());
            getData("App/User/sellerCollect", jsonObject.toString(), data, true, "dianpu", this);
        }else{
            line2.setVisibility(View.VISIBLE);
            line1.setVisibility(View.INVISIBLE);
            myGridView_goods.setVisibility(View.VISIBLE);
            myGridView_dianpu.setVisibility(View.GONE);
            JSONObject jsonObject =new JSONObject();
            jsonObject.put("uid",ShareLogin.getParam(this, "userid", ""));
            shuzuDta data = new shuzuDta();
            Log.i("------", jsonObject.toString());
            getData("App/User/goodsCollect", jsonObject.toString(), data, true, "shangpin", this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch(v.getId())
        {
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.null_go:
                // Closes the running MainActivity through its static instance and starts a new one
                // with flag "other". It then closes this screen, so the user lands on a single
                // fresh main screen.
                MainActivity.instance.finish();
                intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.putExtra("flag", "other");
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * A failed request shows the empty view, stops the refresh spinner and hides the current tab's
     * grid. The refresh listener makes the grid visible again on the next pull.
     */
    @Override
    public void processError(String come,String msg) {
        relative_null.setVisibility(View.VISIBLE);
        scrollView.onRefreshComplete();
        if(flag.equals("1")){
            myGridView_dianpu.setVisibility(View.GONE);
        }else{
            myGridView_goods.setVisibility(View.GONE);
        }
    }

    /**
     * Results are told apart by the tag given to getData. Only a status of 1 updates the screen;
     * any other status leaves the grid, the empty view and the refresh spinner as they were.
     */
    @Override
    public void processData(Object object,String come) {
        super.processData(object,come);
        if(come.equals("shangpin")){
            shuzuDta jileidata = (shuzuDta) object;
            if (jileidata.getStatus() == 1) {
                scrollView.onRefreshComplete();
                relative_null.setVisibility(View.GONE);
                dataGoods =jileidata.getData();
                // The adapter is created and attached once. Later loads only notify it, because it
                // reads dataGoods itself.
                if(goodsAdapter ==null){
                    goodsAdapter=new GoodsAdapter2();
                    myGridView_goods.setAdapter(goodsAdapter);
                }else{
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        }
        if(come.equals("dianpu")){
            ShopList jileidata = (ShopList) object;
            if (jileidata.getStatus() == 1) {
                scrollView.onRefreshComplete();
                relative_null.setVisibility(View.GONE);
                // Clearing first makes a reload replace the rows instead of appending to them; for
                // example, two collected shops loaded twice still give two rows.
                datas.clear();
                for (int i = 0; i < jileidata.getData().size(); i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // Every value except good_num is turned into a String by prefixing "", so a
                    // null field becomes the text "null". good_num keeps whatever type the bean
                    // returns.
                    map.put("id", "" + jileidata.getData().get(i).getShop().getId());
                    map.put("logo", "" + jileidata.getData().get(i).getShop().getPoster());
                    map.put("name", "" + jileidata.getData().get(i).getShop().getName());
                    map.put("shop_num", "" + jileidata.getData().get(i).getShop().getShop_num());
                    map.put("star", "" + jileidata.getData().get(i).getShop().getStar());
                    map.put("good_num", jileidata.getData().get(i).getGoods_num());
                    map.put("cate", "" + jileidata.getData().get(i).getShop().getIntroduction());
                    map.put("is_reputation", "" + jileidata.getData().get(i).getShop().getIs_reputation());
                    map.put("is_o2o", "" + jileidata.getData().get(i).getShop().getIs_o2o());
                    map.put("order_num", "" + jileidata.getData().get(i).getOrder_num());
                    datas.add(map);
                }
                // Attaches the adapter once, as for goods. notifyDataSetChanged is enough
                // afterwards because datas was refilled in place.
                if(dianpuAdapter ==null){
                    dianpuAdapter=new DianpuAdaptero2o(this,datas);
                    myGridView_dianpu.setAdapter(dianpuAdapter);
                }else{
                    dianpuAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * Grid adapter for the goods tab. It keeps no list of its own and indexes dataGoods, so its
     * row count follows whatever the last goods load stored.
     */
    public class GoodsAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            // Gives zero rows before the first goods load, while dataGoods is still null.
            return dataGoods==null?0:dataGoods.size();
        }

        @Override
        public Object getItem(int position) {
            return dataGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id; the click listener also looks up rows by position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Only a new cell is inflated and has its child views looked up. Recycled cells reuse
            // the holder stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(MyApp.context).inflate(R.layout.item_home_goods, parent,false);
                viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_image);
                viewHolder.image_shou = (ImageView) convertView.findViewById(R.id.item_shoucang);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.item_name);
                viewHolder.text_price = (TextView) convertView.findViewById(R.id.item_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The screen width is read for every cell, so the image height follows the current
            // display width.
            WindowManager wm = (WindowManager) MyApp.context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth(); //获取屏幕的宽
            int height = (int)Math.ceil(width/2.0);
            // The image height is half the screen width less 6 px, rounded up. A 1080 px screen
            // gives 534, and a 1081 px screen gives ceil(534.5) = 535.
            int imageHeight = (int)Math.ceil(width/2.0 - 6);

            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, imageHeight);
            viewHolder.image.setLayoutParams(para);

            viewHolder.textView.setText(dataGoods.get(position).getName());
            // The row's thumb path is appended to a fixed image host.
            viewHolder.image.setImageURI(Uri.parse("http://s.mall.example/"+dataGoods.get(position).getThumb()));

            // A missing price, or one whose text is "null", is shown as "0".
            if(dataGoods.get(position).getGoods_attr().getSellprice()!=null && !dataGoods.get(position).getGoods_attr().getSellprice().toString().equals("null")){
                viewHolder.text_price.setText(dataGoods.get(position).getGoods_attr().getSellprice().toString());
            }else{
                viewHolder.text_price.setText("0");
            }

            return convertView;
        }
        /**
         * Keeps the cell's views so that recycled cells skip findViewById.
         */
        private final class ViewHolder {
            private SimpleDraweeView image;
            private ImageView image_shou;
            private TextView textView,text_price;

        }
    }
}
