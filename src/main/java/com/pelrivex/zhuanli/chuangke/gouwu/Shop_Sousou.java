/*
 * Runs a keyword search screen whose results show either as goods or as shops, with chips for past
 * searches and for hot words sent by the server. onCreate wires the views, asks for the hot words,
 * loads the saved history and asks for a default keyword. The search button, both chip rows, the
 * two radio buttons and the pull gestures all end in getWangData. getWangData sends a request
 * tagged "soudata", and processData routes each reply by its tag. The fields index, indexAll,
 * type, datas and datasshop are shared by these paths, and onPause writes the history set back to
 * preferences.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.adapters.DianpuAdapter2;
import com.pelrivex.zhuanli.chuangke.adapters.GoodsAdapter2;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.DataString;
import com.pelrivex.zhuanli.chuangke.beans.Soumoren;
import com.pelrivex.zhuanli.chuangke.beans.SousuoData;
import com.pelrivex.zhuanli.chuangke.views.MyGridView;
import com.pelrivex.zhuanli.chuangke.views.XCFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Shop_Sousou extends BaseActivity implements View.OnClickListener{
    private ImageView iv_title;
    private ImageView sou;
    private EditText edit_sousou;
    private LinearLayout linear_null;
    private TextView null_add;
    private RelativeLayout remen_layout;
    private XCFlowLayout remen_xlayout;
    private PullToRefreshScrollView scrollView;
    private RelativeLayout lishi_layout;
    private XCFlowLayout lishi_xlayout;
    private Handler handler;
    private ImageView delet_lishi;
    private SharedPreferences splishi;
    private MyGridView gridView_goods;
    private MyGridView gridView_dianpu;
    /**
     * Hot words from the "reci" reply; initReci builds one chip per entry, in list order.
     */
    private List<String> datareci;
    private List<SousuoData.DataBean.GoodsInfoBean> datas = new ArrayList<>();
    //店铺数据集合
    private List<SousuoData.DataBean.GoodsInfoBean> datasshop = new ArrayList<>();
    private LinearLayout layout_fenlei;
    private RadioButton radio_goods;
    private RadioButton radio_shop;
    private GoodsAdapter2 adapter2;
    private DianpuAdapter2 adapter;
    /**
     * Page being requested, starting at 1; every new search, tab switch, chip tap or pull-down
     * sets it back to 1, and pull-up raises it by one.
     */
    private int index = 1;
    /**
     * Page count from the last successful reply's page info; loadMore stops asking once index
     * passes it.
     */
    private int indexAll = 1;
    /**
     * Search history kept in memory for this screen; getWangData adds to it and onPause writes it
     * under "lishidata".
     */
    private Set<String> lishiset = new HashSet<>();
    private SharedPreferences.Editor editor;
    private String souDate;
    private View line1;
    private View line2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sousou);
        initView();
    }

    private void initView() {
        iv_title= (ImageView) findViewById(R.id.title_cancel);
        sou= (ImageView) findViewById(R.id.sou);
        edit_sousou= (EditText) findViewById(R.id.title_sousou);
        linear_null= (LinearLayout) findViewById(R.id.linear_null);
        null_add= (TextView) findViewById(R.id.null_add);
        scrollView= (PullToRefreshScrollView) findViewById(R.id.my_scrollview);
        lishi_xlayout= (XCFlowLayout) findViewById(R.id.lishi_xlayout);
        lishi_layout= (RelativeLayout) findViewById(R.id.lishi_layout);
        remen_layout= (RelativeLayout) findViewById(R.id.remen_layout);
        remen_xlayout= (XCFlowLayout) findViewById(R.id.remen_xlayout);
        layout_fenlei= (LinearLayout) findViewById(R.id.layout_fenlei);
        gridView_goods= (MyGridView) findViewById(R.id.my_gridview_goods);
        gridView_dianpu= (MyGridView) findViewById(R.id.my_gridview_dianpu);
        radio_goods= (RadioButton) findViewById(R.id.radio_2);
        radio_shop= (RadioButton) findViewById(R.id.radio_1);
        delet_lishi= (ImageView) findViewById(R.id.delet_lishi);
        line1= findViewById(R.id.line1);
        line2= findViewById(R.id.line2);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);//设置双向可刷新  上下皆可刷新加载
        handler = new Handler();
        // Search history lives in this private preferences file; onCreate reads it and onPause
        // writes it.
        splishi=getSharedPreferences("liahi",Context.MODE_PRIVATE);
        initClick();
        getReCIData();
        editor = splishi.edit();
        // The saved history set is loaded before initLishi, because the chips are built from it.
        // It is copied, since the set the preferences hand out must not be changed in place.
        lishiset=new HashSet<String>(splishi.getStringSet("lishidata",new HashSet<String>()));
        initLishi();
        getMorenData();
    }

    private void initClick(){
        iv_title.setOnClickListener(this);
        delet_lishi.setOnClickListener(this);
        // Reads the trimmed field; with text present, it empties both result lists, swaps the
        // history and hot panels for the goods/shops bar, searches from page 1 and scrolls to the
        // top, and with no text it only shows a toast.
        sou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              souDate=edit_sousou.getText().toString().trim();
                if(!TextUtils.isEmpty( edit_sousou.getText().toString().trim()))
                {
                    try {
                        datasshop.clear();
                        } catch (Exception e) {
                        e.printStackTrace();
                        }
                    try {
                        datas.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    remen_layout.setVisibility(View.GONE);
                    lishi_layout.setVisibility(View.GONE);
                    layout_fenlei.setVisibility(View.VISIBLE);
                    index=1;
                    getWangData(edit_sousou.getText().toString().trim());
                    scrollView.getRefreshableView().smoothScrollTo(0,0);
                }else
                {
                    Toast.makeText(Shop_Sousou.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //设置滚动view的刷新监听
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refresh();//刷新搜索结果
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadMore();//分页加载goodslist的数据
            }
        });

        // Fires only on the checked side, so one tab switch makes one request. It empties both
        // lists, shows the shop grid with its underline, sets type 2 and re-runs the current
        // keyword from page 1 if the field has text.
        radio_shop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked)
                {
                    try {
                        datasshop.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        datas.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    line1.setVisibility(View.VISIBLE);
                    gridView_dianpu.setVisibility(View.VISIBLE);
                    gridView_goods.setVisibility(View.GONE);
                    line2.setVisibility(View.INVISIBLE);
                    type=2;
                    index=1;
                    if(!TextUtils.isEmpty( edit_sousou.getText().toString().trim()))
                    {
                        getWangData(edit_sousou.getText().toString().trim());
                    }
                }
            }
        });
        // Mirror of the shop tab: shows the goods grid, sets type 1 and re-searches from page 1
        // when the field has text.
        radio_goods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    try {
                        datasshop.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        datas.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    line2.setVisibility(View.VISIBLE);
                    gridView_goods.setVisibility(View.VISIBLE);
                    gridView_dianpu.setVisibility(View.GONE);
                    line1.setVisibility(View.INVISIBLE);
                    // Goods that were already loaded get their adapter back on the grid, which was
                    // hidden while shops were shown.
                    if(adapter2!=null)
                    {
                        gridView_goods.setAdapter(adapter2);
                    }
                    type=1;
                    index=1;
                    if(!TextUtils.isEmpty( edit_sousou.getText().toString().trim()))
                    {
                        getWangData(edit_sousou.getText().toString().trim());
                    }
                }
            }
        });
        gridView_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the grid and must lie inside datas, which backs the goods
                // grid's adapter; items without an id open nothing.
                if(datas!=null&&datas.get(position)!=null&&datas.get(position).getId()!=null)
                {
                    //启动商品详情界面
                    Intent intent=new Intent(Shop_Sousou.this,Shop_Goods_Details.class);
                    intent.putExtra("id",datas.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        gridView_dianpu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(datasshop!=null&&datasshop.get(position)!=null&&datasshop.get(position).getId()!=null)
                {
                    //启动店铺详情界面
                    Intent intent=new Intent(Shop_Sousou.this,Dianpu_Details.class);
                    intent.putExtra("id",datasshop.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        // Checked after the listeners are set, so the goods listener runs now and sets type 1 and
        // the goods view; if the field is still empty, no request is sent.
        radio_goods.setChecked(true);
    }

    /**
     * Pull-down: reloads page 1 of the current keyword and then ends the refresh animation. The
     * animation is ended even when the field is empty and nothing is sent.
     */
    private void refresh(){
        // Results are requested about four seconds after the pull, from a post delayed by that
        // long, so the main thread is not held meanwhile.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //实现加载数据
                index=1;
                if(!TextUtils.isEmpty( edit_sousou.getText().toString().trim()))
                {
                    getWangData(edit_sousou.getText().toString().trim());
                }
                if(scrollView.isRefreshing())
                {
                    scrollView.onRefreshComplete();//必须调用（需要对scrollView进行判断）
                }

            }
        },4000);//延迟四秒后加载数据
    }

    private void loadMore(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Raised before the check. For example, with indexAll 3 and index 3, index becomes
                // 4 and only the "done" toast shows. index then stays above indexAll until
                // something sets it back to 1.
                index++;

                //实现加载数据

                if(index<=indexAll)
                {
                    if(!TextUtils.isEmpty( edit_sousou.getText().toString().trim()))
                    {
                        getWangData(edit_sousou.getText().toString().trim());
                    }
                    if(scrollView.isRefreshing())
                    {
                        scrollView.onRefreshComplete();//必须调用（需要对scrollView进行判断）
                    }
                }else
                {
                    Toast.makeText(Shop_Sousou.this, "数据加载完毕", Toast.LENGTH_SHORT).show();
                    if(scrollView.isRefreshing())
                    {
                        scrollView.onRefreshComplete();//必须调用（需要对scrollView进行判断）
                    }
                }




            }
        },4000);//延迟四秒后加载数据
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delayed pulls touch the screen, so none may run after it is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Saves the history each time the screen leaves the foreground. commit writes synchronously,
     * so the set is stored before the screen can be destroyed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        editor.putStringSet("lishidata",lishiset);
        editor.commit();
    }
    /**
     * Result kind sent as "type": 1 for goods, 2 for shops. processData reads it when the reply
     * arrives to choose the list and grid.
     */
    int type=1;
    /**
     * 搜索网络请求
     */
    public void getWangData(String keyword)
    {
        // A keyword goes into history only if no saved entry contains it as a substring. With "red
        // shoes" saved, "shoes" is skipped and "red shoes 2" is added. The history chips are not
        // rebuilt here, so new entries appear the next time initLishi runs.
        boolean flag=false;
        for(String sdata:lishiset)
        {
            if(sdata.contains(keyword))
            {
                flag=true;
                break;
            }
        }
        if(!flag)
        {
            lishiset.add(keyword);
        }
        StringBuffer sb=new StringBuffer();
        JSONObject json=new JSONObject();
        // Request body: page number, type as a string, and the keyword under "search".
        json.put("page",index);
        sb.append(index+"----");
        json.put("type",type+"");
        sb.append(type);
        Log.i("SSSSSS","------"+sb);
        json.put("search",keyword);
        SousuoData data=new SousuoData();
        // The tag "soudata" is what processData and processError use to tell this reply apart.
        getData("App/Goods/getSearchlist",json.toJSONString(),data,true,"soudata",this);
    }

    /**
     * 获取热门搜索词
     */
    public void getReCIData()
    {
        // Empty request body; the reply comes back tagged "reci" and, if it has words, builds the
        // hot-word chips.
        JSONObject json=new JSONObject();
        DataString data=new DataString();
        getData("App/Goods/getHotsearch",json.toJSONString(),data,false,"reci",this);
    }

    /**
     * 获取默认推荐搜索词
     */
    public void getMorenData(){
        // Asks for a default keyword; the reply, tagged "soumoren", only fills the search field
        // and does not start a search.
        JSONObject json=new JSONObject();
        Soumoren data=new Soumoren();
        getData("App/Goods/getDefaultsearch",json.toJSONString(),data,false,"soumoren",this);
    }

    /**
     * Only search and hot-word failures show a toast; a failed default-keyword request is silent.
     */
    @Override
    public void processError(String come, String err) {
        if (come.equals("soudata") || come.equals("reci")) {
            Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes each reply by the tag given to getData. A search reply fills the list for the current
     * type, a hot-word reply builds chips, and a default-keyword reply fills the field.
     */
    @Override
    public void processData(Object object, String come) {
        if(come.equals("soudata"))
        {
            Log.i("ssss",object.toString());
            SousuoData messageDate= (SousuoData) object;
            // A page-1 reply replaces the results: both lists are emptied and the current adapters
            // are told before new items are added. Later pages append, so page 2 follows the
            // page-1 items.
            if(index==1&&datas!=null&&adapter2!=null)
            {
                datas.clear();
                adapter2.setDatas(datas);
                adapter2.notifyDataSetChanged();
            }

            if(index==1&&datasshop!=null&&adapter!=null)
            {
                datasshop.clear();
                adapter.setData(datasshop);
                adapter.notifyDataSetChanged();
            }
            // A status other than 1 shows the server's message and leaves the lists as cleared
            // above.
            if(messageDate.getStatus()==1)
            {
            List<SousuoData.DataBean.GoodsInfoBean> list=messageDate.getData().getGoodsInfo();
                // type is read when the reply arrives, not when it was sent, so a reply that comes
                // after a tab switch lands in the list of the tab now shown.
                if(type==1)
                {
                datas.addAll(list);
                gridView_goods.setAdapter(adapter2);
                // The page count of every successful reply replaces indexAll, so loadMore always
                // checks against the latest reply.
                indexAll=messageDate.getData().getPageInfo().getSize();
                if(datas!=null)
                {
                    if(datas.size()<=0)
                    {
                        Toast.makeText(Shop_Sousou.this, "数据加载完毕", Toast.LENGTH_SHORT).show();
                    }else {
                        // Each reply gets a new adapter holding the whole accumulated list, not
                        // only the new page; the shop branch below does the same with datasshop.
                        adapter2=new GoodsAdapter2(this,datas);
                        gridView_goods.setAdapter(adapter2);
                    }
                }
                }else
                {
                    datasshop.addAll(list);
                    gridView_dianpu.setAdapter(adapter);
                    indexAll=messageDate.getData().getPageInfo().getSize();
                    if(datasshop!=null)
                    {
                        if(datasshop.size()<=0)
                        {
                            Toast.makeText(Shop_Sousou.this, "数据加载完毕", Toast.LENGTH_SHORT).show();
                        }else {
                            adapter=new DianpuAdapter2(this,datasshop);
                            gridView_dianpu.setAdapter(adapter);
                        }
                    }
                }
            }else
            {
                Toast.makeText(this, messageDate.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }
         if(come.equals("reci"))
            {
                Log.i("sssserreci",object.toString());
                DataString dataString= (DataString) object;
                 if (dataString.getStatus() == 1) {
                     //数据
                     datareci=dataString.getData();
                     // An empty or missing hot-word list builds no chips, so the hot panel stays
                     // empty.
                     if(datareci!=null&&datareci.size()>0)
                     {
                     initReci();
                     }
                }else {
                     Toast.makeText(this, dataString.getMsg(), Toast.LENGTH_SHORT).show();
                 }
            }
        if(come.equals("soumoren"))
        {
            Soumoren dataString= (Soumoren) object;
            if (dataString.getStatus() == 1) {
                //数据
                String datarec=dataString.getData();
                if(datarec!=null)
                {
                    // Only fills the field; a search starts when the user taps the button or a
                    // chip.
                    edit_sousou.setText(datarec);
                }
            }
        }
    }

    /**
     * Chooses each history chip's first background. It is 0 in all shown code, so each chip starts
     * with the edit_main background.
     */
    int shushi=0;
    /**
     * Builds one tappable chip per history entry. HashSet keeps no insertion order, so the chip
     * order can differ from the order of the searches.
     */
    private void initLishi(){
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 10;
        lp.rightMargin = 10;
        lp.topMargin = 10;
        lp.bottomMargin = 10;
        // Clears old chips first, so a rebuild after the history is deleted leaves no stale
        // entries.
        lishi_xlayout.removeAllViews();
        for (final String sdata : lishiset)
        {
            final TextView but = new TextView(this);
            but.setText(sdata);
            but.setTextSize(14);
            if(shushi==0)
            {
                but.setBackgroundResource(R.drawable.edit_main);
                but.setPadding(30,20,30,20);
            }else
            {
                but.setBackgroundResource(R.drawable.edit_hui_zhijiao);
                but.setPadding(30,20,30,20);
            }
            but.setTextColor(getResources().getColor(R.color.hui_33));
            lishi_xlayout.addView(but, lp);
            but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Greys every chip before the tapped one is highlighted below, so only one chip
                   // stands out.
                   for(int m=0;m<lishi_xlayout.getChildCount();m++)
                   {
                       View view2=lishi_xlayout.getChildAt(m);
                       view2.setBackgroundResource(R.drawable.edit_hui_zhijiao);
                       view2.setPadding(30,20,30,20);
                   }
                    edit_sousou.setText(sdata);
                    remen_layout.setVisibility(View.GONE);
                    lishi_layout.setVisibility(View.GONE);
                    layout_fenlei.setVisibility(View.VISIBLE);
                    gridView_goods.setVisibility(View.VISIBLE);
                    index=1;
                    // Runs the normal search path, which also checks this keyword against history
                    // and adds it when no entry contains it.
                    getWangData(sdata);
                    but.setBackgroundResource(R.drawable.edit_main);
                    but.setPadding(30,20,30,20);
                }
            });
        }


        for(int i=0;i<lishiset.size();i++)
        {

        }

    }

    /**
     * Builds the hot-word chips with the first one highlighted. Tapping a chip runs its word from
     * page 1, the same way a history chip does.
     */
    private void initReci(){
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 10;
        lp.rightMargin = 10;
        lp.topMargin = 10;
        lp.bottomMargin = 10;
        for (int i = 0; i <datareci.size(); i++)
        {
            final  TextView but = new TextView(this);
            but.setText(datareci.get(i));
            but.setTextSize(14);
            if(i==0)
            {
                but.setBackgroundResource(R.drawable.edit_main);
                but.setPadding(30,20,30,20);
            }else
            {
                but.setBackgroundResource(R.drawable.edit_hui_zhijiao);
                but.setPadding(30,20,30,20);
            }
            but.setTextColor(getResources().getColor(R.color.hui_33));
            remen_xlayout.addView(but, lp);
            final int pos=i;
            but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes child m of remen_xlayout is the chip for datareci entry m, which
                    // holds while this method adds the layout's only children, in list order.
                    for(int m=0;m<datareci.size();m++)
                    {
                        TextView view2= (TextView) remen_xlayout.getChildAt(m);
                        view2.setBackgroundResource(R.drawable.edit_hui_zhijiao);
                        view2.setPadding(30,20,30,20);

                    }
                    remen_layout.setVisibility(View.GONE);
                    lishi_layout.setVisibility(View.GONE);
                    layout_fenlei.setVisibility(View.VISIBLE);
                    gridView_goods.setVisibility(View.VISIBLE);
                    edit_sousou.setText(datareci.get(pos));
                    index=1;
                    getWangData(datareci.get(pos));
                    but.setBackgroundResource(R.drawable.edit_main);
                    but.setPadding(30,20,30,20);
                }
            });
        }
    }

    /**
     * Handles the back arrow and the delete-history icon.
     */
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId())
        {
            case R.id.title_cancel:
                    onBackPressed();
                break;
            case R.id.delet_lishi:
                    // The editor's clear is applied only at the commit in onPause, where the now
                    // empty set is also written. Rebuilding the chips from the empty set clears
                    // the history row at once.
                    editor.clear();
                    lishiset.clear();
                    initLishi();
                break;
            case R.id.title_sousou:
                if(!TextUtils.isEmpty(edit_sousou.getText().toString()))
                {
                remen_layout.setVisibility(View.GONE);
                lishi_layout.setVisibility(View.GONE);
                index=1;
                getWangData(edit_sousou.getText().toString().trim());
                scrollView.getRefreshableView().smoothScrollTo(0,0);
                layout_fenlei.setVisibility(View.VISIBLE);
                gridView_goods.setVisibility(View.VISIBLE);
                }
                break;

        }
    }


}
