/*
 * Binds a list of maps to rows that show each map's content and time values, coloured cmain for
 * the first row and hui_88 for the rest. The subclass adapter_goods_wuliuImage reuses this count
 * and these items to draw a parallel column of dots.
 */
package com.pelrivex.zhuanli.chuangke.min.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 物流信息：每行一条跟踪记录（content、time），最新一条高亮
 */
public class adapter_goods_wuliu extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so changes the owner makes show after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, Object>> myData;

    public adapter_goods_wuliu(Context mContext, ArrayList<HashMap<String, Object>> myData) {
        this.mContext = mContext;
        this.myData = myData;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return myData == null ? 0 : myData.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder hold;
        if (convertView == null) {
            hold = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wuliu, parent, false);
            hold.content = (TextView) convertView.findViewById(R.id.wuliu_content);
            hold.time = (TextView) convertView.findViewById(R.id.wuliu_time);
            convertView.setTag(hold);
        } else {
            hold = (Holder) convertView.getTag();
        }
        // String concatenation turns any value into text, including a missing key, which shows as
        // null.
        hold.content.setText("" + myData.get(position).get("content"));
        hold.time.setText("" + myData.get(position).get("time"));
        // Colour is set on every bind because recycled rows keep the colour of the row they last
        // showed.
        int color = mContext.getResources().getColor(position == 0 ? R.color.cmain : R.color.hui_88);
        hold.content.setTextColor(color);
        hold.time.setTextColor(color);
        return convertView;
    }

    class Holder {
        private TextView content;
        private TextView time;
    }
}
