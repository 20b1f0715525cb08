/*
 * Sets up process-wide image loading when the app starts. It creates an xUtils BitmapUtils, a
 * Volley queue with an ImageLoader backed by an in-memory LRU cache, and Fresco, all kept in
 * static fields along with the application context.
 */
package com.pelrivex.zhuanli.chuangke.bases;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lidroid.xutils.BitmapUtils;
import com.pelrivex.zhuanli.chuangke.utils.MyImageListener;

public class MyApp extends Application {
	public static BitmapUtils bitmapUtils;
	public static Context context;
	/**
	 * 图片获取类
	 */
	public static RequestQueue requestQueue;
	public static ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		// 构建BitmapUtils的实例
		bitmapUtils = new BitmapUtils(this);
		// 图片获取类
		requestQueue= Volley.newRequestQueue(this);
		// This call must follow the queue creation, because the ImageLoader is built from
		// requestQueue.
		initImageLoader();
		context=this;
		Fresco.initialize(this);
		context=this;
	}

	private void initImageLoader() {
		//设置缓存大小
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);// 取最大内存的1/8，单位是kb
		LruCache<String, Bitmap> lruCache=new LruCache<String, Bitmap>(maxMemory){
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizes are counted in KB to match the budget: a 200x200 ARGB_8888 bitmap counts
				// 800*200/1024 = 156.
				return value.getRowBytes()*value.getHeight()/1024;// 单位是kb
			}
		};
		ImageLoader.ImageCache myImageache=new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String key) {
				return lruCache.get(key);
			}

			@Override
			public void putBitmap(String key, Bitmap bitmap) {
				lruCache.put(key, bitmap);
			}
		};
		imageLoader=new ImageLoader(requestQueue, myImageache);
	}
	/**
	 * 网络获取图片
	 * @param url
	 * @param imageView
	 * @param bitmap
	 */
	public static void loadBitmap(String url,ImageView imageView,Bitmap bitmap){
		// Decodes at most 200x200 pixels. imageLoader stays null until onCreate has run.
		imageLoader.get(url, new MyImageListener(imageView, bitmap), 200, 200);;
	}
}
