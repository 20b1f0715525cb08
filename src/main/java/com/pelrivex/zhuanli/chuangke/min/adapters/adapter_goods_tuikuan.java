/*
 * Binds refund and return records (TuiBean.DataBean) to adapter_goods_tui rows. Each row shows the
 * order number, goods title, price, quantity, spec text, a thumbnail and a total of price times
 * quantity. It also shows a status label chosen from the record's status and type. Rows with
 * status "0", "2" or "3" open TuikuanActivity with the record's id, while status "1" clears the
 * click listener. dialog2 builds a TishiDialog whose positive button can open Min_TuiKuanHuo.
 */
package com.pelrivex.zhuanli.chuangke.min.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.min.Min_TuiKuanHuo;
import com.pelrivex.zhuanli.chuangke.min.TuikuanActivity;
import com.pelrivex.zhuanli.chuangke.min.others.TuiBean;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.TishiDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单页面，适配器
 */

public class adapter_goods_tuikuan extends BaseAdapter {
    private List<TuiBean.DataBean> myData;
    private Context mContext;
        private TishiDialog dialog;
        private Map<Integer,Integer> selected;
    private adapter_goods_Tui2 adapter;

    public List<TuiBean.DataBean> getMyData() {
        return myData;
    }

    /**
     * Only swaps the list reference; the list view redraws from the new data once
     * notifyDataSetChanged is called, which this setter does not do.
     */
    public void setMyData(List<TuiBean.DataBean> myData) {
        this.myData = myData;
    }

    public adapter_goods_tuikuan() {
        super();
    }

    public adapter_goods_tuikuan(Context mContext, List<TuiBean.DataBean> mListShop) {
        super();
        this.mContext = mContext;
        this.myData = mListShop;

        selected = new HashMap<>();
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
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder hold = null;
        // Views are looked up only for a newly inflated row; recycled rows reuse the Holder kept
        // in their tag.
        if (convertView == null) {
            hold = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_goods_tui, null);

            hold.nameshop = (TextView) convertView.findViewById(R.id.item_order1_name);
            hold.flag = (TextView) convertView.findViewById(R.id.item_order1_flag);
            hold.price_tui= (TextView) convertView.findViewById(R.id.item_tui_jifen);
            hold.price_all= (TextView) convertView.findViewById(R.id.item_all_jifen);
            hold.name = (TextView) convertView.findViewById(R.id.item_order_name2);
            hold.image = (SimpleDraweeView) convertView.findViewById(R.id.item_order_image2);
            hold.num = (TextView) convertView.findViewById(R.id.item_order_num2);
            hold.price = (TextView) convertView.findViewById(R.id.item_order_price2);
            hold.details = (TextView) convertView.findViewById(R.id.item_order_details);
            convertView.setTag(hold);
        } else {
            hold = (Holder) convertView.getTag();
        }

        // The total is price times num, e.g. price "12.5" and num "3" give 37.5. A null price
        // leaves it at 0. A price or num that is not a number makes parseDouble or parseInt throw
        // NumberFormatException.
        double total=0.00;
        if (myData.get(position).getOrder().getPrice()!=null){
            total=Double.parseDouble(myData.get(position).getOrder().getPrice())*Integer.parseInt(myData.get(position).getOrder().getNum());
        }

        // Both the refund amount and the total label show the same computed total, formatted by
        // DateUtils.convert and followed by 兑换券.
        hold.price_tui.setText(DateUtils.convert(total)+"兑换券");
        hold.price_all.setText(DateUtils.convert(total)+"兑换券");

        hold.name.setText(myData.get(position).getOrder().getGoods_title());
        hold.price.setText(myData.get(position).getOrder().getPrice());
        hold.num.setText("×"+myData.get(position).getOrder().getNum());
        hold.details.setText("规格："+myData.get(position).getOrder().getGoods_attr_values());

        // The image address is a fixed host prefix joined to the record's goods_thumb path, and
        // SimpleDraweeView loads it from there.
        hold.image.setImageURI(Uri.parse("http://images.example/" +myData.get(position).getOrder().getGoods_thumb()));
        hold.nameshop.setText("订单号："+myData.get(position).getOrder().getGoods_order_number());

            // Type "1" selects refund wording, and any other type selects return wording. A status
            // other than "0" to "3" sets neither flag text nor listener, so a recycled row keeps
            // what its previous binding set.
            if (myData.get(position).getStatus().equals("0")){

                if (myData.get(position).getType().equals("1")){
                    hold.flag.setText("等待商家同意退款");
                }else {
                    hold.flag.setText("等待商家同意退货");
                }

                // The listener captures the final position and reads myData when clicked, so it
                // sends the id of whatever record is at that index in the current list.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            Intent intent=new Intent(mContext,TuikuanActivity.class);
                            intent.putExtra("id",myData.get(position).getId());
                            mContext.startActivity(intent);
                    }
                });

            }else if (myData.get(position).getStatus().equals("1")){

                // A refused record opens nothing; a recycled row drops the listener of its previous binding.
                convertView.setOnClickListener(null);
                if (myData.get(position).getType().equals("1")){
                    hold.flag.setText("已拒绝退款");
                }else {
                    hold.flag.setText("已拒绝退货");
                }

            }else if (myData.get(position).getStatus().equals("2")){

                if (myData.get(position).getType().equals("1")){
                    hold.flag.setText("同意退款");
                }else {
                    hold.flag.setText("退货中");
                }

                // Agreed records ("2") also open the detail screen, with the same id extra as the
                // pending case.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext,TuikuanActivity.class);
                        intent.putExtra("id",myData.get(position).getId());
                        mContext.startActivity(intent);
                    }
                });

            }else if (myData.get(position).getStatus().equals("3")){

                if (myData.get(position).getType().equals("1")){
                    hold.flag.setText("退款完成");
                }else {
                    hold.flag.setText("退货完成");
                }

                // Completed records ("3") still open the detail screen for the record's id.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext,TuikuanActivity.class);
                        intent.putExtra("id",myData.get(position).getId());
                        mContext.startActivity(intent);
                    }
                });

            }

        return convertView;
    }

    /**
     * Holds the nine child views of one row, attached to that row through setTag.
     */
    class Holder {
        private TextView nameshop;
        private TextView flag;
        private TextView price_tui;
        private TextView price_all;
        private TextView name;
        private SimpleDraweeView image;
        private TextView num;
        private TextView price;
        private TextView details;
    }

    /**
     * When action is 1, the positive button opens Min_TuiKuanHuo before dismissing. Other values only
     * close the dialog, as the close and negative buttons do.
     */
    private void dialog2(final Context context, String content, final int action) {
        // Stored in a field so the three listeners can dismiss it; each call replaces the previous
        // dialog reference.
        dialog = new TishiDialog(context);
        dialog.setContent(content);
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (action == 1) {
                    intent.setClass(context, Min_TuiKuanHuo.class);
                    context.startActivity(intent);
                }
                // Dismissal happens after any activity launch, so the dialog closes on every
                // positive tap, whatever the action.
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setChaListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
