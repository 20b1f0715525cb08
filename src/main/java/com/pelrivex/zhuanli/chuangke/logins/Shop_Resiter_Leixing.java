/*
 * Lets a merchant pick business categories from a grid and submit the chosen ids. The list comes
 * from the shared Bianliang.shop_resiter or, failing that, is copied from Bianliang.jiance.
 * datacheck holds one selected flag per list entry at the same index, and the adapter colours each
 * cell from it. The submit button joins the selected ids and sends them to one of two endpoints
 * chosen by the incoming flag. A success opens Shop_Resiter_Sussess with the same flag.
 */
package com.pelrivex.zhuanli.chuangke.logins;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.beans.MessageDate;
import com.pelrivex.zhuanli.chuangke.beans.Shop_Resiter_Jiance;
import com.pelrivex.zhuanli.chuangke.beans.shop_resiter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Shop_Resiter_Leixing extends BaseActivity implements View.OnClickListener {
    private ImageView iv_title;
    private TextView tv_title;
    private GridView gridView;
    private Button tb_buttom;
    private MyImageViewAdapter adapter;
    /**
     * Categories shown in the grid; datacheck must match its length, because getView and the
     * submit loop index both by the same position.
     */
    private List<shop_resiter.CategoryBean> lists;
    private ArrayList<Boolean> datacheck;
    private Intent geted;
    private String flaged;
    private ArrayList<HashMap<String, Object>> datas;
    private List<Shop_Resiter_Jiance.CategoryBean> listjiance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_resiter_leixing);
        initView();
    }

    private void initView() {
        geted=getIntent();
        flaged=geted.getStringExtra("flag");
        tv_title=(TextView)findViewById(R.id.title);
        iv_title=(ImageView)findViewById(R.id.title_cancel);
        gridView=(GridView) findViewById(R.id.my_gridview);
        tb_buttom=(Button) findViewById(R.id.button_tijiao);
        iv_title.setOnClickListener(this);
        tb_buttom.setOnClickListener(this);
        tv_title.setText("商家注册");
        // Uses the categories already on shop_resiter when present. Otherwise it copies the id and
        // name of each jiance category into new CategoryBean objects and copies the jiance id onto
        // shop_resiter, which is the id yanzheng and yanzhengO2O send. If both are null, lists
        // stays null and the grid is empty.
        if(Bianliang.shop_resiter.getCategory()!= null){
            lists = Bianliang.shop_resiter.getCategory();
        }else if(Bianliang.jiance.getCategory() != null){
            Bianliang.shop_resiter.setId(""+Bianliang.jiance.getId());
            listjiance=Bianliang.jiance.getCategory();
            lists = new ArrayList<shop_resiter.CategoryBean>();
            for (int i = 0; i < listjiance.size(); i++) {
                shop_resiter.CategoryBean bean=new shop_resiter.CategoryBean();
                bean.setId(listjiance.get(i).getId());
                bean.setName(listjiance.get(i).getName());
                lists.add(bean);
            }
        }
        // initData must run after lists is set, since it sizes datacheck from it, and before the
        // adapter first draws.
        initData();
        adapter = new MyImageViewAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick ( AdapterView<?> parent, View view, int position, long id )
            {
                // Toggles the tapped cell's flag and redraws so its colour changes.
                datacheck.set(position,!datacheck.get(position));
                adapter.notifyDataSetChanged();
            }
        } );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.button_tijiao:
                // Appends each selected id followed by a comma, then drops the last comma:
                // selecting ids 3 and 7 builds "3,7," and sends "3,7". With nothing selected, no
                // request is sent.
                StringBuffer sb=new StringBuffer();
                for(int i=0;i<datacheck.size();i++){
                    if(datacheck.get(i))
                    {
                        sb.append(lists.get(i).getId() + ",");
                    }
                }
                if (sb.length()>0){
                    Log.i("aaa",sb.toString().substring(0, sb.length() - 1));
                    // pu and pu1 go to the supplier category check, o2o and o2o1 to the O2O
                    // endpoint; any other flag sends nothing.
                    if(flaged.equals("pu")){
                        yanzheng(sb.toString().substring(0, sb.length() - 1));
                    }else if(flaged.equals("o2o")){
                        yanzhengO2O(sb.toString().substring(0, sb.length() - 1));
                    }else if(flaged.equals("pu1")){
                        yanzheng(sb.toString().substring(0, sb.length() - 1));
                    }else if(flaged.equals("o2o1")){
                        yanzhengO2O(sb.toString().substring(0, sb.length() - 1));
                    }
                }
                break;
        }
    }
    /**
     * Sends the shop_resiter id and the comma-separated category ids to
     * App/Supplier/checkCategory. yanzhengO2O differs only in its endpoint, and both use the tag
     * phone that processData handles.
     */
    public void yanzheng(String cateIds){
        JSONObject json =new JSONObject();
        json.put("id", Bianliang.shop_resiter.getId());
        json.put("cateIds", cateIds);
        Log.i("SSSSS","----"+cateIds);
        MessageDate data =new MessageDate();
        getData("App/Supplier/checkCategory", json.toJSONString(), data, true, "phone", this);
    }
    public void yanzhengO2O(String cateIds){
        JSONObject json =new JSONObject();
        json.put("id", Bianliang.shop_resiter.getId());
        json.put("cateIds", cateIds);
        Log.i("SSSSS","----"+cateIds);
        MessageDate data =new MessageDate();
        getData("App/O2o/category", json.toJSONString(), data, true, "phone", this);
    }
    @Override
    public void processError(String come, String msg) {
        Toast.makeText(Shop_Resiter_Leixing.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void processData(Object object, String come) {
        // On success shows the server message, forwards the flag to Shop_Resiter_Sussess and
        // finishes, so Back skips this grid.
        if(come.equals("phone")){
            Log.i(come,object.toString());
            MessageDate data=(MessageDate) object;
            Intent intent=new Intent();
            Toast.makeText(Shop_Resiter_Leixing.this,data.getMsg(),Toast.LENGTH_SHORT).show();
            intent.setClass(Shop_Resiter_Leixing.this,Shop_Resiter_Sussess.class);
            intent.putExtra("flag",flaged);
            startActivity(intent);
            finish();
        }
    }

    public class MyImageViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives an empty grid instead of an error.
            return lists == null ? 0 : lists.size();
        }

        @Override
        public Object getItem ( int position )
        {
            return lists.get(position);
        }

        @Override
        public long getItemId ( int position )
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled cell's HolderView when one exists, so findViewById runs only
            // once per inflated cell.
            HolderView holderView = null;
            if(convertView == null){
                holderView = new HolderView();
                convertView = LayoutInflater.from(Shop_Resiter_Leixing.this).inflate(R.layout.item_textview, null);
                holderView.text_name = (TextView) convertView.findViewById(R.id.item_tv);
                convertView.setTag(holderView);
            }else{
                holderView = (HolderView) convertView.getTag();
            }
            holderView.text_name.setText(lists.get(position).getName());
            // Selected cells use cheng_3 and the others hui_33. Both branches set a colour because
            // a recycled view keeps the one it had before.
            if (datacheck.get(position)){
                holderView.text_name.setTextColor(getResources().getColor(R.color.cheng_3));
            } else {
                holderView.text_name.setTextColor(getResources().getColor(R.color.hui_33));
            }
            return convertView;
        }

        public  class HolderView {
            private TextView text_name;
        }
    }

    /**
     * 功能描述：   构建选中状态,取消状态数据
     */
    private void initData ()
    {
        // Adds one false per category so every cell starts unselected; a null list leaves
        // datacheck empty.
        datacheck = new ArrayList<Boolean>();
        for (int i=0;lists!=null&&i<lists.size();i++){
            datacheck.add(false);
        }
    }
}
