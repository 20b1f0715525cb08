/*
 * Exposes two JavaScript-callable methods whose bodies are empty, so calls to them from a page
 * have no effect.
 */
package com.pelrivex.zhuanli.chuangke.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

public class SupportJs {
	private Context c;
	private SharedPreferences sharedPreferences;

	public SupportJs(Context c) {
		this.c = c;
	}
	
	@JavascriptInterface
	public void jiesuan(){
	}
	
	
	@JavascriptInterface
	public void jieshu(){
	}
	
}
