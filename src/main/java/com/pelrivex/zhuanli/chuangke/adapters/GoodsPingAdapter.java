/*
 * Binds review entries (Pingjia.DataBean) to item_goods_pingjia rows, showing the reviewer's
 * nickname and avatar, the text and a formatted time. Each row also shows up to three photos and a
 * row of five star icons. Image addresses are a fixed host prefix plus each entry's relative
 * paths, loaded with xUtils BitmapUtils. A scroll flag set from outside through setScrollState
 * decides whether getView binds a row at all. Tapping a photo opens Pingjia_image with that
 * photo's path. The list can be swapped through setData, and getCount and getView always read the
 * current field.
 */
package com.pelrivex.zhuanli.chuangke.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.gouwu.Pingjia_image;
import com.pelrivex.zhuanli.chuangke.gouwu.beans.Pingjia;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;

import java.util.List;

public class GoodsPingAdapter extends BaseAdapter {
    /**
     * Returns the adapter's own list reference, so changes made to it show up on the next bind.
     */
    public List<Pingjia.DataBean> getData() {
        return data;
    }

    /**
     * Replaces the list read by getCount and getView; a null list makes getCount return zero.
     */
    public void setData(List<Pingjia.DataBean> data) {
        this.data = data;
    }

    private List<Pingjia.DataBean> data;
    private Context context;
    /**
     * False by default, so rows bind normally until setScrollState(true) is called.
     */
    private boolean scrollState = false;

