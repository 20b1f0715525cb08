// Stand-in for ShareSDK's entry point: keeps the context and hands out Platform stand-ins by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
