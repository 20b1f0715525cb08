/*
 * Shows the guide (intro) screen. On creation it first saves the installed package version under
 * "version" in private preferences. It then posts a signed request for guide images and, when the
 * reply arrives, fills the ViewPager with one GuideFragment per image. getData builds the
 * signature: the MD5 of the action and the MD5 of a fixed salt are joined, that string is hashed
 * again, and the result is Base64-encoded and sent as "token". The JSON payload is Base64-encoded
 * and sent as "value". Parsing happens inside the success callback, so any exception there is only
 * printed and the pager is left without an adapter.
 */
package com.pelrivex.zhuanli.chuangke.logins;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.adapters.GuideAdapter;
import com.pelrivex.zhuanli.chuangke.bases.BaseFrameActivity;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.fragments.GuideFragment;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.PackageUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class YinDao_Activity extends BaseFrameActivity {

    private String phone;
    private String pass;
    /**
     * Signature from the most recent getData call; each call overwrites it before encoding it as
     * the token.
     */
    private String sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yindao);
        SharedPreferences sp = getSharedPreferences("version", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String packageVersion = PackageUtil.getPackageVersion(this);
        editor.putString("version", packageVersion);
        // commit() writes synchronously, so the version is stored before initView starts the
        // network request.
        editor.commit();
        initView();
    }

    private void initView() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pid", "2");
        DizhiData data = new DizhiData();
        // The action string is both sent as "action" and hashed into the signature, so the two
        // always match.
        getData("App/Index/image", jsonObject.toString(), data);
    }

    public void getData(String method, String jsonValue, final Object object) {
        RequestParams params = new RequestParams();
        //加入请求参数
        params.addBodyParameter("action", method);
        // Collects two digests, first of the action and then of the salt; the order matters
        // because the joined string is hashed again.
        StringBuilder sb = new StringBuilder();
        try {
            // If MD5 is unavailable, the exception is only printed and that digest is left out of
            // the joined string.
            sb.append(DateUtils.getMD5(method).toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            sb.append(DateUtils.getMD5("YOUR_API_SALT").toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        //拼接sign
        try {
            // Example: for "App/Index/image", sign = MD5(MD5("App/Index/image") + MD5(salt)).
            sign = DateUtils.getMD5(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        //加入token
        String enToStr1 = Base64.encodeToString(sign.getBytes(), Base64.DEFAULT);

        params.addBodyParameter("token", enToStr1);
        //加入value
        if (jsonValue != null) {
            String enToStr = Base64.encodeToString(jsonValue.getBytes(), Base64.DEFAULT);
            params.addBodyParameter("value", enToStr);

            Log.i("----", enToStr);
        }

        HttpUtils httpUtils = new HttpUtils();

        // The request is asynchronous, so the pager is built later inside onSuccess and not during
        // onCreate.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example//App/Index/api", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String jsonResult = responseInfo.result;
                        Log.i("------success", jsonResult);
                        //创建json解析器

                        try {
                            Gson gson = new Gson();
                            // The reply is mapped onto DizhiData; its data list decides how many
                            // guide pages there are.
                            DizhiData dengludata = gson.fromJson(jsonResult, DizhiData.class);
                            ViewPager viewPager=(ViewPager)findViewById(R.id.viewPager);
                            ArrayList<Fragment> guideFragment = new ArrayList<Fragment>();
                            // Each page gets its index and the total count. Example: three images
                            // give fragments with id 0, 1, 2, each with num 3.
                            for (int i = 0; i < dengludata.getData().size(); i++) {
                                GuideFragment fragment = new GuideFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", i);
                                bundle.putInt("num", dengludata.getData().size());
                                // getPic returns a path that is appended to the image host to form
                                // the full URL.
                                bundle.putString("img", "http://api.example/" + dengludata.getData().get(i).getPic());
                                fragment.setArguments(bundle);
                                guideFragment.add(fragment);
                            }
                            viewPager.setAdapter(new GuideAdapter(getSupportFragmentManager(), guideFragment));


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failure is only logged, so no pages are shown.
                        Log.i("------error", error.toString() + error.getMessage());

                            Log.i("动态获得数据", "失败");



                    }
                });
    }

}