    public GoodsPingAdapter(Context context, List<Pingjia.DataBean> data){
        this.data = data;
        this.context = context;

    }


    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    /**
     * While true, getView returns rows without touching their contents, so a recycled row keeps
     * the text, images and listeners it was last bound with. Passing false makes later binds fill
     * rows again.
     */
    public void setScrollState(boolean b){
        scrollState = b;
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
        ViewHolder viewHolder = null;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_goods_pingjia,null);
            viewHolder.text_name=(TextView)convertView.findViewById(R.id.item_tv_name);
            viewHolder.text_jianjie=(TextView)convertView.findViewById(R.id.item_tv_detais);
            viewHolder.text_time = (TextView)convertView.findViewById(R.id.item_tv_time);
            viewHolder.image_ping1 = (ImageView)convertView.findViewById(R.id.item_ping1);
            viewHolder.image_ping2 = (ImageView)convertView.findViewById(R.id.item_ping2);
            viewHolder.image_ping3 = (ImageView)convertView.findViewById(R.id.item_ping3);
            viewHolder.image_ping4 = (ImageView)convertView.findViewById(R.id.item_ping4);
            viewHolder.image_ping5 = (ImageView)convertView.findViewById(R.id.item_ping5);
            viewHolder.image_tou = (ImageView)convertView.findViewById(R.id.item_image_tou);
            viewHolder.item_image1 = (ImageView)convertView.findViewById(R.id.item_image1);
            viewHolder.item_image2 = (ImageView)convertView.findViewById(R.id.item_image2);
            viewHolder.item_image3 = (ImageView)convertView.findViewById(R.id.item_image3);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // skip binding while the list is scrolling
        if(!scrollState){
            // A new BitmapUtils is built from the context for each bound row and loads that row's
            // avatar and all three photos.
            BitmapUtils bitmap = new BitmapUtils(context);
            // Nickname and avatar both come from getName(). When it is null, neither is set on
            // this bind and the views keep what they last showed.
            if(data.get(position).getName()!=null){
                viewHolder.text_name.setText(data.get(position).getName().getNickname());
            }
            viewHolder.text_jianjie.setText(data.get(position).getContent());
            // The raw time goes through DateUtils.times1 only when it is present; a null time
            // leaves the text view unchanged.
            if(data.get(position).getTime()!=null){
                viewHolder.text_time.setText(DateUtils.times1(data.get(position).getTime()));
            }
            if(data.get(position).getName()!=null){
                bitmap.display(viewHolder.image_tou,"http://s.shop.example/"+data.get(position).getName().getAvatar());
            }
            // Photos fill slots one to three from indexes 0 to 2, and any beyond the third are not
            // shown. The slots are hidden first, so a null entry or a missing photo leaves its slot
            // hidden.
            viewHolder.item_image1.setVisibility(View.GONE);
            viewHolder.item_image2.setVisibility(View.GONE);
            viewHolder.item_image3.setVisibility(View.GONE);
            // Example: photos [a, null, c] show slots 1 and 3 and leave slot 2 hidden, while four
            // photos show only the first three.
            if(data.get(position).getPic()!=null&&data.get(position).getPic().size()>0){
                if(data.get(position).getPic().get(0)!=null){
                    bitmap.display(viewHolder.item_image1,"http://s.shop.example/"+data.get(position).getPic().get(0));
                    viewHolder.item_image1.setVisibility(View.VISIBLE);
                }
                if(data.get(position).getPic()!=null&&data.get(position).getPic().size()>=2){
                    if(data.get(position).getPic().get(1)!=null){
                        bitmap.display(viewHolder.item_image2,"http://s.shop.example/"+data.get(position).getPic().get(1));
                        viewHolder.item_image2.setVisibility(View.VISIBLE);
                    }
                }
                if(data.get(position).getPic()!=null&&data.get(position).getPic().size()>=3){
                    if(data.get(position).getPic().get(2)!=null){
                        bitmap.display(viewHolder.item_image3,"http://s.shop.example/"+data.get(position).getPic().get(2));
                        viewHolder.item_image3.setVisibility(View.VISIBLE);
                    }
                }

            }
            // Each listener re-reads the entry's photos when tapped and checks the list size and
            // the entry at its index first. If the list no longer holds that photo, the tap
            // launches nothing. The url extra carries the bare relative path, without the host
            // prefix used for display.
            viewHolder.item_image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.get(position).getPic()!=null&&data.get(position).getPic().size()>0){
                        if(data.get(position).getPic().get(0)!=null){
                            Intent intent = new Intent(context,Pingjia_image.class);
                            intent.putExtra("url",data.get(position).getPic().get(0));
                            context.startActivity(intent);
                        }
                    }

                }
            });
            // Same checks for the second photo: the size must exceed 1 and index 1 must be
            // non-null.
            viewHolder.item_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.get(position).getPic()!=null&&data.get(position).getPic().size()>1){
                        if(data.get(position).getPic().get(1)!=null){
                            Intent intent = new Intent(context,Pingjia_image.class);
                            intent.putExtra("url",data.get(position).getPic().get(1));
                            context.startActivity(intent);
                        }
                    }

                }
            });
            // Same checks for the third photo: the size must exceed 2 and index 2 must be
            // non-null.
            viewHolder.item_image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.get(position).getPic()!=null&&data.get(position).getPic().size()>2){
                        if(data.get(position).getPic().get(2)!=null){
                            Intent intent = new Intent(context,Pingjia_image.class);
                            intent.putExtra("url",data.get(position).getPic().get(2));
                            context.startActivity(intent);
                        }
                    }

                }
            });
            // Star is a string "0" to "5". All five icons are shown first, then each value hides the
            // icons above its count; for example "2" hides icons 3 to 5. "5" and any other value hide
            // nothing.
            viewHolder.image_ping1.setVisibility(View.VISIBLE);
            viewHolder.image_ping2.setVisibility(View.VISIBLE);
            viewHolder.image_ping3.setVisibility(View.VISIBLE);
            viewHolder.image_ping4.setVisibility(View.VISIBLE);
            viewHolder.image_ping5.setVisibility(View.VISIBLE);
            // A null star skips every comparison, so all five icons stay visible from the reset
            // above.
            if(data.get(position).getStar()!=null){
                if(data.get(position).getStar().equals("0")){
                    viewHolder.image_ping1.setVisibility(View.GONE);
                    viewHolder.image_ping2.setVisibility(View.GONE);
                    viewHolder.image_ping3.setVisibility(View.GONE);
                    viewHolder.image_ping4.setVisibility(View.GONE);
                    viewHolder.image_ping5.setVisibility(View.GONE);}
                if(data.get(position).getStar().equals("1")){
                    viewHolder.image_ping2.setVisibility(View.GONE);
                    viewHolder.image_ping3.setVisibility(View.GONE);
                    viewHolder.image_ping4.setVisibility(View.GONE);
                    viewHolder.image_ping5.setVisibility(View.GONE);
                }
                if(data.get(position).getStar().equals("2")){
                    viewHolder.image_ping3.setVisibility(View.GONE);
                    viewHolder.image_ping4.setVisibility(View.GONE);
                    viewHolder.image_ping5.setVisibility(View.GONE);
                }
                if(data.get(position).getStar().equals("3")){
                    viewHolder.image_ping4.setVisibility(View.GONE);
                    viewHolder.image_ping5.setVisibility(View.GONE);
                }
                if(data.get(position).getStar().equals("4")){
                    viewHolder.image_ping5.setVisibility(View.GONE);
                }
                if(data.get(position).getStar().equals("5")){
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the child views found once when the row was inflated; getView reads it back from the
     * row's tag.
     */
    private class ViewHolder{
        TextView text_jianjie,text_time,text_name;
        ImageView image_tou,item_image1,item_image2,item_image3,image_ping1,image_ping2,image_ping3,image_ping4,image_ping5;
    }
}
