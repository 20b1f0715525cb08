/*
 * Shows the reviews for one goods item, whose id arrives in the launching Intent's "id" extra.
 * initView wires the buttons and sends one App/Goods/getKeep request with that id. processData
 * then swaps the returned list into the grid's adapter, creating the adapter on the first
 * successful response. A scroll listener toggles the adapter's scroll flag and redraws. The bottom
 * bar opens the cart or the login screen depending on the stored user id, and the add-to-cart and
 * buy-now buttons open a popup for the same goods id with mode 1 or 0.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.adapters.GoodsPingAdapter;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.bases.BendiData;
import com.pelrivex.zhuanli.chuangke.gouwu.beans.Pingjia;
import com.pelrivex.zhuanli.chuangke.logins.LoginActivity;
import com.pelrivex.zhuanli.chuangke.utils.BabyPopWindow;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.util.List;

public class Shop_Pingjia_List extends BaseActivity implements View.OnClickListener {
    private ImageView iv_title;
    private TextView tv_liji,tv_title;
    private TextView add_car;
    private GridView listView;
    private List<Pingjia.DataBean> datas;
    private Intent geted;
    /**
     * Goods id read once from the Intent; it is sent in the review request and passed to both
     * popups.
     */
    private String idgeted;
    private RelativeLayout relative_mincar;
    private BabyPopWindow popWindow;
    private GoodsPingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_pingjia);
        initView();
    }

    private void initView() {
        geted = getIntent();
        idgeted = geted.getStringExtra("id");
        listView = (GridView) findViewById(R.id.my_listview);
        tv_title = (TextView) findViewById(R.id.title);
        iv_title = (ImageView) findViewById(R.id.title_cancel);
        tv_liji = (TextView) findViewById(R.id.tv_liji);
        relative_mincar = (RelativeLayout) findViewById(R.id.relative_mincar);
        add_car = (TextView) findViewById(R.id.add_car);

        iv_title.setOnClickListener(this);
        add_car.setOnClickListener(this);
        tv_liji.setOnClickListener(this);
        relative_mincar.setOnClickListener(this);

        tv_title.setText("评价");

        // The request needs idgeted, so it is sent only after the Intent extra has been read
        // above.
        getWang();

        // The listener calls into the adapter, which is only assigned once the first successful
        // response has arrived.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case SCROLL_STATE_IDLE:// 滚动停止
                        // The flag is false only when scrolling has stopped; both touch scrolling
                        // and flinging set it true, and each change redraws the rows.
                        adapter.setScrollState(false);// 设置标记位，用于标记ListView的滚动状态
                        adapter.notifyDataSetChanged();// 通知界面数据适配器适配数据
                        absListView.getChildCount();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:// 触摸后滚动
                        adapter.setScrollState(true);// 设置标记位，用于标记ListView的滚动状态
                        adapter.notifyDataSetChanged();// 通知界面数据适配器适配数据
                        break;
                    case SCROLL_STATE_FLING:// 用力滚动
                        adapter.setScrollState(true);// 设置标记位，用于标记ListView的滚动状态
                        adapter.notifyDataSetChanged();// 通知界面数据适配器适配数据
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // A fresh Intent is built per click but is used only by the cart/login branch.
        Intent intent1 = new Intent();
        switch (view.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.relative_mincar:
                // An empty stored user id, which is also the default, sends the user to
                // LoginActivity instead of the cart.
                if (!ShareLogin.getParam(Shop_Pingjia_List.this, "userid", "").equals("")) {
                    intent1.setClass(Shop_Pingjia_List.this, Shop_Car_Activity.class);
                    startActivity(intent1);
                } else {
                    intent1.setClass(Shop_Pingjia_List.this, LoginActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.add_car://加入购物车
                // Each popup branch writes the shared static flag before building its popup; here
                // the popup's last argument is 1, versus 0 for buy-now.
                BendiData.gwc_tiaozhuan = "gwc_add";
                popWindow = new BabyPopWindow(this, getWindowManager(), idgeted, 1);
                popWindow.showAsDropDown(view);
                break;
            case R.id.tv_liji://立即购买
                // Set before the buy-now popup is created, as the add-to-cart path sets "gwc_add".
                BendiData.gwc_tiaozhuan = "sure";
                popWindow = new BabyPopWindow(this, getWindowManager(), idgeted, 0);
                popWindow.showAsDropDown(view);
                break;
        }
    }

    private void getWang() {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("goods_id", idgeted);

        Pingjia data = new Pingjia();
        Log.i("------", jsonObject.toString());
        // The response comes back through processData under the "sousuo" tag.
        getData("App/Goods/getKeep", jsonObject.toString(), data, true, "sousuo", this);
    }

    @Override
    public void processData(Object object, String come) {
        Pingjia pingjia = (Pingjia) object;
        if (pingjia.getStatus() == 1) {
            // The whole list is replaced rather than appended, so each successful response shows
            // exactly the returned reviews.
            datas = pingjia.getData();

            // The adapter is created once and reused for later responses; a status other than 1
            // leaves the current list as it is.
            if (adapter == null) {
                adapter = new GoodsPingAdapter(this, datas);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(datas);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
