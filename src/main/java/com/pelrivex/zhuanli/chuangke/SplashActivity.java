/*
 * Shows a start image for three seconds and then routes the user. The image URL is cached under
 * "jindao"; if none is cached, App/Index/getPic is asked for id 12, and the returned pic path,
 * prefixed with the shop host, is shown and saved. After the delay, a stored user's saved phone
 * and password go to Base/User/verify_login before moving on. Anyone else goes straight to
 * MainActivity when the saved "version" equals the installed package version, or to
 * YinDao_Activity when it does not. A failed login check clears the stored login data and opens
 * MainActivity.
 */
package com.pelrivex.zhuanli.chuangke;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrivex.zhuanli.chuangke.bases.BaseActivity;
import com.pelrivex.zhuanli.chuangke.beans.JileiData;
import com.pelrivex.zhuanli.chuangke.logins.YinDao_Activity;
import com.pelrivex.zhuanli.chuangke.utils.PackageUtil;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

    private SimpleDraweeView item_image;
    /**
     * A one-shot timer, cancelled in onDestroy so the task cannot fire after the activity is gone.
     */
    private Timer timer;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        item_image = (SimpleDraweeView) findViewById(R.id.item_image);
        preferences = getSharedPreferences("version", MODE_PRIVATE);
        //获得启动页图片
        if (ShareLogin.getParam(SplashActivity.this, "jindao", "").equals("")) {
            Log.i("------error", "hahhahah1");
            JSONObject json = new JSONObject();
            json.put("id", "12");
            JileiData data = new JileiData();
            getData("App/Index/getPic", json.toString(), data, false, "login", this);
        } else {
            item_image.setImageURI(Uri.parse(ShareLogin.getParam(SplashActivity.this, "jindao", "").toString()));
        }
        timer = new Timer();
        // Null when no version was ever saved, so newVersion.equals(version) is false and a first
        // install goes to YinDao_Activity.
        final String version = preferences.getString("version", null);
        final String newVersion = PackageUtil.getPackageVersion(this);

        //定时器
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!ShareLogin.getParam(SplashActivity.this, "userid", "").equals("")) {
                    Log.i("------error", "hahhahah3");
                    JSONObject json = new JSONObject();
                    json.put("phone", ShareLogin.getParam(SplashActivity.this, "phone", "").toString());
                    json.put("password", ShareLogin.getParam(SplashActivity.this, "pass", "").toString());
                    JileiData data = new JileiData();
                    // The tag "false" sends the success reply to processData's else branch and
                    // matches the contains("false") check in processError.
                    getData("Base/User/verify_login", json.toString(), data, false, "false", SplashActivity.this);
                } else {
                    if (newVersion.equals(version)) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, YinDao_Activity.class);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                    }
                }
            }
        };
        // Fires once, 3000 ms after onCreate.
        timer.schedule(task, 3000);//3秒后执行TimeTask的run方法
    }

    @Override
    public void processData(Object object, String come) {
        // Both tags reply with JileiData, so one cast covers the image and the login check.
        JileiData dengludata = (JileiData) object;
        // Any status other than 1 takes no branch, so that reply neither changes the image nor
        // navigates.
        if (dengludata.getStatus() == 1) {
            if (come.equals("login")) {
                item_image.setImageURI(Uri.parse("http://s.shop.example/" + dengludata.getData().getPic()));
                ShareLogin.setParam(SplashActivity.this, "jindao", "http://s.shop.example/" + dengludata.getData().getPic());
            } else {
                // A successful login check routes by version the same way the timer does for
                // logged-out users.
                final String version = preferences.getString("version", null);
                final String newVersion = PackageUtil.getPackageVersion(this);
                if (newVersion.equals(version)) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    SplashActivity.this.startActivity(intent);
                    SplashActivity.this.finish();
                } else {
                    Intent intent = new Intent(SplashActivity.this, YinDao_Activity.class);
                    SplashActivity.this.startActivity(intent);
                    SplashActivity.this.finish();
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除定时器
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void processError(String come, String msg) {
        // Only the login check's tag contains "false"; an error from the image request is ignored.
        if (come.contains("false")) {
            //状态判断不为成功时 清除缓存
            SharedPreferences sp1 = getSharedPreferences("userInfo",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = sp1.edit();
            // commit writes synchronously, so the data is cleared before MainActivity starts and
            // reads the stored userid.
            editor.clear(); // 清空数据
            editor.commit();
            SharedPreferences splishi = getSharedPreferences(
                    "liahi", MODE_PRIVATE);
            SharedPreferences.Editor editor11 = splishi.edit();
            editor11.clear(); // 清空数据
            editor11.commit();
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            SplashActivity.this.startActivity(intent);
            SplashActivity.this.finish();
        }
    }


}
