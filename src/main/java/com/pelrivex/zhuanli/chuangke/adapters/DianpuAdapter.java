/*
 * Binds a list of shop rows, each a HashMap of fields, to recycled item_dianpu views. getView
 * caches a row's child views in a ViewHolder stored as the view's tag. It fills name, category,
 * logo, sales line, two badge icons and a five-star row from the map, then attaches a click
 * listener that opens Dianpu_Details with the shop's "id". The list is held by reference and read
 * on every bind and click, so setData shows on screen only after the owner calls
 * notifyDataSetChanged.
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
import com.pelrivex.zhuanli.chuangke.gouwu.Dianpu_Details;

import java.util.ArrayList;
import java.util.HashMap;

public class DianpuAdapter extends BaseAdapter {
    /**
     * Every map must hold non-null values for name, logo, cate, good_num, shop_num, is_o2o, star,
     * is_reputation and id, because getView and the click handler call toString or equals on each
     * without a check.
     */
    private ArrayList<HashMap<String, Object>> data;
    private Context context;

    public ArrayList<HashMap<String, Object>> getData() {
        return data;
    }

    public void setData(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
    }

    public DianpuAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing; getItem has no such guard and expects a
        // valid position in a non-null list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent drops the root layout params from the XML, so the
            // container supplies default ones.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dianpu, null);

            viewHolder.text_name = (TextView) convertView.findViewById(R.id.item_tv_name);//名字
            viewHolder.text_jianjie = (TextView) convertView.findViewById(R.id.item_tv_detais);//简介
            viewHolder.text_dizhi = (TextView) convertView.findViewById(R.id.item_tv_address);//数量
            viewHolder.item_star = (TextView) convertView.findViewById(R.id.item_star);//星级

            viewHolder.image_tou = (ImageView) convertView.findViewById(R.id.item_image);//图标
            viewHolder.image_ping1 = (ImageView) convertView.findViewById(R.id.item_ping1);
            viewHolder.image_ping2 = (ImageView) convertView.findViewById(R.id.item_ping2);
            viewHolder.image_ping3 = (ImageView) convertView.findViewById(R.id.item_ping3);
            viewHolder.image_ping4 = (ImageView) convertView.findViewById(R.id.item_ping4);
            viewHolder.image_ping5 = (ImageView) convertView.findViewById(R.id.item_ping5);

            viewHolder.item_icon1 = (ImageView) convertView.findViewById(R.id.item_icon1);
            viewHolder.item_icon2 = (ImageView) convertView.findViewById(R.id.item_icon2);


            // The holder travels with the view, so recycled views skip the findViewById lookups
            // and take the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String namestr = "" + data.get(position).get("name").toString();
        viewHolder.image_tou.setImageURI(Uri.parse("http://shop.example/" + data.get(position).get("logo").toString()));//图标
        viewHolder.text_jianjie.setText("" + data.get(position).get("cate").toString());

        // A good_num of "-1" hides the goods count: with shop_num "12" the line reads 月售12单, while
        // good_num "8" gives 8件商品  |  月售12单.
        if (data.get(position).get("good_num").toString().equals("-1")) {
            viewHolder.text_dizhi.setText("月售" + data.get(position).get("shop_num").toString() + "单");
        } else {
            viewHolder.text_dizhi.setText(data.get(position).get("good_num").toString() + "件商品  |  月售" + data.get(position).get("shop_num").toString() + "单");
        }


        // An is_o2o of "1" picks shangicon2; any other value, "0" included, picks shangicon3.
        if (data.get(position).get("is_o2o").toString().equals("1")) {
            viewHolder.item_icon1.setImageResource(R.mipmap.shangicon2);
        } else {
            viewHolder.item_icon1.setImageResource(R.mipmap.shangicon3);
        }

        viewHolder.text_name.setText(namestr);//名字

        viewHolder.item_star.setText(data.get(position).get("star").toString());//星级

        // This check and the star checks below compare the raw map value, not its toString, so
        // only the String "1" matches and an Integer 1 falls to the else branch.
        if (data.get(position).get("is_reputation").equals("1")){
            viewHolder.item_icon2.setImageResource(R.mipmap.shangicon1);
            viewHolder.item_icon2.setVisibility(View.VISIBLE);
        }else{
            viewHolder.item_icon2.setVisibility(View.GONE);
        }

        // Each case from "0" to "5" sets all five images, filled up to the star count and empty
        // after it, so "3" fills ping1 to ping3 and empties ping4 and ping5. This overwrites what
        // a recycled view showed; a value outside "0" to "5" leaves the images as they were.
        if (data.get(position).get("star").equals("0")) {
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);
        } else if (data.get(position).get("star").equals("1")) {
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);
        } else if (data.get(position).get("star").equals("2")) {
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);
        } else if (data.get(position).get("star").equals("3")) {
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);
        } else if (data.get(position).get("star").equals("4")) {
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);
        } else if (data.get(position).get("star").equals("5")) {
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4);
        }
        // A new listener replaces the recycled view's old one on every bind. It keeps the position
        // captured here and reads the id from the current list only when clicked.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, Dianpu_Details.class);
                intent.putExtra("id", "" + data.get(position).get("id").toString());
                context.startActivity(intent);

            }
        });


        return convertView;
    }

    /**
     * Holds one row's child views so each bind avoids searching the view tree again.
     */
    private class ViewHolder {
        TextView text_name;//名字
        TextView text_jianjie;//简介
        TextView text_dizhi;//数量
        TextView item_star;//星级
        ImageView image_tou;//图标
        ImageView image_ping1;
        ImageView image_ping2;
        ImageView image_ping3;
        ImageView image_ping4;
        ImageView image_ping5;
        ImageView item_icon1;
        ImageView item_icon2;

    }


}
