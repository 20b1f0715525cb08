/*
 * Binds shop goods held as maps to rows, reading the keys "name", "img", "price" and "id" from
 * each map. Each bind sizes the image to about half the screen width and loads it from a fixed
 * address prefix plus the "img" value. It also sets a click listener that opens Shop_Goods_Details
 * with the row's "id" passed as the string extra "id".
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Goods_Details;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 店铺商品适配（name, img, price, id），点击进入商品详情
 */
public class GoodsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Object>> datas;

    public GoodsAdapter(Context context, ArrayList<HashMap<String, Object>> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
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
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_goods, parent, false);
            vh.image = (SimpleDraweeView) convertView.findViewById(R.id.item_image);
            vh.textView = (TextView) convertView.findViewById(R.id.item_name);
            vh.item_price = (TextView) convertView.findViewById(R.id.item_price);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //图片高度与半个屏宽相同
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The height is half the display width minus 6 pixels, rounded up, and the width fills the
        // parent. A 1080-pixel display gives 540 - 6 = 534; a 721-pixel one gives 354.5, which
        // rounds up to 355.
        vh.image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) Math.ceil(width / 2.0 - 6)));
        // Prefixing "" turns whatever the map holds into text, so a missing key shows as the word
        // "null".
        vh.textView.setText("" + datas.get(position).get("name"));
        vh.image.setImageURI(Uri.parse("http://s.shop.example/" + datas.get(position).get("img")));
        vh.item_price.setText("" + datas.get(position).get("price"));
        // A new listener is set on every bind so that a recycled row opens the item now at its
        // position, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Shop_Goods_Details.class);
                intent.putExtra("id", "" + datas.get(position).get("id"));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        private SimpleDraweeView image;
        private TextView textView, item_price;
    }
}
