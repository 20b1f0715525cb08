/*
 * Screen for asking a refund or a return on one order. initView reads the order id and a status
 * flag from the launching Intent and fetches the list of reasons through the base class getData,
 * tagged "erweima". The user picks a reason by index into that list and may add up to three
 * images, whose paths are kept in bitmap_list and shown as thumbnails in the ll row. Submitting
 * builds a JSON payload and sends it through getDataimage, which signs it, adds the image files
 * and returns the parsed reply to processData, where the reply either fills the reason list or
 * closes the screen. Submitting needs the reason list loaded first, because the chosen index is
 * looked up in it.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.utils.BitMap_Uitls;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ImageSelectManager;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class Min_TuiKuanHuo extends BaseActivity implements View.OnClickListener {
    private EditText edit_reson;
    private TextView tv_tui;
    private LinearLayout linear_image;
    private ImageView imageshow;
    private ImageView imageshow2;
    private ImageView imageshow3;
    String path;
    private ImageView iv_title;
    private TextView tv_buttom;
    private TextView tv_title;
    private ImageSelectManager imageSelectManager1;
    private SVProgressHUD progress;
    private String pathreal1;
    private Intent geted;
    private String getedid;
    private String getedstatus;
    /**
     * Image file paths in the order they were added; position 0, 1 and 2 become the image[1],
     * image[2] and image[3] upload fields, and the add button keeps the list at three or fewer.
     */
    private List<String> bitmap_list = new ArrayList<>();
    private LinearLayout ll;
    private ImageView img_btn;
    /**
     * Last signature computed in getDataimage; it stays at its previous value, "" at first, if the
     * final MD5 step throws.
     */
    private String signToken = "";
    /**
     * Separates camera results from album results in onActivityResult.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    private String realpath1, realpath2, realpath3;
    /**
     * Reason entries from the server; null until an "erweima" reply with status 1 arrives, and
     * both the reason dialog and initTijiao index into it.
     */
    private List<DizhiData.DataEntity> data;
    /**
     * Index into data of the chosen reason; -1 means none is chosen, and the submit button refuses
     * to send.
     */
    private int which_res = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_tuikuanhuo);
        initView();
    }


    /**
     * Static so the camera's output path survives until onActivityResult; takePicture sets it
     * before it launches the camera, and the result handler reads it back.
     */
    private static String picFileFullName;


    /**
     * The launching Intent must carry a "status" extra, because getedstatus.equals is called on it
     * below and a null value would throw.
     */
    private void initView() {
        imageSelectManager1 = new ImageSelectManager(this);
        geted = getIntent();
        getedid = geted.getStringExtra("id");
        getedstatus = geted.getStringExtra("status");
        tv_title = (TextView) findViewById(R.id.title);
        iv_title = (ImageView) findViewById(R.id.title_cancel);
        tv_buttom = (TextView) findViewById(R.id.tv_buttom);
        img_btn = (ImageView) findViewById(R.id.publish_add_img);
        ll = (LinearLayout) findViewById(R.id.publish_add_ll);
        tv_tui = (TextView) findViewById(R.id.tv_tui);
        linear_image = (LinearLayout) findViewById(R.id.linear_image);


        edit_reson = (EditText) findViewById(R.id.edit_reson);

        imageshow = (ImageView) findViewById(R.id.imageshow);
        imageshow2 = (ImageView) findViewById(R.id.imageshow2);
        imageshow3 = (ImageView) findViewById(R.id.imageshow3);
        // Fetches the reasons at once, so they are usually loaded before the user opens the reason
        // dialog.
        initGet();
        // Status "1" means refund only: the refund title is shown, the image row is hidden, and
        // getDataimage attaches no files. Any other status is treated as a return.
        if (getedstatus.equals("1")) {
            tv_title.setText("退款");
            linear_image.setVisibility(View.GONE);
        } else {
            tv_title.setText("退货");
        }
        iv_title.setOnClickListener(this);
        tv_buttom.setOnClickListener(this);
        tv_tui.setOnClickListener(this);
        img_btn.setOnClickListener(this);
        // Paths chosen in the multi-select picker are appended to the images already held, and
        // then the row is rebuilt.
        imageSelectManager1.setImageSelectListening(new ImageSelectManager.ImageSelectListening() {
            @Override
            public void selectResult(ArrayList<String> paths) {
                Log.i("-----", paths.toString());
                setImageViewimage(paths);

            }

            @Override
            public void selectFail() {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tui:
                dialogliyou();
                break;
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.tv_buttom:
                // The fast double-click check stops one tap from sending the request twice.
                if (!DateUtils.isFastDoubleClick()) {
                    // which_res only becomes non-negative inside the reason dialog, and that
                    // dialog only opens once data is loaded, so data.get(which_res) below has a
                    // list to read.
                    if (which_res >= 0) {
                        initTijiao();
                    } else {
                        Toast.makeText(this, "请选择退款/退货原因", Toast.LENGTH_SHORT).show();
                        return;
                    }


                }
                break;
            case R.id.publish_add_img:
                // Asks the picker only for the slots still free; with one image held it passes 2,
                // so the total stays at three.
                if (bitmap_list.size() == 0) {
                    imageSelectManager1.ImageMultiSelect(true, 3);
                } else if (bitmap_list.size() == 1) {
                    imageSelectManager1.ImageMultiSelect(true, 2);
                } else if (bitmap_list.size() == 2) {
                    imageSelectManager1.ImageMultiSelect(true, 1);
                } else {
                    Toast.makeText(this, "只能选择三张图片", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Posts an empty JSON object to "App/User/th" with no progress spinner. The new DizhiData only
     * tells the parser which class to build, and the "erweima" tag routes the reply into
     * processData.
     */
    private void initGet() {
        JSONObject jsonObject = new JSONObject();
        DizhiData data = new DizhiData();
        getData("App/User/th", jsonObject.toString(), data, false, "erweima", this);
    }

    /**
     * Builds the submit payload: the stored user id, the order id, the chosen reason's id, the
     * trimmed free text, and type "1" for a refund or "2" for a return.
     */
    private void initTijiao() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", ShareLogin.getParam(this, "userid", ""));
        jsonObject.put("order_id", getedid);
        jsonObject.put("reason_id", data.get(which_res).getId());
        jsonObject.put("content", edit_reson.getText().toString().trim());
        if (getedstatus.equals("1")) {
            jsonObject.put("type", "1");
        } else {
            jsonObject.put("type", "2");
        }


        DizhiData data = new DizhiData();
        // The DizhiData again serves only as the class to parse into. The "tijiao" tag sends the
        // reply to the submit branch of processData, and true shows the spinner.
        getDataimage("App/User/mrb", jsonObject.toString(), data, true, "tijiao", this);

    }


    @Override
    public void processData(Object object, String come) {
        // Only "erweima" fills the reason list; every other tag counts as a submit reply. If the
        // reason reply has a status other than 1, data stays null, and the next tap on the reason
        // field fetches it again.
        if (come.equals("erweima")) {
            DizhiData data1 = (DizhiData) object;
            if (data1.getStatus() == 1) {
                data = data1.getData();
            }
        } else {
            DizhiData data1 = (DizhiData) object;
            if (data1.getStatus() == 1) {
                finish();
            }
        }
    }

    private void setImageViewimage(ArrayList<String> paths) {
        // New paths are appended, then the whole row is cleared and rebuilt with the add button
        // first, followed by one thumbnail for each held path.
        bitmap_list.addAll(paths);
        ll.removeAllViews();
        ll.addView(img_btn);
        initImageViwe2();
    }

    private void initImageViwe2() {
        Log.i("SSSS-----", bitmap_list.toString());
        try {
            // Each path is decoded in two passes so that large photos are scaled down before any
            // pixels are loaded.
            for (int ij = 0; ij < bitmap_list.size(); ij++) {
                final int i = ij;
                BitmapFactory.Options opts = new BitmapFactory.Options();

                // A bounds-only decode fills in outWidth and outHeight without allocating a
                // bitmap.
                opts.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(bitmap_list.get(i), opts);

                // 计算图片缩放比例
                opts.inSampleSize = BitMap_Uitls.computeSampleSize(opts, -1, 4096 * 4);

                // The second decode loads real pixels at the inSampleSize that computeSampleSize
                // gave from those bounds, with a pixel limit of 4096 * 4 = 16384.
                opts.inJustDecodeBounds = false;

                Bitmap bmp = BitmapFactory.decodeFile(bitmap_list.get(i), opts);
                int degree = BitMap_Uitls.readPictureDegree(bitmap_list.get(i));
                // A rotated copy is made only when readPictureDegree reports a positive angle;
                // otherwise the decoded bitmap is shown as it is.
                if (degree > 0) {
                    Log.i("QQQQQQQQQQQQQQQQQQ", "rotate:" + degree);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);


                    final View view = LayoutInflater.from(this).inflate(R.layout.add_img_ll, ll, false);
                    ImageView add_img_pic = (ImageView) view.findViewById(R.id.add_img_pic);
                    add_img_pic.setImageBitmap(resizedBitmap);

                    ImageView add_img_deleter = (ImageView) view.findViewById(R.id.add_img_deleter);


                    ll.addView(view);
                    // Once three paths are held, the add button is disabled until one is deleted.
                    if (bitmap_list.size() >= 3) {
                        img_btn.setEnabled(false);
                    }


                    // Deleting removes the first list entry equal to the path at the captured
                    // index i, then rebuilds every thumbnail, so each new listener captures fresh
                    // indices. For example, if the list holds three paths and the second is
                    // deleted, the rebuild shows two thumbnails at indices 0 and 1.
                    add_img_deleter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            ll.removeView(view);
                            bitmap_list.remove(bitmap_list.get(i));
                            img_btn.setEnabled(true);
                            ll.removeAllViews();
                            ll.addView(img_btn);
                            initImageViwe2();
                            Log.i("SSSS-----AA", bitmap_list.toString());
                        }
                    });

                } else {
                    final View view = LayoutInflater.from(this).inflate(R.layout.add_img_ll, ll, false);
                    ImageView add_img_pic = (ImageView) view.findViewById(R.id.add_img_pic);
                    add_img_pic.setImageBitmap(bmp);
                    ImageView add_img_deleter = (ImageView) view.findViewById(R.id.add_img_deleter);
                    ll.addView(view);
                    if (bitmap_list.size() >= 3) {
                        img_btn.setEnabled(false);
                    }
                    add_img_deleter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {
                            ll.removeView(view);
                            bitmap_list.remove(bitmap_list.get(i));
                            img_btn.setEnabled(true);
                            ll.removeAllViews();
                            ll.addView(img_btn);
                            initImageViwe2();
                            Log.i("SSSS-----AA", bitmap_list.toString());
                        }
                    });

                }
            }
        } catch (OutOfMemoryError e) {

        }

    }


    /**
     * If the reasons have not arrived yet, this starts a new fetch and shows nothing, so the user
     * has to tap again once the reply is in.
     */
    private void dialogliyou() {
        if (data == null) {
            initGet();
            return;
        }
        // Titles are kept in the same order as data, so the index the dialog returns points
        // straight at the matching entry.
        final String[] items = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            items[i] = data.get(i).getTitle();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  //先得到构造器

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                which_res = which;
                tv_tui.setText(items[which]);
            }
        });
        builder.create().show();
    }

    private void dialog2() {
        final String[] items = {"相册", "拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  //先得到构造器

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    openAlbum();
                } else if (which == 1) {
                    takePicture();
                }

            }
        });
        builder.create().show();
    }


    /**
     * Sends a signed multipart POST. The action field names the server method. The token is the
     * MD5 of (MD5 of the method name, followed by MD5 of a fixed salt string), then Base64
     * encoded; DEFAULT flags add a line terminator to the encoding. The JSON value is Base64
     * encoded the same way, and the reply goes to processData with the given tag.
     */
    public void getDataimage(final String method, String jsonValue, final Object object, boolean ispro, final String come, final Context context) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("action", method);
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(DateUtils.getMD5(method).toString());

        } catch (NoSuchAlgorithmException e) {
            // If one MD5 call throws, its part is left out of sb, and the token is then built from
            // what remains.
            e.printStackTrace();
        }
        try {
            sb.append(DateUtils.getMD5("API_SALT_PLACEHOLDER").toString());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        Log.i("sb", sb.toString());
        try {
            signToken = DateUtils.getMD5(sb.toString());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String enToStr1 = Base64.encodeToString(signToken.getBytes(), Base64.DEFAULT);
        params.addBodyParameter("token", enToStr1);
        // With a null jsonValue, no value field is sent at all.
        if (jsonValue != null) {
            String enToStr = Base64.encodeToString(jsonValue.getBytes(), Base64.DEFAULT);
            params.addBodyParameter("value", enToStr);
            Log.i("----", enToStr);
        }

        // Files are attached only for returns. Each field is added only if the list reaches that
        // position, so with two images only image[1] and image[2] are sent.
        if (!getedstatus.equals("1")) {
            if (bitmap_list.size() >= 1) {
                if (bitmap_list.get(0) != null) {
                    params.addBodyParameter("image[1]", new File(bitmap_list.get(0)));
                    Log.i("-------", bitmap_list.get(0));
                }
            }
            if (bitmap_list.size() >= 2) {
                if (bitmap_list.get(1) != null) {
                    params.addBodyParameter("image[2]", new File(bitmap_list.get(1)));
                    Log.i("-------", bitmap_list.get(0) + "****" + new File(bitmap_list.get(1)));
                }
            }
            if (bitmap_list.size() >= 3) {
                if (bitmap_list.get(2) != null) {
                    params.addBodyParameter("image[3]", new File(bitmap_list.get(2)));
                    Log.i("-------", bitmap_list.get(0) + "****" + new File(bitmap_list.get(1)) + "****" + bitmap_list.get(2));
                }
            }
        }

        // One SVProgressHUD is created lazily and reused for this request, for its result message
        // and for later requests.
        if (ispro) {
            if (progress == null) {
                progress = new SVProgressHUD(context);
            }
            progress.showWithStatus("加载中...");
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://shop.example//App/Index/api", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner is closed first. The reply is then parsed twice: with Gson into the
                // class of the template object for processData, and as a raw JSON object to read
                // status and msg.
                String jsonResult = responseInfo.result;
                Log.i("------success", jsonResult);
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
                try {
                    Gson gson = new Gson();
                    Object o = gson.fromJson(jsonResult, object.getClass());
                    org.json.JSONObject jsonObject = new org.json.JSONObject(jsonResult);
                    if (progress == null) {
                        progress = new SVProgressHUD(context);
                    }
                    // A msg is shown only if it is at least four characters long after trimming,
                    // as a success message when status is 1 and as an error otherwise; a
                    // two-character msg such as "ok" is not shown.
                    if (jsonObject.getString("msg").trim().length() >= 4) {
                        if (jsonObject.getInt("status") == 1) {
                            progress.showSuccessWithStatus(jsonObject.getString("msg"));
                        } else {
                            progress.showErrorWithStatus(jsonObject.getString("msg"));
                        }
                    }
                    // processData runs only if Gson parsing and both getString and getInt succeed.
                    // If any of them throws, the catch below shows the message, and processData is
                    // skipped, so the screen stays open.
                    processData(o, come);
                    if (come.equals("gaiziliao2")) {

                    }
                } catch (Exception e) {
                    // The fallback parses the raw reply again and shows msg whatever its length.
                    // If status or msg is also missing here, nothing is shown, and only the first
                    // exception's stack trace is printed.
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(jsonResult);
                        if (progress == null) {
                            progress = new SVProgressHUD(context);
                        }
                        if (jsonObject.getInt("status") == 1) {
                            progress.showSuccessWithStatus(jsonObject.getString("msg"));
                        } else {
                            progress.showErrorWithStatus(jsonObject.getString("msg"));
                        }
                    } catch (Exception e1) {
                        e.printStackTrace();
                    }
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("------error", error.toString() + error.getMessage());


                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
                Log.i("动态获得数据", "失败");

            }
        });
    }


    /**
     * Works only when external storage is mounted. The photo is named after the current time in
     * milliseconds, stored in the public Pictures folder (created if missing), and its path is
     * saved before the camera starts.
     */
    public void takePicture() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String fileName = System.currentTimeMillis() + ".jpg";//照片命名
            File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            //创建文件夹
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            File outFile = new File(outDir, fileName);//输出文件
            picFileFullName = outFile.getAbsolutePath();
            //指明存储图片或视频的地址URI
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
            //指定存储图片质量
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else {
            Log.e("QQQQQ", "请确认已经插入SD卡");
        }
    }


    public void openAlbum() {
        // The picked image comes back as a content Uri and is turned into a file path in
        // onActivityResult.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every successful result is first passed to ImageSelectManager, which reports its own
        // picks through the listener set in initView; the switch below then handles this screen's
        // own camera and album request codes.
        if (resultCode == RESULT_OK) {
            imageSelectManager1.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                    if (resultCode == RESULT_OK) {
                        Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path=" + picFileFullName);
                        // The camera writes to the file chosen in takePicture, so the saved path
                        // is used rather than the returned Intent.
                        pathreal1 = picFileFullName;
                        setImageView(picFileFullName);

                    } else if (resultCode != RESULT_CANCELED) {
                        Log.e("QQQQQQQQQQQQQQQQQQ", "拍照失败");
                    }
                    break;
                case PICK_IMAGE_ACTIVITY_REQUEST_CODE:
                    if (resultCode == RESULT_OK) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The content Uri is turned into a file path so that it can be decoded
                            // and uploaded as a File.
                            String realPath = getRealPathFromURI(uri);
                            Log.e("QQQQQQQQQQQQQQQQQQ", "获取图片成功，path=" + realPath);
                            pathreal1 = realPath;
                            setImageView(realPath);

                        } else {
                            Log.e("QQQQQQQQQQQQQQQQQQ", "从相册获取图片失败");
                        }
                    }
                    break;
            }
    }

    /**
     * The path is added before decoding, so a decode that runs out of memory still leaves the
     * image in the upload list, with no thumbnail shown.
     */
    private void setImageView(String realPath) {
        bitmap_list.add(realPath);
        BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(realPath, opts);

        // 计算图片缩放比例
        opts.inSampleSize = BitMap_Uitls.computeSampleSize(opts, -1, 4096 * 4);

        opts.inJustDecodeBounds = false;

        try {
            Bitmap bmp = BitmapFactory.decodeFile(realPath, opts);
            int degree = BitMap_Uitls.readPictureDegree(realPath);
            if (degree > 0) {
                Log.i("QQQQQQQQQQQQQQQQQQ", "rotate:" + degree);
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

                initImageViwe(resizedBitmap, realPath);
            } else {
                initImageViwe(bmp, realPath);

            }
        } catch (OutOfMemoryError e) {

        }

    }

    private void initImageViwe(Bitmap bmp, final String imagePath) {
        Log.i("SSSS-----", bitmap_list.toString());
        final View view = LayoutInflater.from(this).inflate(R.layout.add_img_ll, ll, false);
        ImageView add_img_pic = (ImageView) view.findViewById(R.id.add_img_pic);
        add_img_pic.setImageBitmap(bmp);
        ImageView add_img_deleter = (ImageView) view.findViewById(R.id.add_img_deleter);
        // Index 1 puts the new thumbnail right after the add button at index 0, so the newest
        // image shows first.
        ll.addView(view, 1);
        if (bitmap_list.size() >= 3) {
            img_btn.setEnabled(false);
        }
        add_img_deleter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the rebuilt row, this deletion removes only its own view and its path by
                // value, without rebuilding the others.
                ll.removeView(view);
                bitmap_list.remove(imagePath);
                img_btn.setEnabled(true);
                Log.i("SSSS-----AA", bitmap_list.toString());
            }
        });

    }


    /**
     * 通过 URI 返回文件绝对路径
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        // Reads the MediaStore DATA column of the first row through a cursor managed by the
        // activity. Any exception, such as a missing column or a null cursor, falls back to the
        // Uri's own path component.
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            res = cursor.getString(column_index);
        } catch (Exception e) {
            res = contentUri.getPath();
        }
        return res;
    }

}
