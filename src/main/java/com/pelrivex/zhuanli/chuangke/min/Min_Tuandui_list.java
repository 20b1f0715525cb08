/*
 * Shows a list of earning orders split into four tabs, each a radio button with an underline
 * beneath it. The selected tab's type string ("1" to "4") is sent as the request's "type" field
 * and is also passed to getData as the request tag, which processData later compares against type.
 * Opening the screen, pulling down and switching tabs all request page 1 for the current type. The
 * tab switch and the pull also clear datas first. A matching successful reply fills the two
 * summary labels and rebuilds datas, which MyImageViewAdapter renders. adapter stays null until
 * the first non-empty reply, so earlier notifyDataSetChanged calls sit inside try blocks that
 * catch the resulting exception.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.YongjinData;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.MyListview;

import java.util.ArrayList;
import java.util.HashMap;

public class Min_Tuandui_list extends BaseActivity implements View.OnClickListener {
    /**
     * Created anew for each successful reply with rows, and null before the first one, which is
     * why every notifyDataSetChanged call is wrapped in try/catch.
     */
    private MyImageViewAdapter adapter;
    private ImageView ivtitle;
    private TextView tvtitle;
    private RadioButton radio_1, radio_2, radio_3, radio_4;
    private View line1, line2, line3, line4;
    private MyListview myListview;
    /**
     * Shared by the adapter and every request path; it is cleared in place and never replaced, so
     * the adapter always reads the same list.
     */
    private ArrayList<HashMap<String, Object>> datas;
    private TextView num,jifen;
    /**
     * The current tab, which is also the tag on outgoing requests; a reply is only applied while
     * its tag still equals this value.
     */
    private String type = "1";
    /**
     * Its refresh indicator is ended on success, on error and on a reply for a stale tab, so it
     * never stays spinning after a reply comes back.
     */
    private PullToRefreshScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.activity_min_tuandui_list);
        initView();
        // The first request uses the default type "1"; the body holds the stored user id, page "1"
        // and the tab type.
        JSONObject json = new JSONObject();
        json.put("user_id", ShareLogin.getParam(this, "userid", ""));
        json.put("p", "1");
        json.put("type", type);
        YongjinData data = new YongjinData();
        Log.i("获取商家信息--", json.toString());
        // Passing type as the tag lets processData discard this reply if the user has already
        // moved to another tab.
        getData("App/User/userCredit", json.toString(), data, false, type, this);
    }

    @Override
    public void processError(String come, String msg) {
        // A failed request only stops the pull indicator, leaving whatever rows are on screen
        // untouched.
        scrollView.onRefreshComplete();
    }

    @Override
    public void processData(Object object, String come) {
        super.processData(object, come);
        // The cast assumes every reply routed here was requested with a YongjinData instance, as
        // all four call sites in this class do.
        YongjinData dizhiData = (YongjinData) object;
        // Each request is tagged with its tab's type. Status 1 for the selected tab counts as
        // success; a reply for a tab left before it came, like any other status, only ends the
        // refresh, and rows already cleared by a pull or tab switch stay cleared.
        if (dizhiData.getStatus() == 1 && come.equals(type)) {
            scrollView.onRefreshComplete();
            // The order count from the reply goes into the label, so a count of 12 shows as
            // 分销订单(12).
            num.setText("分销订单("+dizhiData.getData().getNum()+")");
            jifen.setText("预计："+dizhiData.getData().getYu_price()+"兑换券");
            // Every request asks for page 1, so a reply's rows replace those shown, also when the
            // same tab was asked twice. An empty list leaves the adapter as it was.
            datas.clear();
            if(dizhiData.getData().getList().size()>0) {
                for (int i = 0; i < dizhiData.getData().getList().size(); i++) {
                    // Each row is copied into a map under the keys that getView reads back:
                    // goods_order_number, time, grade, yongjin and pay.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("goods_order_number", dizhiData.getData().getList().get(i).getGoods_order_number());
                    map.put("time", dizhiData.getData().getList().get(i).getTime());
                    map.put("grade", dizhiData.getData().getList().get(i).getGrade());
                    map.put("yongjin", dizhiData.getData().getList().get(i).getYongjin());
                    map.put("pay", dizhiData.getData().getList().get(i).getPay());
                    datas.add(map);
                }
                // A fresh adapter is attached only when rows exist; with zero rows, the cleared
                // list is shown through the previous adapter, if there is one.
                adapter = new MyImageViewAdapter();
                myListview.setAdapter(adapter);
            }
        } else {
            scrollView.onRefreshComplete();
        }
        // Runs for every reply, including stale or failed ones, so the list redraws against
        // whatever datas now holds.
        try {
            scrollView.onRefreshComplete();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        num = (TextView) findViewById(R.id.num);
        jifen = (TextView) findViewById(R.id.jifen);
        datas = new ArrayList<>();
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Only a pull from the top triggers a refresh; no paging happens, because every request
        // asks for page 1.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                try {
                    // Clearing first empties the list on screen while the new page 1 loads.
                    datas.clear();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject json = new JSONObject();
                json.put("user_id", ShareLogin.getParam(Min_Tuandui_list.this, "userid", ""));
                json.put("p", "1");
                json.put("type", type);
                YongjinData data = new YongjinData();
                Log.i("获取商家信息--", json.toString());
                // Uses the type field, not a literal, so a refresh reloads whichever tab is
                // currently selected.
                getData("App/User/userCredit", json.toString(), data, false, type, Min_Tuandui_list.this);
            //请求刷新数据
            }
        });
        ivtitle = (ImageView) findViewById(R.id.title_cancel);
        tvtitle = (TextView) findViewById(R.id.title);
        radio_1 = (RadioButton) findViewById(R.id.radio_1);
        radio_2 = (RadioButton) findViewById(R.id.radio_2);
        radio_3 = (RadioButton) findViewById(R.id.radio_3);
        radio_4 = (RadioButton) findViewById(R.id.radio_4);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        myListview = (MyListview) findViewById(R.id.my_listview);
        ivtitle.setOnClickListener(this);
        tvtitle.setText("收益订单");
        // Each button gets its own stateless listener; all four share one handler that branches on
        // the view id.
        radio_1.setOnCheckedChangeListener(new Mycheck());
        radio_2.setOnCheckedChangeListener(new Mycheck());
        radio_3.setOnCheckedChangeListener(new Mycheck());
        radio_4.setOnCheckedChangeListener(new Mycheck());
    }

    private class Mycheck implements CompoundButton.OnCheckedChangeListener {

        public Mycheck() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.radio_1:
                    if (isChecked) {
                        initLine();
                        // type must change before getData so the tag matches; for example, moving
                        // from tab 1 to tab 3 sets "3", and a late reply tagged "1" then fails the
                        // come.equals(type) check.
                        type = "1";
                        line1.setVisibility(View.VISIBLE);
                        try {
                            datas.clear();
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JSONObject json = new JSONObject();
                        json.put("user_id", ShareLogin.getParam(Min_Tuandui_list.this, "userid", ""));
                        json.put("p", "1");
                        // The literal matches the type value set just above, so the body and the
                        // tag agree.
                        json.put("type", "1");
                        YongjinData data = new YongjinData();
                        Log.i("获取商家信息--", json.toString());
                        getData("App/User/userCredit", json.toString(), data, false, type, Min_Tuandui_list.this);
                    }
                    break;
                case R.id.radio_2:
                    if (isChecked) {
                        initLine();
                        type = "2";
                        try {
                            datas.clear();
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        line2.setVisibility(View.VISIBLE);
                        JSONObject json = new JSONObject();
                        json.put("user_id", ShareLogin.getParam(Min_Tuandui_list.this, "userid", ""));
                        json.put("p", "1");
                        json.put("type", "2");
                        YongjinData data = new YongjinData();
                        Log.i("获取商家信息--", json.toString());
                        getData("App/User/userCredit", json.toString(), data, false, type, Min_Tuandui_list.this);
                    }
                    break;
                case R.id.radio_3:
                    if (isChecked) {
                        initLine();
                        type = "3";
                        try {
                            datas.clear();
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        line3.setVisibility(View.VISIBLE);
                        JSONObject json = new JSONObject();
                        json.put("user_id", ShareLogin.getParam(Min_Tuandui_list.this, "userid", ""));
                        json.put("p", "1");
                        json.put("type", "3");
                        YongjinData data = new YongjinData();
                        Log.i("获取商家信息--", json.toString());
                        getData("App/User/userCredit", json.toString(), data, false, type, Min_Tuandui_list.this);
                    }
                    break;
                case R.id.radio_4:
                    if (isChecked) {
                        initLine();
                        type = "4";
                        try {
                            datas.clear();
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        line4.setVisibility(View.VISIBLE);
                        JSONObject json = new JSONObject();
                        json.put("user_id", ShareLogin.getParam(Min_Tuandui_list.this, "userid", ""));
                        json.put("p", "1");
                        json.put("type", "4");
                        YongjinData data = new YongjinData();
                        Log.i("获取商家信息--", json.toString());
                        getData("App/User/userCredit", json.toString(), data, false, type, Min_Tuandui_list.this);
                    }
                    break;
            }
        }
    }

    /**
     * Hides all four underlines; each tab case then shows only its own.
     */
    private void initLine() {
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        line4.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
        }
    }


    /**
     * Replaces datas with eight maps that each hold only a "name" entry and none of the keys that
     * getView reads.
     */
    private void initData() {
        datas = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", "花开半夏");
            datas.add(map);
        }
    }

    /**
     * Reads the activity's datas list directly instead of holding its own copy, so clearing datas
     * empties the list on the next redraw.
     */
    public class MyImageViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The null check covers calls made before initView has created the list.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {

            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Rows have no ids of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            // Inflates and looks up the four text views only when the list offers no recycled row;
            // recycled rows reuse the holder stored in the tag.
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(Min_Tuandui_list.this).inflate(R.layout.item_min_tuiduilist, null);

                holderView.text_haoma = (TextView) convertView.findViewById(R.id.item_haoma);
                holderView.text_time = (TextView) convertView.findViewById(R.id.item_time);
                holderView.text_num = (TextView) convertView.findViewById(R.id.item_number);
                holderView.text_flag = (TextView) convertView.findViewById(R.id.item_flag);

                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            // The grade is appended in parentheses; an order number "A7" with grade 2 shows as
            // "A7(2)".
            holderView.text_haoma.setText(datas.get(position).get("goods_order_number").toString() + "(" + datas.get(position).get("grade") + ")");
            holderView.text_time.setText(datas.get(position).get("time").toString());
            // Commission is shown with a leading plus, so 3.5 displays as "+3.5".
            holderView.text_num.setText("+" + datas.get(position).get("yongjin").toString());
            // A pay value of "0" shows 待兑换 in lan_1 and "1" shows 已兑换 in cheng_3. Any other value
            // shows 已获得 and sets no colour, so the text keeps the colour the view already had.
            if(datas.get(position).get("pay").toString().equals("0")){
                holderView.text_flag.setTextColor(getResources().getColor(R.color.lan_1));
                holderView.text_flag.setText("待兑换");
            }else if(datas.get(position).get("pay").toString().equals("1")){
                holderView.text_flag.setTextColor(getResources().getColor(R.color.cheng_3));
                holderView.text_flag.setText("已兑换");
            }else{
                holderView.text_flag.setText("已获得");
            }

            return convertView;
        }

        /**
         * Caches the row's four text views so a recycled row skips the findViewById lookups.
         */
        public class HolderView {
            private TextView text_haoma,text_time,text_num,text_flag;
        }
    }
}
