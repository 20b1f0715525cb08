/*
 * Binds a list of shop orders to rows, each showing the shop name, total price, postage, item
 * count and a nested list of the order's goods. Each row has up to three action buttons whose
 * labels and visibility depend on the order status. Clicks go through
 * GroupCBLayoutOnClickListener, which reads the clicked button's current label to choose between
 * opening a page, asking for confirmation through dialog2, or starting payment through initDialog.
 * Cancel, delete, confirm-receipt and pay requests all go to getData, which posts a signed,
 * Base64-encoded request and, on a status-1 reply, sends message 66 with the row position to the
 * handler given at construction. The paytype field is shared between the payment dialog's radio
 * buttons and the password listeners that build the pay request.
 */
package com.pelrivex.zhuanli.chuangke.gouwu.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.bases.MyApp;
import com.pelrivex.zhuanli.chuangke.beans.DingdanXqData;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.beans.OrderData;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dingdan_Details;
import com.pelrivex.zhuanli.chuangke.min.Min_Pingjia;
import com.pelrivex.zhuanli.chuangke.min.Min_TuiKuanHuo;
import com.pelrivex.zhuanli.chuangke.min.Min_Wuliu;
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Safe;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.utils.TishiDialog;
import com.pelrivex.zhuanli.chuangke.views.KeyboardPopupWindow;
import com.pelrivex.zhuanli.chuangke.views.MyListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are recycled through Holder, so every status branch in getView must set the visibility of
 * every button it uses; otherwise a reused row would keep the state from the order it showed
 * before.
 */
public class adapter_goods_order1 extends BaseAdapter {

    /**
     * Kept as an Activity rather than a plain Context because initDialog needs getWindowManager()
     * and the click handlers start other activities from it.
     */
    private Activity mContext;

    /**
     * Row positions index this list directly, and the same list reference is handed to every click
     * listener, so replacing it through setOrderData should be followed by a refresh of the list
     * view.
     */
    private List<OrderData.DataEntity> orderData;

    /**
     * Holds only the goods adapter from the most recent getView call; each bound row gets its own
     * new instance.
     */
    private adapter_goods_order2 adapter;

    private TishiDialog dialog;

    /**
     * Starts as the flag given to the constructor and is overwritten by the password entered on
     * the row keyboard; it is passed, together with dayz, to each nested goods adapter.
     */
    private String sdspass;
    private String dayz;

    /**
     * Receives message 66, carrying the row position as a String, after any request that the
     * server accepts.
     */
    private Handler handler;
    /**
     * Shows the server's "msg" text as a success or error status after each request.
     */
    private SVProgressHUD mSVProgressHUD;

    /**
     * Created once per adapter; its confirm listener is bound again in every getView call.
     */
    private KeyboardPopupWindow keyboardPopupWindow;

    /**
     * Hold the hashes of the most recent getData call; they are recomputed on every request.
     */
    private String signature;
    private String methodHash;
    private String appKeyHash;

    public List<OrderData.DataEntity> getOrderData() {
        return orderData;
    }

    public void setOrderData(List<OrderData.DataEntity> orderData) {
        this.orderData = orderData;
    }

    /**
     * Leaves orderData and the other fields null, so setOrderData must be called before the list
     * asks for getCount.
     */
    public adapter_goods_order1(){

    }

    /**
     * flag becomes the initial sdspass and dayz is only forwarded to the goods adapters. handler
     * must not be null, because getData sends to it on success.
     */
    public adapter_goods_order1(Handler handler,Activity context, List<OrderData.DataEntity> orderData,String flag,String dayz){
        this.mContext=context;
        this.orderData=orderData;
        this.sdspass=flag;
        this.dayz=dayz;
        this.handler=handler;
        selected = new HashMap<Integer, Integer>();
        keyboardPopupWindow = new KeyboardPopupWindow(context,false);
        mSVProgressHUD=new SVProgressHUD(context);
    }

    private Map<Integer, Integer> selected;

