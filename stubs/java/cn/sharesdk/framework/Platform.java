// Stand-in for ShareSDK's Platform: no sharing client is available here, so every share reports an error to the listener.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> l.onError(this, ACTION_SHARE, new Throwable("sharing unavailable")));
        }
    }

    /** The content of one share; the setters only store the values. */
    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
