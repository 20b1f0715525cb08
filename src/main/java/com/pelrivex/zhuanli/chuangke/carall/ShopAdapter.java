/*
 * Renders the cart as one row per shop, with a shop checkbox, a delete action and an inner list of
 * item rows rebuilt on every bind. Selection lives in each item's checked flag rather than in the
 * views, so rebuilding rows never loses it. Each checkbox click updates the flags, redraws through
 * notifyDataSetChanged and signals the owner's handler, which turns selection into totals or a
 * delete request.
 */
package com.pelrivex.zhuanli.chuangke.carall;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrivex.zhuanli.chuangke.R;

import java.util.List;

/**
 * 购物车：每行一个店铺及其商品。勾选变化发 101（重算合计），删除发 110（obj 为勾选商品的 id，逗号分隔）
 */
public class ShopAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;
    /**
     * The same list the owner passed in; checkbox clicks change its items in place.
     */
    private List<GoodsEntity.DataBean> shopEntities;

    public ShopAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public List<GoodsEntity.DataBean> getShopEntities() {
        return shopEntities;
    }

    /**
     * Stores only the reference; rows are not redrawn until notifyDataSetChanged is called.
     */
    public void setShopEntities(List<GoodsEntity.DataBean> shopEntities) {
        this.shopEntities = shopEntities;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return shopEntities == null ? 0 : shopEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return shopEntities.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_shop, parent, false);
            vh.shop_check = (CheckBox) convertView.findViewById(R.id.car_shop_check);
            vh.shop_name = (TextView) convertView.findViewById(R.id.car_shop_name);
            vh.shop_delete = (TextView) convertView.findViewById(R.id.car_shop_delete);
            vh.goods = (LinearLayout) convertView.findViewById(R.id.car_shop_goods);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        GoodsEntity.DataBean shop = shopEntities.get(position);
        final List<GoodsEntity.DataBean.ShoppingCartBean> goodsList = shop.getShopping_cart();
        vh.shop_name.setText(shop.getName());
        // Starts true only for a non-empty list, then ANDs in each item's flag. For example, 3
        // items with 2 checked give false, and a shop with no items is never shown as checked.
        boolean allChecked = goodsList != null && !goodsList.isEmpty();
        // Inner rows are discarded on each bind because convertView may be recycled from another
        // shop.
        vh.goods.removeAllViews();
        if (goodsList != null) {
            for (final GoodsEntity.DataBean.ShoppingCartBean goods : goodsList) {
                allChecked &= goods.isChecked();
                vh.goods.addView(goodsView(goods, vh.goods));
            }
        }
        vh.shop_check.setChecked(allChecked);
        //店铺勾选：全选或全不选本店商品
        vh.shop_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled itself when onClick runs, so this value is the
                // new state.
                boolean checked = ((CheckBox) v).isChecked();
                if (goodsList != null) {
                    for (GoodsEntity.DataBean.ShoppingCartBean goods : goodsList) {
                        goods.setChecked(checked);
                    }
                }
                // The redraw recomputes allChecked, so for a shop with no items the box comes back
                // unchecked even after a click.
                changed();
            }
        });
        vh.shop_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects only this shop's checked ids, comma-separated: checked ids 12 and 15
                // give 12,15.
                StringBuilder ids = new StringBuilder();
                if (goodsList != null) {
                    for (GoodsEntity.DataBean.ShoppingCartBean goods : goodsList) {
                        if (goods.isChecked()) {
                            ids.append(ids.length() > 0 ? "," : "").append(goods.getId());
                        }
                    }
                }
                // If nothing in this shop is checked, a toast is shown and no message is sent.
                if (ids.length() == 0) {
                    Toast.makeText(context, "请选择要删除的商品", Toast.LENGTH_SHORT).show();
                } else {
                    handler.sendMessage(handler.obtainMessage(110, ids.toString()));
                }
            }
        });
        return convertView;
    }

    private View goodsView(final GoodsEntity.DataBean.ShoppingCartBean goods, ViewGroup parent) {
        // A fresh row is inflated for each item, because nothing is recycled inside a shop row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_car_goods, parent, false);
        CheckBox check = (CheckBox) view.findViewById(R.id.car_goods_check);
        ((SimpleDraweeView) view.findViewById(R.id.car_goods_image)).setImageURI(Uri.parse("http://s.shop.example/" + goods.getThumb()));
        ((TextView) view.findViewById(R.id.car_goods_name)).setText(goods.getName());
        //type 1 按 sellprice，type 2 按 yuyueprice
        String price = "2".equals(goods.getType()) ? goods.getYuyueprice() : goods.getSellprice();
        ((TextView) view.findViewById(R.id.car_goods_price)).setText(price + "兑换券");
        ((TextView) view.findViewById(R.id.car_goods_num)).setText("x" + goods.getNum());
        // Restores the box from the item's flag, since the row is new on every bind.
        check.setChecked(goods.isChecked());
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the new box state back to the item so it survives the rebuild that
                // changed() triggers.
                goods.setChecked(((CheckBox) v).isChecked());
                changed();
            }
        });
        return view;
    }

    /**
     * Redraws first so the shop checkboxes reflect the new item flags, then posts 101 so the owner
     * can recompute.
     */
    private void changed() {
        notifyDataSetChanged();
        handler.sendEmptyMessage(101);
    }

    private final class ViewHolder {
        private CheckBox shop_check;
        private TextView shop_name;
        private TextView shop_delete;
        private LinearLayout goods;
    }
}