    @Override
    public int getCount() {
        // The row count follows the list size, with one row per order.
        return orderData.size();
    }

    @Override
    public Object getItem(int arg0) {
        return orderData.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the item id.
        return arg0;
    }

    @Override
    public View getView(final int arg0, View arg1, ViewGroup arg2) {

        Holder holder;
        if (arg1 == null) {
            holder = new Holder();
            arg1 = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_goods_order1, null);
            holder.check = (CheckBox) arg1.findViewById(R.id.item_order_check);
            holder.name = (TextView) arg1.findViewById(R.id.item_order1_name);
            holder.flag = (TextView) arg1.findViewById(R.id.item_order1_flag);
            holder.mListview=(MyListview)arg1.findViewById(R.id.goods_user_order_listview2);
            holder.textview1=(TextView)arg1.findViewById(R.id.goods_user_order_tv1);
            holder.textview2=(TextView)arg1.findViewById(R.id.goods_user_order_tv2);
            holder.textview3=(TextView)arg1.findViewById(R.id.goods_user_order_tv3);
            holder.textview4=(TextView)arg1.findViewById(R.id.goods_user_order_tv4);
            holder.yunfei=(TextView)arg1.findViewById(R.id.item_price_fact);

            holder.image=(ImageView)arg1.findViewById(R.id.item_image);
            holder.num=(TextView)arg1.findViewById(R.id.item_num);
            holder.price_all=(TextView)arg1.findViewById(R.id.item_price_all);
            holder.layout4=(LinearLayout) arg1.findViewById(R.id.layout4);

            arg1.setTag(holder);
        } else {
            holder = (Holder) arg1.getTag();
        }

