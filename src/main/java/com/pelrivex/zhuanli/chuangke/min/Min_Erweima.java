/*
 * Shows the user's QR code screen. On creation it reads the screen width and asks the server for
 * QR data under tag "erweima". On status 1 it shows the name, link, phone and button label, loads
 * the avatar, and draws a QR code of the link at half the screen width. The button copies the link
 * to the clipboard. createQRImage encodes a string with ZXing and copies the bit matrix into a
 * black-and-white ARGB bitmap.
 */
package com.pelrivex.zhuanli.chuangke.min;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.bases.MyApp;
import com.pelrivex.zhuanli.chuangke.beans.Touxiang;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;
import com.pelrivex.zhuanli.chuangke.views.CircleImageView;

import java.util.Hashtable;

public class Min_Erweima extends BaseActivity implements View.OnClickListener {

    private ImageView ivtitle;
    private TextView tvtitle;
    private ImageView image_jibie;
    private TextView tv_name;
    private TextView tv_neirong;
    private TextView tv_phone;
    private TextView tv_button;
    /**
     * Link from the last successful reply; it is null until that reply arrives.
     */
    private String url;
    private int width;
    private int height;
    private CircleImageView tou_image;
    private ImageView imag_erweima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_erweima);
        initView();
    }

    private void initView() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels, read once here and later used to size the QR code.
        width = wm.getDefaultDisplay().getWidth();
        ivtitle=(ImageView) findViewById(R.id.title_cancel);
        tvtitle=(TextView) findViewById(R.id.title);
        tou_image=(CircleImageView)findViewById(R.id.tou_image);
        imag_erweima=(ImageView) findViewById(R.id.iv_erweima);
        image_jibie=(ImageView)findViewById(R.id.image_jibie);
        tv_name=(TextView) findViewById(R.id.tv_name);
        tv_neirong=(TextView)findViewById(R.id.tv_neirong);
        tv_phone=(TextView)findViewById(R.id.tv_phone);
        tv_button=(TextView)findViewById(R.id.tv_button);
        ivtitle.setOnClickListener(this);
        tv_button.setOnClickListener(this);
      tvtitle.setText("我的二维码");
        initGet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancel:
                onBackPressed();
                break;
            case R.id.tv_button:
                // Copies whatever url holds when the button is tapped.
                ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                cm.setText(url);
                Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
                break;
        }


    }
    private void initGet() {
        JSONObject jsonObject = new JSONObject();
        // Unlike other screens, this request uses the key "uid", with the stored user id or "" as
        // its value.
        jsonObject.put("uid", ShareLogin.getParam(this,"userid", ""));
        Touxiang data = new Touxiang();
        getData("App/User/qrcode", jsonObject.toString(), data, true, "erweima", this);
    }

    @Override
    public void processData(Object object, String come) {
        // Replies with other tags are ignored.
        if (come.equals("erweima")) {
            Touxiang jileiData = (Touxiang) object;
            if (jileiData.getStatus() == 1) {
                tv_name.setText(jileiData.getData().getNickname());
                tv_neirong.setText(jileiData.getData().getUrl());
                url=jileiData.getData().getUrl();
                tv_button.setText(jileiData.getData().getButton());
                tv_phone.setText(jileiData.getData().getPhone());
                // Half the screen width, rounded up. Example: 1080 gives 540, and 1081 gives
                // ceil(540.5) = 541.
                int wid= (int) Math.ceil(width * 0.5);
                // The avatar path is relative and is prefixed with the host; the decoded
                // R.mipmap.tubiao bitmap is passed along to loadBitmap.
                MyApp.loadBitmap("http://api.example/"+jileiData.getData().getAvatar(),tou_image,BitmapFactory.decodeResource(getResources(),R.mipmap.tubiao));
                // The code is square (wid by wid); an empty link makes createQRImage return null,
                // so no image is set.
                imag_erweima.setImageBitmap(createQRImage(jileiData.getData().getUrl(), wid, wid));
            }


        }

    }

    /**
     * 二维码生成方法
     *
     * @param url    需要生存的URL地址
     * @param width  生成的图宽
     * @param height 生成的二维码的高度
     * @return 生成的二维码图片, 失败时为null
     */
    public Bitmap createQRImage(String url, final int width, final int height) {
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // UTF-8 lets links with non-ASCII characters be encoded correctly.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, width, height, hst);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            // Fills the pixels row by row at index y*width+x. Example: width 540, x=3, y=2 gives
            // index 1083.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // ARGB_8888 matches the 32-bit ARGB ints in the pixel array.
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // 通过像素数组生成bitmap
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is printed and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

}
