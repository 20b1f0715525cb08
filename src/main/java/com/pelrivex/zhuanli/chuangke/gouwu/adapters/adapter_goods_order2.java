/*
 * Binds a list of goods order entries to list rows, one row per entry, showing title, thumbnail,
 * price, quantity and attribute text. Two strings from the constructor apply to every row: tuii is
 * parsed as an integer to decide whether the return-period text is shown, and dayz supplies the
 * day count in that text. getView reuses recycled rows through the inner Holder, which caches the
 * child views found once at inflation.
 */
package com.pelrivex.zhuanli.chuangke.gouwu.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.beans.OrderData;

import java.util.List;

public class adapter_goods_order2 extends BaseAdapter {
    private List<OrderData.DataEntity.GoodsOrderInfoEntity> myData;
    private Context mContext;
    private String tuii;
    private String dayz;

    /**
     * Leaves myData and mContext null, and getCount and getView dereference both, so the adapter
     * must be built with the four-argument constructor before a list uses it.
     */
    public adapter_goods_order2() {
    }

    public adapter_goods_order2(Context context, List<OrderData.DataEntity.GoodsOrderInfoEntity> map, String tuii, String dayz) {
        mContext = context;
        myData = map;
        this.tuii = tuii;
        this.dayz = dayz;
    }

    @Override
    public int getCount() {
        // There is no null check here, so myData must be non-null whenever the list asks for its
        // count.
        return myData.size() ;
    }

    @Override
    public Object getItem(int position) {
        return myData.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder ;
        // A null convertView means there is no recycled row, so one is inflated and its child
        // views are looked up once. Otherwise the holder stored in the view's tag is reused.
        if(convertView==null) {
            holder = new Holder() ;
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_goods_order2, null) ;
            // item_order_name2;item_order_image2;item_order_num2;item_order_price2
            holder.name = (TextView) convertView.findViewById(R.id.item_order_name2) ;
            holder.image = (ImageView) convertView.findViewById(R.id.item_order_image2) ;
            holder.num = (TextView) convertView.findViewById(R.id.item_order_num2) ;
            holder.price = (TextView) convertView.findViewById(R.id.item_order_price2) ;
            holder.details = (TextView) convertView.findViewById(R.id.item_order_details) ;
            holder.tuitv = (TextView) convertView.findViewById(R.id.item_order_tui) ;
            holder.tuiiv = (ImageView) convertView.findViewById(R.id.item_order_tuiiv) ;
            // Storing the holder as the tag is what lets the else branch get the cached views back
            // from a recycled row.
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag() ;
        }

        holder.name.setText(myData.get(position).getGoods_title()) ;
        // The thumb value is a path appended to a fixed host prefix to form the image URI.
        Uri uri = Uri.parse("http://s.shop.example/"+myData.get(position).getGoods_thumb()) ;
        holder.image.setImageURI(uri) ;
        // For example, a price of "12.50" shows "￥12.50" and a num of 3 shows "×3".
        holder.price.setText("￥"+myData.get(position).getPrice()) ;
        holder.num.setText("×"+myData.get(position).getNum()) ;
        holder.details.setText(myData.get(position).getGoods_attr_values()) ;
        // The same tuii string is parsed again for every row. It must be an integer string, or
        // parseInt throws NumberFormatException.
        int dd = Integer.parseInt(tuii) ;
        // With tuii "1" and dayz "7", tuiiv is hidden and tuitv shows "7天退换". With tuii "0" or
        // negative, only tuitv is hidden and tuiiv's visibility is left as it was.
        if (dd>0){
            holder.tuiiv.setVisibility(View.GONE);
            holder.tuitv.setVisibility(View.VISIBLE);
            holder.tuitv.setText(dayz+"天退换");
        }else{
            holder.tuitv.setVisibility(View.GONE);
        }


        return convertView ;
    }

    class Holder{
        private TextView name;
        private ImageView image;
        private TextView num;
        private TextView price;
        private TextView details;
        private TextView tuitv;
        private ImageView tuiiv;

    }

}
