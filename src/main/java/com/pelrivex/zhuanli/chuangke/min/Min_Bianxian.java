/*
 * Handles the transfer screen. On creation, and again on every restart, it asks the server for the
 * user's cash info under tag "min". processData then fills the balance, frozen balance and service
 * contact, and rebuilds fangshidata: one Alipay entry when an account is set, followed by one
 * entry per bank card. Tapping the method field lists those entries in a dialog, and the choice is
 * stored in type, username and card. Confirming requires a stored payment password and then opens
 * a keypad. The entered password is sent with the chosen method and amount under tag "main", and a
 * success clears the amount and reloads the cash info.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.beans.TixianData;
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Safe;
import com.pelrivex.zhuanli.chuangke.min.passphone.Zhifubao_mima;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.KeyboardPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Min_Bianxian extends BaseActivity implements View.OnClickListener {

    private ImageView ivtitle;
    private TextView tvtitle;
    private EditText e_jifen;
    private TextView fangshi;
    private TextView queding;
    /**
     * Replaced by the parsed reply each time a "min" response arrives.
     */
    private TixianData tixianData;
    private TextView jifen_all;
    private TextView jifen_dongjie;
    private TextView tv_phone;
    private TextView tv_bank;
    private TextView tv_zhifu;
    /**
     * Alipay account string from the last cash reply.
     */
    private String byzhifu = "";
    /**
     * Number of bank cards in the last cash reply.
     */
    private int bybank = 0;
    private TextView tv_name;
    private EditText e_phone;
    private TextView kahao;
    private TextView name;
    private LinearLayout kaihaoxinxi;
    private TextView zhuanzeng_list;
    private SVProgressHUD mSVProgressHUD;
    private KeyboardPopupWindow keyboardPopupWindow;
    /**
     * Password from the most recent keypad confirmation.
     */
    private String pay_password = "";
    /**
     * Each map holds "username", "card" and "type"; the list rows show "type", and the row
     * position indexes this list directly.
     */
    private List<HashMap<String, String>> fangshidata = new ArrayList<>();
    /**
     * type, username and card stay empty strings until a method is picked; if the user confirms
     * first, the request carries these empty values.
     */
    private String type = "";
    private String username = "";
    private String card = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min__bianxian);
        mSVProgressHUD = new SVProgressHUD(this);
        initView();

        JSONObject jsonObject = new JSONObject();
        // The user id comes from ShareLogin with "" as the default when none is stored.
        jsonObject.put("user_id", ShareLogin.getParam(this, "userid", "").toString());
        tixianData = new TixianData();
        // Tag "min" routes the reply to the cash-info branch of processData.
        getData("App/User/cash", jsonObject.toString(), tixianData, false, "min", this);

    }

    private void initView() {
        kaihaoxinxi = (LinearLayout) findViewById(R.id.kaihaoxinxi);
        fangshi = (TextView) findViewById(R.id.fangshi);
        tv_name = (TextView) findViewById(R.id.tv_name);
        queding = (TextView) findViewById(R.id.queding);
        ivtitle = (ImageView) findViewById(R.id.title_cancel);
        kahao = (TextView) findViewById(R.id.kahao);
        name = (TextView) findViewById(R.id.name);

        tvtitle = (TextView) findViewById(R.id.title);
        jifen_all = (TextView) findViewById(R.id.jifen_all);
        jifen_dongjie = (TextView) findViewById(R.id.jifen_dongjie);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_zhifu = (TextView) findViewById(R.id.tv_zhifu);
        ivtitle.setOnClickListener(this);
        tvtitle.setText("帮助转赠");
        e_jifen = (EditText) findViewById(R.id.jifene);
        fangshi.setOnClickListener(this);
        queding.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;

            case R.id.fangshi:
                // The list is empty before the first reply arrives or when no Alipay account or
                // card exists; both cases take the setup branch.
                if (fangshidata.size() > 0) {
                    LinearLayout linearLayoutMain = new LinearLayout(Min_Bianxian.this);
                    linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.FILL_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                    // 初始化listview
                    final ListView listView = new ListView(Min_Bianxian.this);
                    listView.setFadingEdgeLength(0);
                    // Binds only the "type" key to tv_name_item, so each row shows "支付宝" or a bank
                    // name.
                    SimpleAdapter adapter = new SimpleAdapter(Min_Bianxian.this, fangshidata, R.layout.item_wenzi, new String[]{"type"},
                            new int[]{R.id.tv_name_item});
                    listView.setAdapter(adapter);
                    linearLayoutMain.addView(listView);
                    final AlertDialog dialog = new AlertDialog.Builder(Min_Bianxian.this).setTitle("选择帮助转赠方式").setView(linearLayoutMain)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).create();

                    // Only the cancel button or tapping an item closes the dialog.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                            // The shown text is the "type" value of the tapped row.
                            TextView tv = (TextView) view.findViewById(R.id.tv_name_item);
                            fangshi.setText(tv.getText().toString());
                            kaihaoxinxi.setVisibility(View.VISIBLE);
                            // The position maps straight into fangshidata because the adapter was
                            // built from that same list in the same order.
                            kahao.setText("账号:" + fangshidata.get(position).get("card"));
                            name.setText("名称:" + fangshidata.get(position).get("username"));
                            type = fangshidata.get(position).get("type");
                            username = fangshidata.get(position).get("username");
                            card = fangshidata.get(position).get("card");
                            dialog.cancel();

                        }
                    });
                } else {
                    // With no methods, the account box is hidden and the Alipay setup screen is
                    // opened.
                    kaihaoxinxi.setVisibility(View.GONE);
                    Toast.makeText(this, "请设置支付宝帐号", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(this, Zhifubao_mima.class);
                    startActivity(intent);
                }
                break;
            case R.id.queding:
                String zhifupa = ShareLogin.getParam(this, "pay_pass", "").toString();
                // A literal "null" string is treated as unset too, as well as null or empty.
                if (zhifupa == null || zhifupa.equals("") || zhifupa.equals("null")) {
                    Toast.makeText(this, "请先设置支付密码", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(this, Set_Safe.class);
                    intent.putExtra("flag", "zhifu");
                    startActivity(intent);
                } else {
                    // A new keypad is made on every confirm, and clearEdit drops any digits left
                    // from before.
                    keyboardPopupWindow = new KeyboardPopupWindow(Min_Bianxian.this, false);
                    keyboardPopupWindow.showPopupWindow(v);
                    keyboardPopupWindow.showAsDropDown(v);
                    keyboardPopupWindow.clearEdit();
                    keyboardPopupWindow.initSure(new KeyboardPopupWindow.OnSureListener() {
                        @Override
                        public void onClick(String password) {
                            pay_password = password;
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("user_id", ShareLogin.getParam(Min_Bianxian.this, "userid", "").toString());
                            jsonObject.put("type", "" + type);
                            jsonObject.put("card", "" + card);
                            jsonObject.put("username", "" + username);
                            // The amount is sent as trimmed text with no check on the device.
                            // Example: " 100 " is sent as "100".
                            jsonObject.put("credit", "" + e_jifen.getText().toString().trim());
                            jsonObject.put("pay_password",
                                    pay_password);
                            Log.i("----", ShareLogin.getParam(Min_Bianxian.this, "userid", "").toString());
                            JileiData data2 = new JileiData();
                            // Tag "main" sends the reply to the else branch of processData.
                            getData("App/User/cashMethod", jsonObject.toString(), data2, false, "main", Min_Bianxian.this);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void processData(Object object, String come) {

        if (come.equals("min")) {
            tixianData = (TixianData) object;
            // The cash reply compares its status as the string "1", while the transfer reply below
            // compares it as the int 1.
            if (tixianData.getStatus().equals("1")) {
                // Clearing first stops repeated loads (on restart or after a transfer) from adding
                // duplicate entries.
                fangshidata.clear();
                tv_name.setText("" + tixianData.getData().getService().getNikname());
                // The bank and Alipay labels are set only when non-null, so otherwise the layout's
                // text stays.
                if (tixianData.getData().getService().getBank() != null) {
                    tv_bank.setText("" + tixianData.getData().getService().getBank());
                }
                if (tixianData.getData().getService().getZfb() != null) {
                    tv_zhifu.setText("" + tixianData.getData().getService().getZfb());
                }
                jifen_all.setText("" + tixianData.getData().getCredit());
                jifen_dongjie.setText("" + tixianData.getData().getDj_credit());
                tv_phone.setText("" + tixianData.getData().getService().getPhone());


                byzhifu = tixianData.getData().getZfb();
                bybank = tixianData.getData().getBank().size();
                // Alipay counts as set only when the value is neither "0" nor empty. Example: zfb
                // "0" adds no entry and hides the account box.
                if (tixianData.getData().getZfb().equals("0") || tixianData.getData().getZfb().equals("")) {
                    kaihaoxinxi.setVisibility(View.GONE);

                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("username", tixianData.getData().getZ_nickname());

                    map.put("card", "" + tixianData.getData().getZfb());
                    map.put("type", "支付宝");
                    fangshidata.add(map);
                }
                // Cards are added after Alipay and use the bank name as type. Example: Alipay plus
                // two cards gives rows 0 to 2, with Alipay at 0.
                if (tixianData.getData().getBank().size() > 0) {
                    for (int i = 0; i < tixianData.getData().getBank().size(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("username", tixianData.getData().getBank().get(i).getRealname());
                        map.put("card", tixianData.getData().getBank().get(i).getCard());
                        map.put("type", tixianData.getData().getBank().get(i).getBankname());
                        fangshidata.add(map);
                    }
                }
            }
        } else {
            // Any tag other than "min" is treated as the transfer result.
            JileiData dengludata= (JileiData) object;
            if (dengludata.getStatus() == 1) {
                e_jifen.setText("");
                mSVProgressHUD.showSuccessWithStatus(dengludata.getMsg(), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                // After a successful transfer, reloading refreshes the balances and the method
                // list.
                getCash();

            } else {
                try {
                    // The error popup is wrapped so that a failure while showing it is only
                    // printed.
                    mSVProgressHUD.showErrorWithStatus(dengludata.getMsg(),
                            SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void processError(String com, String msg) {
        // Errors from both requests show the same popup with the message from the server.
        mSVProgressHUD.showErrorWithStatus(msg,
                SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading here means accounts or passwords set on the Alipay or security screens appear
        // when the user comes back.
        getCash();
    }

    /** Asks the balance and transfer ways again (tag "min"). */
    private void getCash() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", ShareLogin.getParam(this, "userid", "").toString());
        // A fresh TixianData is passed each time, so one reply's bean is never reused for the next
        // request.
        getData("App/User/cash", jsonObject.toString(), new TixianData(), false, "min", this);
    }
}
