/*
 * Backs a list in which the user rates order items. Each row shows an item's name, price and
 * picture, a five-star score, a text box and up to three attached photos. getView binds each row
 * from the pingjia entry at that position, and from Bianliang.listedit, which holds typed text
 * keyed by position and is cleared when the adapter is built. Touching a star stores the score in
 * the entry and calls notifyDataSetChanged, so the next bind redraws the stars from getPingfen.
 * The star and photo helpers draw into the shared viewHolder field, so they must run right after
 * getView sets it for the row being bound.
 */
package com.pelrivex.zhuanli.chuangke.min.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.beans.pingjia;
import com.pelrivex.zhuanli.chuangke.min.Min_Pingjia;
import com.pelrivex.zhuanli.chuangke.utils.BitMap_Uitls;
import com.pelrivex.zhuanli.chuangke.utils.ImageSelectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the rating list. The host supplies the Activity that receives picker results, the
 * entries, and the image picker used by the add-photo button.
 */
public class order_pingjia extends BaseAdapter{
    /**
     * Holder of the row most recently bound by getView. initXingXing, initXing, setImageView and
     * initImageViwe all draw into this field rather than taking a holder argument.
     */
    ViewHolder viewHolder;

    private Activity context;


    /**
     * One entry per row. List position is the row index used everywhere else, including as the key
     * in Bianliang.listedit.
     */
    private ArrayList<pingjia> data;
    /**
     * Printed to the log when a photo thumbnail is built or deleted.
     */
    private List<String> bitmap_list=new ArrayList<>();



    /**
     * Picker started from the add-photo touch handler with the number of photos still allowed.
     */
    private ImageSelectManager imageSelectManager1;
    public ArrayList<pingjia> getData() {
        return data;
    }

