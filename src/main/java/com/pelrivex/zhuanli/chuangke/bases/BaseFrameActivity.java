/*
 * Gives FragmentActivity screens the request-and-callback helper and fixed font size, on top of a
 * common activity_base layout. onCreate drops the title bar, sets the layout, registers with
 * ExitApp, creates the shared progress HUD and tints the system bars. getData POSTs the action, a
 * double-MD5 token and an optional Base64 value to the API endpoint. A reply with status 1 goes to
 * processData, and any other status goes to processError with the caller's come tag.
 */
package com.pelrivex.zhuanli.chuangke.bases;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Window;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.zhuanli.chuangke.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.winjing.exitactivity.ExitApp;

import java.security.MessageDigest;

import org.json.JSONObject;

public class BaseFrameActivity extends FragmentActivity {
    /**
     * All requests from this activity share this HUD, so the first reply to arrive hides it.
     */
    private SVProgressHUD progress;
    private Object responseObject;
    private String actionMd5;
    private String keyMd5;
    private String tokenMd5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which otherwise throws, so these
        // two lines cannot swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉应用标题栏
        setContentView(R.layout.activity_base);
        ExitApp.getInstance().addActivity2List(this);
        progress = new SVProgressHUD(this);
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setNavigationBarTintEnabled(true);
    }

    /**
     * Updating resources with a default Configuration on every lookup resets fontScale to 1, which
     * keeps text size independent of the system font setting.
     */
    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    //token
    public void getData(String mothed, String data, Object object, boolean pro, final String come, Context context) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("action", mothed);
        actionMd5 = MD5(mothed).toString();
        keyMd5 = MD5("YOUR_TOKEN_SALT").toString();
        // The MD5 hex of the action and of the salt are joined into 64 characters and hashed again
        // to 32. Base64 with DEFAULT then gives 44 characters plus a trailing newline.
        tokenMd5 = MD5(actionMd5 + keyMd5);
        String enToStr1 = Base64.encodeToString(tokenMd5.getBytes(), Base64.DEFAULT);
        requestParams.addBodyParameter("token", enToStr1);
        // value is sent only when data is non-null, as the Base64 of its platform-charset bytes.
        if (data != null) {
            String enToStr = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            requestParams.addBodyParameter("value", enToStr);
            Log.i("----", mothed);
        }
        if (pro) {
            // context is used only when the HUD is missing, that is, before onCreate has run.
            if (progress == null) {
                progress = new SVProgressHUD(context);
            }
            progress.showWithStatus("加载中...");
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example//App/Index/api", requestParams, new RequestCallBack<String>() {
            // The HUD is hidden before parsing. Gson maps the whole body into the runtime class of
            // object, so object only needs to be a non-null instance of the expected type.
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String result = stringResponseInfo.result;
                Log.i("------successff", result);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                JSONObject resultObject;
                try {
                    resultObject = new JSONObject(result);
                    if (resultObject.getInt("status") == 1) {
                        Gson gson = new Gson();
                        responseObject = gson.fromJson(result, object.getClass());
                        processData(responseObject, come);
                    } else {
                        processError(come, resultObject.getString("msg").toString());
                        Log.i("ooo", resultObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("------successff", "" + e.getMessage());
                    if (result.contains("网站正在维护中")) {
                        processError(come, result);
                    }
                }

            }

            // Transport failures report "加载失败", and the dismiss is wrapped so an exception there
            // is only logged.
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("------error", e.toString() + e.getMessage());
                processError(come, "加载失败");
                try {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Log.i("动态获得数据", "失败");
            }
        });

    }

    /**
     * Hook for subclasses that receives the parsed object and the come tag of its request.
     */
    public void processData(Object responseObject, String come) {
    }

    public void processError(String come, String err) {

    }

    //MD5
    public static String MD5(String str) {
        // Yields "" when MD5 is unavailable. Otherwise it returns 32 lowercase hex digits: each
        // char is narrowed to its low byte, and each digest byte is masked and zero-padded, so
        // 0x0a prints "0a".
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        char[] charArray = str.toCharArray();
        byte[] byteArray = new byte[charArray.length];
        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = messageDigest.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * XORs each char with 0x6c. Running it twice returns the input, for example 'A' to '-' and
     * back.
     */
    public static String encryptmd5(String str) {

        //  encrypt
        char[] arrCahr = str.toCharArray();
        for (int i = 0; i < arrCahr.length; ++i) {
            arrCahr[i] ^= 0x6c;
        }

        String tmpRet = new String(arrCahr);

        return tmpRet;
    }
}
