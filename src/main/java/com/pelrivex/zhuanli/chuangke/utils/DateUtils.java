/*
 * Static helpers for hashing, input checks, network state, number and date formatting, and image
 * paths and files. The only state is the last-click time used by the double-click guard, and every
 * caller in the process shares it.
 */
package com.pelrivex.zhuanli.chuangke.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 常用工具：MD5、手机号校验、防重复点击、网络状态、时间格式化、图片路径
 */
public class DateUtils {
    /**
     * Starts far in the past, so the first call sees a huge positive interval and is never
     * reported as a repeat, and the subtraction in isFastDoubleClick still cannot overflow.
     */
    private static long lastClickTime = Long.MIN_VALUE / 2;

    //MD5，小写十六进制，与 BaseActivity.MD5 相同
    public static String getMD5(String str) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        // Each char is narrowed to its low 8 bits, so only ASCII input hashes the same as its
        // UTF-8 bytes.
        char[] charArray = str.toCharArray();
        byte[] byteArray = new byte[charArray.length];
        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = messageDigest.digest(byteArray);
        StringBuilder hexValue = new StringBuilder();
        for (byte b : md5Bytes) {
            int val = b & 0xff;
            // Bytes below 16 get a leading zero, so the result is always 32 hex characters.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    //手机号：1开头的11位数字
    public static boolean isMoblie(String phone) {
        // Requires a 1, then a digit from 3 to 9, then nine more digits, with nothing before or
        // after.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    //500毫秒内的第二次点击视为重复点击（时钟相同或回退时不算）
    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long interval = time - lastClickTime;
        // The time is stored on every call, so in a burst of taps each tap within 500 ms of the
        // one before is reported as a repeat.
        lastClickTime = time;
        return interval > 0 && interval < 500;
    }

    public static boolean isNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean internetState(Context context) {
        return isNetwork(context);
    }

    //保留两位小数
    public static String convert(double value) {
        // Going through Double.toString keeps the short decimal form, so 2.675 rounds to 2.68
        // rather than the 2.67 its binary value would give. The result always has two places, e.g.
        // 3.0 gives "3.00".
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toString();
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest dp for non-negative input, e.g. 31 px
        // at density 2 gives 15.5 + 0.5 = 16.
        return (int) (pxValue / scale + 0.5f);
    }

    //秒级时间戳 -> yyyy-MM-dd HH:mm:ss
    public static String times1(String time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    //秒级时间戳 -> yyyy-MM-dd HH:mm
    public static String times2(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    private static String format(String time, String pattern) {
        try {
            // Input is in seconds and is multiplied by 1000 for Date. Formatting uses the default
            // locale and time zone. Any parse failure, null included, returns the input unchanged.
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time.trim()) * 1000L));
        } catch (Exception e) {
            return time;
        }
    }

    //今天加 day 天的日期 yyyy-MM-dd
    public static String GetDateAdd(int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries month and year overflow, so a negative day counts backward across month
        // ends too.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    //由 Uri 得到图片文件的路径
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only content URIs are looked up in MediaStore. Other schemes, an empty cursor, a null
        // column value and a query failure all fall through to uri.getPath().
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    if (path != null) {
                        return path;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including the early return of a found path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    public static void saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return;
        }
        try {
            // Overwrites any existing file at path. Write errors are only logged, so the caller
            // gets no failure signal.
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
