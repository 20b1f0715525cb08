/*
 * Backs a list of OrderGoods rows with one adapter_goods_order2 view each. getCount and getItem
 * read the list passed to the two-argument constructor, and the item id is simply the position.
 * getView inflates the layout only when there is no recycled view, keeps its child views in a
 * Holder stored as the view's tag, and hides the tui view on every bind.
 */
package com.pelrivex.zhuanli.chuangke.min.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.gouwu.adapters.OrderGoods;

import java.util.List;

/**
 * 订单item，商品信息
 */

public class adapter_goods_Tui2 extends BaseAdapter {
    /**
     * Kept by reference as passed in, so changes the caller makes to that list are what getCount
     * and getItem see.
     */
    private List<OrderGoods> myData;
    private Context mContext;


    public adapter_goods_Tui2() {
        super();
    }

    public adapter_goods_Tui2(Context mContext, List<OrderGoods> mListShop) {
        super();
        this.mContext = mContext;
        this.myData = mListShop;
    }

    @Override
    public int getCount() {
        return myData.size();
    }

    @Override
    public Object getItem(int position) {
        return myData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder hold = null;
        // A fresh row is inflated and its views looked up once; a recycled row gets the same
        // Holder back from its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            hold = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_goods_order2, null);

            hold.name = (TextView) convertView.findViewById(R.id.item_order_name2);
            hold.image = (ImageView) convertView.findViewById(R.id.item_order_image2);
            hold.num = (TextView) convertView.findViewById(R.id.item_order_num2);
            hold.price = (TextView) convertView.findViewById(R.id.item_order_price2);
            hold.details = (TextView) convertView.findViewById(R.id.item_order_details);
            hold.tui = (TextView) convertView.findViewById(R.id.item_order_tui);
            convertView.setTag(hold);
        } else {
            hold = (Holder) convertView.getTag();
        }

        // Set on every bind rather than only at inflation, so every row, recycled or new, shows
        // the tui view as gone.
        hold.tui.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Caches the six child views of one row; an instance is attached to its row through setTag.
     */
    class Holder {
        private TextView name;
        private ImageView image;
        private TextView num;
        private TextView price;
        private TextView details;
        private TextView tui;
    }

}
