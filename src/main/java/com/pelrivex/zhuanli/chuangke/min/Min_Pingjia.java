/*
 * Screen where a user rates each item of one order: it loads the order's goods from the server,
 * keeps one pingjia entry per ordered item, lets each entry collect up to three photos, and posts
 * the text, star score and photos back. On start, the order id from the launching intent is sent
 * under the "pingjia" tag, and processData turns the reply into pingjia entries for the
 * order_pingjia adapter. Photos arrive either as a batch from ImageSelectManager or one at a time
 * through onActivityResult. Both routes write into the entry the adapter marks in thposition. The
 * submit button checks Bianliang.listedit for text, builds a keyed JSON object and uploads it with
 * the photo files through getDatatoimage, whose reply comes back into processData under
 * "pingjiatt".
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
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
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.beans.PinglistData;
import com.pelrivex.zhuanli.chuangke.beans.pingjia;
import com.pelrivex.zhuanli.chuangke.min.adapters.order_pingjia;
import com.pelrivex.zhuanli.chuangke.utils.BitMap_Uitls;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ImageSelectManager;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Once the load reply arrives, rows live in the adapter; submit, upload and both photo routes read
 * them back through adapter.getData() rather than from datas.
 */
public class Min_Pingjia extends BaseActivity implements View.OnClickListener {
    private TextView tv_title; private ImageView iv_title;
    private ListView listView;
    private TextView tv_buttom;

