/*
 * Shows the signed-in user's shopping cart, loads it from the server and lets the user select
 * items, delete them and check out. Each request goes through BaseFragment.getData with a tag
 * string: "erji" for loading, "delete" for deleting and "jiesuan" for checkout. The result returns
 * through processData or processError, which branch on that same tag. The list is drawn by
 * ShopAdapter, which is given this fragment's Handler. That Handler recomputes the price total on
 * message 101 and deletes items on message 110. The fields data and shopAdapter are shared by the
 * load, delete, select-all and checkout paths.
 */
package com.pelrivex.zhuanli.chuangke.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrivex.zhuanli.chuangke.MainActivity;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseFragment;
import com.pelrivex.zhuanli.chuangke.beans.CarSucc;
import com.pelrivex.zhuanli.chuangke.carall.GoodsEntity;
import com.pelrivex.zhuanli.chuangke.carall.ShopAdapter;
import com.pelrivex.zhuanli.chuangke.carall.ShopEntity;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dingdanque;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车界面
 */
public class Car_Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; initView finds every child view through it, so onCreateView
     * must assign it before calling initView.
     */
    View view;
    private TextView text_title;
    private ImageView iv_title;
    private TextView price;
    private ExpandableListView gridview;
    private TextView goods_car_jiesuan;
    private SVProgressHUD mSVProgressHUD;
    private PullToRefreshListView listView;
    private CheckBox checkBox;
    private LinearLayout linear_null;
    private TextView text_guang;
    private List<GoodsEntity.DataBean> data;
    private RelativeLayout relative_buttom;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_car, container, false);
        // The HUD is created before initView because initView starts a request whose error
        // callback may show it.
        mSVProgressHUD = new SVProgressHUD(getActivity());
        initView();
        return view;
    }

    private void initView() {
        text_title = (TextView) view.findViewById(R.id.title);
        iv_title = (ImageView) view.findViewById(R.id.title_cancel);
        price = (TextView) view.findViewById(R.id.goods_car_price);
        goods_car_jiesuan = (TextView) view.findViewById(R.id.goods_car_jiesuan);
        listView = (PullToRefreshListView) view.findViewById(R.id.my_listview);
        linear_null = (LinearLayout) view.findViewById(R.id.linear_null);
        text_guang = (TextView) view.findViewById(R.id.tv_add);
        relative_buttom = (RelativeLayout) view.findViewById(R.id.goods_car_jiesuan_rl);
        checkBox = (CheckBox) view.findViewById(R.id._check);
        // getArguments() must not be null. "min" makes the title icon close the activity, "main"
        // hides it, and any other value or a missing value leaves it visible with no listener.
        String fla = getArguments().getString("fla", null);
        if (fla != null && fla.equals("min")) {
            iv_title.setOnClickListener(this);
        } else if (fla != null && fla.equals("main")) {
            iv_title.setVisibility(View.GONE);
        }
        // The cart loads in the background; the result arrives in processData or processError
        // under the tag "erji".
        getjiData();
        text_guang.setOnClickListener(this);
        goods_car_jiesuan.setOnClickListener(this);
        text_title.setText("购物车");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Select-all sets the checked flag of every item in every shop to the box's state. It then
        // sends 101 so the total is recomputed. Before the first successful load there is no
        // adapter, and the change is ignored.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (shopAdapter == null) {
                    return;
                }
                for (GoodsEntity.DataBean shopEntity : shopAdapter.getShopEntities()) {
                    for (GoodsEntity.DataBean.ShoppingCartBean goodsEntity : shopEntity.getShopping_cart()) {
                        goodsEntity.setChecked(isChecked);
                    }
                }
                shopAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(101);
            }
        });


        // Only pull-down refresh is enabled, so onPullUpToRefresh is never triggered and stays
        // empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getjiData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }


    /**
     * Created on the first successful load and reused afterwards; it stays null until then, which
     * the click, checkbox and callback code test for.
     */
    private ShopAdapter shopAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_cancel:
                getActivity().finish();
                break;
            case R.id.goods_car_jiesuan:
                if (shopAdapter != null) {
                    // Builds "id_num," for each checked item. For example, item 5 with num 2 and
                    // item 9 with num 1 give "5_2,9_1,". jiesuanData then strips the trailing
                    // comma.
                    StringBuffer jiesuanStr = new StringBuffer();
                    List<GoodsEntity.DataBean> shopEntities = shopAdapter.getShopEntities();
                    for (GoodsEntity.DataBean shopEntity : shopEntities) {
                        List<GoodsEntity.DataBean.ShoppingCartBean> goodsEntities = shopEntity.getShopping_cart();
                        for (GoodsEntity.DataBean.ShoppingCartBean goodsEntity : goodsEntities) {
                            if (goodsEntity.isChecked()) {

                                jiesuanStr.append(goodsEntity.getId() + "_" + goodsEntity.getNum() + ",");
                            }
                        }
                    }
                    // With nothing checked, only an error is shown and no request is sent. With no
                    // adapter yet, the button does nothing.
                    if (jiesuanStr.length() > 0) {
                        jiesuanData(jiesuanStr.toString());
                    } else {
                        mSVProgressHUD.showErrorWithStatus("请选择商品", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                    }
                }
                break;
            case R.id.tv_add:
                // Closes the running MainActivity through its static instance, then starts a fresh
                // one with extra flag "other".
                MainActivity.instance.finish();
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                intent.putExtra("flag", "other");
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests the cart for the stored "userid", which defaults to "" when none is saved. The
     * response is routed by the tag "erji".
     */
    public void getjiData() {
        JSONObject json = new JSONObject();
        json.put("user_id", ShareLogin.getParam(getActivity(), "userid", ""));
        GoodsEntity data = new GoodsEntity();
        getData("App/Goods/getShoppingGoods", json.toJSONString(), data, false, "erji", getActivity());
    }

    /**
     * Sends the same request and tag as getjiData; processData calls it to reload the cart after a
     * successful delete.
     */
    public void getdejiData() {
        JSONObject json = new JSONObject();
        json.put("user_id", ShareLogin.getParam(getActivity(), "userid", ""));
        GoodsEntity data = new GoodsEntity();
        getData("App/Goods/getShoppingGoods", json.toJSONString(), data, false, "erji", getActivity());
    }


    /**
     * Sends the ids string unchanged under "ids", with the user under the key "uid" rather than
     * "user_id". The reply comes back under the tag "delete".
     */
    public void DeleteData(String ids) {
        JSONObject json = new JSONObject();
        json.put("uid", ShareLogin.getParam(getActivity(), "userid", ""));
        json.put("ids", ids);
        GoodsEntity data = new GoodsEntity();
        getData("App/Goods/delCar", json.toJSONString(), data, false, "delete", getActivity());
    }

    public void jiesuanData(String jie) {
        JSONObject json = new JSONObject();
        json.put("user_id", ShareLogin.getParam(getActivity(), "userid", ""));
        // Drops the final character, so jie must be non-empty and end with the comma that onClick
        // appends. For example, "5_2,9_1," becomes "5_2,9_1".
        json.put("shop_ids_num", jie.toString().substring(0, jie.length() - 1));
        CarSucc data = new CarSucc();
        getData("App/Goods/shoppingCart", json.toJSONString(), data, false, "jiesuan", getActivity());
    }

    @Override
    public void processError(String come, String msg, String substate) {
        // A failed load ends the pull-to-refresh animation and empties any list already shown.
        if (come.equals("erji")) {
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            if (data != null && data.size() > 0 && shopAdapter != null) {
                data.clear();
                shopAdapter.setShopEntities(data);
                shopAdapter.notifyDataSetChanged();
            }
            // Only the literal "异常" shows the message. Any other substate is treated as an empty cart:
            // the placeholder is shown and the checkout bar is hidden.
            if (substate.equals("异常")) {
                mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
            } else {
                linear_null.setVisibility(View.VISIBLE);
                relative_buttom.setVisibility(View.GONE);
            }
        } else if (come.equals("delete")) {
            // Delete and checkout failures only show the server message; the list is left as it
            // is.
            mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
        } else if (come.equals("jiesuan")) {
            mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
        }
    }

    @Override
    public void processData(Object object, String come) {
        if (come.equals("erji")) {
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            GoodsEntity messageDate = (GoodsEntity) object;
            // A status other than 1 leaves the current list and placeholder unchanged and shows
            // nothing.
            if (messageDate.getStatus() == 1) {
                if (data != null && data.size() > 0 && shopAdapter != null) {
                    data.clear();
                    shopAdapter.setShopEntities(data);
                    shopAdapter.notifyDataSetChanged();
                }
                List<GoodsEntity.DataBean> list = messageDate.getData();
                // data keeps a reference to the loaded shop list so the error and delete paths can
                // clear it later.
                data = list;
                // The Handler passed here is the one that processes messages 101 and 110.
                if (shopAdapter == null) {
                    shopAdapter = new ShopAdapter(getActivity(), handler);
                    shopAdapter.setShopEntities(list);
                    listView.setAdapter(shopAdapter);
                } else {
                    shopAdapter.setShopEntities(list);
                    shopAdapter.notifyDataSetChanged();
                }
                // A successful load hides the empty-cart placeholder and shows the checkout bar.
                linear_null.setVisibility(View.GONE);
                relative_buttom.setVisibility(View.VISIBLE);
            }
        }
        if (come.equals("jiesuan")) {
            CarSucc messageDate = (CarSucc) object;
            // On success, the order-confirmation screen opens with the server's returned str as
            // the extra "str".
            if (messageDate.getStatus() == 1) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Shop_Dingdanque.class);
                intent.putExtra("str", messageDate.getData().getStr());
                getContext().startActivity(intent);
            }
        }
        if (come.equals("delete")) {
            // The displayed list is emptied before the status is checked. It is refilled only when
            // the delete succeeds and getdejiData reloads the cart.
            data.clear();
            shopAdapter.setShopEntities(data);
            shopAdapter.notifyDataSetChanged();
            GoodsEntity messageDate = (GoodsEntity) object;
            if (messageDate.getStatus() == 1) {
                getdejiData();
            }
        }
    }


    /**
     * Builds two ShopEntity objects in memory, holding five and two empty GoodsEntity items; it
     * sends no request.
     */
    private List<ShopEntity> getDatas() {
        List<ShopEntity> shopEntities = new ArrayList<>();
        ShopEntity shopEntity = new ShopEntity();
        List<GoodsEntity> goodsEntities = new ArrayList<>();
        goodsEntities.add(new GoodsEntity());
        goodsEntities.add(new GoodsEntity());
        goodsEntities.add(new GoodsEntity());
        goodsEntities.add(new GoodsEntity());
        goodsEntities.add(new GoodsEntity());
        shopEntity.setGoodsEntities(goodsEntities);
        shopEntities.add(shopEntity);

        ShopEntity shopEntity1 = new ShopEntity();
        List<GoodsEntity> goodsEntities1 = new ArrayList<>();
        goodsEntities1.add(new GoodsEntity());
        goodsEntities1.add(new GoodsEntity());
        shopEntity1.setGoodsEntities(goodsEntities1);
        shopEntities.add(shopEntity1);
        return shopEntities;
    }


    //商铺中的商品选择事件
    private Handler handler = new Handler() {

        // Message 101 recomputes the checked total. Message 110 carries the ids to delete in
        // msg.obj.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                // For each checked item, type "1" costs sellprice × num and type "2" costs
                // yuyueprice × num. Both values are parsed from strings, so a non-numeric value
                // throws. For example, sellprice "12.5" × num "2" plus yuyueprice "3" × num "1"
                // gives 28.
                double all = 0;
                List<GoodsEntity.DataBean> shopEntities = shopAdapter.getShopEntities();
                for (GoodsEntity.DataBean shopEntity : shopEntities) {
                    double subtotal = 0;
                    List<GoodsEntity.DataBean.ShoppingCartBean> goodsEntities = shopEntity.getShopping_cart();
                    for (GoodsEntity.DataBean.ShoppingCartBean goodsEntity : goodsEntities) {
                        if (goodsEntity.isChecked()) {
                            if (goodsEntity.getType() != null && goodsEntity.getType().equals("1")) {
                                subtotal = Double.parseDouble(goodsEntity.getSellprice()) * Double.parseDouble(goodsEntity.getNum());
                            } else if (goodsEntity.getType() != null && goodsEntity.getType().equals("2")) {
                                subtotal = Double.parseDouble(goodsEntity.getYuyueprice()) * Double.parseDouble(goodsEntity.getNum());
                            }
                            all += subtotal;
                        }
                    }
                }
                price.setText(DateUtils.convert(all) + "兑换券");
            }
            // The total text is reset to zero before the delete request is sent; msg.obj must be
            // non-null.
            if (msg.what == 110) {
                price.setText("0兑换券");
                DeleteData(msg.obj.toString());
            }
        }

    };

}
