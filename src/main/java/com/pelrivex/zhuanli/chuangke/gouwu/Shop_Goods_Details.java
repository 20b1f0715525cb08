/*
 * Shows one goods item's detail page. The goods id comes from the launching intent, and the item
 * is fetched from the server through the base activity's getData. When processData gets the
 * "soudengtais" reply it fills the banner, prices, shop card, rating stars, HTML description, one
 * sample review and the collect state. Taps go through onClick: collect, cart, reviews, shop, chat
 * and share open requests or other screens, while add-to-cart, buy-now and choose-spec open a
 * BabyPopWindow only after the detail reply has set status. Each reply returns to processData
 * under the tag given to getData, and failures go to processError; static fields on Bianliang and
 * BendiData carry prices, chosen attributes, quantity and jump mode to other screens.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.util.LogUtils;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.adapters.GoodsPingAdapter;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.bases.BendiData;
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.beans.ErrorSM;
import com.pelrivex.zhuanli.chuangke.beans.GoodsData;
import com.pelrivex.zhuanli.chuangke.beans.DefaultAddrEntity;
import com.pelrivex.zhuanli.chuangke.gouwu.beans.Pingjia;
import com.pelrivex.zhuanli.chuangke.logins.LoginActivity;
import com.pelrivex.zhuanli.chuangke.utils.BabyPopWindow;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.MyGallery;
import com.pelrivex.zhuanli.chuangke.views.MyListview;

import java.util.ArrayList;
import java.util.List;

public class Shop_Goods_Details extends BaseActivity implements View.OnClickListener {


    private FrameLayout frameLayout;
    private WebView mywebview;
    private LinearLayout linear_shoucang;
    private ImageView iv_shoucang, iv_title;
    private TextView tv_shoucang;
    private RelativeLayout relative_xuan, relative_mincar;
    /**
     * Screen width in pixels, read in initView; getLayoutParamsre and getLayoutParams scale
     * heights from it, so it must be set before either runs.
     */
    private int width;
    /**
     * Banner pictures from the detail reply; the adapter and the selection listener index it
     * modulo its size, which is why banner() is entered only when the list is non-empty.
     */
    private List<GoodsData.DataBean.PicBean> listpic;
    /**
     * Stays empty until a detail reply with status 1 arrives; onClick checks it and shows an error
     * instead of opening the popup while it is empty.
     */
    private String status = "";
    //最底部确认 加入购物车按钮
    private TextView add_car, tv_liji, tv_name, jifen_num, jifen_xiao, jifen_yuanlai,jifen_kucun;
    private Intent geted;
    private SVProgressHUD mSVProgressHUD;
    private MyListview myListview;
    private List<Pingjia.DataBean> datas;
    private GoodsPingAdapter adapter;
    private TextView pingjia_more;
    private BabyPopWindow popWindow;
    private String com_2 = "";
    private SimpleDraweeView shangimage;
    private TextView shang_name, shang_details, shang_phone, shang_qq, shang_fen;
    private ImageView image_ping1, image_ping2, image_ping3, image_ping4, image_ping5;
    private RelativeLayout reshang_qq, relative_share, relative_dianpu;
    /**
     * idgeted is the goods id from the intent extra "id" and is sent with the detail, collect and
     * order requests, the share links and the review list; shangqqnum and iddianpu are filled from
     * the shop part of the detail reply.
     */
    private String shangqqnum, idgeted, iddianpu;
    private LinearLayout linear_qiye, linear_cheng, linear_daytui;
    private TextView tv1_qiye, tv2_qiye, tv1_tui, tv2_tui;
    private ScrollView my_scrollview;
    /**
     * Shop type from the detail reply; the value "3" sends the shop tap to Dianpu_Details_O2o, any
     * other non-null value to Dianpu_Details.
     */
    private String is_o2odianpu;
    /**
     * pay_type is "1" or "2" as picked in the payment dialog; getPay_type is the item's pay type
     * from the server, and "2" there hides the second option.
     */
    private String pay_type,getPay_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView because every lookup there is by id in this layout.
        setContentView(R.layout.activity_shop_goods_details);
        mSVProgressHUD = new SVProgressHUD(this);
        initView();
    }

    private void initView() {
        geted = getIntent();
        idgeted = geted.getStringExtra("id");
        frameLayout = (FrameLayout) findViewById(R.id.my_frame);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The default display width is taken once here; rotating or resizing does not update it.
        width = wm.getDefaultDisplay().getWidth();
        // The picture frame is 9.8 tenths of the width high, so on a 1080 px wide screen it is
        // 1080 x 1059.
        frameLayout.setLayoutParams(getLayoutParamsre(9.8));
        iv_title = (ImageView) findViewById(R.id.title_cancel);
        jifen_kucun = (TextView) findViewById(R.id.jifen_kucun);
        myListview = (MyListview) findViewById(R.id.my_listview);
        pingjia_more = (TextView) findViewById(R.id.pingjia_more);
        tv_liji = (TextView) findViewById(R.id.tv_liji);
        tv_name = (TextView) findViewById(R.id.tv_name);
        jifen_num = (TextView) findViewById(R.id.jifen_num);
        jifen_xiao = (TextView) findViewById(R.id.jifen_xiao);
        jifen_yuanlai = (TextView) findViewById(R.id.jifen_yuanlai);

        add_car = (TextView) findViewById(R.id.add_car);

        mywebview = (WebView) findViewById(R.id.mywebview);

        linear_shoucang = (LinearLayout) findViewById(R.id.linear_shoucang);
        tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
        iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
        relative_xuan = (RelativeLayout) findViewById(R.id.relative_xuan);
        relative_mincar = (RelativeLayout) findViewById(R.id.relative_mincar);

        shangimage = (SimpleDraweeView) findViewById(R.id.item_image);

        shang_name = (TextView) findViewById(R.id.item_tv_name);
        shang_details = (TextView) findViewById(R.id.item_tv_detais);
        shang_phone = (TextView) findViewById(R.id.tv_shang_phone);
        shang_qq = (TextView) findViewById(R.id.tv_shang_qq);
        shang_fen = (TextView) findViewById(R.id.tv_ping_num);

        image_ping1 = (ImageView) findViewById(R.id.item_ping1);
        image_ping2 = (ImageView) findViewById(R.id.item_ping2);
        image_ping3 = (ImageView) findViewById(R.id.item_ping3);
        image_ping4 = (ImageView) findViewById(R.id.item_ping4);
        image_ping5 = (ImageView) findViewById(R.id.item_ping5);

        reshang_qq = (RelativeLayout) findViewById(R.id.shang_qq);

        relative_share = (RelativeLayout) findViewById(R.id.relative_share);
        linear_qiye = (LinearLayout) findViewById(R.id.linear_qiye);
        linear_cheng = (LinearLayout) findViewById(R.id.linear_cheng);
        linear_daytui = (LinearLayout) findViewById(R.id.linear_daytui);
        tv1_qiye = (TextView) findViewById(R.id.tv1_qiye);
        tv2_qiye = (TextView) findViewById(R.id.tv2_qiye);
        tv1_tui = (TextView) findViewById(R.id.tv1_tui);
        tv2_tui = (TextView) findViewById(R.id.tv2_tui);
        relative_dianpu = (RelativeLayout) findViewById(R.id.relative_dianpu);
        my_scrollview = (ScrollView) findViewById(R.id.my_scrollview);
        //点击选规格后传的值
        Bianliang.goods_attr_ids = null;
        pay_type = null;
        Bianliang.pay_num = null;

        linear_shoucang.setOnClickListener(this);

        iv_title.setOnClickListener(this);
        relative_xuan.setOnClickListener(this);

        add_car.setOnClickListener(this);
        pingjia_more.setOnClickListener(this);
        tv_liji.setOnClickListener(this);
        relative_mincar.setOnClickListener(this);
        reshang_qq.setOnClickListener(this);
        relative_share.setOnClickListener(this);
        relative_dianpu.setOnClickListener(this);
        mywebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置自适应屏幕 两者合用
        mywebview.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        mywebview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // The detail request is sent only when an id was passed; without one status stays empty
        // and the popup buttons only show the load error.
        if (idgeted != null) {
            getWangData();
        }
        mywebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//在点击请求的是链接是才会调用，重写此方法返回true表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // loginIntent is used for the collect and cart branches that may redirect to login, intent
        // for the content screens.
        Intent loginIntent = new Intent();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.linear_shoucang:
                // An empty stored userid means no user is logged in, so the tap goes to
                // LoginActivity instead of posting the collect request.
                if (!ShareLogin.getParam(this, "userid", "").equals("")) {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", ShareLogin.getParam(this, "userid", ""));
                    jsonObject.put("tid", idgeted);
                    jsonObject.put("type", "1");
                    DizhiData data = new DizhiData();
                    Log.i("------", jsonObject.toString());
                    // The reply is tagged "soucang"; a success marks the item as collected in
                    // processData, and the "已取消收藏" message arriving in processError flips it back,
                    // so one tap toggles.
                    getData("App/User/collect", jsonObject.toString(), data, true, "soucang", this);
                } else {
                    loginIntent.setClass(Shop_Goods_Details.this, LoginActivity.class);
                    com_2 = "login";
                    startActivity(loginIntent);
                }
                break;
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.relative_mincar:
                if (!ShareLogin.getParam(this, "userid", "").equals("")) {
                    loginIntent.setClass(Shop_Goods_Details.this, Shop_Car_Activity.class);
                    startActivity(loginIntent);
                } else {
                    loginIntent.setClass(Shop_Goods_Details.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.add_car:
                // The jump mode is stored before the popup opens: "gwc_add" for add-to-cart and
                // choose-spec, "sure" for buy-now; the last constructor argument also differs per
                // button (1, 0 and 2).
                BendiData.gwc_tiaozhuan="gwc_add";
                // An empty status means the detail reply never succeeded, so the popup, which
                // needs the loaded item, is not opened.
                if (status.equals("")) {
                    mSVProgressHUD.showErrorWithStatus("数据加载失败，请重新加载页面", SVProgressHUD
                            .SVProgressHUDMaskType.GradientCancel);
                } else {
                    popWindow = new BabyPopWindow(Shop_Goods_Details.this, getWindowManager(), idgeted, 1);
                    popWindow.showAsDropDown(v);
                }
                break;
            case R.id.tv_liji:
                BendiData.gwc_tiaozhuan="sure";
                if (status.equals("")) {
                    mSVProgressHUD.showErrorWithStatus("数据加载失败，请重新加载页面", SVProgressHUD
                            .SVProgressHUDMaskType.GradientCancel);
                } else {
                    popWindow = new BabyPopWindow(Shop_Goods_Details.this, getWindowManager(), idgeted, 0);
                    popWindow.showAsDropDown(v);
                }
                break;
            case R.id.relative_share:
                showShare();
                break;
            case R.id.relative_xuan:
                BendiData.gwc_tiaozhuan="gwc_add";
                if (status.equals("")) {
                    mSVProgressHUD.showErrorWithStatus("数据加载失败，请重新加载页面", SVProgressHUD
                            .SVProgressHUDMaskType.GradientCancel);
                } else {
                    popWindow = new BabyPopWindow(Shop_Goods_Details.this, getWindowManager(), idgeted, 2);
                    popWindow.showAsDropDown(v);
                }
                break;
            case R.id.pingjia_more:
                //跳到评价列表
                intent.setClass(Shop_Goods_Details.this, Shop_Pingjia_List.class);
                intent.putExtra("id", idgeted);
                startActivity(intent);
                break;
            case R.id.relative_dianpu:
                // Both values are set only when the detail reply had shop info; before that the
                // tap is ignored. Either shop screen replaces this page because finish() follows.
                if (is_o2odianpu != null && iddianpu != null) {

                    if (is_o2odianpu.equals("3")) {
                        intent.setClass(Shop_Goods_Details.this, Dianpu_Details_O2o.class);
                        intent.putExtra("id", iddianpu);
                        startActivity(intent);
                        finish();
                    } else {
                        intent.setClass(Shop_Goods_Details.this,Dianpu_Details.class);
                        intent.putExtra("id", iddianpu);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case R.id.shang_qq:
                // The chat link is built from the seller number and opened only when the number is
                // non-empty and isQQClientAvailable finds a matching client; otherwise a toast
                // says the client is missing.
                if (shangqqnum != null && !shangqqnum.equals("")) {
                    if (isQQClientAvailable(this)) {
                        final String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + shangqqnum + "&version=1";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                    } else {
                        Toast.makeText(this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

        }

    }

    private void showShare() {
        // ShareSDK is initialised on every share before the share dialog is built. The title link,
        // link and text all point at the same detail URL built from idgeted, and the text starts
        // with whatever tv_name shows at that moment.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(getResources().getString(R.string.app_name1));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://s.shop.example/detail/" + idgeted);
        oks.setUrl("http://s.shop.example/detail/" + idgeted);
        // text是分享文本
        oks.setText(tv_name.getText().toString()+"http://s.shop.example/detail/" + idgeted);
        oks.setImageUrl("http://s.shop.example/Public/Home/images/logo.png");
        // comment是我对这条分享的评论
        oks.setComment("欢迎您来示例商城");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Walks every installed package and returns true at the first one whose name matches either
     * listed name, ignoring case; a null list or no match gives false. Each package name is logged
     * on the way.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                LogUtils.e("pn = " + pn);
                if (pn.equalsIgnoreCase("com.tencent.qqlite")
                        || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a full-width dialog at the bottom of the screen for choosing how to pay, then sends
     * the order: type 0 posts buyGoods tagged "lijiqueding", type 1 posts addShopping tagged
     * "jiarugwc". It reads getPay_type and the Bianliang prices, so the detail reply must have
     * arrived first.
     */
    private void initDialog(final int type) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.dialog_zhifu); //为确认框设置内容
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Setting the attribute width to the display width makes the dialog span the whole screen
        // before it is placed at the bottom.
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM); // 将位置设置为底部
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
        TextView bugeng = (TextView) dialogWindow.findViewById(R.id.dialog_sure);
        RadioButton radio_1 = (RadioButton) dialogWindow.findViewById(R.id.dialog_radio1);
        RadioButton radio_2 = (RadioButton) dialogWindow.findViewById(R.id.dialog_radio2);
        radio_1.setText("直接兑换："+Bianliang.dengbiPrice+"兑换券");

        // When the item's pay type is "2" only the direct option stays visible and pay_type is
        // forced to "1".
        if(getPay_type.equals("2")){
                pay_type="1";
                radio_2.setVisibility(View.GONE);
        }else {
            radio_2.setText("预存兑换："+Bianliang.yuuyePrice+"兑换券");
        }

        radio_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pay_type = "1";
                }
            }
        });
        radio_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pay_type = "2";
                }
            }
        });
        // The first option is the default; pay_type is also assigned directly because the change
        // listener fires only when the checked state actually changes.
        radio_1.setChecked(true);
        pay_type = "1";
        bugeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 0) {
                    JSONObject json = new JSONObject();

                    json.put("user_id", ShareLogin.getParam(Shop_Goods_Details.this, "userid", ""));
                    json.put("goods_id", idgeted);
                    json.put("attr_ids", Bianliang.goods_attr_ids);
                    // The request carries the spec ids and quantity the popup left in Bianliang
                    // along with the chosen pay type.
                    json.put("pay_type", pay_type);
                    json.put("num", Bianliang.pay_num);

                    DefaultAddrEntity data = new DefaultAddrEntity();
                    getData("App/Goods/buyGoods", json.toJSONString(), data, false, "lijiqueding", Shop_Goods_Details.this);
                } else if (type == 1) {
                    JSONObject json = new JSONObject();

                    json.put("user_id", ShareLogin.getParam(Shop_Goods_Details.this, "userid", ""));
                    json.put("goods_id", idgeted);
                    json.put("attr_ids", Bianliang.goods_attr_ids);
                    json.put("pay_type", pay_type);
                    json.put("num", Bianliang.pay_num);

                    ErrorSM data = new ErrorSM();
                    getData("App/Goods/addShopping", json.toJSONString(), data, true, "jiarugwc", Shop_Goods_Details.this);

                }
            }
        });
    }


    //请求网络数据
    public void getWangData() {

        // The user id is sent with the goods id so the reply's keep flag can report whether this
        // user has collected the item; a logged-out user sends an empty id.
        JSONObject json = new JSONObject();
        json.put("id", idgeted);
        json.put("uid", ShareLogin.getParam(this, "userid", ""));
        Log.i("------", json.toString());
        GoodsData data = new GoodsData();
        getData("App/Goods/getGoods", json.toJSONString(), data, true, "soudengtais", this);

    }

    /**
     * Dispatches on the tag passed to getData: "soudengtais" fills the page, "jiarugwc" reports
     * the add-to-cart result, "soucang" marks the item collected, and "lijiqueding" goes on to
     * order confirmation.
     */
    @Override
    public void processData(Object object, String come) {
        if (come.equals("soudengtais")) {
            GoodsData goodsData = (GoodsData) object;

            if (goodsData.getStatus() == 1) {
                Log.i("wewwww----",""+goodsData.getData().getPrice().getSellprice()+"///"
                +goodsData.getData().getPrice().getMarket_price()+"///"+goodsData.getData().getPrice().getChengben_price());
                // Both prices go into static fields so the payment dialog can show them without
                // this reply.
                Bianliang.dengbiPrice = goodsData.getData().getPrice().getSellprice();
                Bianliang.yuuyePrice = goodsData.getData().getPrice().getYuyueprice();
                getPay_type = goodsData.getData().getInfo().getPay_type();
                // status becomes "1" here, which unlocks the add-to-cart, buy-now and spec buttons
                // in onClick.
                status = goodsData.getStatus() + "";
                listpic = goodsData.getData().getPic();
                if (listpic != null && listpic.size() > 0) {
                    banner();
                }

                jifen_xiao.setText(goodsData.getData().getInfo().getSell_num());
                jifen_kucun.setText(goodsData.getData().getPrice().getStock());
                jifen_num.setText(goodsData.getData().getPrice().getSellprice());
                jifen_yuanlai.setText(goodsData.getData().getPrice().getMarket_price());

                // A virtual item ("1") cannot be added to the cart: the button is disabled and
                // greyed, while buy-now stays usable.
                if(goodsData.getData().getInfo().getIs_xuni()!=null){
                    if(goodsData.getData().getInfo().getIs_xuni().equals("1")){
                        add_car.setFocusable(false);
                        add_car.setEnabled(false);
                        add_car.setBackgroundResource(R.color.hui_AA);

                    }
                }

                // A purchase limit above zero is appended to the name, so a limit of "3" shows as
                // the name followed by 【限购3件】; zero or no limit shows the bare name.
                if (goodsData.getData().getInfo().getXiangou() != null) {
                    int xian = Integer.parseInt(goodsData.getData().getInfo().getXiangou());
                    if (xian > 0) {
                        tv_name.setText(goodsData.getData().getInfo().getName() + "【限购" + xian + "件】");
                    } else {
                        tv_name.setText(goodsData.getData().getInfo().getName());
                    }
                } else {
                    tv_name.setText(goodsData.getData().getInfo().getName());
                }


                // The shop card is filled only when shop info is present; without it is_o2odianpu
                // and iddianpu stay null and the shop tap does nothing.
                if (goodsData.getData().getShop_info() != null) {
                    shangimage.setImageURI(Uri.parse("http://s.shop.example/" + goodsData.getData().getShop_info().getLogo()));
                    shang_name.setText(goodsData.getData().getShop_info().getName());
                    shang_details.setText(goodsData.getData().getShop_info().getIntroduction());
                    shang_phone.setText(goodsData.getData().getShop_info().getAccount());
                    shangqqnum = goodsData.getData().getShop_info().getQq();
                    shang_qq.setText(goodsData.getData().getShop_info().getQq());
                    shang_fen.setText(goodsData.getData().getShop_info().getStar());
                    initFingfen(goodsData.getData().getShop_info().getStar());

                    is_o2odianpu = goodsData.getData().getShop_info().getIs_o2o();
                    iddianpu = goodsData.getData().getShop_info().getId();

                    // Type "3" switches the merchant badge to the personal-merchant text with red
                    // styling; other types keep the layout's badge.
                    if (goodsData.getData().getShop_info().getIs_o2o().equals("3")) {
                        tv1_qiye.setText("人");
                        tv2_qiye.setText("个人商户");
                        tv1_qiye.setBackgroundResource(R.drawable.yuan_red);
                        tv1_qiye.setTextColor(getResources().getColor(R.color.red_1));

                    }
                    if (goodsData.getData().getDay() != null) {
                        // The returns row is kept when the day count parses above zero, and its
                        // text uses getZh plus the suffix; a zero count hides the row, and no day
                        // info leaves it as laid out.
                        if (goodsData.getData().getDay().getDay() != null && Integer.parseInt(goodsData.getData().getDay().getDay()) > 0) {
                            tv2_tui.setText(goodsData.getData().getDay().getZh() + "天退换");
                        } else {
                            linear_daytui.setVisibility(View.GONE);
                        }
                    }
                    // A reputation flag of "0" hides the linear_cheng row.
                    if (goodsData.getData().getShop_info().getIs_reputation().equals("0")) {
                        linear_cheng.setVisibility(View.GONE);

                    }

                }

                //网络请求下的html 数据直接显示在webview上
                mywebview.loadDataWithBaseURL(null, "<head><style>img{max-width:100% !important;}</style></head>" + goodsData.getData().getInfo().getContent(), "text/html", "utf-8", null);

                // The single review in the reply is copied into a Pingjia.DataBean so the same
                // GoodsPingAdapter used by the full review list can draw it as a one-item list;
                // with no review the "more" link is hidden.
                if (goodsData.getData().getComment() != null) {
                    Pingjia.DataBean dataBean = new Pingjia.DataBean();
                    GoodsData.DataBean.CommentBean commentBean = goodsData.getData().getComment();
                    Log.i("ssssss0", "" + (commentBean.getPic() == null ? 0 : commentBean.getPic().size()));
                    dataBean.setContent(commentBean.getContent());
                    dataBean.setStar(commentBean.getStar());
                    dataBean.setTime(commentBean.getTime());

                    Pingjia.DataBean.NameBean nameBean = new Pingjia.DataBean.NameBean();
                    nameBean.setNickname(commentBean.getNickname());

                    dataBean.setName(nameBean);
                    dataBean.setPic(commentBean.getPic());

                    // Setting the avatar after setName still works because the bean holds the same
                    // NameBean object.
                    nameBean.setAvatar(commentBean.getAvatar());
                    datas = new ArrayList<>();
                    datas.add(dataBean);
                    adapter = new GoodsPingAdapter(this, datas);
                    myListview.setAdapter(adapter);
                } else {
                    pingjia_more.setVisibility(View.GONE);
                }

                strshoucang = goodsData.getData().getKeep();
                // A keep flag of "yes" shows the collected icon and text, any other value the
                // uncollected ones.
                if (goodsData.getData().getKeep().equals("yes")) {
                    iv_shoucang.setImageResource(R.mipmap.shoucang_yes);
                    tv_shoucang.setText("已收藏");
                } else {
                    iv_shoucang.setImageResource(R.mipmap.shoucang_no);
                    tv_shoucang.setText("收藏");
                }


            } else {
                Toast.makeText(this, goodsData.getMsg(), Toast.LENGTH_SHORT).show();

            }

        } else if (come.equals("jiarugwc")) {
            // A status of 1 only shows a success toast; any other status shows the server's
            // message.
            ErrorSM goodsData = (ErrorSM) object;
            if (goodsData.getStatus() == 1) {
                Toast.makeText(this, "加入成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, goodsData.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if (come.equals("soucang")){
            // Only success is handled here; a cancel comes back as an error message and is handled
            // in processError.
            DizhiData dizhiData = (DizhiData) object;
            if (dizhiData.getStatus() == 1) {
                iv_shoucang.setImageResource(R.mipmap.shoucang_yes);
                tv_shoucang.setText("已收藏");
            }
        }

        // This is a separate if rather than another else-if, but the tags differ, so at most one
        // branch handles a reply. On success the order-confirm screen gets the reply's "str" value
        // and this page closes.
        if (come.equals("lijiqueding")) {
            DefaultAddrEntity goodsData = (DefaultAddrEntity) object;

            if (goodsData.getStatus() == 1) {
                Intent intent = new Intent();
                intent.setClass(this, Shop_Dingdanque.class);
                intent.putExtra("str", goodsData.getData().getStr());
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, goodsData.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Greys out the trailing stars for a score from "0" to "4": for "2" stars three to five are
     * greyed and the first two keep their images. Any other value, including null, "5" or a
     * decimal such as "3.5", leaves all five images untouched.
     */
    private void initFingfen(String str) {

        if (str != null && str.equals("0")) {
            image_ping1.setImageResource(R.mipmap.home_ima4_no);
            image_ping2.setImageResource(R.mipmap.home_ima4_no);
            image_ping3.setImageResource(R.mipmap.home_ima4_no);
            image_ping4.setImageResource(R.mipmap.home_ima4_no);
            image_ping5.setImageResource(R.mipmap.home_ima4_no);

        }
        if (str != null && str.equals("1")) {
            image_ping2.setImageResource(R.mipmap.home_ima4_no);
            image_ping3.setImageResource(R.mipmap.home_ima4_no);
            image_ping4.setImageResource(R.mipmap.home_ima4_no);
            image_ping5.setImageResource(R.mipmap.home_ima4_no);

        }
        if (str != null && str.equals("2")) {
            image_ping3.setImageResource(R.mipmap.home_ima4_no);
            image_ping4.setImageResource(R.mipmap.home_ima4_no);
            image_ping5.setImageResource(R.mipmap.home_ima4_no);

        }
        if (str != null && str.equals("3")) {
            image_ping4.setImageResource(R.mipmap.home_ima4_no);
            image_ping5.setImageResource(R.mipmap.home_ima4_no);

        }
        if (str != null && str.equals("4")) {
            image_ping5.setImageResource(R.mipmap.home_ima4_no);

        }


    }
    /**
     * Holds the keep flag from the last detail reply.
     */
    private String strshoucang;

    @Override
    public void processError(String come, String str) {
        Log.i("dayin", str);
        if (str.equals("已取消收藏")) {
            iv_shoucang.setImageResource(R.mipmap.shoucang_no);
            tv_shoucang.setText("收藏");
        } else {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        }
    }


    private LinearLayout.LayoutParams getLayoutParams(double tenths) {
        // The height is given in tenths of the screen width and rounded up. With width 1080 and
        // 9.8 tenths: 1080 * 9.8 / 10 = 1058.4, which becomes 1059.
        int height = (int) Math.ceil(width * tenths / 10);
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * Same formula as getLayoutParams but for a RelativeLayout parent; initView uses it to size
     * the picture frame.
     */
    private RelativeLayout.LayoutParams getLayoutParamsre(double tenths) {
        int height = (int) Math.ceil(width * tenths / 10);
        return new RelativeLayout.LayoutParams(width, height);
    }


    /**
     * preSelImgIndex is the indicator dot currently highlighted and starts at 0, the first
     * picture.
     */
    private LinearLayout ll_focus_indicator_container = null;
    private MyGallery gallery = null;
    private int preSelImgIndex = 0;

    /**
     * Reports Integer.MAX_VALUE items so the gallery can keep scrolling in either direction, and
     * maps each position back onto listpic modulo its size: with 3 pictures, position 7 shows
     * picture 1.
     */
    public class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Use this code if you need to display the same images infinitely.
            ViewHolder viewHolder;
            // One SimpleDraweeView is created per recycled slot and kept in the tag, so scrolling
            // reuses views and only changes the image URL.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                SimpleDraweeView imageView = new SimpleDraweeView(Shop_Goods_Details.this);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
                imageView.setLayoutParams(params);
                convertView = imageView;
                viewHolder.imageView = (SimpleDraweeView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Picture paths in the reply are relative and are joined to the site root here.
            viewHolder.imageView.setImageURI(Uri.parse("http://s.shop.example/" + listpic.get(position % listpic.size()).getUrl()));

            return convertView;
        }

        private class ViewHolder {
            SimpleDraweeView imageView;
        }

    }

    private void banner() {

        // The indicator dots are built before the adapter is set so they already exist when the
        // first selection fires.
        ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
        InitFocusIndicatorContainer();

        gallery = (MyGallery) findViewById(R.id.banner_gallery);
        gallery.setAdapter(new GalleryAdapter());
        gallery.setFocusable(true);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int i = position % listpic.size();
                Intent intent = new Intent();

            }
        });

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int selIndex, long arg3) {

                // Dots have ids equal to their picture index, so the old dot is reset and the new
                // one highlighted by id: with 4 pictures, selection 9 highlights dot 1.
                int i = selIndex % listpic.size();

                ((ImageView) ll_focus_indicator_container.findViewById(preSelImgIndex))
                        .setImageResource(R.mipmap.ic_focus);
                ((ImageView) ll_focus_indicator_container.findViewById(i))
                        .setImageResource(R.mipmap.ic_focus_selectb);
                preSelImgIndex = i;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * Adds one 24 x 24 dot per picture, giving dot i the id i so onItemSelected can find it inside
     * the container.
     */
    private void InitFocusIndicatorContainer() {
        for (int i = 0; i < listpic.size(); i++) {
            ImageView localImageView = new ImageView(this);
            localImageView.setId(i);
            localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            localImageView.setLayoutParams(new LinearLayout.LayoutParams(24, 24));
            localImageView.setPadding(5, 5, 5, 5);
            localImageView.setImageResource(R.mipmap.ic_focus);
            ll_focus_indicator_container.addView(localImageView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The gallery is null when no banner was built, so destroy runs only for a shown banner.
        if (gallery != null) {
            gallery.destroy();
        }
    }
}
