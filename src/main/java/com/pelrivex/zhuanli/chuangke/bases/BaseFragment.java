/*
 * Gives support fragments a request helper for the same API endpoint, with results delivered
 * through overridable processData and processError hooks keyed by a come tag. The token comes from
 * DateUtils.getMD5 applied to the action, to the salt, and to their concatenation, and is sent
 * Base64-encoded beside the action and the optional Base64 value. processError takes a third
 * substate argument, and two come tags skip the server status check.
 */
package com.pelrivex.zhuanli.chuangke.bases;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;

import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class BaseFragment extends Fragment {
    /**
     * Each request with pro true replaces this field with a new HUD, so a reply dismisses
     * whichever HUD was created last.
     */
    private SVProgressHUD progress;
    private Object responseObject;
    private String tokenMd5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    //post传输、、、token安全验证
    public void getData(String mothed, String datas, final Object object, boolean pro, final String come, Context context) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("action", mothed);
        // A hash step that throws NoSuchAlgorithmException is only logged, and its part is left
        // out of the token input.
        StringBuilder stringBuilder=new StringBuilder();
		try {
			stringBuilder.append(DateUtils.getMD5(mothed).toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			stringBuilder.append(DateUtils.getMD5("YOUR_TOKEN_SALT").toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			tokenMd5=DateUtils.getMD5(stringBuilder.toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        
        String enToStr1 = Base64.encodeToString(tokenMd5.getBytes(), Base64.DEFAULT);
        requestParams.addBodyParameter("token", enToStr1);
        if (datas != null) {
            String enToStr = Base64.encodeToString(datas.getBytes(), Base64.DEFAULT);
            requestParams.addBodyParameter("value", enToStr);
            Log.i("----", mothed);
        }
        if (pro) {
            progress = new SVProgressHUD(context);
            progress.showWithStatus("加载中...");
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example//App/Index/api", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String result = stringResponseInfo.result;
                Log.i("----success" + come + "---", result);
                // dismiss runs whenever a HUD exists, even if it is already hidden.
                if (progress != null) {
                    progress.dismiss();
                }
                JSONObject resultObject;
                try {
                    resultObject = new JSONObject(result);
                    // For come "minjiance" or "jiance", the body goes straight to processData
                    // without a status check. The JSONObject is still built first, so a non-JSON
                    // body ends in the catch.
                    if (come.equals("minjiance")) {
                        Gson gson = new Gson();
                        responseObject = gson.fromJson(result, object.getClass());
                        processData(responseObject, come);
                    } else if (come.equals("jiance")) {
                        Gson gson = new Gson();
                        responseObject = gson.fromJson(result, object.getClass());
                        processData(responseObject, come);
                    } else {
                        if (resultObject.getInt("status") == 1) {
                            Gson gson = new Gson();
                            responseObject = gson.fromJson(result, object.getClass());
                            processData(responseObject, come);
                        } else {
                            // "kong" marks errors reported by the server or the maintenance
                            // notice, while onFailure passes "异常" for transport failures.
                            processError(come, resultObject.getString("msg").toString(), "kong");
                        }

                    }
                } catch (Exception e) {

                    // A parse or mapping failure calls processError only when the raw text
                    // contains the site-maintenance notice; otherwise no hook runs.
                    e.printStackTrace();
                    if (result.contains("网站正在维护中")) {
                        processError(come, result, "kong");
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // processError runs with the fixed "加载失败" message before the HUD is dismissed.
                processError(come, "加载失败", "异常");
                Log.i("------error", e.toString() + e.getMessage());
                if (progress != null) {
                    progress.dismiss();
                }
                Log.i("动态获得数据", "失败");
            }
        });

    }

    public void processData(Object responseObject, String come) {
    }

    /**
     * Empty hook. substate separates server-side errors ("kong") from network failures ("异常").
     */
    public void processError(String come, String err, String substate) {

    }
}
