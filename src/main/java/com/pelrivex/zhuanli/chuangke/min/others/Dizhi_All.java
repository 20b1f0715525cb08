/*
 * Walks the user down a three-level region list (top level, then its children, then theirs) and
 * stores the final choice in BendiData's static fields before closing. Each tap sends the tapped
 * region's id to App/Index/getRegion with a tag. processData turns the reply's tag into level and
 * rebuilds the adapter, and the adapter binds row listeners according to that level. The province
 * and city picked at the first two levels wait in instance fields until the third tap copies them,
 * with the area, into BendiData. Nothing is returned through an Intent result; screens such as
 * Dizhi_xiugai read BendiData afterwards.
 */
package com.pelrivex.zhuanli.chuangke.min.others;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.bases.BendiData;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;

public class Dizhi_All extends BaseActivity implements View.OnClickListener {

    private TextView title_main;
    private ImageView image_tt;
    private ListView listView;
    private ZuireAdapter adapter;
    private TextView tv_sheng, tv_shi, tv_qu;
    private String id = "";
    //记录你选择的地址
    private String province = "";
    private String city = "";
    private String area = "";
    /**
     * Region ids of the chosen province and city, kept as strings so they copy straight into
     * BendiData. Each is overwritten whenever a row at its level is tapped, so the last tap wins.
     */
    private String province_ids = "";
    private String city_ids = "";

    // selection level: 0 = province, 1 = city, 2 = area
    private int level =0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dizhi_all);
        initView();
        // The first request asks for the children of id "1" and is tagged "dizhi". processData
        // maps that tag to level 0, so the first list shown is the top level.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id","1");
        Log.i("------error",jsonObject.toString());
        DizhiData data =new DizhiData();
        getData("App/Index/getRegion",jsonObject.toString(),data,false,"dizhi",this);
    }

    private void initView() {
        image_tt = (ImageView) findViewById(R.id.title_cancel);
        title_main = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.listview);
        tv_sheng = (TextView) findViewById(R.id.tv_sheng);
        tv_shi = (TextView) findViewById(R.id.tv_shi);
        tv_qu = (TextView) findViewById(R.id.tv_qu);
        image_tt.setOnClickListener(this);
        title_main.setText("选择城市");
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_cancel:
                finish();
                break;


        }
    }

    @Override
    public void processData(Object object, String come) {
        // The reply is cast to DizhiData without a check, so every request this screen sends must
        // pass a DizhiData bean, as each getData call here does.
        DizhiData dizhiData = (DizhiData) object;
        if (dizhiData.getStatus() ==1) {
            // The level is set by the list that arrived, not by the tap that asked for it, so a
            // second tap or a refused request leaves the shown rows at their own level.
            level = come.equals("city") ? 1 : come.equals("area") ? 2 : 0;
            // A new adapter is built for every level. Its rows read level when they are bound, so
            // their click listeners match the level in force at that moment.
            adapter = new ZuireAdapter(dizhiData);
            listView.setAdapter(adapter);
        }

    }

    public class ZuireAdapter extends BaseAdapter {
        private DizhiData datas;

        public ZuireAdapter(DizhiData datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // A reply with no data list gives an empty list view. getItem and getView still assume
            // the list exists, which holds because ListView only asks for positions below
            // getCount.
            return datas.getData() != null ? datas.getData().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return datas.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Recycled rows reuse their holder. The click listener below is set on every bind,
            // replacing the one left by the row's earlier position, so a recycled view never acts
            // for an old entry.
            if (convertView == null) {
                convertView = LayoutInflater.from(Dizhi_All.this).inflate(R.layout.dizhi_item, parent, false);
                vh = new ViewHolder();
                vh.simp_text = (TextView) convertView.findViewById(R.id.simp_text);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.simp_text.setText(datas.getData().get(position).getRegion_name());

            // processData only ever sets level to 0, 1 or 2, so one of these branches always
            // installs a listener.
            if (level == 0) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reply, tagged "city", raises level to 1, so its rows are bound with
                        // the level 1 listener.
                        province = "" + datas.getData().get(position).getRegion_name();
                        province_ids = "" + datas.getData().get(position).getRegion_id();

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id",datas.getData().get(position).getRegion_id());
                        Log.i("------error",jsonObject.toString());
                        DizhiData data =new DizhiData();
                        getData("App/Index/getRegion",jsonObject.toString(),data,false,"city",Dizhi_All.this);
                    }

                });

            } else if (level == 1) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The area list that comes back, tagged "area", raises level to 2 and binds
                        // the final-level listener.
                        city = "" + datas.getData().get(position).getRegion_name();
                        city_ids = "" + datas.getData().get(position).getRegion_id();

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id",datas.getData().get(position).getRegion_id());
                        Log.i("------error",jsonObject.toString());
                        DizhiData data =new DizhiData();
                        getData("App/Index/getRegion",jsonObject.toString(),data,false,"area",Dizhi_All.this);
                    }
                });

            }else if (level == 2){

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final tap writes all six BendiData fields together, pairing this
                        // row's area with the province and city names and ids kept from earlier
                        // taps. For example, province P (id 5), city C (id 50) and area A (id 500)
                        // leave BendiData holding P/C/A and 5/50/500.
                        BendiData.area = "" + datas.getData().get(position).getRegion_name();
                        BendiData.city = "" + city;
                        BendiData.province = "" + province;
                        BendiData.area_id = "" + datas.getData().get(position).getRegion_id();
                        BendiData.city_id = "" + city_ids;
                        BendiData.province_id = "" + province_ids;
                        area = "" + datas.getData().get(position).getRegion_name();
                       // Finishing returns to the screen that started this one. Dizhi_xiugai
                       // rebuilds its region text from BendiData in onRestart.
                       Dizhi_All.this.finish();
                    }
                });
            }
            return convertView;
        }

        private final class ViewHolder {

            private TextView simp_text;

        }
    }


}
