/*
 * Draws one dot per row for the tracking list. It inherits the count and items from
 * adapter_goods_wuliu and replaces only the row view.
 */
package com.pelrivex.zhuanli.chuangke.min.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrivex.zhuanli.chuangke.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 物流时间轴：与 adapter_goods_wuliu 行数相同，每行一个圆点，最新一条高亮
 */
public class adapter_goods_wuliuImage extends adapter_goods_wuliu {
    /**
     * Its own copy of the context, since the parent's field is private.
     */
    private Context mContext;

    public adapter_goods_wuliuImage(Context mContext, ArrayList<HashMap<String, Object>> myData) {
        super(mContext, myData);
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wuliu_image, parent, false);
        }
        // Set on every bind so a recycled dot drops an earlier highlight.
        convertView.findViewById(R.id.wuliu_dot).setBackgroundColor(
                mContext.getResources().getColor(position == 0 ? R.color.cmain : R.color.hui_AA));
        return convertView;
    }
}
