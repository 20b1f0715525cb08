/*
 * Binds HashMap shop records to rows of the item_dianpu_fujin layout, showing the name, category,
 * logo, the range value with "KM" and a monthly sales line. getView inflates each row once, keeps
 * its child views in a ViewHolder tag, and rewrites the texts from the map at that position on
 * every call. Tapping a row always opens Dianpu_Details_O2o with the record's id and range as
 * String extras.
 */
package com.pelrivex.zhuanli.chuangke.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.gouwu.Dianpu_Details_O2o;

import java.util.ArrayList;
import java.util.HashMap;

public class DianpuFujinAdapter extends BaseAdapter {
    private ArrayList<HashMap<String,Object>> data;
    private Context context;

    public ArrayList<HashMap<String, Object>> getData() {
        return data;
    }

    public void setData(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
    }

    public DianpuFujinAdapter(Context context, ArrayList<HashMap<String,Object>> data){
        this.data=data;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still need a non-null list.
        return data==null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            // Inflated with a null parent. The holder goes into the tag so recycled rows skip the
            // findViewById lookups.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_dianpu_fujin,null);
            viewHolder.text_name= (TextView) convertView.findViewById(R.id.item_tv_name);
            viewHolder.text_jianjie= (TextView) convertView.findViewById(R.id.item_tv_detais);
            viewHolder.text_dizhi= (TextView) convertView.findViewById(R.id.item_tv_juli);
            viewHolder.image_tou= (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.image_ping1= (ImageView) convertView.findViewById(R.id.item_ping1);
            viewHolder.image_ping2= (ImageView) convertView.findViewById(R.id.item_ping2);
            viewHolder.image_ping3= (ImageView) convertView.findViewById(R.id.item_ping3);
            viewHolder.image_ping4= (ImageView) convertView.findViewById(R.id.item_ping4);
            viewHolder.image_ping5= (ImageView) convertView.findViewById(R.id.item_ping5);
            viewHolder.item_icon1= (ImageView) convertView.findViewById(R.id.item_icon1);
            viewHolder.item_icon2= (ImageView) convertView.findViewById(R.id.item_icon2);
            viewHolder.item_star= (TextView) convertView.findViewById(R.id.item_star);
            viewHolder.item_tv_address= (TextView) convertView.findViewById(R.id.item_tv_address);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        // name, logo and cate are converted with toString, so each must be non-null in the map.
        String name=""+data.get(position).get("name").toString();
        Uri uri;
        uri=Uri.parse("http://s.shop.example/"+data.get(position).get("logo").toString());
        viewHolder.image_tou.setImageURI(uri);
        viewHolder.text_jianjie.setText(""+data.get(position).get("cate").toString());

        // text_dizhi is made visible on every bind. Its text is set after the click listener, so
        // range 1.2 shows "1.2KM".
        viewHolder.text_dizhi.setVisibility(View.VISIBLE);
        // Sales come from shop_num here, not order_num. Plain concatenation means a missing key
        // prints "月售null单" instead of throwing.
        viewHolder.item_tv_address.setText("月售"+data.get(position).get("shop_num")+"单");
        viewHolder.text_name.setText(name);

        // The listener is reattached on each bind so a recycled row opens the record now at this
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context,Dianpu_Details_O2o.class);
                intent.putExtra("id",""+data.get(position).get("id").toString());
                // range is forwarded, so the detail screen gets the same value the row displays.
                intent.putExtra("range",""+data.get(position).get("range").toString());
                context.startActivity(intent);
            }
        });
        viewHolder.text_dizhi.setText(data.get(position).get("range").toString()+"KM");

        return convertView;
    }
    /**
     * Holds the child views found when the row is first inflated.
     */
    private class ViewHolder {
        TextView text_name;
        TextView text_jianjie;
        TextView text_dizhi;
        TextView item_star;
        ImageView image_tou;
        ImageView image_ping1;
        ImageView image_ping2;
        ImageView image_ping3;
        ImageView image_ping4;
        ImageView image_ping5;
        ImageView item_icon1;
        ImageView item_icon2;
        TextView item_tv_address;

    }
}
