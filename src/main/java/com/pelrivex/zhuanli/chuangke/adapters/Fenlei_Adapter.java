/*
 * Fills a list of first-level category names from FenleiDate.DataBean items, inflating one row per
 * item and reusing rows through a ViewHolder kept in the view's tag. The selected row is not
 * stored here: getView compares each position with the static Fenlei_Fragment.mPosition, so after
 * that field changes the list must be redrawn before the highlight moves.
 */
package com.pelrivex.zhuanli.chuangke.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.beans.FenleiDate;
import com.pelrivex.zhuanli.chuangke.fragments.Fenlei_Fragment;

import java.util.List;

/**
 * 一级分类列表，Fenlei_Fragment.mPosition 所在行高亮
 */
public class Fenlei_Adapter extends BaseAdapter {
    private Context context;
    private List<FenleiDate.DataBean> datas;

    public Fenlei_Adapter(Context context, List<FenleiDate.DataBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem and getView still read the list directly.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fenlei, parent, false);
            vh.text_name = (TextView) convertView.findViewById(R.id.item_fenlei_name);
            vh.line = convertView.findViewById(R.id.item_fenlei_line);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.text_name.setText(datas.get(position).getName());
        // Both branches set the text color, background and line visibility, because a recycled row
        // still carries whatever the previous row set.
        if (position == Fenlei_Fragment.mPosition) {
            vh.text_name.setTextColor(context.getResources().getColor(R.color.cmain));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            vh.line.setVisibility(View.VISIBLE);
        } else {
            vh.text_name.setTextColor(context.getResources().getColor(R.color.hui_33));
            // Plain grey background for rows that are not selected, given as an ARGB literal.
            convertView.setBackgroundColor(0xFFF2F2F2);
            vh.line.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private final class ViewHolder {
        private TextView text_name;
        private View line;
    }
}
