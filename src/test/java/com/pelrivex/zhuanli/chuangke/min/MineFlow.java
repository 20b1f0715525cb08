package com.pelrivex.zhuanli.chuangke.min;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelrivex.zhuanli.chuangke.Flow;
import com.pelrivex.zhuanli.chuangke.MainActivity;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.min.others.Dizhi_All;

import org.robolectric.shadows.ShadowDialog;

import me.nereo.multiimageselector.library.MultiImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Steps the mine and sign-up tests share: the mine tab, lists, pulls, the password keyboard, the region and photo pickers. */
final class MineFlow {
    private MineFlow() {
    }

    /** The main screen on the mine tab of a logged-in user, once the profile has arrived. */
    static MainActivity mine(String userid, String phone) {
        Flow.session(userid, phone, "123456");
        MainActivity main = Flow.open(MainActivity.class);
        Flow.click(main, R.id.ll_5);
        Flow.waitFor("the profile", () -> Flow.text(main, R.id.tv_phone).equals(phone));
        return main;
    }

    /** Taps a cell of the mine tab's grid. */
    static void grid(Activity main, int position) {
        AdapterView<?> g = main.findViewById(R.id.my_gridview);
        g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
    }

    /** The rows a list or grid shows (loading headers left out). */
    static int rows(View list) {
        Adapter a = list instanceof PullToRefreshBase ? ((ListView) ((PullToRefreshBase<?>) list).getRefreshableView()).getAdapter()
                : ((AdapterView<?>) list).getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }

    /** The texts of the dialog shown last (the progress HUD, an alert). */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : Flow.visibleTexts(d.getWindow().getDecorView());
    }

    static void waitDialog(String text) {
        Flow.waitFor("a dialog with " + text, () -> dialogText().contains(text));
    }

    /** Types a payment password on the keyboard popup shown last. */
    static void password(String digits) {
        View keys = shadowOf(Flow.app()).getLatestPopupWindow().getContentView().findViewById(R.id.keys);
        for (char c : digits.toCharArray()) {
            assertTrue(tap(keys, String.valueOf(c)));
        }
    }

    private static boolean tap(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps view id, then in the region picker the first province, its first city and the area at index area. */
    static void pickRegion(Activity from, int id, int area) {
        Flow.click(from, id);
        Dizhi_All picker = Flow.next(Dizhi_All.class);
        ListView list = picker.findViewById(R.id.listview);
        Adapter[] shown = {null};
        for (int level = 0; level < 3; level++) {
            Flow.waitFor("a region list", () -> list.getAdapter() != null && list.getAdapter() != shown[0]);
            shown[0] = list.getAdapter();
            shown[0].getView(level == 2 ? area : 0, null, list).performClick();
        }
        assertTrue(picker.isFinishing());
    }

    /** A picture file on the device, as the picker returns it. */
    static String picture(String name) throws Exception {
        File f = new File(Flow.app().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** Taps view id, which opens the picture picker, and returns the given file as the pick. */
    static void pickPicture(Activity from, int id, String path) {
        Flow.click(from, id);
        Intent picker = Flow.nextIntent(MultiImageSelectorActivity.class);
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(path)));
        shadowOf(from).receiveResult(picker, Activity.RESULT_OK, result);
    }
}
