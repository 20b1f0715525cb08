/*
 * Binds a list of shop records, each a HashMap keyed by strings, to rows of the item_dianpu
 * layout. getView inflates a row once, keeps its child views in a ViewHolder stored as the row's
 * tag, and then on every call rewrites the texts, icons, visibilities and the five rating images
 * from the map at that position. Every key it reads must hold a non-null value, because each value
 * is converted with toString. Tapping a row opens one of two detail activities, chosen by is_o2o,
 * and passes the record's id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.gouwu.Dianpu_Details;
import com.pelrivex.zhuanli.chuangke.gouwu.Dianpu_Details_O2o;

import java.util.ArrayList;
import java.util.HashMap;

public class DianpuAdaptero2o extends BaseAdapter {
    /**
     * The caller and the adapter share this list. setData only swaps the reference, so the caller
     * must call notifyDataSetChanged before the list redraws.
     */
    private ArrayList<HashMap<String,Object>> data;
    private Context context;

    public ArrayList<HashMap<String, Object>> getData() {
        return data;
    }

    public void setData(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
    }

    public DianpuAdaptero2o(Context context, ArrayList<HashMap<String,Object>> data){
        this.data=data;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives. getItem
        // and getView still need a non-null list.
        return data==null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id follows the position, not the record, when
        // the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // On first use the row is inflated with no parent, each child is looked up once and the
        // holder goes into the tag. A recycled convertView reuses that holder.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_dianpu,null);
            viewHolder.text_name= (TextView) convertView.findViewById(R.id.item_tv_name);
            viewHolder.text_jianjie= (TextView) convertView.findViewById(R.id.item_tv_detais);
            viewHolder.text_dizhi= (TextView) convertView.findViewById(R.id.item_tv_address);
            viewHolder.item_star= (TextView) convertView.findViewById(R.id.item_star);
            viewHolder.image_tou= (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.image_ping1= (ImageView) convertView.findViewById(R.id.item_ping1);
            viewHolder.image_ping2= (ImageView) convertView.findViewById(R.id.item_ping2);
            viewHolder.image_ping3= (ImageView) convertView.findViewById(R.id.item_ping3);
            viewHolder.image_ping4= (ImageView) convertView.findViewById(R.id.item_ping4);
            viewHolder.image_ping5= (ImageView) convertView.findViewById(R.id.item_ping5);
            viewHolder.item_icon1= (ImageView) convertView.findViewById(R.id.item_icon1);
            viewHolder.item_icon2= (ImageView) convertView.findViewById(R.id.item_icon2);
            viewHolder.item_star_re= (RelativeLayout) convertView.findViewById(R.id.item_star_re);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        String name=""+data.get(position).get("name").toString();
        Uri uri;
        // The logo value is a relative path appended to a fixed image host prefix.
        uri=Uri.parse("http://s.shop.example/"+data.get(position).get("logo").toString());
        viewHolder.image_tou.setImageURI(uri);
        viewHolder.text_jianjie.setText(""+data.get(position).get("cate").toString());
        // A good_num of "-1" drops the goods count and leaves only "月售N单" (monthly sales N
        // orders). Otherwise good_num 12 and order_num 30 give "12件商品  |  月售30单".
        if(data.get(position).get("good_num").toString().equals("-1")){
            viewHolder.text_dizhi.setText("月售"+data.get(position).get("order_num").toString()+"单");
        }else {
            viewHolder.text_dizhi.setText(data.get(position).get("good_num").toString() + "件商品  |  月售"+data.get(position).get("order_num").toString()+"单");
        }
        //所有的照样式还原
        viewHolder.item_icon1.setVisibility(View.VISIBLE);
        viewHolder.item_star_re.setVisibility(View.VISIBLE);
        viewHolder.text_dizhi.setVisibility(View.VISIBLE);

        //特殊情况：is_o2o为2时隐藏图标和评分
        if(data.get(position).get("is_o2o").toString().equals("2")){
            // For is_o2o "2" the sales line set above is overwritten, so these rows show only the
            // monthly sales, whatever good_num holds.
            viewHolder.item_icon1.setVisibility(View.GONE);
            viewHolder.item_star_re.setVisibility(View.GONE);
            viewHolder.text_dizhi.setText("月售"+data.get(position).get("order_num").toString()+"单");
        }else if(data.get(position).get("is_o2o").toString().equals("1")){
            //是O2O
            viewHolder.item_icon1.setImageResource(R.mipmap.shangicon2);
        }else {
            // Any is_o2o other than "1" or "2" gets shangicon3.
            viewHolder.item_icon1.setImageResource(R.mipmap.shangicon3);
        }
        viewHolder.text_name.setText(name);
        // The raw star string is shown as text beside the rating images set below.
        viewHolder.item_star.setText(data.get(position).get("star").toString());
        //判断是否信誉商户
        if(data.get(position).get("is_reputation").equals("1")){
            viewHolder.item_icon2.setImageResource(R.mipmap.shangicon1);
            viewHolder.item_icon2.setVisibility(View.VISIBLE);
            // An is_o2o of "2" wins over reputation: icon2 stays hidden even for a reputable shop,
            // in line with the other icons hidden above.
            if(data.get(position).get("is_o2o").toString().equals("2")){
                viewHolder.item_icon2.setVisibility(View.GONE);
            }
        }else{
            viewHolder.item_icon2.setVisibility(View.GONE);
        }
        // The star string sets how many of the five rating images, counted from image_ping1, get
        // home_ima4; the rest get home_ima4_no. For example, "3" fills ping1 to ping3 and sets
        // ping4 and ping5 to home_ima4_no. Matching is by exact string, so an Integer 3 or "3.0"
        // matches no branch.
        if(data.get(position).get("star").equals("0")){
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);
        }
        else if(data.get(position).get("star").equals("1")){
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);
        }else if(data.get(position).get("star").equals("2")){
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);

        }else if(data.get(position).get("star").equals("3")){
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);
        }else if(data.get(position).get("star").equals("4")){
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);
        }else if(data.get(position).get("star").equals("5")){
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4);
        }
        // A new listener is attached on each bind, so a recycled row opens the record now at this
        // position, which is captured through the final position parameter.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // is_o2o "2" opens Dianpu_Details_O2o and any other value opens Dianpu_Details.
                // Both receive the id as a String extra named "id".
                if(data.get(position).get("is_o2o").toString().equals("2")){
                    intent.setClass(context,Dianpu_Details_O2o.class);
                }else {
                    intent.setClass(context,Dianpu_Details.class);
                }
                intent.putExtra("id",""+data.get(position).get("id").toString());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Holds the row's child views so binding avoids repeated findViewById calls. item_star_re is
     * the rating container that is hidden for is_o2o "2".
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
        RelativeLayout item_star_re;

    }
}
