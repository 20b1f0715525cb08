/*
 * Shows the user's voucher balance, the frozen amount and a paged log of credit changes read from
 * "App/Goods/creditLogs", and links to related screens. Every request sends the stored "userid" as
 * user_id and page as "p", with the tag "adsaf". page is the last page requested and pageall is
 * the page count from the latest reply. Pull-down resets page to 1 and clears dizhiData; pull-up
 * increments page only while it is below pageall. processData appends each reply's rows to
 * dizhiData, which YeItemAdapter reads directly, so one adapter is created and later only
 * notified.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.WebActivity;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JifenData2;
import com.pelrivex.zhuanli.chuangke.min.jifens.Jifen_zz;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.MyListview;

import java.util.ArrayList;
import java.util.List;

public class Min_Jifen extends BaseActivity implements View.OnClickListener{
    private MyListview lv;
    private String[] time=new String[]{"4月兑换券明细","3月兑换券明细"};
    private int[][] numberGrid =new int[][]{{-158,121,-122 },{123,122,-234,-345,3232,87493}};
    private Intent geted;
    private String getjifen;
    private LinearLayout ll,shuoming,linear_chong;
    private ImageView iv_title;
    private TextView tv_title,  dongjie,jifen_a,bianxian;
    /**
     * pageall starts at 1, so a pull-up before the first reply arrives takes the last-page branch.
     */
    private int page=1,pageall=1;
    private PullToRefreshScrollView scrollView;
    private YeItemAdapter adapter;
    /**
     * Rows of every page received since the last pull-down, in arrival order; shared with
     * YeItemAdapter.
     */
    private List<JifenData2.DataBean.ContentBean> dizhiData=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min__jifen);
        init();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", ShareLogin.getParam(Min_Jifen.this,"userid","").toString());
        jsonObject.put("p", ""+page);
        Log.i("------uid",ShareLogin.getParam(Min_Jifen.this,"userid","").toString());
        JifenData2 dengLuData1 = new JifenData2();
        getData("App/Goods/creditLogs", jsonObject.toString(), dengLuData1, false, "adsaf", this);

    }

    /**
     * Only "adsaf" errors are handled: the refresh indicator is ended if it is running, and the
     * message is shown as a toast.
     */
    public void processError(String come, String msg) {
        if(come.equals("adsaf")){
            if (scrollView.isRefreshing()){
                scrollView.onRefreshComplete();
            }
            Toast.makeText(Min_Jifen.this,msg,Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void processData(Object data, String come) {
        JifenData2 dengludata = (JifenData2) data;
        if (come.equals("adsaf")) {
            if (dengludata.getStatus() == 1) {
                if (scrollView.isRefreshing()){
                    scrollView.onRefreshComplete();
                }
                // The reply's credit object carries both the total (getCredit) and the frozen
                // amount (getDj_credit).
                jifen_a.setText(""+dengludata.getData().getCredit().getCredit().toString());
                dongjie.setText("冻结中:"+dengludata.getData().getCredit().getDj_credit()+"兑换券");


                // Overwritten on every successful reply, so the last-page check uses the most
                // recent count.
                pageall=dengludata.getData().getPageInfo().getSize();
                // Appends; a refresh only replaces the rows because pull-down cleared dizhiData
                // before sending.
                dizhiData.addAll(dengludata.getData().getContent());

                // The adapter is created on the first successful reply and reused afterwards,
                // since it reads dizhiData directly.
                if (adapter == null) {
                    adapter = new YeItemAdapter();
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            // Runs for any status, so the list is redrawn even when the reply was not a success;
            // exceptions are printed and ignored.
            try {
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Has no list of its own and reads the activity's dizhiData, so changes to that list appear
     * after notifyDataSetChanged.
     */
    private class YeItemAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return dizhiData == null ? 0 : dizhiData.size();
        }

        @Override
        public Object getItem(int position) {

            return dizhiData.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;
            if(convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(Min_Jifen.this).inflate(R.layout.jifen_item, parent, false);
                vh.djinfen = (TextView) convertView.findViewById(R.id.djinfen);
                vh.ren= (TextView) convertView.findViewById(R.id.ren);
                vh.time= (TextView) convertView.findViewById(R.id.time);






                convertView.setTag(vh);
            }else {
                vh = (ViewHolder)convertView.getTag();
            }

            vh.ren.setText(dizhiData.get(position).getRemark());
            vh.time.setText(dizhiData.get(position).getTime());
            // The sign comes from type, not from the credit value. Type "1" shows "+" in blue, and
            // any other type shows "-" in yellow, each followed by the credit as stored.
            if (dizhiData.get(position).getType().equals("1")){
                vh.djinfen.setText("+"+dizhiData.get(position).getCredit());
                vh.djinfen.setTextColor(Color.parseColor("#1D93D0"));
            }else {
                vh.djinfen.setText("-"+dizhiData.get(position).getCredit());
                vh.djinfen.setTextColor(Color.parseColor("#FFC232"));
            }





            return convertView;
        }
        private final class ViewHolder {
            private TextView djinfen;
            private TextView ren;
            private TextView time;
        }
    }
    private void init() {

        geted = getIntent();
        getjifen = geted.getStringExtra("jifen");
        lv = (MyListview) findViewById(R.id.jf_list);
        ll = (LinearLayout) findViewById(R.id.ll_zz);
        shuoming = (LinearLayout) findViewById(R.id.shuoming);
        tv_title = (TextView) findViewById(R.id.title);
        dongjie = (TextView) findViewById(R.id.dongjie);
        jifen_a = (TextView) findViewById(R.id.jifen_a);


        bianxian = (TextView) findViewById(R.id.bianxian);
        iv_title = (ImageView) findViewById(R.id.title_cancel);
        linear_chong = (LinearLayout) findViewById(R.id.linear_chong);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.my_scrollview);

        tv_title.setText("我的兑换券");


        ll.setOnClickListener(this);
        bianxian.setOnClickListener(this);
        shuoming.setOnClickListener(this);
        iv_title.setOnClickListener(this);
        linear_chong.setOnClickListener(this);

        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()  {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                page=1;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", ShareLogin.getParam(Min_Jifen.this,"userid","").toString());
                jsonObject.put("p", ""+page);
                Log.i("------uid",ShareLogin.getParam(Min_Jifen.this,"userid","").toString());
                JifenData2 dengLuData1 = new JifenData2();
                // Clears only when there are rows and an adapter exists, and notifies at once so
                // the ListView does not keep showing the old count while the request is pending.
                if (dizhiData != null && dizhiData.size() > 0 && adapter !=null){
                    dizhiData.clear();
                    adapter.notifyDataSetChanged();
                }
                getData("App/Goods/creditLogs", jsonObject.toString(), dengLuData1, false, "adsaf", Min_Jifen.this);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Example with pageall 3: pull-ups move page from 1 to 2 and from 2 to 3, each
                // requesting that page. The next pull-up finds 3 >= 3, shows the last-page toast
                // and ends the refresh without sending a request.
                if (page >= pageall){
                    Toast.makeText(Min_Jifen.this,"已经是最后一页了",Toast.LENGTH_SHORT) .show();
                    // The gesture has already put the view into refreshing, so it is completed
                    // here; otherwise the indicator would keep spinning.
                    if (scrollView.isRefreshing()){
                        scrollView.onRefreshComplete();
                    }
                }else {
                    page++;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", ShareLogin.getParam(Min_Jifen.this,"userid","").toString());
                    jsonObject.put("p", ""+page);
                    Log.i("------uid",ShareLogin.getParam(Min_Jifen.this,"userid","").toString());
                    JifenData2 dengLuData1 = new JifenData2();
                    getData("App/Goods/creditLogs", jsonObject.toString(), dengLuData1, false, "adsaf", Min_Jifen.this);
                }
            }
        });



    }
    @Override
    public void onClick(View v) {
        // One Intent is shared by all branches; only the navigation branches give it a target.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.shuoming:
                intent.setClass(this, WebActivity.class);
                // WebActivity gets id "3" with the "zhuce" tag under "com".
                intent.putExtra("id","3");
                intent.putExtra("com","zhuce");
                startActivity(intent);
                break;
            case R.id.bianxian:
                intent.setClass(this,Min_Bianxian.class);
                startActivity(intent);
                break;
            case R.id.ll_zz:
                intent.setClass(this,Jifen_zz.class);
                startActivity(intent);
                break;
            case R.id.linear_chong:
                intent.setClass(this,Min_FuwuCenter.class);
                startActivity(intent);

                break;
        }
    }
}
