/*
 * Lists the user's bank cards. Each onResume posts the stored user id to App/User/bankList, so the
 * list loads on first show and reloads whenever the screen returns from Bank_Add or Bank_xiugai.
 * processData puts the received entries into dizhiData, which the inner adapter reads directly on
 * every call. Tapping a row opens Bank_xiugai with that card's fields as extras, and the add
 * button opens Bank_Add.
 */
package com.pelrivex.zhuanli.chuangke.min.others;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.beans.PlaceInfo;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：银行卡列表
 */

public class Bank_List extends BaseActivity implements View.OnClickListener{

    private TextView title_main;
    private TextView text_add;
    private ListView listView;
    private Adapter_place adapter;
    private ImageView image_tt;
    private ArrayList<PlaceInfo> datas;
    private SharedPreferences sp;
    private String uid="";
    /**
     * Current card entries: null until the first successful reply, and the adapter counts null as
     * zero rows.
     */
    private List<DizhiData.DataEntity> dizhiData;
    private Intent geted;
    private String strgeted;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank__list);
        initView();
    }

    private void initView() {
        geted = getIntent();
        strgeted = geted.getStringExtra("str");

        image_tt = (ImageView) findViewById(R.id.title_cancel);
        title_main = (TextView) findViewById(R.id.title);
        image_tt.setOnClickListener(this);
        title_main.setText("银行卡列表");
        listView = (ListView)findViewById(R.id.my_listview);
        text_add = (TextView)findViewById(R.id.next);
        text_add.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Because this runs in onResume rather than onCreate, additions and edits made in the
        // child screens appear when those screens close.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id",ShareLogin.getParam(this,"userid",""));
        Log.i("------error", jsonObject.toString());
        DizhiData data = new DizhiData();
        // Replies arrive tagged dizhilist and are parsed into a DizhiData.
        getData("App/User/bankList",jsonObject.toString(), data, true, "dizhilist",this);
    }



    @Override
    public void processError(String come, String msg) {
        // Before the first successful load, dizhiData and adapter are null. These catches absorb
        // the resulting exceptions, so an early failure leaves an empty list instead of crashing.
        try {
            dizhiData.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void processData(Object object, String come) {

        DizhiData reply = (DizhiData)object;

        // The old list is cleared and redrawn first, so a reply whose status is not 1 leaves an
        // empty list rather than stale cards.
        if(dizhiData!=null){
            if(adapter!=null){
                dizhiData.clear();
                adapter.notifyDataSetChanged();
            }
        }
        if(reply.getStatus()==1){
            // The field now points at the reply's list. The adapter reads the field on every call,
            // so it needs no rebinding.
            dizhiData = reply.getData();
            // The adapter is created and attached only once, on the first reply with status 1.
            if(adapter == null) {
                adapter = new Adapter_place();
                listView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.next:
                intent.setClass(Bank_List.this,Bank_Add.class);
                // Request code 43 has no onActivityResult handler in this class; the refresh after
                // adding comes from onResume.
                startActivityForResult(intent, 43);
                break;
            case R.id.title_cancel:
                finish();
                break;
        }
    }

    private class Adapter_place extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView can be drawn before any data
            // arrives.
            return dizhiData == null ? 0:dizhiData.size();
        }

        @Override
        public Object getItem(int position) {
            return dizhiData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, not card ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // A row is inflated, and its views cached in a Holder tag, only when no recycled view
            // is passed in; otherwise the cached Holder is reused.
            if(convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(Bank_List.this).inflate(R.layout.item_dizhi_place,null);
                holder.name = (TextView)convertView.findViewById(R.id.item_place_name);
                holder.flag = (TextView)convertView.findViewById(R.id.item_place_flag);
                holder.place = (TextView)convertView.findViewById(R.id.item_place);
                holder.number = (TextView)convertView.findViewById(R.id.item_place_phone);
                convertView.setTag(holder);
            }else{
                holder = (Holder)convertView.getTag();
            }

            // The row reuses the address item layout: bank name goes in the name slot, real name
            // in the phone slot and card number in the address slot; flag is never set here.
            holder.name.setText(""+dizhiData.get(position).getBankname());
            holder.number.setText(""+dizhiData.get(position).getRealname());
            holder.place.setText(""+dizhiData.get(position).getCard());

            // A new listener is set on each bind, so a recycled row always opens the card at its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Bank_List.this,Bank_xiugai.class);
                    intent.putExtra("id",dizhiData.get(position).getId());
                    // Bank_xiugai reads these extras under the same keys; the "" prefix turns a
                    // null field into the text "null".
                    intent.putExtra("realname",""+dizhiData.get(position).getRealname());
                    intent.putExtra("bankname",""+dizhiData.get(position).getBankname());
                    intent.putExtra("card",""+dizhiData.get(position).getCard());
                    intent.putExtra("phone",""+dizhiData.get(position).getPhone());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class Holder{
            private TextView name;
            private TextView flag;
            private TextView place;
            private TextView number;
        }
        private class MyClick implements View.OnClickListener{

            private ArrayList<PlaceInfo> data;
            private int position;

            MyClick(ArrayList<PlaceInfo> data,int position) {
                this.data = data;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
            }
        }
    }
}
