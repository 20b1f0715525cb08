/*
 * Binds a list of Huodong.DataBean.InfoBean items to item_home_goods rows, showing each item's
 * name, price and thumbnail. The thumbnail address is a fixed host prefix plus the item's thumb
 * path. getView reuses a row's ViewHolder through the view tag and sizes the image to half the
 * display width on every bind. It also sets a click listener that opens Shop_Goods_Details with
 * the item's id. The list is only assigned in the constructor, so every method reads the list the
 * caller passed in.
 */
package com.pelrivex.zhuanli.chuangke.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.beans.Huodong;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Goods_Details;

import java.util.List;

public class GoodsAdapter_huo extends BaseAdapter {
    private Context context;
    private List<Huodong.DataBean.InfoBean> datas;
    public GoodsAdapter_huo(Context context,List<Huodong.DataBean.InfoBean>list){
        this.context =context;
        this.datas=list;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, which keeps getItem and getView from being asked for
        // any position.
        return datas==null?0:datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up only when a fresh row is inflated; the holder stored as the
        // tag carries those lookups to later binds of the recycled row.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_home_goods,parent,false);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.item_image);
            viewHolder.image_shou = (ImageView)convertView.findViewById(R.id.item_shoucang);
            viewHolder.textView= (TextView)convertView.findViewById(R.id.item_name);
            viewHolder.item_price = (TextView) convertView.findViewById(R.id.item_price);
            viewHolder.relative_item=(RelativeLayout)convertView.findViewById(R.id.relative_item);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // Image height is recomputed on every bind as half the display width minus 6, rounded up,
        // while its width fills the parent. For a 1080-pixel display that is 540 - 6 = 534; for
        // 721 it is 360.5 - 6 = 354.5, rounded up to 355.
        int width = wm.getDefaultDisplay().getWidth();
        int paramsImageview=(int) Math.ceil((width/2.0)-6);
        RelativeLayout.LayoutParams paramImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, paramsImageview);
        viewHolder.image.setLayoutParams(paramImage);
        viewHolder.textView.setText(datas.get(position).getName());
        viewHolder.item_price.setText(datas.get(position).getPrice());
        viewHolder.image.setImageURI(Uri.parse("http://s.shop.example/"+datas.get(position).getThumb()));
        // Each bind replaces the row's listener, so a recycled row opens the item at its current
        // position; the id is read from the list only when the row is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, Shop_Goods_Details.class);
                intent.putExtra("id",datas.get(position).getId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }
    /**
     * Holds the child views found once per inflated row.
     */
    private final class ViewHolder{
        private ImageView image,image_shou;
        private TextView textView,item_price;

        private RelativeLayout relative_item;
    }
}
