/*
 * Shows one draw order's prize details and lets the user post a text review with up to three
 * photos. On creation it reads the order id from the launching intent and asks the base class's
 * getData for the order info, tagged "ad". processData then fills the goods, winner and draw views
 * from that reply. Photos come back from ImageSelectManager through onActivityResult and the
 * select listener; they are appended to bitmap_list and drawn as thumbnails with delete buttons.
 * The bottom button sends the text, order id and user id, plus the chosen files, through
 * getDatatoimage, which closes the screen when the server reports status 1.
 */
package com.pelrivex.zhuanli.chuangke.gouwu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.utils.BitMap_Uitls;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ImageSelectManager;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

//夺宝评价
public class Duobao_Pingjia extends BaseActivity implements View.OnClickListener {
    /**
     * Loading and result HUD. It is created anew on each upload, and the response callback reuses
     * it to show the server's message.
     */
    private SVProgressHUD progress;
    private LinearLayout ll;
    private ImageView img_btn;
    /**
     * Holds the last MD5 token before Base64 encoding; every upload overwrites it.
     */
    private String s="";
    /**
     * Local file paths of the chosen photos, in display order. At most three are uploaded, and the
     * picker is asked only for the slots still free.
     */
    private List<String> bitmap_list = new ArrayList<>();
    private ImageSelectManager imageSelectManager1;
    /**
     * Order id from the intent extra "id". It is sent as order_id with both the info request and
     * the review.
     */
    private String idgeted;
    private ImageView ivtitle;
    private TextView tvtitle;
    private TextView tv_buttom;
    private EditText edit_reson;
    private ImageView goods_image,tou_image;
    private TextView goodsname,goodsnum,goodsrenci;
    private TextView tv_renci,tv_time
    ,tv_name,tv_xingyun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_duobao_pingjia);
        // initView must run first because it sets idgeted, which the request below sends as
        // order_id.
        initView();
        //取信息
        JSONObject json=new JSONObject();
        json.put("order_id", idgeted);
        JileiData data=new JileiData();
        Log.i("获取商家信息--", json.toString());
        // The reply arrives in processData tagged "ad"; the JileiData instance names the reply
        // type.
        getData("App/One/oneInfo", json.toString(), data, false, "ad", this);
    }

    private void initView() {
        idgeted = getIntent().getStringExtra("id");
        imageSelectManager1 = new ImageSelectManager(Duobao_Pingjia.this);
        ivtitle= (ImageView) findViewById(R.id.title_cancel);
        tvtitle= (TextView) findViewById(R.id.title);
        ll = (LinearLayout)findViewById(R.id.publish_add_ll);
        img_btn = (ImageView)findViewById(R.id.publish_add_img);
        tv_buttom = (TextView)findViewById(R.id.tv_buttom);
        img_btn = (ImageView)findViewById(R.id.publish_add_img);
        goods_image=(ImageView)findViewById(R.id.goods_image);
        tou_image=(ImageView)findViewById(R.id.tou_image);
        goodsname=(TextView)findViewById(R.id.goods_name);
        goodsnum=(TextView)findViewById(R.id.goods_num);
        goodsrenci=(TextView)findViewById(R.id.goods_details);
        tv_xingyun=(TextView)findViewById(R.id.tv_number);
        tv_renci=(TextView)findViewById(R.id.tv_yicanyu);
        tv_time=(TextView)findViewById(R.id.tv_time);
        tv_name=(TextView)findViewById(R.id.tv_name);
        edit_reson= (EditText) findViewById(R.id.edit_reson);
        ivtitle.setOnClickListener(this);
        tv_buttom.setOnClickListener(Duobao_Pingjia.this);
        img_btn.setOnClickListener(this);
        tvtitle.setText("订单详情");
        // Picker results arrive here as file paths. A failed selection is ignored and leaves the
        // current photos as they are.
        imageSelectManager1.setImageSelectListening(new ImageSelectManager.ImageSelectListening() {
            @Override
            public void selectResult(ArrayList<String> path_list) {
                Log.i("-----",path_list.toString());
                setImageViewimage(path_list);

            }
            @Override
            public void selectFail() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intnet=new Intent();
        switch (v.getId()){
            case R.id.tv_buttom:
                // Only non-blank text is sent; whitespace-only input shows a prompt and uploads
                // nothing. Photos are optional, so an empty bitmap_list sends just the text
                // fields.
                if (!TextUtils.isEmpty(edit_reson.getText().toString().trim())){
                JSONObject json=new JSONObject();
                json.put("order_id", idgeted);
                json.put("content", edit_reson.getText().toString().trim());
                json.put("uid", ShareLogin.getParam(Duobao_Pingjia.this,"userid",""));
                JileiData data=new JileiData();
                Log.i("获取商家信息--", json.toString());
                // Tagged "add", which processData handles only through the base call; the success
                // handling happens in the upload callback.
                getDatatoimage("App/One/oneComment", json.toString(), data, false, "add");
            }else{
                Toast.makeText(this,"请输入您要晒单分享的内容",Toast.LENGTH_SHORT).show();
            }
                break;
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.publish_add_img:
                // Asks only for the slots left out of three. With one photo chosen the picker
                // allows two more; with three, a toast refuses.
                if(bitmap_list.size()==0){
                    imageSelectManager1.ImageMultiSelect(true,3);
                }else if(bitmap_list.size()==1){
                    imageSelectManager1.ImageMultiSelect(true,2);
                }else if(bitmap_list.size()==2){
                    imageSelectManager1.ImageMultiSelect(true,1);
                }else{
                    Toast.makeText(this,"只能选择三张图片",Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void processData(Object object, String come) {
        super.processData(object, come);
        // Only the order-info reply fills the views. Other tags, such as the upload's "add", stop
        // after the base call.
        if (come.equals("ad")) {

            JileiData xiangqingData = (JileiData) object;
            // Any status other than 1 leaves the detail views unfilled.
            if (xiangqingData.getStatus()==1) {
                // 订单相关
                goods_image.setImageURI( Uri.parse("http://s.shop.example/" + xiangqingData.getData().getThumb()));
                tou_image.setImageURI( Uri.parse("http://s.shop.example/" + xiangqingData.getData().getAvatar()));
                goodsname.setText(xiangqingData.getData().getGoods_title());
                goodsrenci.setText("总需："+xiangqingData.getData().getZong_num()+"人次");
                goodsnum.setText("期号："+xiangqingData.getData().getQishu()+"");
                tv_name.setText(xiangqingData.getData().getNickname());
                tv_xingyun.setText(xiangqingData.getData().getPrize_num());
                tv_renci.setText(xiangqingData.getData().getNum());
                // The end time is formatted by DateUtils.times2 before it is shown.
                tv_time.setText("揭晓时间："+ DateUtils.times2(xiangqingData.getData().getEnd_time()));
            }
        }


    }

    @Override
    public void processError(String come, String msg) {
        // Shows the error message whatever the request tag is.
        Toast.makeText(Duobao_Pingjia.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 发送post请求(附带所选图片)
     * @param method
     *            接口名
     * @param jsonValue
     *            参数 json类型
     * @param object
     *            解析实体
     * @param ispro
     *            是否显示加载框
     */
    public void getDatatoimage(String method, String jsonValue, Object object,
                               boolean ispro, final String come) {

        // Builds its own multipart POST instead of using getData, so that files can be attached.
        // The callback first shows the server's msg, then passes the Gson-parsed reply to
        // processData.
        progress = new SVProgressHUD(Duobao_Pingjia.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("action", method);
        StringBuilder sb = new StringBuilder();
        // The token is MD5(MD5(method) + MD5(fixed string)), then Base64-encoded. A
        // NoSuchAlgorithmException in any step is only printed, and the request still goes out.
        try {
            sb.append(DateUtils.getMD5(method).toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            sb.append(DateUtils.getMD5("YOUR_TOKEN_SALT")
                    .toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            s = DateUtils.getMD5(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT ends the encoded text with a newline, which is sent as part of the field.
        String enToStr1 = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
        params.addBodyParameter("token", enToStr1);
        // A null jsonValue sends no value field at all.
        if (jsonValue != null) {
            String enToStr = Base64.encodeToString(jsonValue.getBytes(),
                    Base64.DEFAULT);
            params.addBodyParameter("value", enToStr);
        }
        // Files go under the 1-based keys images[1] to images[3]. Each slot is skipped when the
        // path is missing, null or empty, so a file's list position decides its key.
        if(bitmap_list!=null&&bitmap_list.size()>=1&&bitmap_list.get(0)!=null&&!bitmap_list.get(0).equals("")){
            params.addBodyParameter("images[1]", new File(bitmap_list.get(0)));
            Log.i("------",bitmap_list.get(0));
        }
        if(bitmap_list!=null&&bitmap_list.size()>=2&&bitmap_list.get(1)!=null&&!bitmap_list.get(1).equals("")){
            params.addBodyParameter("images[2]", new File(bitmap_list.get(1)));
            Log.i("------",bitmap_list.get(0)+"++++"+bitmap_list.get(1));
        }
        // The third file is added only when the list holds exactly three paths.
        if(bitmap_list!=null&&bitmap_list.size()==3&&bitmap_list.get(2)!=null&&!bitmap_list.get(2).equals("")){
            params.addBodyParameter("images[3]", new File(bitmap_list.get(2)));
            Log.i("------",bitmap_list.get(0)+"++++"+bitmap_list.get(1)+"++++"+bitmap_list.get(2));
        }

        // The HUD status appears only when ispro is true; the review call passes false.
        if (ispro) {
            progress.showWithStatus("加载中...");
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://s.shop.example//App/Index/api", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String jsonResult = arg0.result;
                        Log.i("------success", jsonResult);
                        // Dismissed before parsing so the same HUD can show the result message.
                        if (progress != null) {
                            progress.dismiss();
                        }
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(
                                    jsonResult);
                            if (progress == null) {
                                progress = new SVProgressHUD(
                                        Duobao_Pingjia.this);
                            }
                            // Status 1 shows msg as a success and finishes the activity. Any other
                            // status shows msg as an error and keeps the screen open for another
                            // try.
                            if (jsonObject.getInt("status") == 1) {
                                progress.showSuccessWithStatus(jsonObject
                                        .getString("msg"));
                                finish();
                            } else {
                                progress.showErrorWithStatus(jsonObject
                                        .getString("msg"));
                            }

                            // This still runs after finish(). The reply is parsed into the class
                            // of the passed object, here JileiData. Any JSON or parse error is
                            // printed and swallowed, so a malformed reply shows nothing.
                            Gson gson = new Gson();
                            Object obj = gson.fromJson(jsonResult, object.getClass());
                            processData(obj, come);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A network failure is only logged after the HUD is dismissed; the user
                        // sees no message.
                        Log.i("------error", arg0.toString() + arg0.getMessage());
                        if (progress != null) {
                            progress.dismiss();
                        }
                        Log.i("动态获得数据", "失败");

                    }
                });
    }


    /**
     * New paths are appended to those already chosen. The strip is cleared back to the add button
     * and rebuilt from the whole list, so thumbnails follow list order after that button.
     */
    private void setImageViewimage( ArrayList<String> path_list) {
        bitmap_list.addAll(path_list);
        ll.removeAllViews();
        ll.addView(img_btn);
        initImageViwe2();
    }

    /**
     * Decodes each path twice. The first pass reads only the bounds, so a sample factor aiming at
     * about 128*128 pixels can be computed; the second decodes the reduced bitmap. That bitmap is
     * rotated when BitMap_Uitls.readPictureDegree reports a positive angle.
     */
    private void initImageViwe2() {
        Log.i("SSSS-----",bitmap_list.toString());
        try {
            for (int i = 0; i < bitmap_list.size(); i++) {
                // Copied into a final local so that each delete listener keeps its own position.
                final int index=i;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                //只去读 bmp的宽高,不真正的读bmp的像数,在options中就可以读到
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(bitmap_list.get(i), opts);

                //计算缩放倍
                opts.inSampleSize = BitMap_Uitls.computeSampleSize(opts, -1,
                        128 * 128);

                //真正的读取,
                opts.inJustDecodeBounds = false;
                Bitmap bmp = BitmapFactory.decodeFile(bitmap_list.get(i), opts);
                int degree = BitMap_Uitls.readPictureDegree(bitmap_list.get(i));
                // Only a positive angle triggers rotation. createBitmap with the matrix yields a
                // rotated copy, which is shown in place of the decoded bitmap.
                if (degree > 0) {
                    Log.i("QQQQQQQQQQQQQQQQQQ", "rotate:" + degree);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    final Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0,
                            bmp.getWidth(), bmp.getHeight(), matrix, true);
                    final View view = LayoutInflater.from(Duobao_Pingjia.this).inflate(
                            R.layout.add_img_ll, ll, false);
                    ImageView add_img_pic = (ImageView) view
                            .findViewById(R.id.add_img_pic);
                    add_img_pic.setImageBitmap(resizedBitmap);
                    ImageView add_img_deleter = (ImageView) view
                            .findViewById(R.id.add_img_deleter);
                    ll.addView(view);
                    // The add button is disabled once three photos are shown, and any delete
                    // enables it again.
                    if(bitmap_list.size()>=3){
                        img_btn.setEnabled(false);
                    }

                    add_img_deleter.setOnClickListener(new View.OnClickListener() {
                        //点击删除触发
                        @Override
                        public void onClick(View v) {
                            ll.removeView(view);
                            // Removes this thumbnail's path, then rebuilds the whole strip so the
                            // remaining thumbnails get fresh indexes.
                            bitmap_list.remove(bitmap_list.get(index));
                            img_btn.setEnabled(true);
                            ll.removeAllViews();
                            ll.addView(img_btn);
                            initImageViwe2();
                            Log.i("SSSS-----AA",bitmap_list.toString());
                        }
                    });
                } else {
                    final View view = LayoutInflater.from(Duobao_Pingjia.this).inflate(
                            R.layout.add_img_ll, ll, false);
                    ImageView add_img_pic = (ImageView) view
                            .findViewById(R.id.add_img_pic);
                    add_img_pic.setImageBitmap(bmp);
                    ImageView add_img_deleter = (ImageView) view
                            .findViewById(R.id.add_img_deleter);
                    ll.addView(view);
                    if(bitmap_list.size()>=3){
                        img_btn.setEnabled(false);
                    }

                    add_img_deleter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll.removeView(view);
                            // Same delete steps as the rotated branch: drop the path, re-enable
                            // adding, rebuild the strip.
                            bitmap_list.remove(bitmap_list.get(index));
                            img_btn.setEnabled(true);
                            ll.removeAllViews();
                            ll.addView(img_btn);
                            initImageViwe2();
                            Log.i("SSSS-----AA",bitmap_list.toString());
                        }
                    });

                }
            }
        } catch (OutOfMemoryError error) {
            //内存不足时不再显示剩余图片
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the image manager, so a cancelled pick changes nothing.
        if(resultCode == RESULT_OK){
            imageSelectManager1.onActivityResult(requestCode, resultCode, data);
        }
    }
}
