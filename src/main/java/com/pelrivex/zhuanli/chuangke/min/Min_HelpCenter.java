/*
 * Lists help articles of type "1" from the paged "App/Article/getOnearticlelist" endpoint inside a
 * pull-to-refresh scroll view, and opens a tapped one in WebActivity. artInfos accumulates the
 * rows of every page received. page holds the next page to ask for, and pos holds the page count
 * reported in pageInfo. Pulling down resets page to 1 and empties the list, while pulling up
 * requests page. processData appends the rows, then either advances page or turns pull-up off once
 * the last page is reached.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.WebActivity;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.views.MyListview;

import java.util.ArrayList;
import java.util.List;

public class Min_HelpCenter extends BaseActivity implements View.OnClickListener{
    private ImageView ivtitle;
    private TextView tvtitle;
    private PullToRefreshScrollView scrollView;
    private MyListview myListview;
    private BingliListAdapter adapter;
    private int page=1;
    /**
     * Page count from the last successful reply's pageInfo size; compared with page to decide
     * whether pull-up stays enabled.
     */
    private int pos;
    private List<JileiData.DataEntity.ArtInfo> artInfos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_helpcenter);
        initView();
    }
    private void initView() {

        ivtitle = (ImageView) findViewById(R.id.title_cancel);
        tvtitle = (TextView) findViewById(R.id.title);
        artInfos = new ArrayList<> ();
        scrollView = (PullToRefreshScrollView) findViewById(R.id.sc);
        myListview = (MyListview) findViewById(R.id.my_listview);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);

        // The first load asks for page 1 while page is already 1; processData then moves page on
        // to 2 if more than one page exists.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type","1");
        jsonObject.put("page","1");
        JileiData dilaData = new JileiData();
        artInfos.clear();
        getData("App/Article/getOnearticlelist", jsonObject.toString(), dilaData, false, "adsaf", Min_HelpCenter.this);

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                JSONObject jsonObject = new JSONObject();
                page=1;
                jsonObject.put("type","1");
                jsonObject.put("page","1");
                JileiData dilaData = new JileiData();
                // Emptied and redrawn before the request so a refresh replaces the rows instead of
                // appending page 1 after the old ones.
                artInfos.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getData("App/Article/getOnearticlelist", jsonObject.toString(), dilaData, false, "adsaf", Min_HelpCenter.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type","1");
                // Sends the page that processData stored as next, as a number here rather than the
                // string used for page 1.
                jsonObject.put("page",page);

                JileiData dilaData = new JileiData();

                getData("App/Article/getOnearticlelist", jsonObject.toString(), dilaData, false, "adsaf", Min_HelpCenter.this);

            }
        });









        ivtitle.setOnClickListener(this);
        tvtitle.setText("帮助中心");





    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    public void processError(String come, String msg) {
        // Only ends the refresh indicator; page and artInfos are untouched, so the next pull-up
        // asks for the same page again.
        scrollView.onRefreshComplete();

    }

    @Override
    public void processData(Object object, String come) {

        JileiData dengludata = (JileiData) object;
        // Only a status of 1 ends the refresh indicator and changes the list, pos and page.
        if (dengludata.getStatus() == 1){
            scrollView.onRefreshComplete();
            pos=dengludata.getData().getPageInfo().getSize();
            if (dengludata.getData().getArtInfo().size() > 0){
                artInfos.addAll(dengludata.getData().getArtInfo());
                // A new adapter over the shared artInfos list is set after every non-empty page,
                // and setAdapter redraws the whole list. An empty page leaves the current adapter
                // in place.
                adapter=new BingliListAdapter(artInfos);
                myListview.setAdapter(adapter);

            }

            // Example with pos 3: after page 1 arrives page becomes 2, and after page 2 it becomes
            // 3. When page 3 arrives, 3 >= 3 switches to pull-down only and page stays at 3. With
            // pos 1, pull-up is turned off after the first reply.
            if (page >= pos){
                scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }else {
                scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                page++;
            }
        }
    }





    private class BingliListAdapter extends BaseAdapter {
        private List<JileiData.DataEntity.ArtInfo> artInfos;
        public BingliListAdapter(List<JileiData.DataEntity.ArtInfo> artInfos){
            this.artInfos=artInfos;
        }
        @Override
        public int getCount() {

            // Guards a null list so the ListView sees zero rows.
            return artInfos != null?artInfos.size():0;
        }

        @Override
        public Object getItem(int position) {
            return artInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if(convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(Min_HelpCenter.this).inflate(R.layout.item_min_help, parent, false);
                vh.title= (TextView) convertView.findViewById(R.id.item_tv);
                convertView.setTag(vh);
            }else {
                vh = (ViewHolder)convertView.getTag();
            }
            vh.title.setText(artInfos.get(position).getTitle().toString());

            // The listener is set on every bind, not only on inflate, so a recycled row opens the
            // article at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Min_HelpCenter.this, WebActivity.class);
                    // WebActivity receives the article id, the "help" tag under "com" and the
                    // title.
                    intent.putExtra("id",artInfos.get(position).getId());
                    intent.putExtra("com","help");
                    intent.putExtra("title",artInfos.get(position).getTitle());
                    startActivity(intent);
                }
            });



            return convertView;
        }

        /**
         * Holds the row's title view so recycled rows skip findViewById.
         */
        private final class ViewHolder {
            private TextView title;
        }
    }
}
