/*
 * Shows one shop order's details and lets the user act on it according to its status. onCreate
 * reads the order id from the launching intent and requests "App/User/orderXp" with the tag
 * "sousuo". processData then fills the header, the address, the price and time rows and the goods
 * list, and relabels the action buttons for the order's status. onClick dispatches on the current
 * label text, so the labels set in processData decide what each tap does: it confirms receipt,
 * cancels or deletes through dialog2, pays through initDialog, or opens the logistics or review
 * screens. Results of those later requests return to processData under the tags "shouhuo",
 * "cancel" and "zhifu", and on success a progress HUD is shown and the activity finishes.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.bases.MyApp;
import com.pelrivex.zhuanli.chuangke.beans.DingdanXqData;
import com.pelrivex.zhuanli.chuangke.gouwu.adapters.OrderGoods;
import com.pelrivex.zhuanli.chuangke.min.Min_Pingjia;
import com.pelrivex.zhuanli.chuangke.min.Min_TuiKuanHuo;
import com.pelrivex.zhuanli.chuangke.min.Min_Wuliu;
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Safe;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.utils.TishiDialog;
import com.pelrivex.zhuanli.chuangke.views.KeyboardPopupWindow;
import com.pelrivex.zhuanli.chuangke.views.MyListview;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields filled by processData ("sousuo") are read later by the click handlers, the pay dialog and
 * the list adapter, so those actions only make sense once the detail response has been handled.
 */
