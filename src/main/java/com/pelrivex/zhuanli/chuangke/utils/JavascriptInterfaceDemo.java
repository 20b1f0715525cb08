/*
 * Object exposed to WebView JavaScript through @JavascriptInterface methods.
 * payInfoUserIDWithUserName either shows a toast or opens Duobao_Pingjia for the given id.
 * shareInfo picks a share target by the type string: "3" posts straight to Sina Weibo, while "1",
 * "2" and "4" go through showShare with OnekeyShare to Wechat, WechatMoments or QQ. Any other type
 * shares nothing. Share links and images are built by prefixing url and imag with one fixed share
 * base address.
 */
package com.pelrivex.zhuanli.chuangke.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.gouwu.Duobao_Pingjia;

import java.util.HashMap;

public class JavascriptInterfaceDemo {
    private Context context;

    private SVProgressHUD progress;

    public JavascriptInterfaceDemo(Context context) {
        this.context = context;
        this.progress = new SVProgressHUD(context);

    }

    @JavascriptInterface

    public void share(String payinfo) {

    }

    @JavascriptInterface
    public void payInfoUserIDWithUserName(String id,String status) {
        Log.i("--------",status+"++++"+id);
        // A status of exactly "1" only shows a toast; any other value starts Duobao_Pingjia with
        // the id under the "id" extra.
        if(status.equals("1")){
            Toast.makeText(context,"您已经晒过单！",Toast.LENGTH_SHORT).show();

        }else{
            Intent intent= new Intent(context,Duobao_Pingjia.class);
            intent.putExtra("id",id);
            context.startActivity(intent);
        }


    }
    @JavascriptInterface
    public void shareInfo(String id,String title,String url,String imag, String type) {

        ShareSDK.initSDK(context);
        // Only the Weibo branch attaches this listener, so the success, failure and cancel toasts
        // appear only for type "3".
        PlatformActionListener listener=new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(context,"分享成功",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(context,"分享失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(context,"取消分享",Toast.LENGTH_SHORT).show();

            }
        };

        // The type checks are separate ifs, but the values differ, so at most one branch runs per
        // call.
        if(type.equals("3")){
            Log.i("--------",id+"****"+title+"****"+url+"*****"+imag+"******"+type);
            SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
            sp.setTitle(context.getString(R.string.app_name1));
            // The share text is the title followed directly by the base address and url, with no
            // separator.
            sp.setText(title+"http://share.example/"+url);
            sp.setImageUrl("http://share.example/"+imag);
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            weibo.setPlatformActionListener(listener); // 设置分享事件回调
            // 执行分享
            weibo.share(sp);
        }


        if(type.equals("1")){
            Log.i("--------",id+"****"+title+"****"+url+"*****"+imag+"******"+type);
            // Passes flag 0, so showShare uses the app name as the title instead of the page
            // title.
            showShare(Wechat.NAME,title,url,imag,0);
        }
        if(type.equals("2")){
            Log.i("--------",id+"****"+title+"****"+url+"*****"+imag+"******"+type);
            // Flag 1 is used only here, so only Moments shares carry the page title as their
            // title.
            showShare(WechatMoments.NAME,title,url,imag,1);
        }
        if(type.equals("4")){
            Log.i("--------",id+"****"+title+"****"+url+"*****"+imag+"******"+type);
            showShare(QQ.NAME,title,url,imag,0);
        }

    }


    private void showShare(String platform,String title , String url ,String imag, int flag ) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Tracing the flag: type "2" gives flag 1 and the title argument; types "1" and "4" give
        // flag 0 and R.string.app_name1.
        if (flag==1){
            oks.setTitle(title);
        }else{
            oks.setTitle(context.getResources().getString(R.string.app_name1));
        }
        oks.setTitleUrl( "http://share.example/"+url);
        oks.setUrl( "http://share.example/"+url);
        oks.setText(title+"http://share.example/"+url);
        oks.setImageUrl( "http://share.example/"+imag);
        oks.setComment("欢迎您来红包传奇");
        oks.setSite(context.getResources().getString(R.string.app_name1));
        // setPlatform names the single target platform for this share.
        oks.setPlatform(platform);
        oks.setSiteUrl("http://sharesdk.cn");
        oks.show(context);
    }
}
