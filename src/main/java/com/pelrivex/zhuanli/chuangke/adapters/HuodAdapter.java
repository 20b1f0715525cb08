/*
 * Binds shop entries, typed as Huodong.DataBean.InfoBean, to item_dianpu rows. Each row shows the
 * logo, the name, a line of counts, two badge icons, the star value as text and five star icons.
 * getView recycles the row's ViewHolder through its tag and rebinds every field from the entry at
 * that position. It then sets a click listener that opens Dianpu_Details with the entry's id as a
 * string. The list can be replaced with setData, and getCount treats a null list as empty.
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

public class HuodAdapter extends BaseAdapter {
    private Context context;
    private List<Huodong.DataBean.InfoBean> data;


    public HuodAdapter(Context context, List<Huodong.DataBean.InfoBean> data){
        this.data = data;
        this.context = context;

    }
    /**
     * Returns the adapter's own list reference, so edits to it appear on the next bind.
     */
    public List<Huodong.DataBean.InfoBean> getData() {
        return data;
    }

    /**
     * Swaps the list that getCount and getView read from.
     */
    public void setData(List<Huodong.DataBean.InfoBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up once per new row and travel with it in the tag, so recycled
        // rows skip the lookups.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_dianpu,null);
            viewHolder.text_name=(TextView)convertView.findViewById(R.id.item_tv_name);
            viewHolder.text_jianjie=(TextView)convertView.findViewById(R.id.item_tv_detais);
            viewHolder.text_dizhi = (TextView)convertView.findViewById(R.id.item_tv_address);
            viewHolder.image_ping1 = (ImageView)convertView.findViewById(R.id.item_ping1);
            viewHolder.image_ping2 = (ImageView)convertView.findViewById(R.id.item_ping2);
            viewHolder.image_ping3 = (ImageView)convertView.findViewById(R.id.item_ping3);
            viewHolder.image_ping4 = (ImageView)convertView.findViewById(R.id.item_ping4);
            viewHolder.image_ping5 = (ImageView)convertView.findViewById(R.id.item_ping5);
            viewHolder.image_tou = (ImageView)convertView.findViewById(R.id.item_image);
            viewHolder.item_icon1 = (ImageView)convertView.findViewById(R.id.item_icon1);
            viewHolder.item_icon2 = (ImageView)convertView.findViewById(R.id.item_icon2);
            viewHolder.item_star = (TextView)convertView.findViewById(R.id.item_star);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        String str = data.get(position).getName();
        // The entry's logo path is appended to a fixed host prefix and handed to setImageURI.
        viewHolder.image_tou.setImageURI(Uri.parse("http://s.shop.example/"+data.get(position).getLogo()));

        viewHolder.text_name.setText(str);
        // A Good_num of "-1" drops the goods-count part, leaving only the label built from
        // shop_num. Any other value puts the goods count first, then a separator, then the same
        // label. Both counts are turned into text with toString().
        if(data.get(position).getGood_num().toString().equals("-1")){
            viewHolder.text_dizhi.setText("月售"+data.get(position).getShop_num().toString()+"单");
        }else{
            viewHolder.text_dizhi.setText(data.get(position).getGood_num().toString()+"件商品  |  "+"月售"+data.get(position).getShop_num().toString()+"单");
        }
        // An Is_o2o value of "1" picks shangicon2 and any other value picks shangicon3; only the
        // image is switched here, not the visibility.
        if(data.get(position).getIs_o2o().toString().equals("1")){
            viewHolder.item_icon1.setImageResource(R.mipmap.shangicon2);
        }else{
            viewHolder.item_icon1.setImageResource(R.mipmap.shangicon3);
        }
        viewHolder.item_star.setText((data.get(position).getStar().toString()));
        // Both branches set visibility, so a recycled row that hid the badge shows it again when
        // the next entry has Is_reputation "1".
        if(data.get(position).getIs_reputation().equals("1")){
            viewHolder.item_icon2.setImageResource(R.mipmap.shangicon1);
            viewHolder.item_icon2.setVisibility(View.VISIBLE);
        }else{
            viewHolder.item_icon2.setVisibility(View.GONE);
        }
        // Stars are drawn by swapping images rather than hiding icons. The first N icons get
        // home_ima4 and the rest get home_ima4_no, where N is the star value. For "3", icons 1 to
        // 3 are filled and icons 4 and 5 are empty. A value outside "0" to "5" matches no branch
        // and leaves the icons as last set.
        if(data.get(position).getStar().equals("0")){
            viewHolder.image_ping1.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping2.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping3.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping4.setImageResource(R.mipmap.home_ima4_no);
            viewHolder.image_ping5.setImageResource(R.mipmap.home_ima4_no);
        }else if(data.get(position).getStar().equals("1")){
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
        // The id is turned into a string by concatenation, so Dianpu_Details receives a String
        // extra named id whatever type getId returns. It is read from the list when the row is
        // tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context, Dianpu_Details.class);
                intent.putExtra("id", ""+data.get(position).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Child views looked up once per inflated row.
     */
    private class ViewHolder{
        TextView text_jianjie,text_dizhi,text_name,item_star;
        ImageView image_tou,item_icon1,item_icon2, image_ping1,image_ping2,image_ping3,image_ping4,image_ping5;
    }
}