        // Builds a pay request for the order in this row. "ids" is the order id, "zong_price" is
        // the pay price as text, and "dongjie" is "0" for paytype 1 or "1" for paytype 2.
        keyboardPopupWindow.initSure(new KeyboardPopupWindow.OnSureListener() {
            @Override
            public void onClick(String password) {
                sdspass=password;
                // paytype 0 means no payment option has been chosen, so only a toast asking the
                // user to pick a payment method is shown.
                if(paytype==1 || paytype==2){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("ids",orderData.get(arg0).getId());
                    jsonObject.put("pay_password",password);
                    jsonObject.put("user_id", ShareLogin.getParam(MyApp.context,"userid",""));
                    jsonObject.put("zong_price",""+orderData.get(arg0).getPay_price());
                    if(paytype==1){
                        jsonObject.put("dongjie","0");
                    }
                    else if(paytype==2){
                        jsonObject.put("dongjie","1");
                    }


                    getData(handler,"App/Goods/pay",jsonObject.toString(),false,"cancel",""+arg0);
                }else{
                    Toast.makeText(MyApp.context, "请选择支付方式", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Restored on every bind, because a status-1 row with getIs_xuni() "1" hides this layout
        // and the view may be reused for another order.
        holder.layout4.setVisibility(View.VISIBLE);
        holder.name.setText(orderData.get(arg0).getShop().getName());
        holder.price_all.setText(""+orderData.get(arg0).getPay_price());
        holder.yunfei.setText("（含运费：￥"+orderData.get(arg0).getPostage()+")");
        holder.num.setText("共"+orderData.get(arg0).getCount()+"件商品");


        // The second button is hidden for every status.
        holder.textview2.setVisibility(View.GONE);

        // Maps each status code from "0" to "6" to a label and a set of buttons. For example,
        // status "2" shows "确认收货" (confirm receipt) on textview3 and "查看物流" (view logistics) on
        // textview1, and hides textview4.
        if(orderData.get(arg0).getStatus().equals("0")){
            holder.flag.setText("等待买家兑换");
            holder.textview1.setText("取消订单");
            holder.textview1.setVisibility(View.VISIBLE);
            holder.textview3.setVisibility(View.VISIBLE);
            holder.textview4.setVisibility(View.GONE);
            holder.textview3.setText("兑换");
            holder.textview1.setText("取消订单");
        }
        else if(orderData.get(arg0).getStatus().equals("1")){
            holder.flag.setText("等待卖家发货");
            holder.textview3.setVisibility(View.GONE);
            holder.textview1.setVisibility(View.GONE);
            holder.textview4.setVisibility(View.VISIBLE);
            holder.textview4.setText("申请售后");
            // When getIs_xuni() is "1", neither the after-sales button nor its whole layout is
            // shown for a status-1 order.
            if(orderData.get(arg0).getIs_xuni()!=null && orderData.get(arg0).getIs_xuni().equals("1")){
                holder.textview4.setVisibility(View.GONE);
                holder.layout4.setVisibility(View.GONE);
            }

        }
        else if(orderData.get(arg0).getStatus().equals("2")){
            holder.flag.setText("卖家已发货");
            holder.textview4.setVisibility(View.GONE);
            holder.textview3.setVisibility(View.VISIBLE);
            holder.textview1.setVisibility(View.VISIBLE);
            holder.textview3.setText("确认收货");
            holder.textview4.setText("申请售后");
            holder.textview1.setText("查看物流");
            if(orderData.get(arg0).getIs_xuni()!=null && orderData.get(arg0).getIs_xuni().equals("1")){
                holder.textview4.setVisibility(View.GONE);
            }
        }
        else if(orderData.get(arg0).getStatus().equals("3")){
            // Uses getIs_commit() first and getCommit() second. Only getIs_commit() not "1" with
            // getCommit() "1" shows the review button and the label "待评价" (awaiting review); when
            // both differ from "1", the label is "暂不能评价" (review not available yet).
            if (orderData.get(arg0).getIs_commit().equals("1")) {
                holder.textview3.setVisibility(View.GONE);
                holder.textview1.setVisibility(View.VISIBLE);
                holder.textview4.setVisibility(View.GONE);
                holder.textview3.setText("评价");
                holder.textview4.setText("删除订单");
                holder.textview1.setText("查看物流");
                holder.flag.setText("交易成功");
            } else if(orderData.get(arg0).getCommit().equals("1")){
                holder.textview3.setVisibility(View.VISIBLE);
                holder.textview1.setVisibility(View.VISIBLE);
                holder.textview4.setVisibility(View.GONE);
                holder.textview3.setText("评价");
                holder.textview4.setText("删除订单");
                holder.textview1.setText("查看物流");
                holder.flag.setText("待评价");
            }else{
                holder.textview3.setVisibility(View.GONE);
                holder.textview1.setVisibility(View.VISIBLE);
                holder.textview4.setVisibility(View.GONE);
                holder.textview3.setText("评价");
                holder.textview4.setText("删除订单");
                holder.textview1.setText("查看物流");
                holder.flag.setText("暂不能评价");
            }

        }
        else if(orderData.get(arg0).getStatus().equals("4")){
            holder.flag.setText("交易成功");
            holder.textview1.setText("删除订单");
            holder.textview1.setVisibility(View.VISIBLE);
            holder.textview3.setVisibility(View.GONE);
            holder.textview4.setVisibility(View.GONE);
            if (orderData.get(arg0).getIs_commit().equals("1")) {
                holder.textview3.setVisibility(View.GONE);
                holder.textview3.setText("评价");
            } else if(orderData.get(arg0).getCommit().equals("1")){
                holder.textview3.setVisibility(View.VISIBLE);
                holder.textview3.setText("评价");
            }else{
                holder.textview3.setVisibility(View.GONE);
                holder.textview3.setText("评价");
            }

        }else if(orderData.get(arg0).getStatus().equals("5")){
            holder.flag.setText("交易关闭");
            holder.textview1.setVisibility(View.VISIBLE);
            holder.textview1.setText("删除订单");
            holder.textview3.setVisibility(View.GONE);
            holder.textview4.setVisibility(View.GONE);
        }else if(orderData.get(arg0).getStatus().equals("6")){
            holder.flag.setText("交易关闭");
            holder.textview1.setVisibility(View.VISIBLE);
            holder.textview1.setText("删除订单");
            holder.textview3.setVisibility(View.GONE);
            holder.textview4.setVisibility(View.GONE);
        }

        // Each bind creates a fresh goods adapter from this order's goods list, so the nested list
        // always matches the order shown in the row.
        adapter = new adapter_goods_order2(mContext,
                orderData.get(arg0).getGoods_order_info(),sdspass,dayz);
        holder.mListview.setAdapter(adapter);

        // All three buttons share one listener type, which tells them apart by view id and by the
        // text set in the branches above; a label change in getView must be matched there.
        holder.textview3.setOnClickListener(new GroupCBLayoutOnClickListener(handler,orderData, mContext, arg0));
        holder.textview1.setOnClickListener(new GroupCBLayoutOnClickListener(handler,orderData, mContext, arg0));
        holder.textview4.setOnClickListener(new GroupCBLayoutOnClickListener(handler,orderData, mContext, arg0));
        // Tapping any goods item opens the detail page of the whole order, using the order id
        // rather than the goods position.
        holder.mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent2 = new Intent(mContext,
                        Shop_Dingdan_Details.class);
                intent2.putExtra("id", orderData.get(arg0).getId());
                mContext.startActivity(intent2);
            }
        });

        return arg1;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    class Holder {
        private CheckBox check;
        private TextView name;
        private TextView flag;
        private TextView textview1;
        private TextView textview2;
        private TextView textview3;
        private TextView textview4;
        private TextView num;
        private TextView price_all;
        private TextView yunfei;
        private MyListview mListview;
        private ImageView image;
        private LinearLayout layout4;
    }

    /**
     * Captures the row position when the listener is created, so clicks act on the order that was
     * bound, not on a later one.
     */
    public class GroupCBLayoutOnClickListener implements View.OnClickListener {

        private List<OrderData.DataEntity> data;
        private Context context;
        private int position;
        private Handler handler;

        public GroupCBLayoutOnClickListener(Handler handler, List<OrderData.DataEntity> orderData, Context context, int position) {
            this.data = orderData;
            this.context = context;
            this.position = position;
            this.handler=handler;
        }

        @Override
        public void onClick(View paramView) {
            Intent intent=new Intent();
            // The same button plays different roles depending on status, so each case compares the
            // button's current text rather than only its id.
            switch (paramView.getId()) {

                case R.id.goods_user_order_tv4:
                    // Delete asks for confirmation with action 3; the break ends the case so the
                    // detail page is not opened as well.
                    if(((TextView)paramView).getText().equals("删除订单")){
                        dialog2(handler,context,"您确认要删除该订单吗？",3,data.get(position).getId(),""+position,data);
                        break;
                    }
                    // Any other label on textview4, such as "申请售后" (after-sales), opens the order
                    // detail page.
                    intent.setClass(context, Shop_Dingdan_Details.class);
                    intent.putExtra("id", data.get(position).getId());
                    context.startActivity(intent);
                    break;
                case R.id.goods_user_order_tv1:
                    // On textview1, cancel uses action 2, delete uses action 3, and view logistics
                    // opens the logistics page with the order id.
                    if(((TextView)paramView).getText().equals("取消订单")){
                        dialog2(handler, context, "您确认要取消该订单吗？", 2, data.get(position).getId(),""+position, data);
                    }
                    if(((TextView)paramView).getText().equals("删除订单")){
                        dialog2(handler,context,"您确认要删除该订单吗？",3,data.get(position).getId(),""+position,data);
                    }
                    if(((TextView)paramView).getText().equals("查看物流")){
                        intent.setClass(context, Min_Wuliu.class);
                        intent.putExtra("id", data.get(position).getId());
                        context.startActivity(intent);
                    }

                    break;
                // On textview3, review opens the review page, "兑换" (redeem) opens the payment
                // dialog, and confirm receipt asks for confirmation with action 4.
                case R.id.goods_user_order_tv3:
                    if(((TextView)paramView).getText().equals("删除订单")){
                        dialog2(handler,context,"您确认要删除该订单吗？",3,data.get(position).getId(),""+position,data);
                    }
                    if(((TextView)paramView).getText().equals("评价")){
                        intent.setClass(context, Min_Pingjia.class);
                        intent.putExtra("id", data.get(position).getId());
                        context.startActivity(intent);
                    }
                    if(((TextView)paramView).getText().equals("兑换")){
                        // getIs_yue() is passed both as the first argument, which gates the
                        // frozen-points option, and as the fifth argument, which hides that
                        // option's radio button.
                        initDialog(data.get(position).getIs_yue(),data.get(position).getId(),orderData.get(position).getPay_price(),position,orderData.get(position).getIs_yue(), orderData.get(position).getIs_dong());
                    }
                    if(((TextView)paramView).getText().equals("确认收货")){
                        dialog2(handler, context, "您确认要收货吗？", 4, data.get(position).getId(), "" + position, data);
                    }
                    if(((TextView)paramView).getText().equals("详细信息")){
                    }


                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Shows a confirmation dialog. action 1 opens the refund page, while actions 2, 3 and 4 send
     * {"id": ids} to the cancel, delete and confirm-receipt endpoints through getData. pos is the
     * row position as text and is returned in message 66.
     */
    private void dialog2(final Handler handler, final Context context, String content, final int action, final String ids, final String pos, final List<OrderData.DataEntity> data){
        dialog=new TishiDialog(context);
        dialog.setContent(content);
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                if(action==1){

                    intent.setClass(context, Min_TuiKuanHuo.class);
                    context.startActivity(intent);
                }
                else if(action==2){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("id",ids);
                    Log.i("------",jsonObject.toString());
                    getData(handler,"App/User/cancel",jsonObject.toString(),false,"cancel",pos);

                }
                else if(action==3){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("id",ids);
                    Log.i("------",jsonObject.toString());
                    getData(handler,"App/User/delete",jsonObject.toString(),false,"cancel",pos);

                }
                else if(action==4){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("id",ids);
                    Log.i("------",jsonObject.toString());
                    getData(handler,"App/User/confirmSh",jsonObject.toString(),false,"cancel",pos);

                }
                else if(action==5){

                }
                // The dialog is closed after any positive choice, including actions that send
                // nothing.
                dialog.dismiss();
            }
        });
        // The negative button and the close control both only dismiss the dialog.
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

    /**
     * 0 means no payment option chosen, 1 means the first radio ("dongjie" "0") and 2 means the
     * second radio ("dongjie" "1").
     */
    int paytype = 0;
    /**
     * Shows a payment-option dialog, then a password keyboard; the confirmed password goes with
     * the order id and payall to the pay endpoint. yuyue and is_yuyue both receive the order's
     * getIs_yue() value.
     */
    private void initDialog(final String yuyue,final String id,final String payall,final int position,final String is_yuyue,final String is_dong){
        final AlertDialog alertDialog1 = new AlertDialog.Builder(mContext).create();
        alertDialog1.show();
        //设置窗体大小和位置
        final Window window1 = alertDialog1.getWindow();
        // The content layout is set after show(), because an AlertDialog installs its own layout
        // when first shown and would replace one set earlier.
        window1.setContentView(R.layout.dialog_xuanzwe);
        //对话框显示的位置
        WindowManager windowManager = mContext.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = alertDialog1.getWindow().getAttributes();
        // The width is 70% of the display width, rounded up. For example, 1000 px gives 700 and
        // 1001 px gives ceil(700.7) = 701.
        lp.width = (int)Math.ceil(display.getWidth()*0.7);
        alertDialog1.getWindow().setAttributes(lp);
        window1.setGravity(Gravity.CENTER);
        //设置动画
        window1.setWindowAnimations(R.style.mystyle);
        TextView bugeng=(TextView)window1.findViewById(R.id.dialog_sure);
        final RadioButton radio_1=(RadioButton)window1.findViewById(R.id.dialog_radio1);
        final RadioButton radio_2=(RadioButton)window1.findViewById(R.id.dialog_radio2);

        radio_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        paytype = 1;
                    }

            }
        });
        radio_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                        paytype = 2;
                }
            }
        });
        // Selects the first option by default; its listener stores paytype 1 when this changes its
        // check state.
        radio_1.setChecked(true);
        // The second option is hidden when getIs_dong() is "1" or getIs_yue() is "1".
        if(is_dong!=null && is_dong.equals("1")){
            radio_2.setVisibility(View.GONE);
        }
        if(is_yuyue!=null && is_yuyue.equals("1")){
            radio_2.setVisibility(View.GONE);
        }

        // The option dialog closes first, and the password keyboard is anchored to the tapped
        // button.
        bugeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alertDialog1.dismiss();
                Log.d ("---SSS","aaaaaa");
                // The frozen-points option is allowed only when yuyue is "0"; otherwise a toast
                // says "该订单不支持使用冻结积分" (this order cannot use frozen points).
                if(paytype ==2){
                    if(yuyue!=null && yuyue.equals("0")){
                        Log.d ("---SSS","bbbbbb");
                        String zhifupa = ShareLogin.getParam(mContext, "pay_pass", "").toString();
                        // A stored pay password that is missing, empty or the text "null" sends
                        // the user to the security settings page with flag "zhifu" instead of
                        // showing the keyboard.
                        if (zhifupa == null || zhifupa.equals("") || zhifupa.equals("null")){
                            Log.d ("---SSS","cccccccc");
                            Toast.makeText(mContext, "请先设置支付密码", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setClass(mContext, Set_Safe.class);
                            intent.putExtra("flag", "zhifu");
                            mContext.startActivity(intent);
                        }
                        else{
                            // A new keyboard is created for each confirmation, separate from the
                            // adapter's shared keyboardPopupWindow.
                            final KeyboardPopupWindow keyboardPopupWindow = new KeyboardPopupWindow(mContext,false);
                            keyboardPopupWindow.showPopupWindow(v);
                            keyboardPopupWindow.showAsDropDown(v);
                            keyboardPopupWindow.initSure(new KeyboardPopupWindow.OnSureListener() {
                                @Override
                                public void onClick(String password) {
                                    // paytype is read when the password is confirmed, not when the
                                    // dialog opened, so it reflects the last radio that was
                                    // checked.
                                    if(paytype !=0){
                                        JSONObject jsonObject=new JSONObject();
                                        jsonObject.put("ids",id);
                                        jsonObject.put("pay_password",password);
                                        jsonObject.put("user_id",ShareLogin.getParam(mContext,"userid",""));
                                        jsonObject.put("zong_price",""+payall);
                                        if(paytype ==1){
                                            jsonObject.put("dongjie","0");
                                        }
                                        else if(paytype ==2){
                                            jsonObject.put("dongjie","1");
                                        }


                                        new DingdanXqData();
                                        getData(handler,"App/Goods/pay",jsonObject.toString(),false,"cancel",""+position);

                                    }else{
                                        Toast.makeText(MyApp.context, "请选择支付方式", Toast.LENGTH_SHORT).show();
                                    }


                                }
                            });
                        }
                    }else{
                        Toast.makeText(mContext,"该订单不支持使用冻结积分",Toast.LENGTH_SHORT).show();
                    }


                }
                else{
                    String zhifupa = ShareLogin.getParam(mContext, "pay_pass", "").toString();
                    if (zhifupa == null || zhifupa.equals("") || zhifupa.equals("null")){
                        Log.d ("---SSS","cccccccc");
                        Toast.makeText(mContext, "请先设置支付密码", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(mContext, Set_Safe.class);
                        intent.putExtra("flag", "zhifu");
                        mContext.startActivity(intent);
                    }
                    else{
                        final KeyboardPopupWindow keyboardPopupWindow = new KeyboardPopupWindow(mContext,false);
                        keyboardPopupWindow.showPopupWindow(v);
                        keyboardPopupWindow.showAsDropDown(v);
                        keyboardPopupWindow.initSure(new KeyboardPopupWindow.OnSureListener() {
                            @Override
                            public void onClick(String password) {
                                if(paytype !=0){
                                    JSONObject jsonObject=new JSONObject();
                                    jsonObject.put("ids",id);
                                    jsonObject.put("pay_password",password);
                                    jsonObject.put("user_id",ShareLogin.getParam(mContext,"userid",""));
                                    jsonObject.put("zong_price",""+payall);
                                    if(paytype ==1){
                                        jsonObject.put("dongjie","0");
                                    }
                                    else if(paytype ==2){
                                        jsonObject.put("dongjie","1");
                                    }


                                    new DingdanXqData();
                                    getData(handler,"App/Goods/pay",jsonObject.toString(),false,"cancel",""+position);

                                }else{
                                    Toast.makeText(MyApp.context, "请选择支付方式", Toast.LENGTH_SHORT).show();
                                }


                            }
                        });
                    }
                }

            }
        });

    }

    /**
     * Posts the request with "action" set to method, "token" as the signature, and "value" as the
     * Base64 of jsonValue. On a status-1 reply with come equal to "cancel", which every call in
     * this class passes, it sends message 66 with pos to handler.
     */
    public void getData(final Handler handler,String method, String jsonValue,boolean ispro,final String come,final String pos){
        RequestParams params = new RequestParams();
        params.addBodyParameter("action",method);
        // token = Base64(MD5(MD5(action) + MD5(app key)))
        methodHash= BaseActivity.MD5(method).toString();
        // The app key hash and the signature are recomputed on each call, so the token depends
        // only on the method name.
        appKeyHash= BaseActivity.MD5("YOUR_APP_KEY").toString();
        signature =BaseActivity.MD5(methodHash+appKeyHash);

        // Base64.DEFAULT breaks lines and ends the output with a newline, so the token and value
        // carry a trailing line break. For example, the 10-byte text {"id":"5"} encodes to 16
        // characters ending in "==", plus that newline.
        String enToStr1 = Base64.encodeToString(signature.getBytes(), Base64.DEFAULT);
        params.addBodyParameter("token",enToStr1);
        // When jsonValue is null, the "value" parameter is omitted and only the action and token
        // are sent.
        if(jsonValue!=null){
            String enToStr = Base64.encodeToString(jsonValue.getBytes(), Base64.DEFAULT);
            params.addBodyParameter("value",enToStr);
        }
        HttpUtils	httpUtils = new HttpUtils();

        // All actions go to one endpoint through POST, and the action name in the body selects the
        // server operation.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://shop.example//App/Index/api", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                String jsonResult=responseInfo.result;
                Log.i("------success",jsonResult);
                try {
                    final org.json.JSONObject jsonObject=new org.json.JSONObject(jsonResult);
                    Gson gson=new Gson();
                    DizhiData data= gson.fromJson(jsonResult,DizhiData.class);
                    // Gson reads only the status field through DizhiData, while the org.json
                    // object supplies "msg"; any status other than 1 shows that message as an
                    // error.
                    if(data.getStatus()!=1){
                        mSVProgressHUD.showErrorWithStatus(jsonObject.getString("msg"));
                    }else{
                        mSVProgressHUD.showSuccessWithStatus(jsonObject.getString("msg"));
                        if(come.equals("cancel")){
                            Message msg=new Message();
                            msg.what=66;
                            msg.obj=pos;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    try {
                        final org.json.JSONObject jsonObject=new org.json.JSONObject(jsonResult);
                        mSVProgressHUD.showErrorWithStatus(jsonObject.getString("msg"));
                    } catch (Exception e1) {
                        e.printStackTrace();
                    }

                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("------error",arg0.toString()+arg0.getMessage());
                Log.i("动态获得数据", "失败");
            }
        });
    }

}
