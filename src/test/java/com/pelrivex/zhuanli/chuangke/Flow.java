package com.pelrivex.zhuanli.chuangke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelrivex.zhuanli.chuangke.utils.DateUtils;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.Store;

/** Drives the app as its users do: taps and typing, then waits for the backend stand-in's replies on the main looper. */
public final class Flow {
    private Flow() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app(), cls));
    }

    /** The next screen the app started, which must be of the given class. */
    public static Intent nextIntent(Class<?> cls) {
        Intent[] next = new Intent[1];
        waitFor("a screen to start", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens the next screen the app started, as Android would. */
    public static <T extends Activity> T next(Class<T> cls) {
        return open(cls, nextIntent(cls));
    }

    /** The session that a login keeps, as LoginActivity stores it. */
    public static void session(String userid, String phone, String pass) {
        ShareLogin.setParam(app(), "userid", userid);
        ShareLogin.setParam(app(), "phone", phone);
        ShareLogin.setParam(app(), "pass", pass);
    }

    /** Fails when an API request of the test reached the stand-in over plain HTTP (user data goes over TLS). */
    public static void apiOverTls() {
        synchronized (Store.db()) {
            assertEquals("API actions sent over plain HTTP", "{}", Store.map("cleartext").toString());
        }
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (!v.performClick()) {
            throw new AssertionError("nothing handles the tap on " + a.getResources().getResourceEntryName(id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass after a tap, so the next tap is no double tap (the screens ignore taps within half a second). */
    public static void later() {
        DateUtils.isFastDoubleClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap a second after the one before. */
    public static void later(Activity a, int id) {
        later();
        click(a, id);
    }

    /** A user's pull from the top or the end of a list, as the gesture ends; false when the view's mode allows none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean pull(PullToRefreshBase v, boolean fromEnd) throws Exception {
        if (!(fromEnd ? v.getMode().showFooterLoadingLayout() : v.getMode().showHeaderLoadingLayout())) {
            return false;
        }
        field("mCurrentMode").set(v, fromEnd ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
        Object two = field("mOnRefreshListener2").get(v);
        if (two == null) {
            ((PullToRefreshBase.OnRefreshListener) field("mOnRefreshListener").get(v)).onRefresh(v);
        } else if (fromEnd) {
            ((PullToRefreshBase.OnRefreshListener2) two).onPullUpToRefresh(v);
        } else {
            ((PullToRefreshBase.OnRefreshListener2) two).onPullDownToRefresh(v);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return true;
    }

    private static Field field(String name) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with the given text. */
    public static void toastShows(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts a user sees on the screen, in layout order. */
    public static String visibleTexts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() > 0) {
                sb.append(t).append(" | ");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Writes a picture of the screen to target/screens/NAME.png (needs the native graphics mode). */
    public static File screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
