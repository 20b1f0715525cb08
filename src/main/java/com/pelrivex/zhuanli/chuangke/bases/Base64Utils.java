/*
 * Converts strings to and from Android Base64 text using the DEFAULT flag, and returns null
 * instead of throwing when a conversion fails.
 */
package com.pelrivex.zhuanli.chuangke.bases;

import android.util.Base64;

public class Base64Utils {
	    /**
	     * Base64解密
	     */
	    public static String decode(String base64String) {
	        String des = null;
	        try {
	        
	            // The decoded bytes become a String in the platform default charset. Malformed
	            // Base64 or a null argument throws, which leaves des null.
	            des = new String(Base64.decode(base64String.getBytes(),Base64.DEFAULT));
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return des;
	    }

	    /**
	     * Base64加密
	     */
	    public static String encode(String string) {
	        String base64 = null;
	        try {
	        	
	            base64 = Base64.encodeToString(string.getBytes(), Base64.DEFAULT);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return base64;
	    }
}
