/*
 * Reads and writes single values in the private "userInfo" preferences file. It picks the typed
 * SharedPreferences call from the runtime class of the value being written or the default being
 * read.
 */
package com.pelrivex.zhuanli.chuangke.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息保存在 "userInfo" 中（退出登录时按此文件名清空）
 */
public class ShareLogin {
    private static final String FILE_NAME = "userInfo";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Any other type, such as Double, falls into the string branch and is stored as its
        // toString text.
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // String 及 null 都按字符串保存
            editor.putString(key, object == null ? null : object.toString());
        }
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default must match the stored type. For example, reading a key saved as an int with
        // a String default makes SharedPreferences throw ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
