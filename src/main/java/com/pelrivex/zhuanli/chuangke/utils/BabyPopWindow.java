/*
 * A bottom popup lets the user pick one value per goods attribute and a quantity, then either buy
 * the goods directly or add it to the cart. The constructor requests the goods details (tag
 * "soudengtais"). processData fills in the name, price and image, builds the attribute rows, and
 * seeds one selected value id per row. It then asks "App/Goods/getPrice" (tag "kucun") for the
 * stock and prices of that combination, and each chip tap in ShuxingAdapter asks again. The
 * confirm button checks quantity, login and stock, copies the ids and quantity into static
 * Bianliang fields, and opens a payment dialog. That dialog sends buyGoods or addShopping
 * depending on showType.
 */
package com.pelrivex.zhuanli.chuangke.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.bases.BendiData;
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.beans.GoodsData;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dingdanque;
import com.pelrivex.zhuanli.chuangke.logins.LoginActivity;
import com.pelrivex.zhuanli.chuangke.views.MyListview;
import com.pelrivex.zhuanli.chuangke.views.XCFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends BaseActivity for its getData request helper; results come back through processData or
 * processError with the tag string passed to getData. It is built around a host Activity, and
 * every toast, resource lookup and startActivity call goes through that host.
 */
public class BabyPopWindow extends BaseActivity implements PopupWindow.OnDismissListener,View.OnClickListener{
    private PopupWindow popupWindow;
    private TextView pop_reduce;
    private TextView pop_add;
    private EditText pop_num;
    private ImageView pop_del;
    private TextView pop_kucun;
    private Button but_ok;
    private Activity context;
    private View view;
    private ImageView pop_img;
    private TextView pop_name;
    private TextView pop_jiage;
    private MyListview myGridView;
    private TextView shuaxin;
    /**
     * Goods id, reused by the refresh request and as goods_id in the payment dialog's request.
     */
    private String gid="";
    private String uid ;
    private SharedPreferences sp;
    private SVProgressHUD mSVProgressHUD;
    /**
     * 0 sends "App/Goods/buyGoods" and 1 sends "App/Goods/addShopping"; any other value skips the
     * payment dialog.
     */
    private int showType;//立即购买或者添加到购物车
    private ArrayList<HashMap<String, Object>> xiangqing_data;
    private TextView tv_baise;
    private TextView tv_heise;
    private TextView tv_l;
    private TextView tv_m;
    private String xuni;

    private View layout;
    private LinearLayout internet;
    private LinearLayout progress;
    /**
     * Stock parsed from the last successful "kucun" response. While it is 0 the add and reduce
     * buttons are blocked, and confirm refuses any quantity above it. processError and a failed
     * purchase reset it to 0.
     */
    private int kuncun = 0;//不能操作
    private String str_color ="";
    private String str_type ="";
    /**
     * Sell price from the goods details, put back on the price label whenever a request fails.
     */
    private String yuanjia;
    private ScrollView sco_layout;
    /**
     * Becomes 1 once goods details or a price response arrive. While it is 0, confirm only shows
     * the reload toast.
     */
    private int quedinganniu = 0;//不能点

