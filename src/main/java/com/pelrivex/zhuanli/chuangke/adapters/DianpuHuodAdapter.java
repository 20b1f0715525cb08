/*
 * Binds a list of Huodong.DataBean.InfoBean shop entries to rows of the item_dianpu layout and
 * reads fields through the bean's getters rather than map keys. getView inflates a row once and
 * keeps its children in a ViewHolder tag. It then sets the logo, name, goods and monthly sales
 * line, the is_o2o and reputation icons, the star text and five rating images. Tapping a row
 * always opens Dianpu_Details with the entry's id.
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
import com.pelrivex.zhuanli.chuangke.beans.Huodong;
import com.pelrivex.zhuanli.chuangke.gouwu.Dianpu_Details;

import java.util.List;

public class DianpuHuodAdapter extends BaseAdapter {
    /**
     * The caller and the adapter share this list. setData only replaces the reference, so the
     * caller must call notifyDataSetChanged to redraw.
     */
    private List<Huodong.DataBean.InfoBean> data;
    private Context context;

    public List<Huodong.DataBean.InfoBean> getData() {
        return data;
    }

    public void setData(List<Huodong.DataBean.InfoBean> data) {
        this.data = data;
    }

    public DianpuHuodAdapter(Context context, List<Huodong.DataBean.InfoBean> data){
        this.data=data;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. The other methods index into it and need it non-null.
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
            // A row is inflated only when no recycled view is given, with every child looked up
            // once and the holder kept in the tag.
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_dianpu,null);
            viewHolder.text_name= (TextView) convertView.findViewById(R.id.item_tv_name);
            viewHolder.image_tou= (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.image_ping1= (ImageView) convertView.findViewById(R.id.item_ping1);
            viewHolder.image_ping2= (ImageView) convertView.findViewById(R.id.item_ping2);
            viewHolder.image_ping3= (ImageView) convertView.findViewById(R.id.item_ping3);
            viewHolder.image_ping4= (ImageView) convertView.findViewById(R.id.item_ping4);
            viewHolder.image_ping5= (ImageView) convertView.findViewById(R.id.item_ping5);
            viewHolder.item_icon1= (ImageView) convertView.findViewById(R.id.item_icon1);
            viewHolder.item_icon2= (ImageView) convertView.findViewById(R.id.item_icon2);
            viewHolder.text_jianjie= (TextView) convertView.findViewById(R.id.item_tv_detais);
            viewHolder.text_dizhi= (TextView) convertView.findViewById(R.id.item_tv_address);
            viewHolder.item_star= (TextView) convertView.findViewById(R.id.item_star);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        String name=data.get(position).getName();
        Uri uri;
        // The logo getter's value is appended to a fixed image host prefix.
        uri=Uri.parse("http://s.shop.example/"+data.get(position).getLogo());
        viewHolder.image_tou.setImageURI(uri);
        viewHolder.text_name.setText(name);
        // getGood_num "-1" drops the goods count. Sales come from getShop_num, so good 5 and shop
        // 20 give "5件商品  |  月售20单". Both getters must return non-null, because toString is called
        // on them.
        if(data.get(position).getGood_num().toString().equals("-1")){
            viewHolder.text_dizhi.setText("月售"+data.get(position).getShop_num().toString()+"单");
        }else {
            viewHolder.text_dizhi.setText(data.get(position).getGood_num().toString() + "件商品  |  月售"+data.get(position).getShop_num().toString()+"单");
        }

        //判断是否是O2O
        if(data.get(position).getIs_o2o().toString().equals("1")){
            //是O2O
            viewHolder.item_icon1.setImageResource(R.mipmap.shangicon2);
        }else {
            // Here no is_o2o value hides icons or the rating block. Anything other than "1" gets
            // shangicon3.
            viewHolder.item_icon1.setImageResource(R.mipmap.shangicon3);
        }
        // The star value is shown as text as well as through the images below.
        viewHolder.item_star.setText(data.get(position).getStar().toString());
        //判断是否信誉商户
        if(data.get(position).getIs_reputation().equals("1")){
            // The else branch hides icon2 explicitly because a recycled row may still show it from
            // an earlier reputable shop.
            viewHolder.item_icon2.setImageResource(R.mipmap.shangicon1);
            viewHolder.item_icon2.setVisibility(View.VISIBLE);
        }else{
            viewHolder.item_icon2.setVisibility(View.GONE);
        }
        // The star string picks how many images, counted from image_ping1, get home_ima4; the rest
        // get home_ima4_no. For example, "2" fills ping1 and ping2 and sets ping3 to ping5 to
        // home_ima4_no. Matching is by exact string.
        if(data.get(position).getStar().equals("0")){
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);
        }
        else if(data.get(position).getStar().equals("1")){
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);
        }else if(data.get(position).getStar().equals("2")){
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);

        }else if(data.get(position).getStar().equals("3")){
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);
        }else if(data.get(position).getStar().equals("4")){
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);
        }else if(data.get(position).getStar().equals("5")){
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4);
        }

        // A new listener on each bind makes a recycled row open the entry now at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context,Dianpu_Details.class);
                // Concatenating with "" turns whatever getId returns into a String extra named
                // "id".
                intent.putExtra("id",""+data.get(position).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Holds the row's child views, filled once when the row is inflated.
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

    }
}
