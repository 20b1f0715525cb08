/*
 * Order confirmation and payment screen. On start it requests the user's default address, and the
 * order preview too when the launching intent carries a "str" extra. Each getData call passes a
 * tag ("dizhi", "goods", "queren", "zhifu"), and processData and processError branch on that tag.
 * Submitting happens in two steps: the first tap creates the order, and its success sets queren to
 * 2 and opens the payment-password keypad; later taps go straight to the keypad. An address picked
 * elsewhere comes back through the shared Bianliang.dizhiData, which onActivityResult and
 * onRestart read.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.beans.ErrorSM;
import com.pelrivex.zhuanli.chuangke.beans.DefaultAddrEntity;
import com.pelrivex.zhuanli.chuangke.beans.OrderSure;
import com.pelrivex.zhuanli.chuangke.gouwu.adapters.OrderGoods;
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Safe;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.KeyboardPopupWindow;
import com.pelrivex.zhuanli.chuangke.views.MyListview;

import java.util.ArrayList;
import java.util.List;

public class Shop_Dingdanque extends BaseActivity implements View.OnClickListener{
    private ImageView tv_cancel;
    private TextView tv_title;
    private MyListview myListview;
    private adapter_goods_o adapter;
    private List<OrderSure.DataBean.GoodsListBean> myData;
    private RelativeLayout relative_dizhi;
    private TextView tv_tijiao;
    private Intent geted;
    /**
     * Raw "str" extra from the launching intent. It is sent only to the preview request.
     */
    private String strgeted;
    /**
     * String returned by the preview reply. From then on it stands in for strgeted in createOrder
     * and in the address list intent.
     */
    private String fanhui_str;
    private SVProgressHUD mSVProgressHUD;
    private TextView tv_phone,tv_dizhi,kuaidi_price,tv_sname,all_price,quan_tv;
    /**
     * Address id sent as addr_id. It stays null until the default-address reply or a picked
     * address fills it.
     */
    private String dizhi_id;
    private EditText edit_liuya;
    /**
     * Reply of the createOrder call, kept as a field so the keypad listener can read its order ids
     * and total when paying.
     */
    private OrderSure jileiData;
    private RelativeLayout relative_quan,relative_quan_check;
    private LinearLayout quanshow;
    private TextView tv_shouxu,tv_keyong;
    private ImageView quan_iv;
    private KeyboardPopupWindow keyboardPopupWindow;
    /**
     * Number of taps on the coupon row. Only its parity matters, both for the display and for the
     * dongjie flag sent to pay.
     */
    private int dataquan = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_dingdanque);
        mSVProgressHUD = new SVProgressHUD(this);
        initView();
    }

    private void initView() {
        geted = getIntent();
        strgeted = geted.getStringExtra("str");
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        tv_cancel = (ImageView) findViewById(R.id.title_cancel);
        tv_title = (TextView) findViewById(R.id.title);
        myListview = (MyListview) findViewById(R.id.my_listview);
        relative_dizhi = (RelativeLayout) findViewById(R.id.relative_dizhi);
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        tv_phone = (TextView) findViewById(R.id.tv_place_phone);
        tv_dizhi = (TextView) findViewById(R.id._place);
        kuaidi_price = (TextView) findViewById(R.id.kuaidi_price);
        tv_sname = (TextView) findViewById(R.id.tv_place_name);
        all_price = (TextView) findViewById(R.id.all_price);
        edit_liuya = (EditText) findViewById(R.id.edit_liuya);
        relative_quan = (RelativeLayout) findViewById(R.id.relative_quan);
        relative_quan_check = (RelativeLayout) findViewById(R.id.relative_quan_check);
        quanshow = (LinearLayout) findViewById(R.id.quanshow);
        quan_tv = (TextView) findViewById(R.id.quan_tv);
        tv_shouxu = (TextView) findViewById(R.id.tv_shouxu);
        tv_keyong = (TextView) findViewById(R.id.tv_keyong);
        quan_iv = (ImageView) findViewById(R.id.quan_iv);

        // Clearing the shared address first means onRestart and onActivityResult ignore any
        // address picked during an earlier visit to this screen.
        Bianliang.dizhiData = null;
        getWangData();
        // Without the extra no preview is requested, so fanhui_str stays null, baseTotal stays 0
        // and the list stays empty.
        if (strgeted != null){
            getGoodsData();
        }

        tv_title.setText("确认订单");
        tv_cancel.setOnClickListener(this);
        relative_dizhi.setOnClickListener(this);
        tv_tijiao.setOnClickListener(this);
        relative_quan_check.setOnClickListener(this);
        // The adapter is still null at this point. The list gets a real adapter only when the
        // "goods" reply arrives.
        myListview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.tv_tijiao:
                if ( ! DateUtils.isFastDoubleClick()) {//防止重复点击
                    // queren stays 0 until createOrder reports status 1. After that, taps skip
                    // order creation and only retry payment for the order already created.
                    if (queren == 0){
                        queGoodsData();
                    } else {
                        keyboardPopupWindow = new KeyboardPopupWindow(this, false);

                        // A stored pay_pass that is empty or the text "null" counts as unset. The
                        // user is then sent to Set_Safe with flag "zhifu", and the break leaves
                        // before a keypad listener is registered.
                        String zhifupa = ShareLogin.getParam(this, "pay_pass", "").toString();
                        if (zhifupa != null && !zhifupa.equals("") && !zhifupa.equals("null")) {
                            keyboardPopupWindow.showPopupWindow(v);
                            keyboardPopupWindow.showAsDropDown(v);
                            keyboardPopupWindow.clearEdit();
                        } else {
                            Toast.makeText(Shop_Dingdanque.this, "请先设置支付密码", Toast.LENGTH_SHORT).show();
                            intent.setClass(Shop_Dingdanque.this, Set_Safe.class);
                            intent.putExtra("flag", "zhifu");
                            startActivity(intent);
                            break;
                        }
                        // The listener reads the field jileiData, so it pays the order created by
                        // the earlier createOrder reply.
                        keyboardPopupWindow.initSure(new KeyboardPopupWindow.OnSureListener() {
                            @Override
                            public void onClick(String pass) {
                                sdspass = pass;
                                zhifuGoodsData(jileiData.getData().getOrder_ids(),jileiData.getData().getZong_price());
                            }
                        });
                    }
                }
                break;
            case R.id.relative_dizhi:
                intent.setClass(Shop_Dingdanque.this,Shop_Dizhilist.class);
                intent.putExtra("str",fanhui_str);
                // Request code 9 is the one onActivityResult checks. The picked address itself
                // arrives through Bianliang.dizhiData, not through the result intent.
                startActivityForResult(intent,9);
                break;
            case R.id.relative_quan_check:
                // The coupon toggle works only when the server sent dongjie_pay "1". dataquan
                // counts taps, and an odd count means selected. Example: baseTotal 100 and ruihuan 5
                // show "105.0兑换券" when selected and "100.0兑换券" otherwise.
                if (dongjiepay != null && dongjiepay.equals("1")) {
                    dataquan++;
                    if (dataquan % 2 == 1) {
                        quan_iv.setImageResource(R.mipmap.radio_ddss);
                        float total = baseTotal + ruihuan;
                        all_price.setText(total + "兑换券");
                    } else {
                        quan_iv.setImageResource(R.mipmap.radio_rafalse);
                        all_price.setText(baseTotal + "兑换券");
                    }
                }
                break;
        }
    }
    /**
     * Asks for the user's default address. A failure under the "dizhi" tag is not shown to the
     * user.
     */
    public  void  getWangData(){
        JSONObject json = new JSONObject();
        json.put("user_id", ShareLogin.getParam(this,"userid",""));
        DefaultAddrEntity jieData = new DefaultAddrEntity();
        getData("App/Goods/getUserDefaultAddr",json.toJSONString(),jieData,false,"dizhi",this);
    }
    /**
     * Sends the intent's str for the order preview. The "goods" reply fills the totals, the coupon
     * row and the goods list.
     */
    public  void  getGoodsData(){
        JSONObject json = new JSONObject();
        json.put("user_id", ShareLogin.getParam(this,"userid",""));
        json.put("str", strgeted);
        OrderSure jieData = new OrderSure();
        getData("App/Goods/order",json.toJSONString(),jieData,false,"goods",this);
    }
   /**
    * Creates the order from the preview's str, the chosen address id and the trimmed remark. If no
    * address has loaded, addr_id goes out as null.
    */
   public  void  queGoodsData(){
       JSONObject json = new JSONObject();
       json.put("user_id", ShareLogin.getParam(this,"userid",""));
       json.put("str", fanhui_str);
       json.put("addr_id",dizhi_id);
       json.put("remark",edit_liuya.getText().toString().trim());
       OrderSure jieData = new OrderSure();
       getData("App/Goods/createOrder",json.toJSONString(),jieData,false,"queren",this);
   }
    /**
     * Password typed in the keypad. The listener sets it just before calling zhifuGoodsData.
     */
    private String sdspass = "";
    /**
     * The total sent is the zong_price from the createOrder reply, not the figure shown in
     * all_price.
     */
    public  void  zhifuGoodsData(String orderids,String allpriceget){
        JSONObject json = new JSONObject();
        json.put("user_id", ShareLogin.getParam(this,"userid",""));
        json.put("ids", orderids);
        json.put("pay_password",""+sdspass);
        json.put("zong_price",""+allpriceget);
        // Uses the same parity as the coupon toggle: 1 or 3 taps send "1", while 0 or 2 taps send
        // "0".
        if (dataquan % 2 == 1) {
            json.put("dongjie","1");
        } else {
            json.put("dongjie","0");
        }
        ErrorSM jieData = new ErrorSM();
        getData("App/Goods/pay",json.toJSONString(),jieData,false,"zhifu",this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Bianliang.dizhiData is reset only in initView, so every return to this screen after a
        // pick redraws that address. The postage label is replaced by the address's postage.
        if (Bianliang.dizhiData != null){
            dizhi_id = Bianliang.dizhiData.getId();
            tv_phone.setText(Bianliang.dizhiData.getPhone());
            tv_sname.setText(Bianliang.dizhiData.getRealname());
            kuaidi_price.setText(Bianliang.dizhiData.getPostage()+"兑换券");
            tv_dizhi.setText(Bianliang.dizhiData.getProvince_name() + Bianliang.dizhiData.getCity_name() + Bianliang.dizhiData.getArea_name() + Bianliang.dizhiData.getAddr());
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode){
            case 9:
                // Same redraw as onRestart, but only when the address list reports RESULT_OK.
                if (resultCode == RESULT_OK && Bianliang.dizhiData != null){
                    dizhi_id = Bianliang.dizhiData.getId();
                    tv_phone.setText(Bianliang.dizhiData.getPhone());
                    tv_sname.setText(Bianliang.dizhiData.getRealname());
                    kuaidi_price.setText(Bianliang.dizhiData.getPostage()+"兑换券");
                    tv_dizhi.setText(Bianliang.dizhiData.getProvince_name() + Bianliang.dizhiData.getCity_name() + Bianliang.dizhiData.getArea_name() + Bianliang.dizhiData.getAddr());
                }
                break;
        }
    }

    @Override
    public void processError(String com, String msg) {
        // Errors for the default-address request are ignored, so a user with no default address
        // sees no message. Every other tag shows an error HUD.
        if ( ! com.equals("dizhi")) {
            mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
        }
    }
    /**
     * dongjie_pay flag from the preview. Only "1" makes the coupon row tappable.
     */
    private String dongjiepay;
    private float baseTotal =0;
    /**
     * Coupon fee parsed from shouxu. It stays 0 when the server omits it.
     */
    private float ruihuan =0;
    /**
     * 0 until an order is created, then 2. onClick only checks whether it is 0.
     */
    private int queren = 0;
    @Override
    public void processData(Object result, String complete) {
        // Only status 1 fills the address. Unlike the picked-address paths, the postage label is
        // not touched here.
        if (complete.equals("dizhi")){
            DefaultAddrEntity jileiData = (DefaultAddrEntity) result;
            if (jileiData.getStatus() == 1){
                dizhi_id = jileiData.getData().getId();
                tv_phone.setText(jileiData.getData().getPhone());
                tv_sname.setText(jileiData.getData().getRealname());
                tv_dizhi.setText(jileiData.getData().getProvince_name() + jileiData.getData().getCity_name() + jileiData.getData().getArea_name() + jileiData.getData().getAddr());
            }
        }
        if (complete.equals("goods")){
          OrderSure  jileiData = (OrderSure) result;
            if (jileiData.getStatus() == 1){
                fanhui_str = jileiData.getData().getStr();
                myData = jileiData.getData().getGoods_list();
                // Base total is postage plus price. Example: postage 10 and price 90 give baseTotal
                // 100. The coupon fee is added only when the toggle is on.
                baseTotal = jileiData.getData().getPostage() + jileiData.getData().getPrice();
                kuaidi_price.setText(jileiData.getData().getPostage()+"兑换券");
                dongjiepay = jileiData.getData().getDongjie_pay();

                if (jileiData.getData().getShouxu() != null){
                    // Parsed only when present. Non-numeric text would make Float.parseFloat throw
                    // NumberFormatException.
                    ruihuan = Float.parseFloat(jileiData.getData().getShouxu());
                    tv_shouxu.setText("手续费："+jileiData.getData().getShouxu()+"兑换券");
                }
                if (jileiData.getData().getShengyu_credit() != null){
                    tv_keyong.setText("今日剩余可用："+jileiData.getData().getShengyu_credit()+"兑换券");
                }
                // is_dongjie "1" shows the coupon row. Within it, dongjie_pay "1" shows the radio
                // icon; any other value shows the text label and hides quanshow. Any other
                // is_dongjie hides the whole row.
                if (jileiData.getData().getIs_dongjie().equals("1")){
                    if(jileiData.getData().getDongjie_pay().equals("1")){
                        quan_iv.setVisibility(View.VISIBLE);
                        quan_tv.setVisibility(View.GONE);
                    } else {
                        quan_iv.setVisibility(View.GONE);
                        quan_tv.setVisibility(View.VISIBLE);
                        quanshow.setVisibility(View.GONE);
                    }
                } else{
                    relative_quan.setVisibility(View.GONE);
                }
                // The shown total starts without the coupon fee, matching an even tap count.
                all_price.setText(baseTotal+"兑换券");

                // A new adapter is created for each successful reply. It reads myData directly, so
                // swapping the list needs no copy.
                if (myData != null){
                    adapter = new adapter_goods_o();
                    myListview.setAdapter(adapter);
                }
            }
        }
        if (complete.equals("queren")){
            // Assigned to the field rather than a local so the payment step can reach order_ids
            // and zong_price later.
            jileiData = (OrderSure) result;
            if (jileiData.getStatus() == 1){
                queren = 2;
                keyboardPopupWindow = new KeyboardPopupWindow(this, false);
                String zhifupa = ShareLogin.getParam(this, "pay_pass", "").toString();
                if (zhifupa != null && !zhifupa.equals("") && !zhifupa.equals("null")) {
                    // Same password check as in onClick. When no password is set, no keypad opens,
                    // but queren is already 2, so the next tap goes straight to payment.
                    keyboardPopupWindow.showPopupWindow(tv_tijiao);
                    keyboardPopupWindow.showAsDropDown(tv_tijiao);
                    keyboardPopupWindow.clearEdit();
                    keyboardPopupWindow.initSure(new KeyboardPopupWindow.OnSureListener() {
                        @Override
                        public void onClick(String pass) {
                            sdspass = pass;
                            zhifuGoodsData(jileiData.getData().getOrder_ids(),jileiData.getData().getZong_price());
                        }
                    });
                } else {
                    Toast.makeText(Shop_Dingdanque.this, "请先设置支付密码", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(Shop_Dingdanque.this, Set_Safe.class);
                    intent.putExtra("flag", "zhifu");
                    startActivity(intent);
                }
            }
        }
        if (complete.equals("zhifu")){
            ErrorSM jileiData = (ErrorSM) result;
            // Only status 1 leaves the screen. finish keeps Back from returning to an order
            // already paid. Other statuses do nothing here.
            if (jileiData.getStatus() == 1){
                Toast.makeText(Shop_Dingdanque.this,"支付成功",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this,Shop_Dingque_Succ.class);
                startActivity(intent);
                finish();
            }
        }
    }
    /**
     * Row adapter over the myData field. getCount reports 0 while the list is null, so the empty
     * screen never calls getItem.
     */
    public  class  adapter_goods_o extends BaseAdapter{

        @Override
        public int getCount() {
            return myData == null ? 0 : myData.size();
        }

        @Override
        public Object getItem(int position) {
            return myData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row stores its views in a Holder set as the tag, so recycled rows skip
            // findViewById.
            Holder h = null;
            if (convertView == null){
                h = new Holder();
                convertView =  LayoutInflater.from(Shop_Dingdanque.this).inflate(R.layout.adapter_goods_orderque,null);
                h.name = (TextView) convertView.findViewById(R.id.item_order_name2);
                h.image = (ImageView) convertView.findViewById(R.id.item_order_image2);
                h.num = (TextView) convertView.findViewById(R.id.item_order_num2);
                h.price = (TextView) convertView.findViewById(R.id.item_order_price2);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
            h.name.setText(myData.get(position).getName());
            // The image URI is the thumb path appended to a fixed host prefix.
            Uri uri = Uri.parse("http://s.shop.example/" + myData.get(position).getThumb());
            h.image.setImageURI(uri);
            // pay_type "1" shows sellprice and "2" shows yuyueprice. Any other value leaves
            // whatever price text the recycled row last held.
            if (myData.get(position).getPay_type().equals("1")){
                h.price.setText(myData.get(position).getSellprice()+"兑换券");
            } else if (myData.get(position).getPay_type().equals("2")){
                h.price.setText(myData.get(position).getYuyueprice()+"兑换券");
            }
            h.num.setText("×"+myData.get(position).getNum());

            return convertView;
        }
        class Holder{
            private TextView name,num,price;
            private ImageView image;
        }
    }

    private List<OrderGoods> getDatas(){
        List<OrderGoods> goodsEntities1 = new ArrayList<>();
        goodsEntities1.add(new OrderGoods());
        goodsEntities1.add(new OrderGoods());
        return goodsEntities1;
    }
}
