/*
 * Shows the delivery tracking for one order. onCreate takes the order id from the Intent and sends
 * it with the stored user id to the tracking endpoint. processData then fills the carrier name,
 * tracking number, phone, item count, thumbnail and delivery state. It turns each tracking step
 * into a row with "content" and "time" keys, and two adapters render that same row list in two
 * list views.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.min.adapters.adapter_goods_wuliu;
import com.pelrivex.zhuanli.chuangke.min.adapters.adapter_goods_wuliuImage;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.MyListview;

import java.util.ArrayList;
import java.util.HashMap;

public class Min_Wuliu extends BaseActivity implements View.OnClickListener{

    private TextView text_title;
    private ImageView iv_title;
    private MyListview my_ListView;
    private MyListview my_ListView2;
    private adapter_goods_wuliu adapter;
    private adapter_goods_wuliuImage adapter_Img;
    private String id = "";
    private TextView num;
    private TextView tv_gongsi;
    private TextView tv_numer;
    private TextView tv_phone;
    private  ArrayList<HashMap<String, Object>> data;
    private ImageView imageView_tou;
    private TextView tv_flag;
   //快递数据
    private String[] pingNames = { "快递员小狐狸正在发货中", "中转站【郑州运转中心发收货】", "中转站【郑州运转中心一收货】", "商品已发货【广州运转中心发出】" };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_wuliu);
        // Order id of the parcel to track, passed by the caller under the "id" key.
        id = getIntent().getStringExtra("id");
        initView();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_id",id);
        jsonObject.put("user_id",ShareLogin.getParam(this, "userid", ""));
        JileiData data = new JileiData();
        Log.i("------",jsonObject.toString());
        // The "wuliu" tag comes back as the come argument, and the response is parsed into the
        // JileiData instance passed here.
        getData("App/Order/getKdinfo", jsonObject.toString(),data,true,"wuliu",this);

    }

    private void initView() {
        text_title = (TextView)findViewById(R.id.title);
        tv_flag = (TextView)findViewById(R.id.tv_flag);
        tv_gongsi = (TextView)findViewById(R.id.tv_gongsi);
        tv_numer = (TextView)findViewById(R.id.tv_numer);
        num = (TextView)findViewById(R.id.num);
        tv_phone = (TextView)findViewById(R.id.tv_phone);
        iv_title = (ImageView)findViewById(R.id.title_cancel);
        // Field names and view ids are crossed: my_ListView is bound to my_listview2 and
        // my_ListView2 to my_listview.
        my_ListView = (MyListview)findViewById(R.id.my_listview2);
        my_ListView2 = (MyListview) findViewById(R.id.my_listview);
        imageView_tou = (ImageView)findViewById(R.id.imageView_tou);
        iv_title.setOnClickListener(this);
        text_title.setText("查看物流");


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
    public void processData(Object object, String come) {
        super.processData(object, come);
        JileiData jileidata = (JileiData)object;
        // Any status other than 1 leaves every view as the layout defines it.
        if(jileidata.getStatus() == 1) {
            tv_gongsi.setText("承运公司：" + jileidata.getData().getKname());
            tv_numer.setText("运单编号：" + jileidata.getData().getCode());
            tv_phone.setText(jileidata.getData().getPhone());
            num.setText(jileidata.getData().getGoods_num() + "件商品");
            // The thumbnail path from the server is relative, so the fixed static host prefix is
            // added before it is parsed into a Uri.
            imageView_tou.setImageURI(Uri.parse("http://static.example/" + jileidata.getData().getGoods_thumb()));
            data = new ArrayList<>();
            // Only states "2", "3" and "4" have labels; any other value leaves tv_flag unchanged,
            // and the checks cannot overlap because each compares with a different string.
            if (jileidata.getData().getState().equals("2")){
                tv_flag.setText("在途中");
            }
            if (jileidata.getData().getState().equals("3")){
                tv_flag.setText("签收");
            }
            if (jileidata.getData().getState().equals("4")){
                tv_flag.setText("问题件");
            }
            // Example: three tracking steps become three maps, in server order, each holding that
            // step's station text and time.
            for(int i = 0 ; i< jileidata.getData().getInfo().size();i++){
                HashMap<String, Object> map = new HashMap<>();
                map.put("content", jileidata.getData().getInfo().get(i).getAcceptStation());
                map.put("time", jileidata.getData().getInfo().get(i).getAcceptTime());
                data.add(map);
            }
            adapter = new adapter_goods_wuliu(this,data);
            my_ListView.setAdapter(adapter);
            // The image adapter gets the same list instance as the text adapter, so both lists
            // show one row per tracking step.
            adapter_Img = new adapter_goods_wuliuImage(this,data);
            my_ListView2.setAdapter(adapter_Img);

        }
    }
}
