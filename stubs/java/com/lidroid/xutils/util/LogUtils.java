// Stand-in for xUtils 2's LogUtils: writes to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String msg) {
        Log.e("LogUtils", String.valueOf(msg));
    }
}
