// Stand-in for xUtils 2's BitmapUtils: loads a picture (http(s) URL or local file path) off the main thread and sets it on an ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The address each view waits for, so a recycled list row keeps only its latest picture. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

    public BitmapUtils(Context context) {
    }

    public void display(final ImageView view, final String uri) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int size = lp != null && lp.width > 0 ? lp.width : 720;
        final String key = uri + "@" + size;
        Bitmap cached = CACHE.get(key);
        synchronized (PENDING) {
            PENDING.put(view, key);
        }
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUtils.EXECUTOR.execute(() -> {
            final Bitmap bitmap = load(uri, size);
            if (bitmap == null) {
                return;
            }
            CACHE.put(key, bitmap);
            main.post(() -> {
                synchronized (PENDING) {
                    if (!key.equals(PENDING.get(view))) {
                        return;
                    }
                }
                view.setImageBitmap(bitmap);
            });
        });
    }

    /** Decodes the picture scaled down by powers of two until its longer side is near size; null when it can't be had. */
    private static Bitmap load(String uri, int size) {
        try {
            InputStream in = uri.startsWith("http://") || uri.startsWith("https://")
                    ? new URL(uri).openStream()
                    : new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
            byte[] data = HttpUtils.readAll(in);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= size) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            return null;
        }
    }
}
