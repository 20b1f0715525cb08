/*
 * Lets the user attach up to three pictures to the record whose id arrives in the "id" intent
 * extra, previews them in a grid, and submits them in a signed multipart POST. One list,
 * mSelectPath, drives both the grid and the upload: it holds real file paths, plus a trailing
 * empty string that the grid draws as an "add" tile whenever fewer than three are chosen. Tapping
 * that tile opens the multi-image selector with request code 2, and onActivityResult swaps in the
 * returned paths and rebuilds the adapter. The submit button counts the non-empty paths into
 * img_num before getDatatoimage builds the token and payload and attaches that many files. A
 * response status of 1 shows the server message and finishes the screen one second later.
 */
package com.pelrivex.zhuanli.chuangke.min.jifens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.shop_resiter;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.views.MyGridView;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multiimageselector.library.MultiImageSelectorActivity;

public class Pingzheng extends BaseActivity implements View.OnClickListener {

    private ImageView iv_title;
    private TextView tv_title;
    private Button but_fabiao;
    private MyGridView griview;
    private SharedPreferences sp;
    private EditText et_content;
    private RelativeLayout shangpin;
    private SVProgressHUD mSVProgressHUD;
    private String goods_id = "";
    private String content = "";
    private String image_url = "";
    /**
     * Overwritten on each request; if an MD5 step throws, it keeps whatever value the previous
     * request left.
     */
    private String tokenMd5 = "";
    private String uid;
    private String jiaqian = "";
    private String mingcheng = "";
    private String rec_id = "";
    private BitmapUtils bitmapUtils;
    /**
     * Real paths always come first, and the empty placeholder, when present, is the last entry;
     * the upload relies on this order.
     */
    private ArrayList<String> mSelectPath = new ArrayList<String>();
    private PictureAdapter adapter;
    /**
     * Number of real image paths; recomputed when a picture is picked and again on submit, and
     * read by getDatatoimage to decide how many files to attach.
     */
    private int img_num = 0;//一共上传的张数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingzheng);
        mSVProgressHUD = new SVProgressHUD(this);
        // Sent to the server as the "id" field of the JSON value on submit.
        rec_id = getIntent().getStringExtra("id");
        Log.i(rec_id+">>>>>>",rec_id);
        bitmapUtils=new BitmapUtils(this);
        initview();
    }

    private void initview() {
        iv_title = (ImageView) findViewById(R.id.title_cancel);
        tv_title = (TextView) findViewById(R.id.title);
        griview = (MyGridView) findViewById(R.id.griview);
        // Starts with only the placeholder, so an empty screen shows a single "add" tile.
        mSelectPath.add("");
        adapter = new PictureAdapter(mSelectPath);
        griview.setAdapter(adapter);
        iv_title.setOnClickListener(this);
        tv_title.setText("上传凭证");
        but_fabiao = (Button) findViewById(R.id.button_fabiao_pinglun);
        but_fabiao.setOnClickListener(this);
        griview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder tile reacts; tapping a real picture does nothing.
                if (mSelectPath.get(position).equals("")) {
                    int REQUEST_IMAGE=2;
                    int REQUEST_MAX_COUNT=3;
                    int SLECT_MODE=1;
                    boolean SHOW_CAMERA=true;

                    Intent intent = new Intent(Pingzheng.this, MultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra("show_camera", SHOW_CAMERA);
                    // 最大图片选择数量
                    intent.putExtra("max_select_count", REQUEST_MAX_COUNT);
                    // 设置模式
                    intent.putExtra("select_count_mode", SLECT_MODE);
                    // 默认选择
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        intent.putExtra("default_list", mSelectPath);
                    }
                    // Drops the trailing placeholder before the selector returns, so a picked
                    // result can replace the list and a cancel can re-append it without creating a
                    // duplicate.
                    mSelectPath.remove(mSelectPath.size() - 1);
                    startActivityForResult(intent, REQUEST_IMAGE);
                    int len = mSelectPath.size();
                    Log.i("-----一共上传的了33-----", len + "张");
                    // With the placeholder gone, the list size equals the number of real pictures,
                    // e.g. ["a","b",""] becomes ["a","b"] and img_num becomes 2.
                    img_num = len;

                }
            }
        });




    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.button_fabiao_pinglun://发表评论
                if (!DateUtils.isFastDoubleClick()) {//防抖动

                    // Counts only non-empty entries, so the placeholder is excluded, e.g.
                    // ["a","b",""] gives a size of 3 but img_num of 2.
                    img_num = mSelectPath.size();
                    if(img_num > 0) {
                        int size=0;
                        for (int i = 0; i < img_num; i++) {
                            String url = mSelectPath.get(i).toString();
                            if (!TextUtils.isEmpty(url)) {
                                Log.i("上传的图片路径File"+i+"=",url);
                                size++;
                            }
                        }
                        img_num=size;
                        Log.i("-----点击后一共上传的了-----", img_num + "张");
                    }
                    mSVProgressHUD.showWithStatus("正在提交凭证...",SVProgressHUD.SVProgressHUDMaskType.Clear);
                    JSONObject json = new JSONObject();
                    // The request value is the JSON object {"id": rec_id}, later base64-encoded as
                    // the "value" field.
                    json.put("id",rec_id);
                    shop_resiter data=new shop_resiter();
                    getDatatoimage("App/User/agree", json.toString(),data);
                }
                break;
        }
    }

    public void getDatatoimage(String s, String json, Object object) {

        RequestParams params = new RequestParams();

        // The action string is sent as is and is also the first input to the token.
        params.addBodyParameter("action",s);
        StringBuilder sb = new StringBuilder();

        //POST请求传入token
        try {
            sb.append(DateUtils.getMD5(s).toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The token is MD5(MD5(action) + MD5(fixed string)), so client and server must agree on
        // both the action text and that fixed string.
        try {
            sb.append(DateUtils.getMD5("YOUR_TOKEN_SALT").toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        try {
            tokenMd5 = DateUtils.getMD5(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT wraps long output and appends a newline, so the encoded token and value
        // both carry line breaks.
        String enToStr1 = Base64.encodeToString(tokenMd5.getBytes(),Base64.DEFAULT);
        params.addBodyParameter("token",enToStr1);

        if (json!=null){
            String enToStr = Base64.encodeToString(json.getBytes(),Base64.DEFAULT);
            params.addBodyParameter("value",enToStr);
            Log.i("-----一共上传的了-----", img_num + "张");

            // Files are keyed images[1] to images[n] and taken from the front of the list, which
            // works because real paths precede the placeholder.
            if(img_num>0) {//先判断是否有图片
                for (int i = 0; i < img_num; i++) {
                    //动态循环  传入多张图片
                    params.addBodyParameter("images[" + (i + 1) + "]" ,new File(mSelectPath.get(i)));
                    Log.i("上传的图片路径File"+(i+1)+"=",mSelectPath.get(i).toString());
                }
            }
        }
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://server.example//App/Index/api", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
//                        responseInfo.result请求成功后的请求结果  格式取决于服务器返回的数据
                        String jsonResult = responseInfo.result;
                        Log.i("------success",jsonResult);
                        // The loading HUD is dismissed first so the success or error message can
                        // replace it.
                        if (mSVProgressHUD!=null) {
                            mSVProgressHUD.dismiss();
                        }
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(jsonResult);
                            if (mSVProgressHUD==null) {
                                mSVProgressHUD = new SVProgressHUD(Pingzheng.this);
                            }
                            // Only status 1 counts as success; any other status shows the server's
                            // msg with a cancelable error HUD.
                            if (jsonObject.getInt("status")==1) {
                                Gson gson = new Gson();
                                mSVProgressHUD.showSuccessWithStatus(jsonObject.getString("msg"));
                                // Delays finishing by 1000 ms so the success message stays visible
                                // before the screen closes.
                                new Handler().postDelayed(finishRunnable,1000);
                            }else {
                                mSVProgressHUD.showErrorWithStatus(jsonObject.getString("msg"),SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                            }
                        } catch (Exception e) {
                            // If parsing or reading a field failed, it tries once more to show
                            // just the msg; a second failure is swallowed and only the stack trace
                            // is printed.
                            try {
                                org.json.JSONObject jsonObject = new org.json.JSONObject(jsonResult);
                                mSVProgressHUD.showErrorWithStatus(jsonObject.getString("msg"),SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
                            } catch (Exception e2) {
                            }
                            e.printStackTrace();
                        }
                    }

                    //如果请求错误调用的方法
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.i("------error",error.toString()+error.getMessage());
                        // A transport failure only dismisses the HUD and logs; the user is shown
                        // no message.
                        if (mSVProgressHUD!=null) {
                            mSVProgressHUD.dismiss();
                        }
                        Log.i("动态获得数据","失败");
                    }
                });
    }

    // 选择照片完成之后的回调方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2 is the request code used when the selector was launched from the placeholder tile.
        if (requestCode == 2) {

            // 获取返回的图片列表
            if (resultCode==RESULT_OK) {
                // The list reference is replaced, so the old adapter still points at the previous
                // list; that is why a new adapter is built below.
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                }
                img_num = mSelectPath.size();
                Log.i("选择照片后有几张图片", "" + img_num);
                // The "add" tile is restored only while there is room, e.g. two picks give
                // ["p1","p2",""], while three picks leave no tile.
                if (mSelectPath.size() < 3) {
                    mSelectPath.add("");
                }
                adapter = new PictureAdapter(mSelectPath);
                griview.setAdapter(adapter);
            }else {
                // On cancel, the placeholder removed before launching is put back so the "add"
                // tile reappears.
                if (mSelectPath.size() < 3) {
                    mSelectPath.add("");
                }
            }



        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a HUD that is still showing, for example if the screen closes while a request
        // is in flight.
        if (mSVProgressHUD.isShowing()) {
            mSVProgressHUD.dismiss();
        }
    }

    /**
     * Reads the list passed in; the delete handler edits mSelectPath and notifies whichever
     * adapter the field currently holds.
     */
    public class PictureAdapter extends BaseAdapter {

        private List<String> list;

        public PictureAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so the size and
            // listeners below are set up again each time.
            convertView = getLayoutInflater().inflate(R.layout.item_img_for_img, null);

            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_pic_item_img);
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

            int width = wm.getDefaultDisplay().getWidth();
            ImageView del = (ImageView) convertView.findViewById(R.id.iv_pic_item_del);
            ViewGroup.MarginLayoutParams linearParams =(ViewGroup.MarginLayoutParams) iv.getLayoutParams(); //取控件当前的布局参数
            // Each tile is a quarter of the screen width minus 8 pixels, rounded up, e.g. width
            // 1080 gives 262 and width 1081 gives ceil(262.25) = 263.
            int side = (int) Math.ceil(width / 4.0 - 8.0);
            linearParams.width = side;// 控件的宽设成屏幕宽度的四分之一减8
            linearParams.height = side;// 控件的高与宽相同
            iv.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            // The placeholder shows the add image and hides the delete button; real entries load
            // the file through BitmapUtils.
            if (list.get(position).equals("")) {
                iv.setBackgroundResource(R.mipmap.add_imagee);
                del.setVisibility(View.GONE);
            } else {
                bitmapUtils.display(iv, list.get(position).toString());
                del.setVisibility(View.VISIBLE);
            }
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the tapped picture, strips any placeholder, then appends exactly
                    // one, e.g. deleting index 0 of ["a","b",""] yields ["b",""].
                    mSelectPath.remove(position);
                    for (int i = 0; i<mSelectPath.size(); i++) {// 去掉添加图片的占位项
                        if (mSelectPath.get(i).equals("")) {
                            mSelectPath.remove(i);
                        }
                    }
                    mSelectPath.add("");
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Kept as a field so the success path can post it through a Handler after the delay.
     */
    Runnable finishRunnable=new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };



}
