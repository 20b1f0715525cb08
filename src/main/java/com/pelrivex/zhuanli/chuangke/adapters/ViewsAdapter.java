/*
 * Builds grid cells that each show an icon and a caption, with titles[i] and images[i] forming
 * cell i. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.pelrivex.zhuanli.chuangke.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.R;

/**
 * 图标加标题的宫格
 */
public class ViewsAdapter extends BaseAdapter {
    private Context context;
    private String[] titles;
    private int[] images;

    public ViewsAdapter(Context context, String[] titles, int[] images) {
        this.context = context;
        this.titles = titles;
        this.images = images;
    }

    @Override
    public int getCount() {
        // The count comes from titles alone, so images must hold at least as many entries or
        // getView throws ArrayIndexOutOfBoundsException for the extra positions.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the caption text, not the icon resource id.
        return titles[position];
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_views, parent, false);
            vh.image = (ImageView) convertView.findViewById(R.id.item_views_image);
            vh.title = (TextView) convertView.findViewById(R.id.item_views_title);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.title.setText(titles[position]);
        // images holds drawable resource ids, which are passed straight to setImageResource.
        vh.image.setImageResource(images[position]);
        return convertView;
    }

    private final class ViewHolder {
        private ImageView image;
        private TextView title;
    }
}
