package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 提示框、加载框、Toast 工具类
 */
public class AlertUtils {
    /** The one loading dialog on screen; showLoading replaces it, dismissLoading closes it. */
    private static Dialog loadingDialog;
    /** An alert asked for while no activity could show it; shown on the next resume. */
    private static String pendingAlert;

    /**
     * With no activity behind the context, or a finishing one, the message waits in pendingAlert.
     * Only the latest such message is kept; an earlier one is overwritten.
     */
    public static void showAlert(Context context, String message) {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            pendingAlert = message;
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    public static void showMessage(Context context, String message) {
        ToastUtils.showToast(context, message);
    }

    public static void showToast(Context context, String message) {
        ToastUtils.showToast(context, message);
    }

    /** Shows an alert that could not be shown earlier. */
    public static void showPendingAlert(Activity activity) {
        if (pendingAlert != null) {
            String message = pendingAlert;
            // Cleared before showing, since showAlert stores the message again if this activity is
            // finishing.
            pendingAlert = null;
            showAlert(activity, message);
        }
    }

    public static void onActivityResume(Activity activity) {
        showPendingAlert(activity);
    }

    public static void showLoading(Context context) {
        showLoading(context, true, null);
    }

    public static void showLoading(Context context, boolean cancelable) {
        showLoading(context, cancelable, null);
    }

    public static void showLoading(Context context, String message) {
        showLoading(context, true, message);
    }

    private static void showLoading(Context context, boolean cancelable, String message) {
        // The previous loading dialog is closed first, so at most one is tracked. A call with no
        // usable activity still closes the old one.
        dismissLoading();
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) DensityUtils.dpToPx(activity, 20);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(activity));
        if (message != null) {
            TextView text = new TextView(activity);
            text.setText(message);
            // White text, since the dialog background is transparent.
            text.setTextColor(Color.WHITE);
            content.addView(text);
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        loadingDialog = dialog;
        dialog.show();
    }

    public static void dismissLoading() {
        Dialog dialog = loadingDialog;
        // Cleared even when the dialog is no longer showing (for example after the user cancelled
        // it), so a closed dialog is not kept.
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with the activity
            }
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps base contexts (for example a themed wrapper around an activity). An application
        // or service context gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
