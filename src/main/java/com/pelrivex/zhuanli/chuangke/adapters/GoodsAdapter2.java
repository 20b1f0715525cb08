/*
 * Shows search-result goods from SousuoData.DataBean.GoodsInfoBean in item_home_goods rows with an
 * image, name and price. getView inflates each row once, keeps its child views in a ViewHolder
 * tag, and on every bind sizes the image from the screen width and loads the thumbnail from a
 * fixed image host prefix.
 */
package com.pelrivex.zhuanli.chuangke.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.beans.SousuoData;

import java.util.List;

/**
 *
 *  商品适配
 */
public class GoodsAdapter2 extends BaseAdapter {
    private Context context;
    private List<SousuoData.DataBean.GoodsInfoBean> datas;

    public List<SousuoData.DataBean.GoodsInfoBean> getDatas() {
        return datas;
    }

    public void setDatas(List<SousuoData.DataBean.GoodsInfoBean> datas) {
        this.datas = datas;
    }

    public GoodsAdapter2(Context context, List<SousuoData.DataBean.GoodsInfoBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which lets the adapter exist before results load.
        return datas==null ? 0 : datas.size();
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
        ViewHolder vh=null;
        if(convertView==null){
            vh=new ViewHolder();
            // Inflating against parent with attachToRoot false keeps the root's layout params
            // without adding the view to the list.
            convertView=LayoutInflater.from(context).inflate(R.layout.item_home_goods,parent,false);
            vh.image=(SimpleDraweeView) convertView.findViewById(R.id.item_image);
            vh.image_shou=(ImageView) convertView.findViewById(R.id.item_shoucang);
            vh.textView=(TextView) convertView.findViewById(R.id.item_name);
            vh.text_price=(TextView) convertView.findViewById(R.id.item_price);
            convertView.setTag(vh);
        }else{
            vh= (ViewHolder) convertView.getTag();
        }
        //将宽和高设置成一样的正方形
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        // The image height is half the screen width minus 6 pixels, rounded up. A 1081 px display
        // gives ceil(540.5 - 6) = 535.
        int imageHeight = (int) Math.ceil(width/2.0-6);
        // A fresh RelativeLayout.LayoutParams has no rules or margins, so any that item_image sets
        // in XML stop applying after this call.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight);
        vh.image.setLayoutParams(layoutParams);
        vh.textView.setText(datas.get(position).getName());
        vh.image.setImageURI(Uri.parse("http://s.shop.example/"+datas.get(position).getThumb()));
        // A null price, or one whose string form is "null", shows "0". Any other price shows its
        // toString value.
        if(datas.get(position).getPrice()==null||datas.get(position).getPrice().toString().equals("null")){
            vh.text_price.setText("0");
        }else {
            vh.text_price.setText(datas.get(position).getPrice().toString());
        }
        return convertView;
    }

    /**
     * Holds the four child views looked up when the row is first inflated.
     */
    private final class ViewHolder {
        private TextView text_price;
        private ImageView image_shou;
        private TextView textView;
        private SimpleDraweeView image;
    }
}