    /**
     * Only replaces the list reference, so callers still need notifyDataSetChanged to redraw. The
     * touch handlers pass the same list back in before notifying.
     */
    public void setData(ArrayList<pingjia> data) {
        this.data = data;
    }
    /**
     * Clears Bianliang.listedit, so text saved for an earlier adapter's rows does not appear in
     * this one. listboo starts empty.
     */
    public order_pingjia(Activity context, ArrayList<pingjia> data, ImageSelectManager imageSelectManager1) {
        super();
        this.data = data;
        this.context=context;
        this.imageSelectManager1=imageSelectManager1;
        this.listboo=new ArrayList<Boolean>();
        Bianliang.listedit.clear();

    }
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return data != null ? data.size():0;
    }

    /**
     * When true, getView skips all binding and returns the row view as it is. The host switches it
     * through setScrollState.
     */
    private boolean scrollState=false;
    public  void setScrollState(boolean flag){
        scrollState=flag;
    }


    @Override
    public Object getItem(int position) {
        // position must be within getCount().
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_pingjia, parent, false);
            // Only a newly inflated row gets a TextChange watcher. A recycled row keeps its
            // watcher, which reads the row from the EditText tag on every edit, so one watcher per
            // view is enough.
            viewHolder = new ViewHolder(convertView);
            viewHolder.text_content.setTag(position);
            viewHolder.touxiang.setTag(position);
            //前台编辑触发监听器
            viewHolder.text_content.addTextChangedListener(new TextChange(data,viewHolder));
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();

            // Retagging with the new position makes the existing watcher save edits under this
            // row's key.
            viewHolder.text_content.setTag(position);
            viewHolder.touxiang.setTag(position);
        }
        //当前滚动状态
        if (!scrollState) {

            viewHolder.text_name.setText(data.get(position).getName());
            // The price is shown after a yuan sign, in whatever form getMoney returns it.
            viewHolder.text_money.setText("￥" + data.get(position).getMoney());

            if (data.get(position).getImageUri() != null) {
                // The URI is a fixed base address with the entry's image path appended. It is only
                // built when the path is non-null.
                Uri uri = Uri.parse("http://static.example/" + data.get(position).getImageUri());
                viewHolder.touxiang.setImageURI(uri);
            }

                        //image内容

            viewHolder.ll.removeAllViews();
            // The photo strip is rebuilt on every bind: cleared, the add button put back at index
            // 0, then each stored photo inserted at index 1 by initImageViwe. Because every insert
            // goes to index 1, slots 1, 2, 3 end up shown as 3, 2, 1 after the button.
            viewHolder.ll.addView(viewHolder.add_img);
            // A slot counts as filled only if its path is non-null and non-empty. An empty string
            // is what the delete handler writes into a cleared slot.
            if (data.get(position).getImage_put1() != null&&!data.get(position).getImage_put1().equals("")) {
                setImageView(context,data.get(position).getImage_put1(),position,1);
            }else {viewHolder.image_show1.setImageBitmap(null);}

            if (data.get(position).getImage_put2() != null&&!data.get(position).getImage_put2().equals("")) {
                setImageView(context,data.get(position).getImage_put2(),position,2);
            }else {viewHolder.image_show2.setImageBitmap(null);}

            if (data.get(position).getImage_put3() != null&&!data.get(position).getImage_put3().equals("")) {
                setImageView(context,data.get(position).getImage_put3(),position,3);
            }else {viewHolder.image_show3.setImageBitmap(null);}





            //星星评价
            initXingXing(position);
            // Each bind attaches new listeners that carry this position, replacing the ones from
            // the row's earlier use. onTouch has no case for the frame ids, so these five
            // listeners only return false.
            viewHolder.frament_ping1.setOnTouchListener(new MyTouchListener(data,position,viewHolder));
            viewHolder.frament_ping2.setOnTouchListener(new MyTouchListener(data,position,viewHolder));
            viewHolder.frament_ping3.setOnTouchListener(new MyTouchListener(data,position,viewHolder));
            viewHolder.frament_ping4.setOnTouchListener(new MyTouchListener(data,position,viewHolder));
            viewHolder.frament_ping5.setOnTouchListener(new MyTouchListener(data,position,viewHolder));
            viewHolder.add_img.setOnTouchListener(new MyTouchListener(data, position, viewHolder));
            viewHolder.text_content.setOnTouchListener(new MyTouchListener(data, position, viewHolder));
            viewHolder.radio_2.setOnTouchListener(new MyTouchListener(data, position, viewHolder));
            viewHolder.radio_3.setOnTouchListener(new MyTouchListener(data, position, viewHolder));
            viewHolder.radio_1.setOnTouchListener(new MyTouchListener(data, position, viewHolder));
            viewHolder.radio_4.setOnTouchListener(new MyTouchListener(data, position, viewHolder));
            viewHolder.radio_5.setOnTouchListener(new MyTouchListener(data, position, viewHolder));





            //点击编辑时获取焦点
            viewHolder.text_content.requestFocus();

                // Text is restored from Bianliang.listedit, not from the entry, so typed text
                // survives recycling. A missing or empty value clears the box. setText also fires
                // the TextChange watcher, which stores the same value back under the tagged
                // position.
                if (Bianliang.listedit.get(position) != null && !Bianliang.listedit.get(position).equals("")) {
                    viewHolder.text_content.setText(Bianliang.listedit.get(position));

                } else {
                    viewHolder.text_content.setText("");
                }



        }

        return convertView;
    }

    /**
     * Blanks the three photo views, the picture, and the content, name and price texts of the
     * given holder.
     */
    protected void resetViewHolder(ViewHolder p_ViewHolder) {
        p_ViewHolder.image_show1.setImageBitmap(null);
        p_ViewHolder.image_show2.setImageBitmap(null);
        p_ViewHolder.image_show3.setImageBitmap(null);
        p_ViewHolder.text_content.setText(null);
        p_ViewHolder.text_name.setText(null);
        p_ViewHolder.text_money.setText(null);
        p_ViewHolder.touxiang.setImageBitmap(null);
    }


    /**
     * Caches a row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder{

        EditText text_content;
        ImageView touxiang;
        TextView text_name;
         TextView text_money;
         TextView image_ping1;
         TextView image_ping2;
         TextView image_ping3;
         TextView image_ping4;
         TextView image_ping5;
         FrameLayout frament_ping1;
         FrameLayout frament_ping2;
         FrameLayout frament_ping3;
         FrameLayout frament_ping4;
         FrameLayout frament_ping5;
         /**
          * The five stars. Their backgrounds switch between the filled home_ima4 and the empty
          * home_ima4_no drawable.
          */
         ImageView radio_1;
         ImageView radio_2;
         ImageView radio_3;
         ImageView radio_4;
         ImageView radio_5;
        ImageView image_show1;
        ImageView image_show2;
        ImageView image_show3;
        /**
         * Add-photo button. It is kept at index 0 of ll, the strip that also holds the photo
         * thumbnails.
         */
        ImageView add_img;
        LinearLayout ll;

        public ViewHolder(View view){
            text_content=(EditText)view.findViewById(R.id.item_tv_content);
            touxiang=(ImageView)view.findViewById(R.id.image_goods);
            text_name=(TextView)view.findViewById(R.id.item_name);
            text_money=(TextView)view.findViewById(R.id.item_price);
            image_ping1=(TextView)view.findViewById(R.id.item_ping1);
            image_ping2=(TextView)view.findViewById(R.id.item_ping2);
            image_ping3=(TextView)view.findViewById(R.id.item_ping3);
            image_ping4=(TextView)view.findViewById(R.id.item_ping4);
            image_ping5=(TextView)view.findViewById(R.id.item_ping5);
            frament_ping1=(FrameLayout)view.findViewById(R.id.item_frame1);
            frament_ping2=(FrameLayout)view.findViewById(R.id.item_frame2);
            frament_ping3=(FrameLayout)view.findViewById(R.id.item_frame3);
            frament_ping4=(FrameLayout)view.findViewById(R.id.item_frame4);
            frament_ping5=(FrameLayout)view.findViewById(R.id.item_frame5);
            radio_1=(ImageView)view.findViewById(R.id.radio_1);
            radio_2=(ImageView)view.findViewById(R.id.radio_2);
            radio_3=(ImageView)view.findViewById(R.id.radio_3);
            radio_4=(ImageView)view.findViewById(R.id.radio_4);
            radio_5=(ImageView)view.findViewById(R.id.radio_5);
            image_show1=(ImageView)view.findViewById(R.id.item_imag1);
            image_show2=(ImageView)view.findViewById(R.id.item_imag2);
            image_show3=(ImageView)view.findViewById(R.id.item_imag3);
            add_img=(ImageView) view.findViewById(R.id.publish_add_img);
            ll=(LinearLayout) view.findViewById(R.id.publish_add_ll);

        }
    }

    //实现textchange接口
    private class TextChange implements TextWatcher{

        ArrayList<pingjia> data;

        ViewHolder viewHolder;
        /**
         * Read from the tag on every edit, because the EditText may have been rebound to another
         * row since the watcher was made.
         */
        private int position;
        public TextChange(ArrayList<pingjia> data,ViewHolder viewHolder) {
            super();
            this.data = data;
            this.viewHolder=viewHolder;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag is the Integer set in getView, so unboxing it gives the row whose text this
            // is.
            position= (int) viewHolder.text_content.getTag();
            // Every edit is saved, including one that leaves the box empty, so getView can restore
            // the exact text.
            Bianliang.listedit.put(position,s.toString());
            Log.i("data", Bianliang.listedit.toString()+":"+position);

        }

    }


    //实现checklisten
    private class mycheck implements CompoundButton.OnCheckedChangeListener {

        ArrayList<pingjia> data;
        private int position;
        ViewHolder viewHolder;
        public mycheck(ArrayList<pingjia> data, int potion, ViewHolder viewHolder) {
            super();
            this.data = data;
            this.position = potion;
            this.viewHolder=viewHolder;
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Same star logic as MyTouchListener. It fills the stars up to the checked one, stores
            // the score and redraws, and acts only when isChecked is true.
            switch (buttonView.getId()){
                case R.id.radio_2:
                    if (isChecked){
                        viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                        viewHolder.radio_2.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                        // The redraw runs initXingXing, which repaints the stars from this stored
                        // score. The next bind therefore replaces the backgrounds set above.
                        data.get(position).setPingfen(2);
                        setData(data);
                        notifyDataSetChanged();

                    }

                    break;
                case R.id.radio_1:
                    if (isChecked){
                        viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));

                        data.get(position).setPingfen(1);
                        setData(data);
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.radio_3:
                    if (isChecked){
                        viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                        viewHolder.radio_2.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                        viewHolder.radio_3.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                        data.get(position).setPingfen(3);
                        setData(data);
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.radio_4:
                    if (isChecked){
                        viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                        viewHolder.radio_2.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                        viewHolder.radio_3.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                        viewHolder.radio_4.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                        data.get(position).setPingfen(4);
                        setData(data);
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.radio_5:
                    if (isChecked){
                        viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                        viewHolder.radio_2.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                        viewHolder.radio_3.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                        viewHolder.radio_4.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                        viewHolder.radio_5.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                        data.get(position).setPingfen(5);
                        setData(data);
                        notifyDataSetChanged();
                    }
                    break;
            }

        }

    }


    //实现点击监听
    public int thposition=-1;
    //相机与相册请求码
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE=100;
    /**
     * Request codes passed to startActivityForResult. The Activity's onActivityResult tells camera
     * results (100) from album results (200) by them.
     */
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE=200;
    /**
     * Handles touches for one row: the add-photo button, the five stars and the text box. It
     * always returns false, so the touched view still gets its normal click and focus handling.
     */
    private class MyTouchListener implements View.OnTouchListener{

        ArrayList<pingjia> data;
        private int position;
        ViewHolder viewHolder;
        public MyTouchListener(ArrayList<pingjia> data, int potion, ViewHolder viewHolder) {
            super();
            this.data = data;
            this.position = potion;
            this.viewHolder=viewHolder;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The event action is not checked, so the matching case runs for every event of a
            // gesture, such as down and up.
            switch (v.getId()){
                case R.id.publish_add_img:
                    // getImages is the count of attached photos, and the picker is asked for what
                    // remains of three. For example, one attached photo lets two more be picked.
                    // At three or more, a toast states the limit and no picker opens.
                    if(data.get(position).getImages()==0){
                        imageSelectManager1.ImageMultiSelect(true,3);
                    }else if(data.get(position).getImages()==1){
                        imageSelectManager1.ImageMultiSelect(true,2);
                    }else if(data.get(position).getImages()==2){
                        imageSelectManager1.ImageMultiSelect(true,1);
                    }else Toast.makeText(context,"最多选取三张图片",Toast.LENGTH_SHORT).show();
                    // Recorded even when the limit toast is shown.
                    thposition=position;


                    break;
                case R.id.radio_2:
                    // initXing blanks all five stars first, so choosing a lower score clears the
                    // higher stars.
                    initXing();
                    viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                    viewHolder.radio_2.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                    // The score is stored in the entry so it survives recycling.
                    // notifyDataSetChanged makes getView redraw the visible rows from their stored
                    // scores.
                    data.get(position).setPingfen(2);
                    setData(data);
                    notifyDataSetChanged();
                    break;
                case R.id.radio_1:
                    initXing();
                    viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));

                    data.get(position).setPingfen(1);
                    setData(data);
                    notifyDataSetChanged();
                    break;
                case R.id.radio_3:
                    initXing();
                    viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                    viewHolder.radio_2.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                    viewHolder.radio_3.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                    data.get(position).setPingfen(3);
                    setData(data);
                    notifyDataSetChanged();
                    break;
                case R.id.radio_4:
                    initXing();
                    viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                    viewHolder.radio_2.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                    viewHolder.radio_3.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                    viewHolder.radio_4.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                    data.get(position).setPingfen(4);
                    setData(data);
                    notifyDataSetChanged();
                    break;
                case R.id.radio_5:
                    initXing();
                    viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                    viewHolder.radio_2.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                    viewHolder.radio_3.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                    viewHolder.radio_4.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                    viewHolder.radio_5.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
                    data.get(position).setPingfen(5);
                    setData(data);
                    notifyDataSetChanged();
                    break;
                    case R.id.item_tv_content:
                        // Only the text box takes this path, making it focusable again when
                        // touched.
                        initJiaodian(v,event);

            }
            return false;
        }
        /**
         * An EditText is made focusable in touch mode. A Button or RadioButton drops focusability
         * on finger-up and regains it on any other action.
         */
        private void initJiaodian(View v, MotionEvent event) {
            if (v instanceof EditText){
                EditText editText=(EditText)v;
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
            }else if(v instanceof  Button||v instanceof RadioButton){

                {
                    if(event.getAction()==MotionEvent.ACTION_UP){
                        v.setFocusable(false);
                        v.setFocusableInTouchMode(false);
                    }else {v.setFocusable(true);
                        v.setFocusableInTouchMode(true);
                    }

                }
            }

        }
    }
    /**
     * Redraws viewHolder's stars from the entry's score: all empty first, then stars 1 through the
     * score filled. For example, 3 fills radio_1 to radio_3. A score outside 1 to 5 leaves all
     * five empty.
     */
    private void initXingXing(int position) {

                initXing();

        if (data.get(position).getPingfen()==5){
            viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
            viewHolder.radio_2.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
            viewHolder.radio_4.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
            viewHolder.radio_3.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
            viewHolder.radio_5.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
        }
        else if (data.get(position).getPingfen()==4){
            viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
            viewHolder.radio_2.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
            viewHolder.radio_4.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
            viewHolder.radio_3.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
        }
        else if (data.get(position).getPingfen()==3){
            viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
            viewHolder.radio_2.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
            viewHolder.radio_3.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
        }
        else if (data.get(position).getPingfen()==2){
            viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
            viewHolder.radio_2.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
        }
        else if (data.get(position).getPingfen()==1){
            viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4));
        }



    }

    /**
     * Sets all five stars of viewHolder to the empty drawable.
     */
    private void initXing() {
        viewHolder.radio_1.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4_no));
        viewHolder.radio_2.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4_no));
        viewHolder.radio_3.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4_no));
        viewHolder.radio_4.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4_no));
        viewHolder.radio_5.setBackground(context.getResources().getDrawable(R.mipmap.home_ima4_no));
    }
