/*
 * Hosts a five-tab bottom bar that swaps fragments into main_container, one each for
 * Home_Fragment, Goods_Fragment, Fenlei_Fragment, Car_Fragment and Min_Fragment. A tab tap resets
 * every icon and label to the inactive look through initClick, highlights the tapped tab, creates
 * a fresh fragment and passes it to changetFragment with the back stack cleared. The Car_Fragment
 * and Min_Fragment tabs open LoginActivity instead when no "userid" is stored. For a stored user,
 * getReCIData asks the server for the account status at startup, on the first tab and on the
 * fifth. A "-1" account status shows a notice whose only button clears stored login data and exits
 * the app.
 */
package com.pelrivex.zhuanli.chuangke;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrivex.zhuanli.chuangke.bases.BaseFrameActivity;
import com.pelrivex.zhuanli.chuangke.beans.LoginYanzheng;
import com.pelrivex.zhuanli.chuangke.fragments.Car_Fragment;
import com.pelrivex.zhuanli.chuangke.fragments.Fenlei_Fragment;
import com.pelrivex.zhuanli.chuangke.fragments.Goods_Fragment;
import com.pelrivex.zhuanli.chuangke.fragments.Home_Fragment;
import com.pelrivex.zhuanli.chuangke.fragments.Min_Fragment;
import com.pelrivex.zhuanli.chuangke.logins.LoginActivity;
import com.pelrivex.zhuanli.chuangke.utils.FragmentHelper;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.winjing.exitactivity.ExitApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseFrameActivity implements View.OnClickListener {

    /**
     * One icon per tab, in the same order as the ll_1..ll_5 containers; tab i+1 uses index i of
     * images and images_un.
     */
    private ImageView image_home, image_goods, image_fenlei, image_car, image_min;

    /**
     * The fragment goFrament will show; each tab branch must assign it before calling goFrament.
     */
    private Fragment fragment;
    private FragmentManager manager;
    private TextView text_home, text_goods, text_fenlei, text_car, text_min;
    /**
     * Inactive icons here, active ones in images; a highlight sets images[i] and initClick
     * restores images_un[i] for all five.
     */
    private int[] images_un = {R.mipmap.buttom_home, R.mipmap.buttom_image2, R.mipmap.buttom_image3, R.mipmap.buttom_image4, R.mipmap.buttom_image5};
    private int[] images = {R.mipmap.buttom_home_on, R.mipmap.buttom_image2_on, R.mipmap.buttom_image3_on, R.mipmap.buttom_image4_on, R.mipmap.buttom_image5_on};
    private LinearLayout ll_home, ll_goods, ll_fenlei, ll_car, ll_min;
    /**
     * Row maps for the account notice dialog, each keyed by "text" to match the SimpleAdapter's
     * "from" array.
     */
    private List<HashMap<String, String>> fangshidata = new ArrayList<>();
    /**
     * Set to the newest MainActivity in onCreate and never cleared in this class.
     */
    public static MainActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        instance = this;

        initView();
    }

    private void initView() {
        image_home = (ImageView) findViewById(R.id.image_1);
        image_goods = (ImageView) findViewById(R.id.image_2);
        image_fenlei = (ImageView) findViewById(R.id.image_3);
        image_car = (ImageView) findViewById(R.id.image_4);
        image_min = (ImageView) findViewById(R.id.image_5);

        text_home = (TextView) findViewById(R.id.tv_1);
        text_goods = (TextView) findViewById(R.id.tv_2);
        text_fenlei = (TextView) findViewById(R.id.tv_3);
        text_car = (TextView) findViewById(R.id.tv_4);
        text_min = (TextView) findViewById(R.id.tv_5);

        ll_home = (LinearLayout) findViewById(R.id.ll_1);
        ll_goods = (LinearLayout) findViewById(R.id.ll_2);
        ll_fenlei = (LinearLayout) findViewById(R.id.ll_3);
        ll_car = (LinearLayout) findViewById(R.id.ll_4);
        ll_min = (LinearLayout) findViewById(R.id.ll_5);
        // changetFragment uses this manager, so it must be assigned before the first fragment
        // switch just below.
        manager = getSupportFragmentManager();
        //默认进入主界面
        fragment = new Home_Fragment();
        FragmentHelper helper = new FragmentHelper();
        helper.setTargetFragment(fragment);
        helper.setIsClearStackTask(true);
        changetFragment(helper);
        //主页获取认证值
        if (!ShareLogin.getParam(MainActivity.this, "userid", "").equals("")) {
            getReCIData();
        }
        ll_home.setOnClickListener(this);
        ll_goods.setOnClickListener(this);
        ll_fenlei.setOnClickListener(this);
        ll_car.setOnClickListener(this);
        ll_min.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_1:
                // Resetting all tabs first ensures only the tapped tab stays highlighted.
                initClick();
                text_home.setTextColor(getResources().getColor(R.color.cmain));
                image_home.setImageResource(images[0]);
                fragment = new Home_Fragment();
                goFrament();
                if (!ShareLogin.getParam(MainActivity.this, "userid", "").equals("")) {
                    getReCIData();
                }
                break;
            case R.id.ll_2:
                initClick();
                text_goods.setTextColor(getResources().getColor(R.color.cmain));
                image_goods.setImageResource(images[1]);
                fragment = new Goods_Fragment();
                // Goods_Fragment gets the argument "fla" = "main"; the Car_Fragment branch passes
                // the same pair.
                Bundle bundle1 = new Bundle();
                bundle1.putString("fla", "main");
                fragment.setArguments(bundle1);
                goFrament();
                break;
            case R.id.ll_3:
                initClick();
                text_fenlei.setTextColor(getResources().getColor(R.color.cmain));
                image_fenlei.setImageResource(images[2]);
                fragment = new Fenlei_Fragment();
                goFrament();
                break;
            case R.id.ll_4:
                // A logged-out tap only opens the login screen; the current fragment and tab
                // highlight stay as they were.
                if (ShareLogin.getParam(MainActivity.this, "userid", "").equals("")) {
                    Intent intents = new Intent();
                    intents.setClass(this, LoginActivity.class);
                    startActivity(intents);
                } else {
                    initClick();
                    text_car.setTextColor(getResources().getColor(R.color.cmain));
                    image_car.setImageResource(images[3]);
                    fragment = new Car_Fragment();

                    Bundle bundls = new Bundle();
                    bundls.putString("fla", "main");
                    fragment.setArguments(bundls);
                    goFrament();
                }
                break;
            case R.id.ll_5:
                if (ShareLogin.getParam(MainActivity.this, "userid", "").equals("")) {
                    Intent intentss = new Intent();
                    intentss.setClass(this, LoginActivity.class);
                    startActivity(intentss);
                } else {
                    initClick();
                    text_min.setTextColor(getResources().getColor(R.color.cmain));
                    image_min.setImageResource(images[4]);
                    fragment = new Min_Fragment();
                    goFrament();
                    // The status check runs again on every tap of this tab by a logged-in user.
                    getReCIData();
                }
                break;
        }
    }

    /**
     * Same settings as the startup switch: no bundle and no back-stack name, so nothing is added
     * to the back stack and any existing entries are popped.
     */
    private void goFrament() {
        FragmentHelper helper = new FragmentHelper();
        helper.setTargetFragment(fragment);
        helper.setIsClearStackTask(true);
        changetFragment(helper);
    }


    /**
     * Sends {"user_id": stored id} to "App/User/status" through the base getData, passing an empty
     * LoginYanzheng and the tag "reci"; processData casts the result back to LoginYanzheng for
     * that tag.
     */
    public void getReCIData() {
        //调取网络获取数据
        JSONObject ob = new JSONObject();
        LoginYanzheng mostdata = new LoginYanzheng();
        ob.put("user_id", ShareLogin.getParam(MainActivity.this, "userid", ""));
        getData("App/User/status", ob.toJSONString(), mostdata, false, "reci", this);
    }

    @Override
    public void processData(Object object, String come) {
        // The base handling runs first, then this class checks for its own "reci" tag.
        super.processData(object, come);
        if (come.equals("reci")) {
            LoginYanzheng datas = (LoginYanzheng) object;
            // Only a reply with outer status 1 and inner data status "-1" shows the notice; any
            // other combination changes nothing.
            if (datas.getStatus() == 1) {
                if (datas.getData().getStatus().equals("-1")) {
                    HashMap<String, String> mp = new HashMap<String, String>();
                    mp.put("text", "您的账号已被禁用，请联系管理员");
                    fangshidata.add(mp);
                    LinearLayout linearLayoutMain = new LinearLayout(this); //自定义布局
                    linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // A ListView inside a LinearLayout forms the dialog body, showing each row's
                    // "text" in tv_name_item.
                    final ListView listView = new ListView(this);  //自定义ListView
                    listView.setFadingEdgeLength(0);
                    SimpleAdapter mAdapter = new SimpleAdapter(this,
                            fangshidata,//需要绑定的数据
                            R.layout.item_wenzi,//每一行的布局
                            new String[]{"text"},//动态数组中的数据源的键对应到定义布局的View中
                            new int[]{R.id.tv_name_item});
                    listView.setAdapter(mAdapter);
                    linearLayoutMain.addView(listView);
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setView(linearLayoutMain)
                            .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clears both "userInfo" and "liahi" with commit, which writes
                                    // synchronously, so the cleared data is on disk before
                                    // System.exit ends the process.
                                    dialog.cancel();
                                    SharedPreferences sp1 = getSharedPreferences("userInfo", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp1.edit();
                                    editor.clear();
                                    editor.commit();
                                    SharedPreferences splishi = getSharedPreferences(
                                            "liahi", MODE_PRIVATE);
                                    SharedPreferences.Editor editor11 = splishi.edit();
                                    editor11.clear(); // 清空数据
                                    editor11.commit();
                                    // ExitApp closes the app's activities first, then
                                    // System.exit(0) ends the process.
                                    ExitApp.getInstance().exitApplication();
                                    System.exit(0);
                                }
                            }).create();
                    // An outside touch does not close the dialog, so the button that logs the user
                    // out is the way to leave it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void processError(String come, String msg) {
        // Status-check errors are ignored, so a failed request leaves the user logged in and the
        // current tab as it is.
        if (come.equals("reci")) {

        }
    }

    /**
     * 点击后效果
     */
    private void initClick() {
        // Puts all five tabs in the inactive state; callers then highlight just one.
        image_home.setImageResource(images_un[0]);
        image_goods.setImageResource(images_un[1]);
        image_fenlei.setImageResource(images_un[2]);
        image_car.setImageResource(images_un[3]);
        image_min.setImageResource(images_un[4]);

        text_home.setTextColor(getResources().getColor(R.color.hui_33));
        text_goods.setTextColor(getResources().getColor(R.color.hui_33));
        text_fenlei.setTextColor(getResources().getColor(R.color.hui_33));
        text_car.setTextColor(getResources().getColor(R.color.hui_33));
        text_min.setTextColor(getResources().getColor(R.color.hui_33));

    }


    /**
     * 切换fragment
     *
     * @param helper
     */
    public void changetFragment(FragmentHelper helper) {

        // Builds one transaction from the helper: optional bundle, replace into main_container,
        // optional named back-stack entry, and an optional pop of the whole stack.
        FragmentTransaction transaction = manager.beginTransaction();

        Fragment targetFragment = helper.getTargetFragment();
        boolean isClearStackTask = helper.isClearStackTask();
        String isAddStackTask = helper.getIsAddStackTask();
        Bundle bunlde = helper.getBundle();

        // A non-null helper bundle replaces any arguments already set on the target fragment.
        if (bunlde != null)
            targetFragment.setArguments(bunlde);

        if (targetFragment != null)
            transaction.replace(R.id.main_container, targetFragment);

        // A non-null string becomes the back-stack entry name; null means this switch is not
        // recorded on the back stack.
        if (isAddStackTask != null)
            transaction.addToBackStack(isAddStackTask);

        if (isClearStackTask) {
            // Pops every back-stack entry; the pop is queued before this transaction's commit, so
            // it runs first and the new fragment sits on an emptied stack.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // commit throws IllegalStateException if called after the activity has saved its state.
        transaction.commit();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