    private ArrayList<pingjia> datas;
    private order_pingjia adapter;
    private ImageSelectManager imageSelectManager1;
    private SVProgressHUD progress;
    /**
     * Request codes matched in onActivityResult: 100 for a camera capture, 200 for a gallery pick.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    /**
     * Path of the latest camera or gallery image; the capture branch reads it as it stands, while
     * the gallery branch overwrites it before use. Public and static, so it is shared across
     * instances and reachable from other classes.
     */
    public static String pathreal1 = "";
    /**
     * Every image path added, whether from a batch or a single pick; entries are only appended,
     * never removed.
     */
    private List<String> bitmap_list = new ArrayList<String>();
    /**
     * Last computed request token before Base64; if the final MD5 step fails it keeps its earlier
     * value.
     */
    private String tokenMd5 = "";
    /**
     * Order id from the launching intent, kept static so it outlives this instance.
     */
    public static String id="";
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_pingjia);
       id=getIntent().getStringExtra("id");
        initView();
        // The request body is just {"id": <order id>}; any tag other than "pingjiatt" takes the
        // list-building branch in processData.
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("id",id);
        PinglistData data=new PinglistData();
        Log.i("------",jsonObject.toString());
        getData("App/User/commit", jsonObject.toString(), data, true, "pingjia", this);
    }

    private void initView() {
        imageSelectManager1=new ImageSelectManager(this);
        tv_title = (TextView) findViewById(R.id.title);
        iv_title = (ImageView) findViewById(R.id.title_cancel);
        tv_buttom= (TextView) findViewById(R.id.tv_buttom);
        listView= (ListView) findViewById(R.id.list_item);
        tv_title.setText("商品评价");

        iv_title.setOnClickListener(this);
        tv_buttom.setOnClickListener(this);
        // Tells the adapter whether the list is moving: true for touch scroll and fling, false
        // once it settles. Each change is followed by a refresh so rows redraw under the new
        // state.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        adapter.setScrollState(false);
                        adapter.notifyDataSetChanged();
                        int position = view.getChildCount();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        adapter.setScrollState(true);
                        adapter.notifyDataSetChanged();

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        adapter.setScrollState(true);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Batch picks from ImageSelectManager land here with the chosen paths, which are placed
        // into the current row's slots; a failed pick is ignored.
        imageSelectManager1.setImageSelectListening(new ImageSelectManager.ImageSelectListening() {
            @Override
            public void selectResult(ArrayList<String> paths) {
                Log.i("-----",paths.toString());
                setImageViewimage(paths);
            }
            @Override
            public void selectFail() {

            }
        });
    }

    @Override
    public void onClick(View v) {

        // The bottom text submits the ratings; the title icon acts as back.
        switch (v.getId()){
            case  R.id.tv_buttom:
                Pingjia();
                break;
            case R.id.title_cancel:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Validates and submits every row, and returns quietly while the order list has not loaded.
     * Text comes from Bianliang.listedit by row index, not from the pingjia objects, so index i of
     * that list must match row i of the adapter.
     */
    private void Pingjia() {
        if (adapter == null) {
            return;
        }
        ArrayList<pingjia> pingjiaList=adapter.getData();
        JSONObject jsonObject;
        JSONArray jsonArray = new JSONArray();
        PinglistData data = new PinglistData();

        // Stops at the first blank entry, shows one toast and sends nothing.
        boolean hasEmpty = false;// 全部有数据
        for (int j = 0; j < pingjiaList.size(); j++) {
            if (Bianliang.listedit.get(j) == null || Bianliang.listedit.get(j).toString().equals("")) {
                hasEmpty = true;// 如果为真表示有空数据
                Toast.makeText(Min_Pingjia.this, "评价内容不能为空", Toast.LENGTH_SHORT).show();
                break;
            }
        }
        if (!hasEmpty) {
            // All rows share one flat object, and each key ends with the row's own id: row id 57
            // yields keys like "user_id-57", "content-57" and "star-57". The goods id goes under
            // "info_id", and the score is sent as a string, so 5 becomes "5".
            jsonObject = new JSONObject();
            for (int i = 0; i < pingjiaList.size(); i++) {
                pingjia item=pingjiaList.get(i);
                jsonObject.put("user_id-"+item.getId(),item.getUser_id());
            jsonObject.put("order_id-"+item.getId(),item.getOrder_id());
                jsonObject.put("shop_id-"+item.getId(),item.getShop_id());
                jsonObject.put("info_id-"+item.getId(),item.getGoods_id());
                jsonObject.put("content-"+item.getId(), Bianliang.listedit.get(i).toString());
                jsonObject.put("star-"+item.getId(),""+item.getPingfen());
                ;}
            Log.i("------",jsonObject.toString());
            // The tag "pingjiatt" marks the reply as the submit result in processData.
            getDatatoimage("App/User/commitMethod", jsonObject.toString(), data, true, "pingjiatt");
        }

    }
    @Override
    public void processData(Object object, String come) {
        super.processData(object, come);
        PinglistData jileidata = (PinglistData) object;
        if (come.equals("pingjiatt")) {
            if (jileidata.getStatus() == 1) {
                finish();
            }
        } else {
            if (jileidata.getStatus() == 1) {
                datas=new ArrayList<>();
                for(int i=0;i<jileidata.getData().getGoods_order_info().size();i++){
                    pingjia item=new pingjia();
                    item.setId(jileidata.getData().getGoods_order_info().get(i).getId());
                    item.setShop_id(jileidata.getData().getShop_id());//店铺id
                                item.setUser_id(jileidata.getData().getUser_id());//用户id
                                item.setGoods_id(jileidata.getData().getGoods_order_info().get(i).getGoods_id());
                                item.setOrder_id(jileidata.getData().getId());
                                item.setName(jileidata.getData().getGoods_order_info().get(i).getGoods_title());
                                item.setContent("");
                                item.setImage_put1("");
                                item.setImage_put2("");
                        item.setImage_put3("");
                                item.setImages(0);
                                item.setPingfen(5);
                                item.setImageUri(""+jileidata.getData().getGoods_order_info().get(i).getGoods_thumb());
                                item.setMoney(jileidata.getData().getGoods_order_info().get(i).getPrice());
                                datas.add(item);
                }
                }
            // A new adapter replaces any earlier one, so photo state held in the old rows is
            // dropped.
            adapter=new order_pingjia(this,datas,imageSelectManager1);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Batch route: records all chosen paths, then maps them onto the current row.
     */
    private void setImageViewimage(ArrayList<String> paths) {
        //记录选中的图片路径
        bitmap_list.addAll(paths);
       //将图片的地址单独设置给adapter，从而展示选中的图片
        changeAdapter2(paths);
    }

    /**
     * Places a batch of paths into the row at adapter.thposition, depending on how many photos it
     * already has. Three new paths always overwrite all three slots, and sizes other than 1, 2 or
     * 3 change no slot. Otherwise new paths fill the free slots in order: a row with 0 photos and
     * 2 new ones gets slots 1 and 2 and a count of 2, while a row with 1 photo and 2 new ones gets
     * slots 2 and 3 and a count of 3.
     */
    private void changeAdapter2(ArrayList<String> paths) {
        //用于记录哪个item加载回传的图片
        Log.i("ttttt","weizhi:"+adapter.thposition);
        ArrayList<pingjia> pingjiaList=adapter.getData();
        pingjia item=pingjiaList.get(adapter.thposition);
        // With three photos already, new paths overwrite from slot 1 onward and the count stays 3.
        if( item.getImages()==3){
            if(paths.size()==3){
                item.setImage_put1(paths.get(0));
                item.setImage_put2(paths.get(1));
                item.setImage_put3(paths.get(2));
                item.setImages(3);
            }
            if(paths.size()==2){
                item.setImage_put1(paths.get(0));
                item.setImage_put2(paths.get(1));
                item.setImages(3);
            }
            if(paths.size()==1){
                item.setImage_put1(paths.get(0));
                item.setImages(3);
            }
        }else if( item.getImages()==2){
            if(paths.size()==3){
                item.setImage_put1(paths.get(0));
                item.setImage_put2(paths.get(1));
                item.setImage_put3(paths.get(2));
                item.setImages(3);
            }
            if(paths.size()==2){
                item.setImage_put3(paths.get(0));
                item.setImage_put1(paths.get(1));
                item.setImages(3);
            }
            if(paths.size()==1){
                item.setImage_put3(paths.get(0));
                item.setImages(3);
            }
        }else if(item.getImages()==1){
            if(paths.size()==3){
                item.setImage_put1(paths.get(0));
                item.setImage_put2(paths.get(1));
                item.setImage_put3(paths.get(2));
                item.setImages(3);
            }
            if(paths.size()==2){
                item.setImage_put2(paths.get(0));
                item.setImage_put3(paths.get(1));
                item.setImages(3);
            }
            if(paths.size()==1){
                item.setImage_put2(paths.get(0));
                item.setImages(2);
            }

        }else if(item.getImages()==0){
            if(paths.size()==3){
                item.setImage_put1(paths.get(0));
                item.setImage_put2(paths.get(1));
                item.setImage_put3(paths.get(2));
                item.setImages(3);
            }
            if(paths.size()==2){
                item.setImage_put1(paths.get(0));
                item.setImage_put2(paths.get(1));
                item.setImages(2);
            }
            if(paths.size()==1){
                item.setImage_put1(paths.get(0));
                item.setImages(1);
            }
        }
        //将新的数据替换原来从位置的对象
        pingjiaList.set(adapter.thposition, item);
        //更新数据
       adapter.setData(pingjiaList);
        //通知Adapter数据改变
        adapter.notifyDataSetChanged();
    }
    /**
     * Sends one multipart POST carrying the action name, a token, the Base64 JSON and every row's
     * photos. The token is the MD5 of MD5(method) concatenated with the MD5 of a fixed key, then
     * Base64-encoded. A failing MD5 step only prints its trace, and the token is built from the
     * parts that succeeded. Rows are read from the adapter, so the list must be loaded first.
     */
    public void getDatatoimage(final String method, String jsonValue, final Object object, boolean ispro, final String come) {
        progress = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("action", method);
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(DateUtils.getMD5(method).toString());//md5  方法名
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            sb.append(DateUtils.getMD5("API_SECRET_PLACEHOLDER").toString());//md5  密钥
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            tokenMd5 = DateUtils.getMD5(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT wraps its output and ends it with a line break, so both token and value
        // carry newlines.
        String enToStr1 = Base64.encodeToString(tokenMd5.getBytes(), Base64.DEFAULT);
        params.addBodyParameter("token", enToStr1);

        //base64后的数据
        if (jsonValue != null) {
            String enToStr = Base64.encodeToString(jsonValue.getBytes(), Base64.DEFAULT);
            params.addBodyParameter("value", enToStr);
        }
        // Each non-empty slot becomes a file part named "image-<row id>[n]": row 57 with two
        // photos sends "image-57[1]" and "image-57[2]". Slots are checked one by one, so a row
        // with only slot 3 filled sends just "image-57[3]".
        ArrayList<pingjia> pingjiaList=adapter.getData();
        for(int i1=0;i1<pingjiaList.size();i1++){
            pingjia item=pingjiaList.get(i1);
            if(item.getImage_put1()!=null&&!item.getImage_put1().equals("")){
                params.addBodyParameter("image-"+item.getId()+"[1]", new File(item.getImage_put1()));
            }
            if(item.getImage_put2()!=null&&!item.getImage_put2().equals("")){
                params.addBodyParameter("image-"+item.getId()+"[2]", new File(item.getImage_put2()));
            }
            if(item.getImage_put3()!=null&&!item.getImage_put3().equals("")){
                params.addBodyParameter("image-"+item.getId()+"[3]", new File(item.getImage_put3()));
            }
            Log.i("------",item.getImage_put1()+"++++"+item.getImage_put2()+"++++"+item.getImage_put3());
        }
        // ispro only controls whether the loading HUD is shown; the HUD object is created either
        // way.
        if (ispro) {
            progress.showWithStatus("加载中...");
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example//App/Index/api", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonResult = responseInfo.result;
                Log.i("------success", jsonResult);
                if (progress != null) {
                    progress.dismiss();
                }

                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(jsonResult);
                    if (progress == null) {
                        progress = new SVProgressHUD(Min_Pingjia.this);
                    }
                    if (jsonObject.getInt("status") == 1) {
                        progress.showSuccessWithStatus(jsonObject.getString("msg"));
                        finish();
                    } else {
                        progress.showErrorWithStatus(jsonObject.getString("msg"));

                    }

                    Gson gson = new Gson();
                    Object o = gson.fromJson(jsonResult, object.getClass());
                    processData(o, come);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("------error",error.toString()+error.getMessage());
                if (progress != null) {
                    progress.dismiss();
                }
                Log.i("动态获得数据", "失败");
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            imageSelectManager1.onActivityResult(requestCode, resultCode,data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:// 拍照方式
                    if (resultCode == RESULT_OK) {
                        // 拍照的图片路径由静态变量pathreal1记录
                        Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path=" + pathreal1);
                        setImageView(pathreal1);
                    } else if (resultCode != RESULT_CANCELED) {
                        Log.e("QQQQQQQQQQQQQQQQQQ", "拍照失败");
                    }
                    break;

                case PICK_IMAGE_ACTIVITY_REQUEST_CODE:// 相册获取
                    if (resultCode == RESULT_OK) {
                        Uri uri = data.getData();// 系统相册返回的数据不包括图片的本地路径
                        if (uri != null) {
                            // The content URI is turned into a file path because setImageView
                            // decodes the image by path and getDatatoimage uploads it as a File.
                            String realPath = getRealPathFromURI(uri);
                            Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path=" + realPath);
                            pathreal1 = realPath;
                            setImageView(pathreal1);
                        }else{
                            Log.e("QQQQQQQQQQQQQQQQQQ", "从相册获取图片失败");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * Single-photo route: the path is recorded and placed in the row before decoding, so the row
     * gains the photo even if decoding later runs out of memory. Decoding first reads only the
     * bounds to pick a sample size, then decodes the scaled bitmap. It rotates the result when the
     * angle BitMap_Uitls reads from the file is positive.
     */
    private void setImageView(String path) {
        bitmap_list.add(path);
        changeAdapter(path);
        // 对大图片压缩后显示
        BitmapFactory.Options opts=new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // 计算图片缩放比例
        opts.inSampleSize = BitMap_Uitls.computeSampleSize(opts, -1, 16384);

        opts.inJustDecodeBounds = false;

        Bitmap bmp = null;
        try
        {
            bmp = BitmapFactory.decodeFile(path, opts);

            int degree = BitMap_Uitls.readPictureDegree(path);

            if (degree <= 0){
                initImageViwe(bmp);
            }else{
                Log.i("QQQQQQQQQQQQQQQQQQ", "rotate:" + degree);
                // 按照片的角度旋转
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix,
                        true);
                initImageViwe(resizedBitmap);
            }
        }
        catch (OutOfMemoryError e)
        {

        }
    }

    /**
     * Appends one path to the next free slot of the current row, where slot = photo count + 1; a
     * row with 1 photo stores the path in slot 2 and its count becomes 2. At a count of 3 the slot
     * is 4, so no slot matches and the count stays 3: a fourth photo is not placed, though it
     * remains in bitmap_list.
     */
    private void changeAdapter(String path) {
        //用于记录哪个item加载回传的图片
        Log.i("ttttt","weizhi:"+adapter.thposition);
        ArrayList<pingjia> pingjiaList=adapter.getData();
        pingjia item=pingjiaList.get(adapter.thposition);
        int slot=item.getImages()+1;
        if(slot==1){
            item.setImage_put1(path);
        }
        if(slot==2){
            item.setImage_put2(path);
        }
        if(slot==3){
            item.setImage_put3(path);
        }
        item.setImages(Math.min(slot,3));
        //将新的数据替换原来从位置的对象
        pingjiaList.set(adapter.thposition, item);
        //更新数据
        adapter.setData(pingjiaList);
        //通知Adapter数据改变
        adapter.notifyDataSetChanged();
    }
    private void initImageViwe(Bitmap bmp) {
    }


    /**
     * Looks up the MediaStore DATA column for the URI and returns the first row's value. Any
     * failure, such as a null cursor or a missing column, lands in the catch and falls back to the
     * URI's own path part.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String path;

        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } catch (Exception e) {
            path = contentUri.getPath();
        }

        return path;
    }

}
