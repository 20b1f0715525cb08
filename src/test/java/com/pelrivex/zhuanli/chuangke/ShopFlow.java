package com.pelrivex.zhuanli.chuangke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;



/** Helpers for the shop, order and refund tests: rows of lists, pulls, the payment keypad. */
final class ShopFlow {
    private ShopFlow() {
    }

    /** A view of the screen, once it is there (fragments are added on the main looper). */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity a, int id) {
        Flow.waitFor("view " + id, () -> a.findViewById(id) != null);
        return (T) a.findViewById(id);
    }

    /** A tap on a view that may have no click listener of its own (radio buttons, check boxes). */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i of a list or grid, as its adapter draws it. */
    static View row(AdapterView<?> list, int i) {
        return adapter(list).getView(i, null, list);
    }

    static int count(AdapterView<?> list) {
        return adapter(list) == null ? 0 : adapter(list).getCount();
    }

    static Adapter adapter(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The texts of all rows of a list or grid. */
    static String texts(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            sb.append(i > 0 ? " || " : "").append(Flow.visibleTexts(row(list, i)).replaceAll(" \\|$", ""));
        }
        return sb.toString();
    }

    /** Types digits on the payment keypad that is showing. */
    static void keypad(String digits) {
        PopupWindow p = shadowOf(Flow.app()).getLatestPopupWindow();
        for (char c : digits.toCharArray()) {
            View key = find(p.getContentView(), String.valueOf(c));
            key.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root showing exactly this text. */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
