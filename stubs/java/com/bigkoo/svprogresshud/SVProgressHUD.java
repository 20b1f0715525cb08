// Stand-in for the SVProgressHUD library: a small code-built dialog showing a status text, with a spinner while loading.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a status message in a dialog that is built in code on first use and then reused: a spinner
 * above white text on a rounded, colored box. Loading calls keep the spinner and stay until
 * dismiss(). Success and error calls hide the spinner and post a dismiss one second later, which
 * any new show or dismiss cancels first. Nothing is shown while an Activity context is finishing
 * or destroyed. GradientCancel dims the screen to 0.4 and lets a tap outside close the dialog.
 */
public class SVProgressHUD {

    /** Clear: no dimming, taps outside ignored. GradientCancel: dimmed behind, a tap outside closes it. */
    public enum SVProgressHUDMaskType {
        Clear, GradientCancel
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private Dialog dialog;
    private ProgressBar spinner;
    private TextView text;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void showWithStatus(String status) {
        show(status, SVProgressHUDMaskType.Clear, true, 0xCC333333);
    }

    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, maskType, true, 0xCC333333);
    }

    public void showSuccessWithStatus(String status) {
        show(status, SVProgressHUDMaskType.Clear, false, 0xE02E7D32);
    }

    public void showSuccessWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, maskType, false, 0xE02E7D32);
    }

    public void showErrorWithStatus(String status) {
        show(status, SVProgressHUDMaskType.Clear, false, 0xE0C62828);
    }

    public void showErrorWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, maskType, false, 0xE0C62828);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        handler.removeCallbacks(autoDismiss);
        if (isShowing() && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
            dialog.dismiss();
        }
    }

    /** A loading status stays until dismissed; a success or error message closes itself after a second. */
    private void show(String status, SVProgressHUDMaskType maskType, boolean loading, int color) {
        handler.removeCallbacks(autoDismiss);
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        if (dialog == null) {
            build();
        }
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(8 * density);
        ((View) text.getParent()).setBackground(background);
        spinner.setVisibility(loading ? View.VISIBLE : View.GONE);
        text.setText(status);
        boolean cancel = maskType == SVProgressHUDMaskType.GradientCancel;
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.getWindow().setDimAmount(cancel ? 0.4f : 0f);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (!loading) {
            handler.postDelayed(autoDismiss, 1000);
        }
    }

    private void build() {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(pad * 7);
        spinner = new ProgressBar(context);
        box.addView(spinner);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(15);
        text.setGravity(Gravity.CENTER);
        box.addView(text);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