private  Integer index=-1;

    public List<Boolean> listboo;

    /**
     * Loads a photo file at reduced size, turns it upright, and adds it to the row's strip as slot
     * flag, numbered 1 to 3.
     */
    private void setImageView(Context context,String realPath,int position,int flag) {
        //为防止原始图片过大导致内存溢出，这里先读取尺寸并按采样率缩小原图再显示
        BitmapFactory.Options opts=new BitmapFactory.Options();
        // The first decode only reads the dimensions into opts. No pixels are allocated and bmp
        // stays null.
        opts.inJustDecodeBounds = true;
        Bitmap bmp=BitmapFactory.decodeFile(realPath, opts);
        // BitMap_Uitls derives the sample size from those dimensions and 128*128 = 16384.
        opts.inSampleSize = BitMap_Uitls.computeSampleSize(opts, -1, 128*128);
        // Must be reset before the real decode, or the second call would again return only the
        // bounds.
        opts.inJustDecodeBounds = false;
        try {
            bmp=BitmapFactory.decodeFile(realPath, opts);
            //修正图片的旋转角度
            int degree = BitMap_Uitls.readPictureDegree(realPath);
            // At 0 or below, the decoded bitmap is used as it is. Otherwise a rotated copy is
            // made; a rotation of 90 swaps its width and height.
            if(degree <= 0){
                initImageViwe(context,bmp,realPath, position, flag);
            }else{
                Log.i("QQQQQQQQQQQQQQQQQQ","rotate:"+(degree));
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0,bmp.getWidth(), bmp.getHeight(), matrix, true);
                initImageViwe(context,resizedBitmap,realPath, position, flag);
            }
        } catch (OutOfMemoryError err) {
        }

    }
    /**
     * Inflates a thumbnail with a delete button into viewHolder.ll at index 1, right after the add
     * button. position and flag are captured so the delete handler knows which entry and which
     * slot it belongs to.
     */
    private void initImageViwe(Context context,Bitmap bmp,final String realPath,final int position,final int flag) {
        Log.i("SSSS-----",bitmap_list.toString());
        final View view = LayoutInflater.from(context).inflate(R.layout.add_img_ll, viewHolder.ll,false);
        ImageView add_img_pic = (ImageView) view.findViewById(R.id.add_img_pic);
        add_img_pic.setImageBitmap(bmp);
        ImageView add_img_deleter = (ImageView) view.findViewById(R.id.add_img_deleter);
        viewHolder.ll.addView(view,1);
        add_img_deleter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail is removed at once; the redraw below rebuilds the strip anyway.
                viewHolder.ll.removeView(view);
                pingjia pingjia = data.get(position);
                // Deleting a slot shifts the later paths down so filled slots stay packed from
                // slot 1. For example, deleting slot 1 of [a, b, c] gives [b, c, ""]. Slots 2 and
                // 3 must hold a string, not null, when read here.
                if (flag==1) {
                    pingjia.setImage_put1("");
                    if (!pingjia.getImage_put2().equals("")) {
                        pingjia.setImage_put1(pingjia.getImage_put2());
                        pingjia.setImage_put2("");
                        if (!pingjia.getImage_put3().equals("")){
                            pingjia.setImage_put2(pingjia.getImage_put3());
                            pingjia.setImage_put3("");
                        }
                    }
                }else if (flag==2){
                    pingjia.setImage_put2("");
                    if (!pingjia.getImage_put3().equals("")){
                        pingjia.setImage_put2(pingjia.getImage_put3());
                        pingjia.setImage_put3("");
                    }
                }else if (flag==3){
                    pingjia.setImage_put3("");
                }

                // The photo count drops by one to match, and the add-photo handler uses it to size
                // the next pick.
                int images = pingjia.getImages();
                images--;
                pingjia.setImages(images);
                setData(data);
                notifyDataSetChanged();
                // Puts the same object back at its position; it was already changed in place.
                data.set(position,pingjia);
                // Re-enables the add button of whichever row viewHolder holds at the moment of the
                // click.
                viewHolder.add_img.setEnabled(true);

                Log.i("SSSS-----AA", bitmap_list.toString());
            }
        });


    }

    /**
     * Offers album (choice 0) or camera (any other choice) and starts the matching picker on the
     * given Activity.
     */
    private void dialog2(final Activity context) {
        String[] items={"相册","拍照"};
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which==0){
                    openAlbum(context);
                }else{
                    takePicture(context);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Runs only when external storage is mounted; otherwise it just logs. It creates the public
     * pictures folder if needed, names the output file by the current time in milliseconds, stores
     * its path in Min_Pingjia.pathreal1 and starts the camera.
     */
    public void takePicture(Activity context) {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //获取系统图片目录 Environment.DIRECTORY_PICTURES
            File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!outDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                outDir.mkdirs();
            }
            File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
            // Saved before launching because the camera result may carry no data when EXTRA_OUTPUT
            // is given.
            Min_Pingjia.pathreal1=outFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));//输出图像的保存地址
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//视频画面的质量，仅用于视频捕捉
            context.startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }else{
            Log.e("QQQQQ","请确认已经插入SD卡");
        }
    }

    /**
     * Opens the system picker over external images. The choice returns to the Activity's
     * onActivityResult with request code 200.
     */
    public void openAlbum(Activity context) {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.startActivityForResult(i, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }
}
