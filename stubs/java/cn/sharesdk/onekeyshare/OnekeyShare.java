// Stand-in for ShareSDK's OnekeyShare panel: stores the share content; show() tells the user sharing is unavailable.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

public class OnekeyShare {

    private final HashMap<String, String> params = new HashMap<String, String>();
    private boolean disableSSO;

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    /** May be called off the main thread (from a JavaScript bridge), so the toast is posted to it. */
    public void show(final Context context) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_SHORT).show());
    }
}
