/*
 * Binds a list of records to list rows, each showing a name, freeze-status label, paid amount,
 * sales count, cateids text, logo image and credit amount. getCount treats a null list as empty,
 * and setMyData replaces the list without notifying the view. getView inflates a row or reuses a
 * recycled one through Holder, which caches child views at inflation. dialog2 shows a TishiDialog
 * whose confirm button starts Min_TuiKuanHuo only for action 1, and every button dismisses it.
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
import com.pelrivex.zhuanli.chuangke.beans.OrderPaiduiO2o;
import com.pelrivex.zhuanli.chuangke.min.Min_TuiKuanHuo;
import com.pelrivex.zhuanli.chuangke.utils.TishiDialog;

import java.util.List;

public class adapter_goods_paiduiO2o extends BaseAdapter {
    private List<OrderPaiduiO2o.DataBean> myData;
    private adapter_goods_order2 adapter;
    private Context mContext;
    private TishiDialog dialog;

    /**
     * Returns the live list, so changes the caller makes show up in the rows after the next
     * redraw.
     */
    public List<OrderPaiduiO2o.DataBean> getMyData() {
        return myData;
    }

    /**
     * Only swaps the reference. Call notifyDataSetChanged afterwards so the list redraws.
     */
    public void setMyData(List<OrderPaiduiO2o.DataBean> myData) {
        this.myData = myData;
    }

    public adapter_goods_paiduiO2o() {
    }

    public adapter_goods_paiduiO2o(Context context, List<OrderPaiduiO2o.DataBean> map) {
        mContext = context;
        myData = map;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are not reached until data is set.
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
        // Rows are inflated from the O2O layout. Its count view uses the id item_order_num rather
        // than item_order_num2, so the ids must match that layout.
        if(convertView==null) {
            holder = new Holder() ;
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_goods_orderpaio2o, null) ;
            holder.shop_name = (TextView) convertView.findViewById(R.id.item_order1_name) ;
            holder.flag = (TextView) convertView.findViewById(R.id.item_order1_flag) ;
            holder.yunfei = (TextView) convertView.findViewById(R.id.item_price_fact) ;
            holder.image = (ImageView) convertView.findViewById(R.id.item_image) ;
            holder.image_goods = (SimpleDraweeView) convertView.findViewById(R.id.item_order_image2) ;
            holder.num = (TextView) convertView.findViewById(R.id.item_num) ;
            holder.price_all = (TextView) convertView.findViewById(R.id.item_price_all) ;
            holder.goods_name = (TextView) convertView.findViewById(R.id.item_order_name2) ;
            holder.goods_details = (TextView) convertView.findViewById(R.id.item_order_details) ;
            holder.goods_num = (TextView) convertView.findViewById(R.id.item_order_num) ;
            holder.goods_jifen = (TextView) convertView.findViewById(R.id.item_order_price2) ;
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag() ;
        }

        // Statuses "1", "0" and "3" set a label. Any other value leaves a recycled row's previous
        // label, and a null status throws on equals.
        if (myData.get(position).getStatus().equals("1")) {
            holder.flag.setText("已解冻");
        }else if (myData.get(position).getStatus().equals("0")){
            holder.flag.setText("冻结中");
        }else if (myData.get(position).getStatus().equals("3")){
            holder.flag.setText("预备冻结");
        }
        // The credit text goes into goods_jifen, which is then hidden, so it is shown only in
        // price_all.
        holder.goods_jifen.setText(myData.get(position).getOut_credit()+"兑换券");
        holder.goods_jifen.setVisibility(View.GONE);

        holder.price_all.setText(""+myData.get(position).getOut_credit()+"兑换券");
        holder.shop_name.setText(myData.get(position).getName()) ;

        // With pay_money 50 and shop_num 12, the rows read "已支付：50兑换券" and "销量12单".
        holder.num.setText("已支付："+myData.get(position).getPay_money()+"兑换券");
        holder.goods_num.setText("销量"+myData.get(position).getShop_num()+"单");
        // The cateids value is shown as-is in the title view.
        holder.goods_name.setText(myData.get(position).getCateids());
        // The logo path is appended to a fixed host prefix and loaded by the SimpleDraweeView.
        holder.image_goods.setImageURI(Uri.parse("http://s.shop.example/"+myData.get(position).getLogo()));

        return convertView ;
    }

    // 1：退换货款
    private void dialog2(final Context context, String content, final int action){
        // Each call replaces the stored dialog. The listeners read the field, so they dismiss the
        // most recently created dialog.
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
        // The third close control also only dismisses.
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
