/*
 * Shows the user's saved shipping addresses and returns the one the user taps. Each time the
 * screen comes to the front, onResume asks "App/Goods/getUserAddr" for the list, sending the user
 * id and the "str" extra from the launching intent. The reply arrives in processData, which
 * replaces dizhilist and builds the adapter on first use. Adapter_place reads dizhilist directly
 * rather than keeping a copy. A tapped row is placed in the static Bianliang.dizhiData before the
 * screen finishes with RESULT_OK, so the caller reads the choice from that field.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.beans.PlaceInfo;
import com.pelrivex.zhuanli.chuangke.min.others.Dizhi_Add;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.util.ArrayList;
import java.util.List;

public class Shop_Dizhilist extends BaseActivity implements View.OnClickListener {

    private ImageView image_tt;
    private ListView listView;
    private TextView text_add,title_main;
    /**
     * Rows the adapter reads directly. It is null until the first successful reply, then replaced
     * wholesale by each later one.
     */
    private List<DizhiData.DataEntity> dizhilist;
    private Adapter_place adapter;
    private ArrayList<PlaceInfo> datas;
    private SharedPreferences sp;
    private String uid="";
    private Intent geted;
    /**
     * Value of the "str" extra, sent unchanged with every address request; null if the caller sent
     * none.
     */
    private String strgeted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_dizhilist);
        initView();
    }

    private void initView() {
        geted=getIntent();
        strgeted=geted.getStringExtra("str");
        image_tt=(ImageView)findViewById(R.id.title_cancel);
        title_main=(TextView)findViewById(R.id.title);
        image_tt.setOnClickListener(this);
        title_main.setText("收货地址");
        listView = (ListView) findViewById(R.id.my_listview);
        text_add = (TextView) findViewById(R.id.next);
        text_add.setOnClickListener(this);

        // The tapped position indexes dizhilist directly because the adapter draws that list's
        // rows in the same order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // hand the chosen address back to the caller
                Intent intent=new Intent(Shop_Dizhilist.this,Shop_Dingdanque.class);
                // The choice travels only through this static field; the intent given to setResult
                // carries no extras.
                Bianliang.dizhiData=dizhilist.get(i);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate means the list is fetched again whenever this
        // screen returns to the front, for example after Dizhi_Add closes.
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("user_id", ShareLogin.getParam(this,"userid",""));
        jsonObject.put("str",strgeted);
        DizhiData dizhiData=new DizhiData();
        getData("App/Goods/getUserAddr",jsonObject.toString(),dizhiData,true,"dizhilist", Shop_Dizhilist.this);
    }

    @Override
    public void processData(Object object, String come) {
        DizhiData dizhiData=(DizhiData)object;
        // Emptying the old rows first means a reply with a status other than 1 leaves an empty
        // list on screen instead of stale addresses.
        if (dizhilist!=null&&adapter!=null){
            dizhilist.clear();
            adapter.notifyDataSetChanged();
        }
        if (dizhiData.getStatus()==1){
            dizhilist = dizhiData.getData();
            // The adapter is created once. Later replies only reassign dizhilist and notify, which
            // works because the adapter reads the field on every call.
            if (adapter == null) {
                adapter = new Adapter_place();
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.next:
                intent.setClass(Shop_Dizhilist.this,Dizhi_Add.class);
                // This class has no onActivityResult of its own, so an added address appears
                // through the reload in onResume.
                startActivityForResult(intent,43);
                break;
            case R.id.title_cancel:
                finish();
                break;
        }
    }

    private class Adapter_place extends BaseAdapter {


        @Override
        public int getCount() {
            // Zero rows until the first successful reply sets dizhilist.
            return dizhilist == null ? 0 : dizhilist.size();
        }

        @Override
        public Object getItem(int i) {
            return dizhilist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Holder holder;
            // Rows are recycled: a holder is made and tagged only when a new row view is inflated,
            // and otherwise taken back from the tag.
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(Shop_Dizhilist.this).inflate(R.layout.item_dizhi_place, null);
                holder.name = (TextView) view.findViewById(R.id.item_place_name);
                holder.flag = (TextView) view.findViewById(R.id.item_place_flag);
                holder.place = (TextView) view.findViewById(R.id.item_place);
                holder.number = (TextView) view.findViewById(R.id.item_place_phone);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Status "1" shows the flag label and any other value hides it. Both branches are
            // needed because a recycled row may still carry the previous row's visibility.
            if (dizhilist.get(position).getStatus().equals("1")){
                holder.flag.setVisibility(View.VISIBLE);
            }else {
                holder.flag.setVisibility(View.GONE);
            }
            // Concatenating with "" turns the value into a String, so a null name or phone shows
            // as the text "null".
            holder.name.setText(dizhilist.get(position).getRealname()+"");
            holder.number.setText(dizhilist.get(position).getPhone()+"");
            // The parts are joined with no separator. For example, "A", "B", "C" and "12 Rd" show
            // as "ABC12 Rd".
            holder.place.setText(dizhilist.get(position).getProvince_name()+dizhilist.get(position).getCity_name()+dizhilist.get(position).getArea_name()+dizhilist.get(position).getAddr());
            return view;
        }

        private class MyClick implements View.OnClickListener {
            private ArrayList<PlaceInfo> data;
            private int position;

            MyClick(ArrayList<PlaceInfo> data, int position) {
                this.data = data;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
            }
        }

        class Holder {
            private TextView name;
            private TextView flag;
            private TextView place;
            private TextView number;
        }
    }

}