public class Shop_Dingdan_Details extends BaseActivity implements View.OnClickListener {
    private ImageView ivtitle;
    private TextView tvtitle;
    private TextView tv_dongzuo1, tv_dongzuo2, tv_dongzuo3, tv_dongzuo4;
    private ImageView iv_flag;
    private TextView tv_flag, dingdan_flag, tv_beizhu;
    private MyListview myListview;
    private RelativeLayout rl_fukuai_time, rl_fahuo_time, rl_shouhuo_time;
    private TextView dingdan_number, creat_time, fukuan_time, fahuo_time, shouhuo_time;
    private TextView shop_name, num, price_all, item_place, item_place_phone, item_place_name, dingdanprice, yunfei, yingfu;
    /**
     * Stays null until the first successful "sousuo" response, which is why processData guards its
     * notifyDataSetChanged call.
     */
    private adapter_goods_order3 adapter;
    private SVProgressHUD mSVProgressHUD;//提示对话框辅助类
    private KeyboardPopupWindow keyboardPopupWindow;
    /**
     * id is the order id from the intent extra and is sent with every order request; tuistatus
     * holds the order-level status code; day is the return-window day count shown on each goods
     * row.
     */
    private String id = "", tuistatus, day;
    /**
     * Copied from the response's is_yue; "1" hides the second payment option, and only "0" lets
     * that option proceed to payment.
     */
    private String stryuyue = "0";
    /**
     * Copied from the response's is_dong; "1" also hides the second payment option in the pay
     * dialog.
     */
    private String isdong = "0";
    private TextView tv_shouhou;
    /**
     * Copied from the response's is_xuni; "1" hides the per-item refund/return label on every
     * goods row.
     */
    private String xuni;
    /**
     * Holds the confirmation dialog most recently built by dialog2; its button listeners dismiss
     * it through this field.
     */
    TishiDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSVProgressHUD = new SVProgressHUD(this);//初始mSVProgressHUD
        // The order id must arrive as the "id" string extra; it is put into the request body
        // unchanged.
        id = getIntent().getStringExtra("id");
        setContentView(R.layout.activity_shop_dingdan_details);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        DingdanXqData data = new DingdanXqData();
        Log.i("------", jsonObject.toString());
        // The "sousuo" tag sent here is the one processData checks to run the full screen fill.
        this.getData("App/User/orderXp", jsonObject.toString(), data, true, "sousuo", this);
        // processData writes into the views that initView looks up, so those fields must be
        // assigned before the detail response is handled.
        initView();
    }

    @Override
    public void processData(Object object, String come) {
        DingdanXqData dengludata = (DingdanXqData) object;
        if (dengludata.getStatus() == 1) {
            if (come.equals("sousuo")) {
                shop_name.setText("订单号：" + dengludata.getData().getOrder_num());
                num.setText("共" + dengludata.getData().getCount() + "件商品");
                price_all.setText("￥" + dengludata.getData().getPay_price());
                // Saved so the pay request can send it as zong_price.
                payall = dengludata.getData().getPay_price();
                item_place.setText(dengludata.getData().getProvince_name() + dengludata.getData().getCity_name() + dengludata.getData().getArea_name() + dengludata.getData().getAddr());
                item_place_phone.setText(dengludata.getData().getPhone());
                item_place_name.setText(dengludata.getData().getName());
                adapter = new adapter_goods_order3(dengludata);
                myListview.setAdapter(adapter);
                // Hidden by default; only the awaiting-payment branch ("0") shows it again as the
                // cancel button.
                tv_dongzuo2.setVisibility(View.GONE);
                tuistatus = dengludata.getData().getStatus();
                dingdanprice.setText(dengludata.getData().getPrice() + "兑换券");
                yunfei.setText(dengludata.getData().getPostage() + "兑换券");
                yingfu.setText(dengludata.getData().getPay_price() + "兑换券");
                tv_beizhu.setText(dengludata.getData().getRemark());
                stryuyue = dengludata.getData().getIs_yue();
                isdong = dengludata.getData().getIs_dong();
                xuni = dengludata.getData().getIs_xuni();
                day = dengludata.getData().getDay();
                creat_time.setText(DateUtils.times1(dengludata.getData().getAdd_time()));
                // When the response has no ship time, both the value and its whole row are hidden;
                // the receipt-time check below works the same way.
                if (dengludata.getData().getFahuo_time() != null) {
                    fahuo_time.setText(DateUtils.times1(dengludata.getData().getFahuo_time()));
                } else {
                    fahuo_time.setVisibility(View.GONE);
                    rl_fahuo_time.setVisibility(View.GONE);
                }
                if (dengludata.getData().getShou_time() != null) {
                    shouhuo_time.setText(DateUtils.times1(dengludata.getData().getShou_time()));
                } else {
                    shouhuo_time.setVisibility(View.GONE);
                    rl_shouhuo_time.setVisibility(View.GONE);
                }
                // Each status branch sets the icon, the two status labels and which action buttons
                // are visible, plus the labels onClick compares against. For example, "2" labels
                // tv_dongzuo1 "确认收货", so tapping it opens dialog2 with type 0 and posts to
                // App/User/confirmSh.
                if (dengludata.getData().getStatus().equals("0")) {//待付款
                    iv_flag.setImageResource(R.mipmap.dingdan_image5);
                    tv_flag.setText("等待买家兑换");
                    dingdan_flag.setText("等待买家兑换");
                    // Nothing has been paid or shipped yet, so the pay, ship and receipt rows and
                    // the after-sale label are hidden; tv_dongzuo1 becomes the pay ("兑换") button
                    // that opens initDialog.
                    rl_shouhuo_time.setVisibility(View.GONE);
                    rl_fahuo_time.setVisibility(View.GONE);
                    tv_shouhou.setVisibility(View.GONE);
                    rl_fukuai_time.setVisibility(View.GONE);
                    tv_dongzuo3.setVisibility(View.GONE);
                    tv_dongzuo4.setVisibility(View.GONE);
                    tv_dongzuo2.setVisibility(View.VISIBLE);
                    tv_dongzuo2.setText("取消订单");
                    tv_dongzuo1.setText("兑换");
                    dingdan_number.setText(dengludata.getData().getOrder_num());
                } else if (dengludata.getData().getStatus().equals("1")) {//待发货
                    iv_flag.setImageResource(R.mipmap.dingdan_image4);
                    tv_flag.setText("等待卖家发货");
                    dingdan_flag.setText("等待卖家发货");
                    rl_shouhuo_time.setVisibility(View.GONE);
                    rl_fahuo_time.setVisibility(View.GONE);
                    // tv_dongzuo2 is already hidden, so this hides every action button; only
                    // tv_shouhou stays visible, labelled for a refund.
                    tv_dongzuo1.setVisibility(View.GONE);
                    tv_dongzuo3.setVisibility(View.GONE);
                    tv_dongzuo4.setVisibility(View.GONE);
                    dingdan_number.setText(dengludata.getData().getOrder_num());
                    fukuan_time.setText(DateUtils.times1(dengludata.getData().getPay_time()));
                    tv_shouhou.setText("退款");
                } else if (dengludata.getData().getStatus().equals("2")) {//待收货
                    iv_flag.setImageResource(R.mipmap.dingdan_image3);
                    tv_flag.setText("卖家已发货");
                    dingdan_flag.setText("卖家已发货");
                    // tv_dongzuo3 keeps its layout visibility and becomes the logistics button;
                    // tv_dongzuo1 confirms receipt.
                    tv_dongzuo4.setVisibility(View.GONE);
                    tv_dongzuo3.setText("查看物流");
                    tv_dongzuo1.setText("确认收货");
                    dingdan_number.setText(dengludata.getData().getOrder_num());
                    fukuan_time.setText("" + DateUtils.times1(dengludata.getData().getPay_time()));
                    tv_shouhou.setText("退货");
                } else if (dengludata.getData().getStatus().equals("3")) {//已收货
                    iv_flag.setImageResource(R.mipmap.dingdan_image3);
                    tv_dongzuo3.setVisibility(View.VISIBLE);
                    tv_dongzuo4.setVisibility(View.GONE);
                    tv_dongzuo3.setText("查看物流");
                    tv_dongzuo1.setText("评价");

                    dingdan_number.setText(dengludata.getData().getOrder_num());
                    fukuan_time.setText(DateUtils.times1(dengludata.getData().getPay_time()));
                    tv_shouhou.setText("退货");
                    // is_commit "1" is checked first and marks the trade as done with no review
                    // button; otherwise commit "1" shows the "评价" button that opens Min_Pingjia;
                    // in any other case no review button is shown.
                    if (dengludata.getData().getIs_commit().equals("1")) {
                        tv_flag.setText("交易成功");
                        dingdan_flag.setText("交易成功");
                        tv_dongzuo1.setVisibility(View.GONE);
                    } else if (dengludata.getData().getCommit().equals("1")) {
                        tv_flag.setText("待评价");
                        dingdan_flag.setText("待评价");
                        tv_dongzuo1.setVisibility(View.VISIBLE);
                    } else {
                        tv_dongzuo1.setVisibility(View.GONE);
                    }
                } else if (dengludata.getData().getStatus().equals("4")) {//已完成
                    iv_flag.setImageResource(R.mipmap.dingdan_image3);
                    tv_flag.setText("交易成功");
                    dingdan_flag.setText("交易成功");
                    tv_dongzuo3.setVisibility(View.VISIBLE);
                    tv_dongzuo1.setVisibility(View.GONE);
                    tv_shouhou.setVisibility(View.GONE);
                    tv_dongzuo3.setText("查看物流");
                    // tv_dongzuo4 is left visible only in states 4, 5 and 6, where it offers
                    // deletion through dialog2 type 2.
                    tv_dongzuo4.setText("删除订单");

                    dingdan_number.setText(dengludata.getData().getOrder_num());
                    fukuan_time.setText(DateUtils.times1(dengludata.getData().getPay_time()));
                    if (dengludata.getData().getIs_commit().equals("1")) {
                        tv_flag.setText("交易成功");
                        dingdan_flag.setText("交易成功");
                        tv_dongzuo1.setVisibility(View.GONE);
                    } else if (dengludata.getData().getCommit().equals("1")) {
                        tv_flag.setText("待评价");
                        dingdan_flag.setText("待评价");
                        tv_dongzuo1.setVisibility(View.VISIBLE);
                    } else {
                        tv_dongzuo1.setVisibility(View.GONE);
                    }
                } else if (dengludata.getData().getStatus().equals("5")) {//已取消
                    iv_flag.setImageResource(R.mipmap.dingdan_image3);
                    tv_flag.setText("交易关闭");
                    dingdan_flag.setText("交易关闭");
                    tv_dongzuo3.setVisibility(View.GONE);
                    tv_dongzuo1.setVisibility(View.GONE);
                    tv_shouhou.setVisibility(View.GONE);
                    tv_dongzuo4.setText("删除订单");
                    dingdan_number.setText(dengludata.getData().getOrder_num());
                    fukuan_time.setText("" + DateUtils.times1(dengludata.getData().getPay_time()));
                    tv_shouhou.setText("退货");
                } else if (dengludata.getData().getStatus().equals("6")) {
                    iv_flag.setImageResource(R.mipmap.dingdan_image3);
                    tv_flag.setText("交易关闭");
                    dingdan_flag.setText("交易关闭");
                    tv_dongzuo3.setVisibility(View.GONE);
                    tv_dongzuo1.setVisibility(View.GONE);
                    tv_shouhou.setVisibility(View.GONE);
                    tv_dongzuo4.setText("删除订单");
                    dingdan_number.setText(dengludata.getData().getOrder_num());
                    fukuan_time.setText("" + DateUtils.times1(dengludata.getData().getPay_time()));
                }


            } else if (come.equals("shouhuo")) {
                // Always true here because the outer check already required status 1; a failed
                // action reaches the outer else and its error HUD.
                if (dengludata.getStatus() == 1) {
                    mSVProgressHUD.showSuccessWithStatus("确认收货成功！", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                    // Closing the screen after success means no stale order state is left on
                    // display; the user returns to the previous screen.
                    finish();
                } else {
                    mSVProgressHUD.showErrorWithStatus(dengludata.getMsg(), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                }
            } else if (come.equals("cancel")) {
                if (dengludata.getStatus() == 1) {
                    mSVProgressHUD.showSuccessWithStatus("取消订单成功！", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                    finish();
                } else {
                    mSVProgressHUD.showErrorWithStatus(dengludata.getMsg(), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                }
            } else if (come.equals("zhifu")) {
                if (dengludata.getStatus() == 1) {
                    mSVProgressHUD.showSuccessWithStatus("支付成功！", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                    finish();
                } else {
                    mSVProgressHUD.showErrorWithStatus(dengludata.getMsg(), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                }
            }


            // adapter is null if a non-"sousuo" response arrives before any detail response; the
            // catch absorbs the resulting exception.
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mSVProgressHUD.showErrorWithStatus(dengludata.getMsg(), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
        }


    }

    /**
     * Looks up every view this activity writes to and routes the five action views to onClick; it
     * needs the content view set in onCreate.
     */
    private void initView() {
        ivtitle = (ImageView) findViewById(R.id.title_cancel);
        tvtitle = (TextView) findViewById(R.id.title);
        tv_dongzuo1 = (TextView) findViewById(R.id.tv_dongzuo1);
        tv_dongzuo2 = (TextView) findViewById(R.id.tv_dongzuo2);
        tv_dongzuo3 = (TextView) findViewById(R.id.tv_dongzuo3);
        tv_dongzuo4 = (TextView) findViewById(R.id.tv_dongzuo4);
        iv_flag = (ImageView) findViewById(R.id.image_flag);
        tv_flag = (TextView) findViewById(R.id.tv_flag);
        myListview = (MyListview) findViewById(R.id.my_listview2);
        rl_fukuai_time = (RelativeLayout) findViewById(R.id.relative_fukuan);
        rl_fahuo_time = (RelativeLayout) findViewById(R.id.relative_faghuo);
        rl_shouhuo_time = (RelativeLayout) findViewById(R.id.relative_shouhuo);
        dingdan_number = (TextView) findViewById(R.id.dingdan_number);
        creat_time = (TextView) findViewById(R.id.creat_time);
        fukuan_time = (TextView) findViewById(R.id.fukuan_time);
        fahuo_time = (TextView) findViewById(R.id.fahuo_time);
        shouhuo_time = (TextView) findViewById(R.id.shouhuo_time);
        dingdan_flag = (TextView) findViewById(R.id.tv_dingdan_flag);
        shop_name = (TextView) findViewById(R.id.item_order1_name);
        num = (TextView) findViewById(R.id.item_num);
        price_all = (TextView) findViewById(R.id.item_price_all);
        item_place = (TextView) findViewById(R.id.item_place);
        item_place_phone = (TextView) findViewById(R.id.item_place_phone);
        item_place_name = (TextView) findViewById(R.id.item_place_name);
        dingdanprice = (TextView) findViewById(R.id.dingdanprice);
        yunfei = (TextView) findViewById(R.id.yunfei);
        yingfu = (TextView) findViewById(R.id.yingfu);
        // A default keypad popup; the pay dialog replaces it with a fresh instance each time
        // payment is confirmed.
        keyboardPopupWindow = new KeyboardPopupWindow(this, false);
        tv_shouhou = (TextView) findViewById(R.id.tv_shouhou);
        tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);

        ivtitle.setOnClickListener(this);
        tvtitle.setText("订单详情");
        tv_dongzuo1.setOnClickListener(this);
        tv_dongzuo2.setOnClickListener(this);
        tv_dongzuo3.setOnClickListener(this);
        tv_dongzuo4.setOnClickListener(this);
        tv_shouhou.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.tv_dongzuo4:
                if (tv_dongzuo4.getText().equals("删除订单")) {
                    // Type 2 in dialog2 posts to App/User/delete.
                    dialog2(this, "您确认要删除订单吗？", 2);
                }
                break;
            case R.id.tv_dongzuo3:
                if (tv_dongzuo3.getText().equals("查看物流")) {
                    intent.setClass(this, Min_Wuliu.class);
                    // Min_Wuliu gets the order id, not a goods line id.
                    intent.putExtra("id", id);
                    startActivity(intent);

                }
                break;
            case R.id.tv_dongzuo2:
                if (tv_dongzuo2.getText().equals("取消订单")) {
                    // Type 1 in dialog2 posts to App/User/cancel.
                    dialog2(this, "您确认要取消订单吗？", 1);

                } else if (tv_dongzuo2.getText().equals("申请售后")) {

                }
                break;
            case R.id.tv_dongzuo1:
                if (tv_dongzuo1.getText().equals("确认收货")) {
                    dialog2(this, "您确认要收货吗？", 0);

                } else if (tv_dongzuo1.getText().equals("兑换")) {
                    // stryuyue is passed in and also read directly inside initDialog; both checks
                    // see the same value.
                    initDialog(stryuyue);
                } else if (tv_dongzuo1.getText().equals("评价")) {
                    intent.setClass(this, Min_Pingjia.class);
                    intent.putExtra("id", id);
                    startActivity(intent);

                }
                break;
            case R.id.tv_shouhou:
                break;
        }
    }

    /**
     * Payment option picked in the pay dialog: 1 for the first radio button, 2 for the second; it
     * is sent as dongjie "0" or "1". It keeps its value between dialogs, but each new dialog
     * resets it to 1 when it checks the first radio button.
     */
    int paytype = 0;
    /**
     * Order pay_price text from the detail response, sent as zong_price.
     */
    private String payall;

    /**
     * Shows a centred payment-option dialog, then on its confirm button checks that a payment
     * password is stored and opens the keypad. The entered password, the order id, the user id,
     * the total and the option are posted to "App/Goods/pay" with tag "zhifu". With no stored
     * password it opens Set_Safe with flag "zhifu" instead.
     */
    private void initDialog(String yuyue) {
        AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
        // The dialog is shown first and its window content is then replaced, so the custom layout
        // is what appears rather than the builder's default one.
        alertDialog1.show();
        Window window = alertDialog1.getWindow();
        window.setContentView(R.layout.dialog_xuanzwe);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = alertDialog1.getWindow().getAttributes();
        // Width is 70% of the display width, rounded up; for example a 1080 px display gives 756
        // px, and 1079 px gives 755.3, rounded up to 756.
        lp.width = (int) Math.ceil(display.getWidth() * 0.7);
        alertDialog1.getWindow().setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        TextView bugeng = (TextView) window.findViewById(R.id.dialog_sure);
        RadioButton radio_1 = (RadioButton) window.findViewById(R.id.dialog_radio1);
        RadioButton radio_2 = (RadioButton) window.findViewById(R.id.dialog_radio2);
        radio_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paytype = 1;
                }
            }
        });
        radio_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paytype = 2;
                }
            }
        });
        // Checking the first button fires its listener, so every dialog opens with paytype 1.
        radio_1.setChecked(true);
        // Either is_yue or is_dong equal to "1" removes the second option, leaving only paytype 1
        // selectable.
        if (stryuyue.equals("1")) {
            radio_2.setVisibility(View.GONE);
        }
        if (isdong.equals("1")) {
            radio_2.setVisibility(View.GONE);
        }
        bugeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The selection dialog closes before any keypad or navigation, so only the keypad
                // or the next screen stays on top.
                alertDialog1.dismiss();
                Log.d("---SSS", "aaaaaa");
                // The second option adds a check that yuyue is "0"; any other value, or null, only
                // shows a toast and sends nothing.
                if (paytype == 2) {
                    if (yuyue != null && yuyue.equals("0")) {
                        Log.d("---SSS", "bbbbbb");
                        // The stored "pay_pass" value counts as set only if it is non-empty and
                        // not the text "null".
                        String zhifupa = ShareLogin.getParam(Shop_Dingdan_Details.this, "pay_pass", "").toString();
                        if (zhifupa != null && !zhifupa.equals("") && !zhifupa.equals("null")) {
                            keyboardPopupWindow = new KeyboardPopupWindow(Shop_Dingdan_Details.this, false);
                            keyboardPopupWindow.showPopupWindow(v);
                            keyboardPopupWindow.showAsDropDown(v);
                            keyboardPopupWindow.initSure(new KeyboardPopupWindow.OnSureListener() {
                                @Override
                                public void onClick(String password) {
                                    if (paytype != 0) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("ids", id);
                                        jsonObject.put("pay_password", password);
                                        jsonObject.put("user_id", ShareLogin.getParam(Shop_Dingdan_Details.this, "userid", ""));
                                        jsonObject.put("zong_price", payall + "");
                                        // dongjie encodes the chosen option: "0" for the first,
                                        // "1" for the second.
                                        if (paytype == 1) {
                                            jsonObject.put("dongjie", "0");
                                        } else if (paytype == 2) {
                                            jsonObject.put("dongjie", "1");
                                        }
                                        Log.i("------", jsonObject.toString());
                                        DingdanXqData dizhiData = new DingdanXqData();
                                        getData("App/Goods/pay", jsonObject.toString(), dizhiData, true, "zhifu", Shop_Dingdan_Details.this);
                                    } else {
                                        Toast.makeText(MyApp.context, "请选择支付方式", Toast.LENGTH_SHORT).show();
                                    }


                                }
                            });
                        } else {
                            Log.d("---SSS", "cccccccc");
                            Toast.makeText(Shop_Dingdan_Details.this, "请先设置支付密码", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setClass(Shop_Dingdan_Details.this, Set_Safe.class);
                            intent.putExtra("flag", "zhifu");
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(Shop_Dingdan_Details.this, "该订单不支持使用冻结积分", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The first option skips the yuyue check but otherwise follows the same
                    // password check, keypad and pay request as above.
                    String zhifupa = ShareLogin.getParam(Shop_Dingdan_Details.this, "pay_pass", "").toString();
                    if (zhifupa != null && !zhifupa.equals("") && !zhifupa.equals("null")) {
                        keyboardPopupWindow = new KeyboardPopupWindow(Shop_Dingdan_Details.this, false);
                        keyboardPopupWindow.showPopupWindow(v);
                        keyboardPopupWindow.showAsDropDown(v);
                        keyboardPopupWindow.initSure(new KeyboardPopupWindow.OnSureListener() {
                            @Override
                            public void onClick(String password) {
                                if (paytype != 0) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("ids", id);
                                    jsonObject.put("pay_password", password);
                                    jsonObject.put("user_id", ShareLogin.getParam(Shop_Dingdan_Details.this, "userid", ""));
                                    jsonObject.put("zong_price", payall + "");
                                    if (paytype == 1) {
                                        jsonObject.put("dongjie", "0");
                                    } else if (paytype == 2) {
                                        jsonObject.put("dongjie", "1");
                                    }
                                    Log.i("------", jsonObject.toString());
                                    DingdanXqData dizhiData = new DingdanXqData();
                                    getData("App/Goods/pay", jsonObject.toString(), dizhiData, true, "zhifu", Shop_Dingdan_Details.this);
                                } else {
                                    Toast.makeText(MyApp.context, "请选择支付方式", Toast.LENGTH_SHORT).show();
                                }


                            }
                        });
                    } else {
                        Log.d("---SSS", "cccccccc");
                        Toast.makeText(Shop_Dingdan_Details.this, "请先设置支付密码", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(Shop_Dingdan_Details.this, Set_Safe.class);
                        intent.putExtra("flag", "zhifu");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Builds a fixed list of two default OrderGoods entries.
     */
    private List<OrderGoods> getDatas() {
        List<OrderGoods> goodsEntities1 = new ArrayList<>();
        goodsEntities1.add(new OrderGoods());
        goodsEntities1.add(new OrderGoods());

        return goodsEntities1;
    }

    @Override
    public void processError(String come, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * List adapter over the goods lines of one detail response; it needs the constructor that
     * takes the response, because every count and row lookup dereferences dengludata.
     */
    public class adapter_goods_order3 extends BaseAdapter {
        private DingdanXqData dengludata;

        public adapter_goods_order3() {

        }

        public adapter_goods_order3(DingdanXqData dengludata) {
            this.dengludata = dengludata;
        }

        @Override
        public int getCount() {
            // Row count equals the number of goods_order_info entries in the response.
            return dengludata.getData().getGoods_order_info().size();
        }

        @Override
        public Object getItem(int position) {
            return dengludata.getData().getGoods_order_info().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(Shop_Dingdan_Details.this).inflate(R.layout.adapter_goods_dingdan_de, null);
                holder.name = (TextView) convertView.findViewById(R.id.item_order_name2);
                holder.image = (ImageView) convertView.findViewById(R.id.item_order_image2);
                holder.num = (TextView) convertView.findViewById(R.id.item_order_num2);
                holder.price = (TextView) convertView.findViewById(R.id.item_order_price2);
                holder.details = (TextView) convertView.findViewById(R.id.item_order_details);
                holder.tv_tui = (TextView) convertView.findViewById(R.id.item_tv_tui);
                holder.order_tui = (TextView) convertView.findViewById(R.id.item_order_tui);
                holder.relative_df = (RelativeLayout) convertView.findViewById(R.id.relative_df);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            holder.name.setText(dengludata.getData().getGoods_order_info().get(position).getGoods_title());
            // The thumbnail path from the response is appended to a fixed host prefix to form the
            // image URI.
            Uri uri = Uri.parse("http://images.example/" + dengludata.getData().getGoods_order_info().get(position).getGoods_thumb());
            holder.image.setImageURI(uri);
            holder.price.setText("￥" + dengludata.getData().getGoods_order_info().get(position).getPrice());
            holder.num.setText("×" + dengludata.getData().getGoods_order_info().get(position).getNum());
            holder.details.setText(dengludata.getData().getGoods_order_info().get(position).getGoods_attr_values());

            // On a cancelled order ("5") the label is hidden first, but the status checks below
            // can still set its text.
            if (tuistatus.equals("5")) {//已取消
                holder.tv_tui.setVisibility(View.GONE);
            }
            // Line status decides the label: "1" offers a refund, "2" and "3" offer a return, "9",
            // "6", "7", "8" and "10" show a progress or finished state, "4" and "5" hide it, and
            // "0" or any unknown code hides it.
            if (dengludata.getData().getGoods_order_info().get(position).getStatus().equals("0")) {
                holder.tv_tui.setVisibility(View.GONE);
            } else if (dengludata.getData().getGoods_order_info().get(position).getStatus().equals("1")) {
                holder.tv_tui.setText("申请退款");
            } else if (dengludata.getData().getGoods_order_info().get(position).getStatus().equals("9")) {
                holder.tv_tui.setText("已申请退款");
            } else if (dengludata.getData().getGoods_order_info().get(position).getStatus().equals("6")) {
                holder.tv_tui.setText("已申请退货");
            } else if (dengludata.getData().getGoods_order_info().get(position).getStatus().equals("2")) {
                holder.tv_tui.setText("申请退货");
            } else if (dengludata.getData().getGoods_order_info().get(position).getStatus().equals("3")) {
                holder.tv_tui.setText("申请退货");
            } else if (dengludata.getData().getGoods_order_info().get(position).getStatus().equals("4")) {
                holder.tv_tui.setText("申请退货");
                holder.tv_tui.setVisibility(View.GONE);
            } else if (dengludata.getData().getGoods_order_info().get(position).getStatus().equals("5")) {
                holder.tv_tui.setText("申请退货");
                holder.tv_tui.setVisibility(View.GONE);
            } else if (dengludata.getData().getGoods_order_info().get(position).getStatus().equals("7")) {
                holder.tv_tui.setText("退货中");
            } else if (dengludata.getData().getGoods_order_info().get(position).getStatus().equals("8")) {
                holder.tv_tui.setText("退货完成");
            } else if (dengludata.getData().getGoods_order_info().get(position).getStatus().equals("10")) {
                holder.tv_tui.setText("退款完成");
            } else {
                holder.tv_tui.setVisibility(View.GONE);
            }
            // Orders flagged with is_xuni "1" never show the after-sale label, whatever the line
            // status.
            if (xuni != null) {
                if (xuni.equals("1")) {
                    holder.tv_tui.setVisibility(View.GONE);
                }
            }
            // day must be numeric text when present; for example "7" shows "7天退换", while "0" or
            // null makes the label invisible but keeps its space in the row.
            if (day != null && Integer.parseInt(day) > 0) {
                holder.order_tui.setVisibility(View.VISIBLE);
                holder.order_tui.setText(day + "天退换");
            } else {
                holder.order_tui.setVisibility(View.INVISIBLE);
            }

            // New listeners are bound on every getView call, so a recycled row always acts on its
            // current position.
            holder.tv_tui.setOnClickListener(new Myclik(position, dengludata.getData().getGoods_order_info()));
            holder.relative_df.setOnClickListener(new Myclik(position, dengludata.getData().getGoods_order_info()));

            return convertView;
        }

        /**
         * Caches the row's child views in the row tag so that recycled rows skip findViewById.
         */
        class Holder {
            private TextView name;
            private TextView price;
            private ImageView image;
            private TextView num;
            private TextView details;
            private TextView order_tui;
            private TextView tv_tui;
            private RelativeLayout relative_df;
        }

    }

    /**
     * Handles taps on a goods row: the after-sale label opens the refund/return screen and the row
     * body opens the product page, each for the line at the captured position.
     */
    private class Myclik implements View.OnClickListener {
        private int position;
        private List<DingdanXqData.DataEntity.GoodsOrderInfoEntity> goods_order_info;

        public Myclik(int position, List<DingdanXqData.DataEntity.GoodsOrderInfoEntity> goods_order_info) {
            this.position = position;
            this.goods_order_info = goods_order_info;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.item_tv_tui:

                    // Only line statuses "1" through "5" open Min_TuiKuanHuo; taps in any other
                    // state do nothing.
                    if (goods_order_info.get(position).getStatus().equals("1") || goods_order_info.get(position).getStatus().equals("2") || goods_order_info.get(position).getStatus().equals("3") || goods_order_info.get(position).getStatus().equals("4") || goods_order_info.get(position).getStatus().equals("5")) {
                        intent.setClass(Shop_Dingdan_Details.this, Min_TuiKuanHuo.class);
                        // The order-level status goes with the goods line id, so the next screen
                        // gets both.
                        intent.putExtra("status", tuistatus);
                        intent.putExtra("id", goods_order_info.get(position).getId());
                        startActivity(intent);
                        // This screen is closed, so going back from the refund screen does not
                        // return to these order details.
                        finish();
                    }
                    break;
                case R.id.relative_df:
                    intent.setClass(Shop_Dingdan_Details.this, Shop_Goods_Details.class);
                    // Product details are opened by goods_id, not by the order line id.
                    intent.putExtra("id", goods_order_info.get(position).getGoods_id());
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Builds and shows a confirmation dialog; on the positive button type 0 posts to confirmSh
     * with tag "shouhuo", 1 to cancel with tag "cancel", and 2 to delete, also with tag "cancel".
     * Every request sends only the order id. The cancel and close listeners only dismiss.
     */
    private void dialog2(Context context, String content, final int type) {
        dialog = new TishiDialog(context);
        dialog.setContent(content);
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (type == 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", id);
                    DingdanXqData data = new DingdanXqData();
                    Log.i("------", jsonObject.toString());
                    Shop_Dingdan_Details.this.getData("App/User/confirmSh", jsonObject.toString(), data, false, "shouhuo", Shop_Dingdan_Details.this);

                } else if (type == 1) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", id);
                    DingdanXqData data = new DingdanXqData();
                    Log.i("------", jsonObject.toString());
                    Shop_Dingdan_Details.this.getData("App/User/cancel", jsonObject.toString(), data, false, "cancel", Shop_Dingdan_Details.this);

                } else if (type == 2) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", id);
                    DingdanXqData data = new DingdanXqData();
                    Log.i("------", jsonObject.toString());
                    // Delete reuses the "cancel" tag, so its result goes through the same branch
                    // and success message in processData as a cancellation.
                    Shop_Dingdan_Details.this.getData("App/User/delete", jsonObject.toString(), data, false, "cancel", Shop_Dingdan_Details.this);

                }
                // The dialog is dismissed whether or not type matched one of the three values.
                dialog.dismiss();

            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setChaListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }
}
