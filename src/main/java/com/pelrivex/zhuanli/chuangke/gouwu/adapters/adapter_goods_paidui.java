/*
 * Binds a list of order records to list rows, each with a shop name, freeze-status label, goods
 * count, title, attributes, thumbnail and credit amount. The list can be replaced through
 * setMyData, and getCount treats a null list as empty. getView reuses rows through Holder, which
 * caches child view lookups made at inflation, then fills every field from the record at the given
 * position. dialog2 builds a TishiDialog whose confirm button starts the Min_TuiKuanHuo activity
 * when action is 1. All three of its buttons dismiss it.
 */
package com.pelrivex.zhuanli.chuangke.gouwu.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.beans.OrderPaidui;
import com.pelrivex.zhuanli.chuangke.min.Min_TuiKuanHuo;
import com.pelrivex.zhuanli.chuangke.utils.TishiDialog;

import java.util.List;

public class adapter_goods_paidui extends BaseAdapter {
    private List<OrderPaidui.DataBean.OrderInfoBean> myData;
    private adapter_goods_order2 adapter;
    private Context mContext;
    private TishiDialog dialog;

    /**
     * Returns the field itself, not a copy, so changes the caller makes to the list change what
     * the adapter shows.
     */
    public List<OrderPaidui.DataBean.OrderInfoBean> getMyData() {
        return myData;
    }

    /**
     * Only swaps the reference. Callers must call notifyDataSetChanged afterwards for the list to
     * redraw with the new records.
     */
    public void setMyData(List<OrderPaidui.DataBean.OrderInfoBean> myData) {
        this.myData = myData;
    }

    public adapter_goods_paidui() {
    }

    public adapter_goods_paidui(Context context, List<OrderPaidui.DataBean.OrderInfoBean> map) {
        mContext = context;
        myData = map;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never calls getView or getItem until data is
        // set.
        return myData == null ? 0 : myData.size() ;
    }

    @Override
    public Object getItem(int position) {
        return myData.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder ;
        // No recycled row: inflate one and cache its child views in a new Holder stored as the
        // tag. Otherwise the tag's holder is reused.
        if(convertView==null) {
            holder = new Holder() ;
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_goods_orderpai, null) ;
            // item_order1_name;item_order1_flag;item_price_fact;item_image;item_num;item_price_all;item_order_image2;item_order_num2;item_order_price2
            // item_order_name2;item_order_details;item_order_num2;item_order_price2
            holder.shop_name = (TextView) convertView.findViewById(R.id.item_order1_name) ;
            holder.flag = (TextView) convertView.findViewById(R.id.item_order1_flag) ;
            holder.yunfei = (TextView) convertView.findViewById(R.id.item_price_fact) ;
            holder.image = (ImageView) convertView.findViewById(R.id.item_image) ;
            holder.image_goods = (SimpleDraweeView) convertView.findViewById(R.id.item_order_image2) ;
            holder.num = (TextView) convertView.findViewById(R.id.item_num) ;
            holder.price_all = (TextView) convertView.findViewById(R.id.item_price_all) ;
            holder.goods_name = (TextView) convertView.findViewById(R.id.item_order_name2) ;
            holder.goods_details = (TextView) convertView.findViewById(R.id.item_order_details) ;
            holder.goods_num = (TextView) convertView.findViewById(R.id.item_order_num2) ;
            holder.goods_jifen = (TextView) convertView.findViewById(R.id.item_order_price2) ;
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag() ;
        }

        // getStatus must be non-null because equals is called on it. Statuses "1", "0" and "3"
        // each set a label. Any other value leaves flag untouched, so a recycled row keeps the
        // label it showed before.
        if (myData.get(position).getStatus().equals("1")) {
            holder.flag.setText("已解冻");
        }else if (myData.get(position).getStatus().equals("0")){
            holder.flag.setText("冻结中");
        }else if (myData.get(position).getStatus().equals("3")){
            holder.flag.setText("预备冻结");
        }

        myData.get(position).getPrice() ;

        // goods_jifen receives the credit text but is then hidden, so the amount is visible only
        // through price_all.
        holder.goods_jifen.setText(myData.get(position).getOut_credit()+"兑换券");
        holder.goods_jifen.setVisibility(View.GONE);

        // With out_credit 200, price_all reads "200兑换券".
        holder.price_all.setText(""+myData.get(position).getOut_credit()+"兑换券");
        holder.shop_name.setText(myData.get(position).getShop_name()) ;

        // With goods_num 3, the summary reads "共3件商品" and the goods line reads "×3".
        holder.num.setText("共"+myData.get(position).getGoods_num()+"件商品");
        holder.goods_num.setText("×"+myData.get(position).getGoods_num());
        holder.goods_name.setText(myData.get(position).getGoods_title());

        holder.goods_details.setText(myData.get(position).getGoods_attr_values());
        // The thumbnail path is appended to a fixed host prefix, and the SimpleDraweeView loads
        // the image from that URI.
        holder.image_goods.setImageURI(Uri.parse("http://s.shop.example/"+myData.get(position).getGoods_thumb()));

        return convertView ;
    }

    // 1：退换货款
    private void dialog2(final Context context, String content, final int action){
        // Each call stores a new dialog in the field. The listeners dismiss through the field, so
        // they act on whichever dialog was created last.
        dialog = new TishiDialog(context) ;
        dialog.setContent(content);
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent() ;
                // Any other action value only closes the dialog without starting an activity.
                if (action == 1){
                    intent.setClass(context, Min_TuiKuanHuo.class);
                    context.startActivity(intent);
                }
                dialog.dismiss() ;
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss() ;
            }
        });
        // The third close control also only dismisses the dialog.
        dialog.setChaListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss() ;
            }
        });
        dialog.show();
    }

    class Holder{
        private TextView shop_name;
        private TextView flag;
        private TextView yunfei;
        private ImageView image;
        private SimpleDraweeView image_goods;
        private TextView goods_name;
        private TextView goods_details;
        private TextView goods_num;
        private TextView goods_jifen;
        private TextView num;
        private TextView price_all;
    }

}