    /**
     * wm is used only to read the screen width; id is the goods id sent in every request.
     */
    public BabyPopWindow(final Activity context, WindowManager wm, String id, int showType) {
        gid = id;
        this.showType = showType;
        list = new ArrayList<>();
        panduanshuxingxuanmei = new ArrayList<>();
        mSVProgressHUD = new SVProgressHUD(context);
        sp = context.getSharedPreferences("userInfo", Context.MODE_WORLD_READABLE);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        layout = view.findViewById(R.id.zj_state1);
        internet = (LinearLayout) layout.findViewById(R.id.internet);
        progress = (LinearLayout) layout.findViewById(R.id.progress);
        myGridView = (MyListview) view.findViewById(R.id.my_expandle_listview);
        sco_layout = (ScrollView)view.findViewById(R.id.sco_layout);
        shuaxin = (TextView) view.findViewById(R.id.shuaxin);
        shuaxin.setOnClickListener(this);
        pop_add = (TextView) view.findViewById(R.id.pop_add);
        pop_add.setOnClickListener(this);
        pop_reduce = (TextView) view.findViewById(R.id.pop_reduce);
        pop_reduce.setOnClickListener(this);
        pop_num = (EditText) view.findViewById(R.id.pop_num);
        pop_kucun = (TextView) view.findViewById(R.id.text_goods_kuncun);
        but_ok = (Button) view.findViewById(R.id.button_gouwu_queding);
        but_ok.setOnClickListener(this);
        pop_del = (ImageView) view.findViewById(R.id.image_cancl);
        pop_del.setOnClickListener(this);
        // Full screen width, height wrapping the content; shown later by showAsDropDown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop_name = (TextView) view.findViewById(R.id.text_goods_name);
        pop_jiage = (TextView) view.findViewById(R.id.text_goods_jiage);
        pop_img = (ImageView) view.findViewById(R.id.text_goods_img);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(this);
        // The attribute scroll area is made 70% of the screen width tall, rounded up; for example,
        // width 1080 gives 756.
        int width = wm.getDefaultDisplay().getWidth();
        int hei = (int) Math.ceil(width * 0.7);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, hei);
        sco_layout.setLayoutParams(lp);
        // With no network no request is sent, and the refresh text replaces the list. quedinganniu
        // stays 0, so confirm is refused until a refresh succeeds.
        if (DateUtils.isNetwork(context)) {
            JSONObject json = new JSONObject();
            json.put("id", id);
            GoodsData data = new GoodsData();
            getData("App/Goods/getGoods", json.toJSONString(), data, false, "soudengtais", context);
        } else {
            quedinganniu = 0;
            shuaxin.setVisibility(View.VISIBLE);
            myGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Every failed request ends here. Stock is reset to 0, confirm is greyed and relabelled as out
     * of stock, and the original price is restored. Only the three listed tags show the message,
     * so a failed "kucun" request changes the button silently.
     */
    @Override
    public void processError(String come, String message) {
        kuncun = 0;
        but_ok.setBackgroundColor(context.getResources().getColor(R.color.hui_88));
        but_ok.setFocusable(false);
        but_ok.setText("库存不足");
        pop_jiage.setText(yuanjia);
        if (come.equals("soudengtais")) {
            mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
        }
        if (come.equals("jiarugwc")) {
            mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
        }
        if (come.equals("lijiqueding")) {
            mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
        }
    }
    /**
     * Pay type from goods info; the value "2" makes initDialog hide the second payment option.
     */
    private String getPay_type;
    private ArrayList<String> panduanshuxingxuanmei;
    @Override
    public void processData(Object object, String come) {
        Log.i("wewwww",object.toString());
        final GoodsData goodsData = (GoodsData) object;
        // Stock and price reply for the current attribute combination. quedinganniu is set before
        // the status check, so even a rejected reply lets confirm reach the stock check.
        if (come.equals("kucun")) {
            quedinganniu = 1;
            if(goodsData.getStatus()== 1) {
                layout.setVisibility(View.GONE);
                but_ok.setBackgroundColor(context.getResources().getColor(R.color.red_1));
                but_ok.setFocusable(true);
                but_ok.setText("确定");
                if(goodsData.getStatus()== 1) {
                    // Stock arrives as a string. Once parsed, it caps the add button and the
                    // confirm check. The prices are kept both here and in Bianliang statics for
                    // the payment dialog.
                    kuncun = Integer.parseInt(goodsData.getData().getStock());
                    pop_jiage.setText(goodsData.getData().getSellprice());
                    Bianliang.yuuyePrice = goodsData.getData().getYuyueprice();
                    Bianliang.dengbiPrice = goodsData.getData().getSellprice();
                    yuuyePrice = goodsData.getData().getYuyueprice();
                    dengbiPrice = goodsData.getData().getSellprice();
                }
            }else {
                // On any non-1 status the server message is shown; the button keeps whatever state
                // it had.
                if(goodsData.getMsg().contains("库存不足")) {
                }
                mSVProgressHUD.showErrorWithStatus(goodsData.getMsg(), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
            }
        } else if(come.equals("lijiqueding")) {
            if (goodsData.getStatus() == 1) {
                Intent intent = new Intent();
                intent.setClass(context,Shop_Dingdanque.class);
                intent.putExtra("str",goodsData.getData().getStr());
                context.startActivity(intent);
                context.finish();
            }else if(goodsData.getStatus() == 0){
                kuncun = 0;
                quedinganniu = 0;
                shuaxin.setVisibility(View.VISIBLE);
                myGridView.setVisibility(View.GONE);
            }
        }else if(come.equals("jiarugwc")) {
            if (goodsData.getStatus() == 1) {
                Intent intent = new Intent();
                intent.setAction("com.servicedemo4");
                intent.putExtra("refrech", "9");
                context.sendBroadcast(intent);
                dissmiss();
                mSVProgressHUD.showSuccessWithStatus("恭喜，添加购物车成功！");
            }else if(goodsData.getStatus() == 0){
                mSVProgressHUD.showErrorWithStatus("添加购物车失败～",SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
            }
        }else {
            // Cleared first so that a refresh does not append a second set of ids after the old
            // ones.
            if(list.size() >0){
                list.clear();
            }
            quedinganniu = 1;
            shuaxin.setVisibility(View.GONE);
            myGridView.setVisibility(View.VISIBLE);
            try {
                if(goodsData.getStatus() == 1){
                    yuanjia  = goodsData.getData().getPrice().getSellprice();
                    pop_name.setText(""+goodsData.getData().getInfo().getName());
                    pop_jiage.setText(goodsData.getData().getPrice().getSellprice());
                    dengbiPrice = goodsData.getData().getPrice().getSellprice();
                    yuuyePrice = goodsData.getData().getPrice().getYuyueprice();
                    getPay_type = goodsData.getData().getInfo().getPay_type();
                    outprice = goodsData.getData().getPrice().getOutprice();
                    // A missing purchase limit is stored as 0.
                    if(goodsData.getData().getInfo().getXiangou() == null) {
                        xiangou = 0;
                    } else {
                        xiangou = Integer.parseInt(goodsData.getData().getInfo().getXiangou());
                    }
                    // An image failure is only logged, so the attribute list is still built.
                    try {
                        String imageUrl = "http://files.example/"+goodsData.getData().getInfo().getThumb();
                        Uri uri = Uri.parse(imageUrl);
                        Log.i("----sssss",imageUrl);
                        pop_img.setImageURI(uri);
                    } catch (Exception e){
                        e.printStackTrace();
                    }try{
                        // Seeds one entry per attribute row with the id of its first value,
                        // matching the first chip that getView highlights. For example, rows Color
                        // [11,12] and Size [21,22] give ["11","21"].
                        if(goodsData.getData().getAttr().size() > 0 ) {
                            for (int i = 0; i < goodsData.getData().getAttr().size(); i++) {
                                String attrId;//每行属性id
                                attrId = "" + goodsData.getData().getAttr().get(i).getAttrValues().get(0).getId();
                                    list.add(attrId);
                            }
                        }
                        myGridView.setAdapter(new ShuxingAdapter(context,goodsData));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    JSONObject json = new JSONObject();
                    json.put("goods_id",goodsData.getData().getInfo().getId());
                    // list.toString() gives "[11, 21]"; removing the brackets and spaces leaves
                    // "11,21". With no attributes, attr_ids is omitted.
                    if(list.size()>0) {
                        String goods_attr_id = list.toString().replace("[", "").replace("]", "").replaceAll(" ", "");
                        Log.i("属性库存判断------", goods_attr_id);
                        json.put("attr_ids", goods_attr_id);
                    }json.put("num","1");
                    GoodsData data = new GoodsData();
                    getData("App/Goods/getPrice",json.toJSONString(),data,false,"kucun",context);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Selected attribute value ids, one per attribute row, with the index equal to the row
     * position. processData seeds it, chip taps replace entries, and confirm and the price queries
     * join it into attr_ids.
     */
    private ArrayList<String> list = new ArrayList<>();
    private final int ADDORREDUCE = 1;

    public interface OnItemClickListener {
        void onClickOKPop();
    }
    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onDismiss() {
        Intent intent = new Intent();
        intent.setAction("com.servicedemo4");
        intent.putExtra("refrech", "1");
        context.sendBroadcast(intent);
    }

    /**
     * Shows the popup at the bottom of the window that holds parent, with no offset. Focus and
     * outside touch are set after showing, and update() applies them to the window already on
     * screen.
     */
    public void showAsDropDown(View parent ) {
        popupWindow.showAtLocation(parent,Gravity.BOTTOM, 0,0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }
    public void dissmiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_cancl:
                dissmiss();
                break;
            case R.id.button_gouwu_queding:
                // Rejects an empty or non-positive quantity before any login or stock check.
                if(pop_num.getText().toString().trim().equals("") || Integer.parseInt(pop_num.getText().toString())<=0){
                    Toast.makeText(context, "商品数量不能小于1", Toast.LENGTH_SHORT).show();
                }else {
                    int mm = Integer.parseInt(pop_num.getText().toString());
                    // Login is judged only by a stored userid; without one, LoginActivity opens
                    // and the popup closes.
                    if(ShareLogin.getParam(context, "userid", "") == null || ShareLogin.getParam(context, "userid", "").equals("")){//未登录状态 去登录
                        Intent intent1 = new Intent();
                        intent1.setClass(context, LoginActivity.class);
                        context.startActivity(intent1);
                        dissmiss();
                    }else {
                        // Checked in order: the data must have loaded, then the quantity must not
                        // exceed the last stock figure. For example, with stock 3 a quantity of 4
                        // is refused.
                        if(quedinganniu == 0){
                            Toast.makeText(context, "数据加载失败，请刷新页面", Toast.LENGTH_SHORT).show();
                        }else if(Integer.parseInt(pop_num.getText().toString()) > kuncun){
                            Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
                        }else{
                            // BendiData.gwc_tiaozhuan picks the branch. Both "gwc_add" and "sure"
                            // store the joined ids and trimmed quantity, then open the payment
                            // dialog. Any other value does nothing after the checks pass.
                            if(BendiData.gwc_tiaozhuan.equals("gwc_add")) {
                                String goods_attr_id = "";
                                if(list.size()>0){
                                    goods_attr_id = list.toString().replace("[", "").replace("]", "").replaceAll(" ", "");
                                    Log.i("属性库存判断------", goods_attr_id);
                                }
                                // Stored in static fields because the payment dialog's confirm
                                // reads them later, rather than reading this popup's fields.
                                Bianliang.goods_attr_ids = goods_attr_id;

                                Bianliang.pay_num = pop_num.getText().toString().trim();
                                dissmiss();
                                if(showType == 1 || showType == 0){
                                    initDialog(gid);
                                }
                            }
                            if(BendiData.gwc_tiaozhuan.equals("sure")) {
                                dissmiss();
                                String goods_attr_id = "";
                                if(list.size()>0){
                                    goods_attr_id = list.toString().replace("[", "").replace("]", "").replaceAll(" ", "");
                                    Log.i("属性库存判断------", goods_attr_id);
                                }
                                Bianliang.goods_attr_ids = goods_attr_id;
                                Bianliang.pay_num = pop_num.getText().toString().trim();
                                dissmiss();
                                if(showType == 1 || showType == 0){
                                    initDialog(gid);
                                }
                            }
                        }
                    }
                }
                break;
            // Refresh shows the loading panel and requests the goods details again. Without a
            // connection it shows the no-network panel and keeps the list hidden.
            case R.id.shuaxin:
                layout.setVisibility(View.VISIBLE);
                if (DateUtils.internetState(context)) {
                    System.out.println("------------------------->>home");
                    internet.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    JSONObject json = new JSONObject();
                    json.put("id", gid);
                    GoodsData data = new GoodsData();
                    getData("App/Goods/getGoods", json.toJSONString(), data, false, "soudengtais", context);
                }else{
                    layout.findViewById(R.id.progress).setVisibility(View.GONE);
                    layout.findViewById(R.id.internet).setVisibility(View.VISIBLE);
                    shuaxin.setVisibility(View.VISIBLE);
                    myGridView.setVisibility(View.GONE);
                }
                break;
            case R.id.pop_reduce:
                // Blocked while stock is 0; the quantity never drops below 1.
                if (kuncun == 0) {
                    Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
                } else {
                    if (Integer.parseInt(pop_num.getText().toString()) > 1) {
                        String num_reduce = "" + (Integer.valueOf(pop_num.getText().toString()).intValue() - 1);
                        pop_num.setText(num_reduce);

                    } else {
                        Toast.makeText(context, "购买数量不能低于1件", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.pop_add:
                if (kuncun == 0) {
                    Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
                } else {
                    // The quantity stops at kuncun; for example, with stock 3 and the field at 3,
                    // a tap only shows the maximum toast.
                    if (Integer.parseInt(pop_num.getText().toString()) < kuncun) {
                        String num_add = "" + (Integer.valueOf(pop_num.getText().toString()).intValue() + 1);
                        pop_num.setText(num_add);
                    } else {
                        Toast.makeText(context, "不能超过最大产品数量", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }
    private String pay_type = "";
    private int xiangou=0;
    private String dengbiPrice;
    private String yuuyePrice;
    private int goumai_= 0;
    private String outprice;
    /**
     * Builds a full-width, bottom-anchored dialog with two payment options. show() must come
     * before setContentView so the dialog's window exists and its default content is replaced.
     */
    private void initDialog(String goodsid){
        final AlertDialog alertDialog1 = new AlertDialog.Builder(context).create();
        alertDialog1.show();
        Window window1 = alertDialog1.getWindow();
        window1.setContentView(R.layout.dialog_zhifu);
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = alertDialog1.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        alertDialog1.getWindow().setAttributes(lp);
        window1.setGravity(Gravity.BOTTOM);
        window1.setWindowAnimations(R.style.mystyle);
        TextView bugeng = (TextView)window1.findViewById(R.id.dialog_sure);
        RadioButton radio_1 = (RadioButton)window1.findViewById(R.id.dialog_radio1);
        RadioButton radio_2 = (RadioButton)window1.findViewById(R.id.dialog_radio2);
        radio_1.setText("直接兑换："+dengbiPrice+"兑换券");
        // For goods whose pay type is "2", only direct exchange is offered and pay_type is fixed
        // to "1".
        if(getPay_type.equals("2")){
            pay_type = "1";
            radio_2.setVisibility(View.GONE);
        }else {
            radio_2.setText("预存兑换："+yuuyePrice+"兑换券,赠送"+outprice+"兑换券");
        }
        // Each option writes its code into pay_type when it becomes checked; the value is read
        // when the dialog's confirm is tapped.
        radio_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    pay_type = "1";
                }
            }
        });
        radio_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    pay_type = "2";
                }
            }
        });
        // The first option starts checked, and pay_type is set to "1" directly as well, so the
        // default holds even without a check callback.
        radio_1.setChecked(true);
        pay_type = "1";
        // Confirm closes the dialog and sends the user id, goods id, stored attribute ids, pay
        // type and quantity. showType 0 buys with tag "lijiqueding"; showType 1 adds to the cart
        // with tag "jiarugwc".
        bugeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
                if(showType == 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", ShareLogin.getParam(context, "userid", ""));
                    jsonObject.put("goods_id", goodsid);
                    jsonObject.put("attr_ids", Bianliang.goods_attr_ids);
                    jsonObject.put("pay_type", pay_type);
                    jsonObject.put("num", Bianliang.pay_num);
                    GoodsData data = new GoodsData();
                    BabyPopWindow.this.getData("App/Goods/buyGoods", jsonObject.toJSONString(), data, false, "lijiqueding", context);
                }else if(showType == 1) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", ShareLogin.getParam(context, "userid", ""));
                    jsonObject.put("goods_id", goodsid);
                    jsonObject.put("attr_ids", Bianliang.goods_attr_ids);
                    jsonObject.put("pay_type", pay_type);
                    jsonObject.put("num", Bianliang.pay_num);
                    GoodsData data = new GoodsData();
                    BabyPopWindow.this.getData("App/Goods/addShopping", jsonObject.toJSONString(), data, false, "jiarugwc", context);
                }
            }
        });

    }

    /**
     * One row per goods attribute, holding its name and a flow layout of clickable value chips.
     */
    public class ShuxingAdapter extends BaseAdapter {
        private Context context;
        private GoodsData  xiangqing_data;
        public ShuxingAdapter(Context context, GoodsData  xiangqing_data) {
            this.context = context;
            this.xiangqing_data = xiangqing_data;
        }

        @Override
        public int getCount() {
            // Null data gives an empty list instead of a null dereference.
            return xiangqing_data==null?0:xiangqing_data.getData().getAttr().size();
        }

        @Override
        public Object getItem(int position) {
            return xiangqing_data.getData().getAttr().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class HolderView {
            private TextView pinpai;
            private XCFlowLayout mFlowLayout;
        }
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so each render rebuilds
            // all chips with the first one highlighted.
            HolderView holderView = new HolderView();
            View view = LayoutInflater.from(context).inflate(R.layout.item_miao_image, null);
            holderView.mFlowLayout = (XCFlowLayout) view.findViewById(R.id.flowlayout);
            holderView.pinpai = (TextView) view.findViewById(R.id.pinpai);
            view.setTag(holderView);
            holderView.pinpai.setText(xiangqing_data.getData().getAttr().get(position).getName());

            // Each chip gets a 10-pixel margin on every side.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;
            if(xiangqing_data.getData().getAttr().get(position).getAttrValues().size()>0){
                for (int i=0;i< xiangqing_data.getData().getAttr().get(position).getAttrValues().size();i++) {
                    final TextView but = new TextView(context);
                    final String str_id = xiangqing_data.getData().getAttr().get(position).getAttrValues().get(i).getId().toString();
                    but.setText("" +xiangqing_data.getData().getAttr().get(position).getAttrValues().get(i).getValue().toString());
                    but.setTextSize(14);
                    // The chip's view id is set to the attribute value id, and the click handler
                    // reads it back with getId as the selected id.
                    but.setId(Integer.parseInt(xiangqing_data.getData().getAttr().get(position).getAttrValues().get(i).getId().toString()));
                    // The first value is highlighted to match the id that processData seeded into
                    // list for this row.
                    if(i == 0){
                        but.setBackgroundResource(R.drawable.edit_main);
                        but.setPadding(30, 20, 30, 20);
                    }else {
                        but.setBackgroundResource(R.drawable.edit_hui_zhijiao);
                        but.setPadding(30, 20, 30, 20);
                    }
                    but.setTextColor(context.getResources().getColor(R.color.hui_33));
                    holderView.mFlowLayout.addView(but,lp);
                    final HolderView finalHolderView = holderView;
                    but.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every chip in the row is reset to the unselected background before
                            // the tapped chip is highlighted, so only one is marked per row.
                            for(int m = 0 ;m<xiangqing_data.getData().getAttr().get(position).getAttrValues().size();m++){
                                final View view = finalHolderView.mFlowLayout.getChildAt(m);
                                view.setBackgroundResource(R.drawable.edit_hui_zhijiao);
                                view.setPadding(30, 20, 30, 20);
                            }
                            but.setBackgroundResource(R.drawable.edit_main);
                            but.setPadding(30, 20, 30, 20);
                            // Inserting at position and then removing position+1 replaces this
                            // row's id in place. For example, ["11","21"] with 22 tapped in row 1
                            // becomes ["11","22","21"], then ["11","22"].
                            list.add(position,""+but.getId());
                            list.remove(position+1);
                            JSONObject json = new JSONObject();
                            json.put("goods_id",xiangqing_data.getData().getInfo().getId());
                            // Asks for stock and price again for the new combination with quantity
                            // 1; the reply updates kuncun and the price label.
                            if (list.size() > 0) {
                                String goods_attr_id = list.toString().replace("[", "").replace("]", "").replaceAll(" ", "");
                                Log.i("属性库存判断------", goods_attr_id);
                                json.put("attr_ids", goods_attr_id);
                            }
                            json.put("num", "1");
                            GoodsData data = new GoodsData();
                            getData("App/Goods/getPrice", json.toJSONString(), data, false, "kucun", context);
                            // Holds the text of the last tapped chip in any row, not per row.
                            str_type = but.getText().toString();
                            Log.i("选中了尺码：",""+str_type);

                        }
                    });

                }
            }
            return view;
        }
    }
}
