/*
 * Shows the signed-in user's referred members in a pull-to-refresh list, either one referral level
 * at a time or as the results of a name search. Each tab change, pull gesture or search click
 * builds a JSON body holding the stored user id and passes it to the inherited getData with a tag,
 * "min" for level listings and "sousuo" for searches. processData branches on that same tag to
 * read the parsed bean into the shared souData list. Level pages are appended to souData and keep
 * only members whose gid matches the tab held in comes, while each search response replaces
 * souData. MyImageViewAdapter renders souData directly, and flag decides both which endpoint the
 * pull gestures call and whether rows show a level badge.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.TuijianData;
import com.pelrivex.zhuanli.chuangke.beans.TuijianssData;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Min_Tuijian extends BaseActivity implements View.OnClickListener{

    /**
     * Tab buttons for levels 1, 2 and 3. Each one's checked listener resets paging and the list,
     * then requests its level.
     */
    private RadioButton radio_yiuji,radio_erji,radio_sanji;
    /**
     * Filled only by initData with placeholder rows. Both list adapters bind from souData instead.
     */
    private ArrayList<HashMap<String,Object>> datas;
    /**
     * Stays null until processData first gets a status-1 response, which is why the tab and pull
     * handlers check for null before calling notifyDataSetChanged.
     */
    private MyImageViewAdapter adapter;
    private PullToRefreshListView myListview;
    private TextView tvtitle,jibie;
    private ImageView ivtitle,sousuo;
    /**
     * The selected level as the string "1", "2" or "3". Pull handlers send it as the level, and
     * processData uses it to filter rows and to pick which counter to update.
     */
    private String comes = "1";
    /**
     * Reset to 0 on every tab switch, pull-down and new search. processData adds one for each row
     * it appends from a level response.
     */
    private int addedCount = 0;
    /**
     * 0 means level listing and 1 means search mode. A non-empty search sets it to 1 and a tab
     * switch sets it back to 0. It also decides whether rows show a level badge.
     */
    private int flag = 0;
    private EditText edit_sou;
    /**
     * The single backing list for MyImageViewAdapter. Each entry holds the keys name, image,
     * tuiname, time and gid, and both level and search results land here.
     */
    private List<HashMap<String,String>> souData = new ArrayList<>();
    private TextView tuijian_number,tuijian_yiji;
    private View line1,line2,line3;
    /**
     * page counts pages of the level listing and pagesou counts pages of the search. A pull-down
     * or a new search resets the matching one to 1, and a pull-up increments it before sending the
     * request.
     */
    private int page = 1,pageall = 1,pagesou = 1,pagesouall = 1;
    /**
     * Hidden whenever a search request is sent, from the search button and from both pull
     * directions in search mode.
     */
    private LinearLayout linear_nosou;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_tuijian);
        // initView must run before initClick, because the listeners attach to the views that
        // initView looks up.
        initView();
        initClick();

    }

    private void initView() {
        ivtitle = (ImageView) findViewById(R.id.title_cancel);
        sousuo = (ImageView) findViewById(R.id.sdsssssss);
        tvtitle = (TextView) findViewById(R.id.title);
        jibie = (TextView) findViewById(R.id.jibie);
        tuijian_number = (TextView) findViewById(R.id.tuijian_number);
        tuijian_yiji = (TextView) findViewById(R.id.tuijian_yiji);
        linear_nosou = (LinearLayout) findViewById(R.id.linear_show);
        myListview = (PullToRefreshListView) findViewById(R.id.my_listview);
        edit_sou = (EditText) findViewById(R.id.edit_sou);
        radio_yiuji = (RadioButton) findViewById(R.id.radio_1ji);
        radio_erji = (RadioButton) findViewById(R.id.radio_2ji);
        radio_sanji = (RadioButton) findViewById(R.id.radio_3ji);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        // BOTH turns on both callbacks of OnRefreshListener2: pull-down reloads page 1 and pull-up
        // fetches the next page.
        myListview.setMode(PullToRefreshBase.Mode.BOTH);
        ivtitle.setOnClickListener(this);
        sousuo.setOnClickListener(this);
        tvtitle.setText("我的创客团队");
        // The first load matches the level-1 tab: comes is "1" and page is 1. The response comes
        // back through processData under the "min" tag.
        comes = "1";
        JSONObject jso = new JSONObject();
        jso.put("id", ShareLogin.getParam(this,"userid",""));
        jso.put("level", "1");
        jso.put("page",""+page);
        TuijianData data = new TuijianData();
        getData("App/User/member",jso.toString(),data,true,"min",this);
    }

    /**
     * Each tab clears souData, tells the adapter so the list shows no rows of the tab left, and
     * requests its own level.
     */
    private void initClick() {
        // Each radio listener also runs when its button is unchecked. The isChecked guard keeps
        // only the newly selected tab's handler doing any work.
        radio_yiuji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    comes = "1";
                    // page goes back to 1, so the next pull-up asks for page 2 of the new level.
                    // Setting flag to 0 leaves search mode and hides the row badges.
                    page = 1;
                    flag = 0;
                    jibie.setText("人，一级会员");
                    addedCount = 0;
                    try {
                        // Level responses append to souData, so it is emptied here. Without this,
                        // rows of the previous level would stay above the new level's rows.
                        souData.clear();
                        if (adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    JSONObject jso = new JSONObject();
                    jso.put("id", ShareLogin.getParam(Min_Tuijian.this,"userid",""));
                    jso.put("level", "1");
                    TuijianData data = new TuijianData();
                    getData("App/User/member",jso.toString(),data,true,"min",Min_Tuijian.this);
                }
            }
        });
        // Same steps as the level-1 tab, with comes and the requested level set to "2" and the
        // level-2 label text.
        radio_erji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    comes = "2";
                    page = 1;
                    flag = 0;
                    jibie.setText("人，二级会员");
                    addedCount = 0;
                    try {
                        souData.clear();
                        if (adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    JSONObject jso = new JSONObject();
                    jso.put("id", ShareLogin.getParam(Min_Tuijian.this,"userid",""));
                    jso.put("level", "2");
                    TuijianData data = new TuijianData();
                    getData("App/User/member",jso.toString(),data,true,"min",Min_Tuijian.this);
                }
            }
        });
        // Same steps again for level 3. This handler also makes line3 visible as the underline of
        // this tab.
        radio_sanji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    comes = "3";
                    page = 1;
                    flag = 0;
                    addedCount = 0;
                    jibie.setText("人，三级会员");
                    try {
                        souData.clear();
                        if (adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    JSONObject jso = new JSONObject();
                    jso.put("id", ShareLogin.getParam(Min_Tuijian.this,"userid",""));
                    jso.put("level", "3");
                    TuijianData data = new TuijianData();
                    getData("App/User/member",jso.toString(),data,true,"min",Min_Tuijian.this);
                }
            }
        });
        myListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads from page 1, so the rows already shown are dropped first.
                // Otherwise the appended page 1 would repeat them.
                if (souData != null && souData.size() > 0){
                    if (adapter != null){
                        souData.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
                // flag picks the endpoint. In listing mode it re-requests the current level, and
                // in search mode it reruns the search for whatever text is now in the edit box.
                if (flag != 1){
                    page = 1;
                    addedCount = 0;
                    JSONObject jso = new JSONObject();
                    jso.put("id", ShareLogin.getParam(Min_Tuijian.this,"userid",""));
                    jso.put("page", "" + page);
                    // Both branches send comes as the level, since comes already holds "1"
                    // whenever the first branch is taken.
                    if (comes.equals("1")){
                        jso.put("level", "1");
                    }else {
                        jso.put("level", comes);
                    }

                    TuijianData data = new TuijianData();
                    getData("App/User/member", jso.toString(), data, true, "min", Min_Tuijian.this);
                }else {
                    // Restarts the search from page 1, tagged "sousuo" so processData replaces
                    // souData with the response.
                    pagesou = 1;
                    addedCount = 0;
                    JSONObject jso = new JSONObject();
                    jso.put("id", ShareLogin.getParam(Min_Tuijian.this, "userid", ""));
                    jso.put("name", edit_sou.getText().toString());
                    jso.put("page", "" + pagesou);
                    TuijianssData data = new TuijianssData();
                    Log.i("------",jso.toString());
                    getData("App/User/searchMember", jso.toString(), data, true, "sousuo", Min_Tuijian.this);
                    linear_nosou.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (flag != 1){
                    // Example: after page 1 of level 2 has loaded, the first pull-up sends page 2.
                    // Its matching rows are appended below the ones already shown.
                    page++;
                    JSONObject jso = new JSONObject();
                    jso.put("id", ShareLogin.getParam(Min_Tuijian.this,"userid",""));
                    jso.put("page", "" + page);
                    if (comes.equals("1")){
                        jso.put("level", "1");
                    }else {
                        jso.put("level", comes);
                    }
                    TuijianData data = new TuijianData();
                    getData("App/User/member",jso.toString(),data,true,"min",Min_Tuijian.this);
                }else {
                    // The next search page is requested, but processData clears souData for every
                    // search response. The list therefore shows only this page's results instead
                    // of adding them to the last page.
                    pagesou++;
                    JSONObject jso = new JSONObject();
                    jso.put("id",ShareLogin.getParam(Min_Tuijian.this,"userid",""));
                    jso.put("name",edit_sou.getText().toString());
                    jso.put("page",""+pagesou);
                    TuijianssData data = new TuijianssData();
                    Log.i("------",jso.toString());
                    getData("App/User/searchMember",jso.toString(),data,true,"sousuo",Min_Tuijian.this);
                    linear_nosou.setVisibility(View.GONE);
                }

            }
        });
    }



    @Override
    public void processError(String come, String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        if (myListview.isRefreshing()){
            myListview.onRefreshComplete();
        }
    }

    @Override
    public void processData(Object object, String come) {
        // The refresh animation ends before the status check, so it stops even when the response
        // status is not 1.
        if (myListview.isRefreshing()){
            myListview.onRefreshComplete();
        }

        // The tag is the one given to getData. The cast in each branch depends on "min" always
        // coming with a TuijianData and any other tag with a TuijianssData.
        if (come.equals("min")){
            TuijianData dengludata = (TuijianData) object;
            // A status other than 1 changes nothing apart from ending the refresh.
            if (dengludata.getStatus() == 1){
                if (dengludata.getData().size() > 0){
                    // only members whose level matches the selected tab are shown
                    for (int i = 0;i < dengludata.getData().size(); i++){
                        // Example: on tab "1", a page holding members with gid 1, 1, 2, 1 and 3
                        // adds three rows and raises addedCount by 3. The gid-2 and gid-3 members
                        // are skipped.
                        if (dengludata.getData().get(i).getGid() == 1 && comes.equals("1")){
                            addedCount += 1;
                            HashMap<String,String> sou = new HashMap<String, String>();
                            sou.put("name",dengludata.getData().get(i).getUsername());
                            sou.put("image",dengludata.getData().get(i).getAvatar());
                            sou.put("tuiname", dengludata.getData().get(i).getTjr().getNickname());
                            sou.put("time", DateUtils.times1(dengludata.getData().get(i).getRegister_time()));
                            sou.put("gid"  , ""+dengludata.getData().get(i).getGid());
                            souData.add(sou);
                        }
                        else  if (dengludata.getData().get(i).getGid() == 2 && comes.equals("2")){
                            addedCount += 1;
                            HashMap<String,String> sou = new HashMap<String, String>();
                            sou.put("name",dengludata.getData().get(i).getUsername());
                            sou.put("image",dengludata.getData().get(i).getAvatar());
                            sou.put("tuiname", dengludata.getData().get(i).getTjr().getNickname());
                            sou.put("time", DateUtils.times1(dengludata.getData().get(i).getRegister_time()));
                            // gid is stored as a string because the row maps hold only strings.
                            // getView compares it to "1", "2" or "3" to choose the badge image.
                            sou.put("gid"  , ""+dengludata.getData().get(i).getGid());
                            souData.add(sou);
                        }else if (dengludata.getData().get(i).getGid() == 3 && comes.equals("3")){
                            addedCount += 1;
                            HashMap<String,String> sou = new HashMap<String, String>();
                            sou.put("name",dengludata.getData().get(i).getUsername());
                            sou.put("image",dengludata.getData().get(i).getAvatar());
                            sou.put("tuiname", dengludata.getData().get(i).getTjr().getNickname());
                            sou.put("time", DateUtils.times1(dengludata.getData().get(i).getRegister_time()));
                            sou.put("gid"  , ""+dengludata.getData().get(i).getGid());
                            souData.add(sou);
                        }
                    }
                    // The per-level counter takes getNum for level 1 and getTwo for level 2. On
                    // the level-3 tab it keeps its previous text.
                    if (comes.equals("1")){
                        tuijian_yiji.setText(""+dengludata.getNum());
                    }else if (comes.equals("2")){
                        tuijian_yiji.setText(""+dengludata.getTwo());
                    }
                }else {
                    // An empty page only shows a toast. The page counter stays at the value that
                    // was requested, so the next pull-up asks for the page after it.
                    Toast.makeText(this,"已经加载完毕",Toast.LENGTH_SHORT).show();
                }
                // The total counter is updated on every status-1 level response, including empty
                // pages.
                tuijian_number.setText("" + dengludata.getSum());
                // The adapter is created on the first successful response and attached to the
                // list. Later responses only notify it, because it reads souData directly.
                if (adapter == null){
                    adapter = new MyImageViewAdapter();
                    myListview.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }
            }
        }else {
            TuijianssData dengludata = (TuijianssData) object;
            if (dengludata.getStatus() == 1){
                try {
                    // Search results replace the list rather than extend it, so each search page
                    // shows only that page's members.
                    souData.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dengludata.getData().size() > 0) {
                    for (int i = 0; i < dengludata.getData().size(); i++) {
                        HashMap<String, String> sou = new HashMap<String, String>();
                        sou.put("name", dengludata.getData().get(i).getUsername());
                        sou.put("image", dengludata.getData().get(i).getAvatar());
                        // Search rows keep every member's gid without filtering by tab. In search
                        // mode getView shows a badge for gid 1, 2 or 3.
                        sou.put("tuiname", dengludata.getData().get(i).getTjr().getNickname());
                        sou.put("time", DateUtils.times1(dengludata.getData().get(i).getRegister_time()));
                        sou.put("gid", "" + dengludata.getData().get(i).getGid());
                        souData.add(sou);
                    }
                }else {
                    Toast.makeText(this,"已经加载完毕",Toast.LENGTH_SHORT).show();
                }
                if (adapter == null) {
                    adapter = new MyImageViewAdapter();
                    myListview.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.sdsssssss:
                // Empty text shows a prompt toast and sends nothing. flag keeps its current value,
                // so the pull gestures go on using the previous mode.
                if (!TextUtils.isEmpty(edit_sou.getText().toString())){
                    pagesou = 1;
                    addedCount = 0;
                    JSONObject jso = new JSONObject();
                    jso.put("id", ShareLogin.getParam(this,"userid",""));
                    jso.put("name", edit_sou.getText().toString());
                    jso.put("page", "" + pagesou);
                    TuijianssData data = new TuijianssData();
                    Log.i("------",jso.toString());
                    getData("App/User/searchMember",jso.toString(),data,true,"sousuo",this);
                    // flag stays 1 until a tab is checked. Until then, pull-down and pull-up page
                    // through this search, and rows show level badges.
                    flag = 1;
                    linear_nosou.setVisibility(View.GONE);
                }else {
                    Toast.makeText(this,"请输入推荐人",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Fills datas with eight identical placeholder maps that each hold only a name key.
     */
    private void initData(){
        datas = new ArrayList<HashMap<String, Object>>();
        for (int i = 0;i < 8;i++){
            HashMap<String,Object> hashMap = new HashMap<String, Object>();
            hashMap.put("name", "花开半夏");
            datas.add(hashMap);
        }
    }


    /**
     * Binds rows straight from the outer souData and flag fields, so changes to either appear
     * after notifyDataSetChanged or when rows are redrawn.
     */
    public class MyImageViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Reports zero rows when souData is null, which lets the list attach before any data
            // has arrived.
            return souData == null?0:souData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's map itself. A position at or beyond souData.size() throws
            // IndexOutOfBoundsException.
            return souData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            // A new row view is inflated only when the list has none to recycle. The holder stored
            // in its tag saves the findViewById lookups when the view is reused.
            if (convertView == null){
                holderView = new HolderView();
                convertView = LayoutInflater.from(Min_Tuijian.this).inflate(R.layout.item_min_tuijian,null);
                holderView.image = (ImageView) convertView.findViewById(R.id.item_image);
                holderView.image_jibie = (ImageView) convertView.findViewById(R.id.item_jibie);
                holderView.text_name = (TextView) convertView.findViewById(R.id.item_tv_name);
                holderView.item_tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
                holderView.item_tv_tuijian = (TextView) convertView.findViewById(R.id.item_tv_tuijian);
                convertView.setTag(holderView);
            }else {
                holderView= (HolderView) convertView.getTag();
            }
            // The avatar is loaded from the stored image path appended to a fixed base address. A
            // new BitmapUtils is built for each bound row.
            BitmapUtils bitmapUtils = new BitmapUtils(Min_Tuijian.this);
            bitmapUtils.display(holderView.image, "http://images.example/"+souData.get(position).get("image"));
            // Every row map has name, time and tuiname set by processData, so the toString calls
            // here read values that are always present.
            holderView.text_name.setText(souData.get(position).get("name").toString());
            holderView.item_tv_time.setText("推荐时间："+souData.get(position).get("time").toString());
            holderView.item_tv_tuijian.setText("推荐人："+souData.get(position).get("tuiname").toString());
            // In search mode the badge follows the row's gid. In listing mode the badge is hidden,
            // because every row already matches the selected tab.
            if (flag == 1){
                holderView.image_jibie.setVisibility(View.VISIBLE);
                if (souData.get(position).get("gid").toString().equals("1")){
                    holderView.image_jibie.setImageResource(R.mipmap.tuijian_1ji);
                }else if (souData.get(position).get("gid").toString().equals("2")){
                    holderView.image_jibie.setImageResource(R.mipmap.tuijian_2ji);
                }else if (souData.get(position).get("gid").toString().equals("3")){
                    holderView.image_jibie.setImageResource(R.mipmap.tuijian_3ji);
                }
            }else {
                holderView.image_jibie.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip the lookups.
         */
        public class HolderView{
            private ImageView image,image_jibie;
            private TextView text_name,item_tv_time,item_tv_tuijian;
        }
    }
    /**
     * Binds from its own reference to the list given to the constructor instead of the outer
     * souData. It sets only the name text and the badge visibility, which follows the outer flag.
     */
    public class MyImageVieAdapter extends BaseAdapter{
        private List<HashMap<String,String>> souData;
        public MyImageVieAdapter(List<HashMap<String,String>> souData) {
            this.souData = souData;
        }

        @Override
        public int getCount() {
            // A null list passed to the constructor gives zero rows instead of failing.
            return souData == null?0:souData.size();
        }

        @Override
        public Object getItem(int position) {
            return souData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            // Same recycling as MyImageViewAdapter, but only the name and the two image views are
            // looked up. The time and referrer text views are left untouched.
            if (convertView == null){
                holderView = new HolderView();
                convertView = LayoutInflater.from(Min_Tuijian.this).inflate(R.layout.item_min_tuijian,null);
                holderView.image = (ImageView) convertView.findViewById(R.id.item_image);
                holderView.image_jibie = (ImageView) convertView.findViewById(R.id.item_jibie);
                holderView.text_name = (TextView) convertView.findViewById(R.id.item_tv_name);
                convertView.setTag(holderView);
            }else {
                holderView= (HolderView) convertView.getTag();
            }
            holderView.text_name.setText(souData.get(position).get("name").toString());
            if (flag == 1){
                holderView.image_jibie.setVisibility(View.VISIBLE);
            }else {
                holderView.image_jibie.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds just the name view and the two image views that this adapter's getView binds.
         */
        public class HolderView{
            private ImageView image,image_jibie;
            private TextView text_name;
        }
    }
}
