/*
 * Shows the signed-in user's saved delivery addresses, and a tap either opens one for editing or
 * hands it back to the screen that asked for it. onResume fetches the list from App/User/shAdd
 * each time the screen becomes visible, so coming back from the add or edit screens reloads it.
 * processData and processError swap or empty the list held in dizhiData, which Adapter_place reads
 * directly. Whether a tap edits or picks depends only on whether the starting Intent carried a
 * "str" extra. Picking passes the entry through the static Bianliang.dizhiData, while editing
 * seeds BendiData with the entry's region so Dizhi_xiugai starts from it.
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
import com.pelrivex.zhuanli.chuangke.bases.BendiData;
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.beans.PlaceInfo;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dingdanque;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.util.ArrayList;
import java.util.List;

public class Dizhi_List extends BaseActivity implements View.OnClickListener {
    private TextView title_main;
    private ImageView image_tt;
    private ListView listView;
    private Adapter_place adapter;
    private TextView text_add;
    private SharedPreferences sp;
    private Intent geted;
    /**
     * Null when the Intent carried no "str" extra; the row click takes that null as edit mode. Any
     * non-null value, even an empty one, means pick mode.
     */
    private String strgeted;
    private String uid = "";
    /**
     * The current reply's address list, read by the adapter. It is replaced, not copied, on each
     * successful reply and stays null until the first one arrives.
     */
    private List<DizhiData.DataEntity> dizhiData;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dizhi_list);
        initView();
    }

    private void initView() {
        geted = getIntent();
        strgeted = geted.getStringExtra("str");
        image_tt = (ImageView) findViewById(R.id.title_cancel);
        title_main = (TextView) findViewById(R.id.title);
        image_tt.setOnClickListener(this);
        title_main.setText("收货地址");
        listView = (ListView) findViewById(R.id.my_listview);
        text_add = (TextView) findViewById(R.id.next);
        text_add.setOnClickListener(this);
    }

    /**
     * Fetching here rather than in onCreate makes the list show any address added or edited in the
     * screens started from this one once they finish.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        uid = sp.getString("userid", "");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", ShareLogin.getParam(this, "userid", ""));
        Log.i("------error", jsonObject.toString());
        DizhiData data = new DizhiData();
        getData("App/User/shAdd", jsonObject.toString(), data, true, "dizhilist", Dizhi_List.this);
    }

    /**
     * A failed request empties the shown list. Before the first successful reply, dizhiData and
     * adapter are null; the two try blocks catch the resulting exceptions so each step runs on its
     * own.
     */
    @Override
    public void processError(String come, String msg) {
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
        DizhiData reply = (DizhiData) object;
        // Old rows are cleared before the status is checked, so a reply whose status is not 1
        // leaves the list empty rather than showing the previous entries.
        if (dizhiData!=null && adapter!=null){
            dizhiData.clear();
            adapter.notifyDataSetChanged();
        }
        if (reply.getStatus() == 1) {

            // The adapter reads the dizhiData field on every call, so pointing the field at the
            // new list and notifying is enough. The adapter is created and set on the list view
            // only once.
            dizhiData = reply.getData();
            if (adapter == null) {
                adapter = new Adapter_place();
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.next:
                intent.setClass(Dizhi_List.this, Dizhi_Add.class);
                // Request code 43 is used for adding an address. The new entry appears through the
                // refetch in onResume.
                startActivityForResult(intent, 43);
                break;

            case R.id.title_cancel:
                finish();
                break;
        }
    }


    private ArrayList<PlaceInfo> datas;

    private void initDate() {
        datas = new ArrayList<PlaceInfo>();
        for (int i = 0; i < 10; i++) {
            PlaceInfo p = new PlaceInfo();
            p.setName("麦兜兜");
            p.setYoubian("420000");
            p.setPhone("4003226");
            p.setSheng("河南省");
            p.setShi("郑州市");
            p.setQu("莞城");
            p.setDetails("商都路十里铺");
            if (i == 0) {
                p.setIs_default(true);
            } else {
                p.setIs_default(false);
            }
            datas.add(p);
        }


    }

    class Holder {

        private TextView name, place, number, flag;
    }

    /**
     * Binds each entry of dizhiData to an item_dizhi_place row. getCount returns 0 while no reply
     * has arrived.
     */
    private class Adapter_place extends BaseAdapter {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder h = null;
            if (convertView == null) {
                h = new Holder();
                convertView = LayoutInflater.from(Dizhi_List.this).inflate(R.layout.item_dizhi_place, null);
                h.name = (TextView) convertView.findViewById(R.id.item_place_name);
                h.flag = (TextView) convertView.findViewById(R.id.item_place_flag);
                h.place = (TextView) convertView.findViewById(R.id.item_place);
                h.number = (TextView) convertView.findViewById(R.id.item_place_phone);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
            // The flag marks the default address, status "1". getStatus must return non-null here,
            // or equals throws.
            if (dizhiData.get(position).getStatus().equals("1")) {

                h.flag.setVisibility(View.VISIBLE);
            } else {

                h.flag.setVisibility(View.GONE);
            }
            h.name.setText(""+dizhiData.get(position).getRealname());
            h.number.setText(""+dizhiData.get(position).getPhone());
            // Province, city, area and street are joined with no separator. Names P, C, A and
            // street S show as PCAS.
            h.place.setText(dizhiData.get(position).getProvince_name()+dizhiData.get(position).getCity_name()+dizhiData.get(position).getArea_name()+dizhiData.get(position).getAddr());
            // The listener is set on every bind, so a recycled row acts for the position it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (strgeted == null) {
                        Bundle bundle = new Bundle();

                        // Seeding BendiData with this entry's region lets Dizhi_xiugai save
                        // without the user picking a region again. Its onRestart shows these names
                        // unless Dizhi_All overwrites them.
                        BendiData.province_id = dizhiData.get(position).getProvince();
                        BendiData.city_id = dizhiData.get(position).getCity();
                        BendiData.area_id = dizhiData.get(position).getArea();
                        BendiData.province = dizhiData.get(position).getProvince_name();
                        BendiData.city = dizhiData.get(position).getCity_name();
                        BendiData.area = dizhiData.get(position).getArea_name();
                        bundle.putSerializable("place", dizhiData.get(position));
                        Intent intent = new Intent(Dizhi_List.this, Dizhi_xiugai.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 23);
                    } else {
                        // In pick mode the chosen entry travels through the static
                        // Bianliang.dizhiData. The result Intent only carries RESULT_OK and no
                        // extras.
                        Intent intent = new Intent(Dizhi_List.this, Shop_Dingdanque.class);
                        Bianliang.dizhiData = dizhiData.get(position);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
            return convertView;
        }

        private class MyClick implements View.OnClickListener {

            private ArrayList<PlaceInfo> data;
            private int position;

            MyClick(ArrayList<PlaceInfo> data, int position) {
                this.data = data;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
            }
        }
    }


}
