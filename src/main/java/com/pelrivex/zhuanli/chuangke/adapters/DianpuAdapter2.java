/*
 * Binds a list of GoodsInfoBean search results to the same item_dianpu row layout, using typed
 * getters instead of map lookups. Views are recycled through a ViewHolder kept in the view's tag.
 * Each bind sets name, category, a goods-and-monthly-sales line and a logo loaded through Fresco's
 * SimpleDraweeView, then shows as many star images as the star value.
 */
package com.pelrivex.zhuanli.chuangke.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.beans.SousuoData;

import java.util.List;

public class DianpuAdapter2 extends BaseAdapter {
    /**
     * Read on every bind; setData only swaps the reference, so the owner must call
     * notifyDataSetChanged to redraw.
     */
    private List<SousuoData.DataBean.GoodsInfoBean> data;
    private Context context;

    public List<SousuoData.DataBean.GoodsInfoBean> getData() {
        return data;
    }

    public void setData(List<SousuoData.DataBean.GoodsInfoBean> data) {
        this.data = data;
    }

    public DianpuAdapter2(Context context, List<SousuoData.DataBean.GoodsInfoBean> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView assume a non-null list and a position
        // in range.
        return data == null ? 0 : data.size();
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

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dianpu, null);

            viewHolder.text_name = (TextView) convertView.findViewById(R.id.item_tv_name);//名字
            viewHolder.text_jianjie = (TextView) convertView.findViewById(R.id.item_tv_detais);//简介
            viewHolder.text_dizhi = (TextView) convertView.findViewById(R.id.item_tv_address);//数量
            // The item_image view in the shared layout must be a SimpleDraweeView for this cast to
            // work; DianpuAdapter uses the same id as a plain ImageView.
            viewHolder.image_tou = (SimpleDraweeView) convertView.findViewById(R.id.item_image);//图标
            viewHolder.image_ping1 = (ImageView) convertView.findViewById(R.id.item_ping1);
            viewHolder.image_ping2 = (ImageView) convertView.findViewById(R.id.item_ping2);
            viewHolder.image_ping3 = (ImageView) convertView.findViewById(R.id.item_ping3);
            viewHolder.image_ping4 = (ImageView) convertView.findViewById(R.id.item_ping4);
            viewHolder.image_ping5 = (ImageView) convertView.findViewById(R.id.item_ping5);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.text_name.setText(data.get(position).getName());
        viewHolder.text_jianjie.setText(data.get(position).getCate());
        // Unlike DianpuAdapter, there is no "-1" case here: a good_num of 5 with shop_num 20 reads
        // 5件商品 |  月售20单.
        viewHolder.text_dizhi.setText(data.get(position).getGood_num() + "件商品 |  月售" + data.get(position).getShop_num() + "单");
        // Calling setImageURI on a SimpleDraweeView starts Fresco's remote load of the shop host
        // plus the relative logo path.
        viewHolder.image_tou.setImageURI(Uri.parse("http://shop.example/" + data.get(position).getLogo()));

        // 复用的条目先恢复全部星星
        viewHolder.image_ping1.setVisibility(View.VISIBLE);
        viewHolder.image_ping2.setVisibility(View.VISIBLE);
        viewHolder.image_ping3.setVisibility(View.VISIBLE);
        viewHolder.image_ping4.setVisibility(View.VISIBLE);
        viewHolder.image_ping5.setVisibility(View.VISIBLE);

        // Each check hides the stars past the value: "3" hides ping4 and ping5 and leaves three,
        // while "0" hides all five. A null star, "5" or any other value keeps all five from the
        // reset above.
        if (data.get(position).getStar() != null && data.get(position).getStar().equals("0")) {

            viewHolder.image_ping1.setVisibility(View.GONE);
            viewHolder.image_ping2.setVisibility(View.GONE);
            viewHolder.image_ping3.setVisibility(View.GONE);
            viewHolder.image_ping4.setVisibility(View.GONE);
            viewHolder.image_ping5.setVisibility(View.GONE);
        }
        if (data.get(position).getStar() != null && data.get(position).getStar().equals("1")) {
            viewHolder.image_ping2.setVisibility(View.GONE);
            viewHolder.image_ping3.setVisibility(View.GONE);
            viewHolder.image_ping4.setVisibility(View.GONE);
            viewHolder.image_ping5.setVisibility(View.GONE);
        }
        if (data.get(position).getStar() != null && data.get(position).getStar().equals("2")) {
            viewHolder.image_ping3.setVisibility(View.GONE);
            viewHolder.image_ping4.setVisibility(View.GONE);
            viewHolder.image_ping5.setVisibility(View.GONE);
        }
        if (data.get(position).getStar() != null && data.get(position).getStar().equals("3")) {
            viewHolder.image_ping4.setVisibility(View.GONE);
            viewHolder.image_ping5.setVisibility(View.GONE);
        }
        if (data.get(position).getStar() != null && data.get(position).getStar().equals("4")) {
            viewHolder.image_ping5.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Same shape as DianpuAdapter's holder, without the badge icons or star text, and with the
     * logo typed as SimpleDraweeView.
     */
    private class ViewHolder {
        TextView text_name;//名字
        TextView text_jianjie;//简介
        TextView text_dizhi;//数量
        SimpleDraweeView image_tou;//图标
        ImageView image_ping1;
        ImageView image_ping2;
        ImageView image_ping3;
        ImageView image_ping4;
        ImageView image_ping5;
    }


}
