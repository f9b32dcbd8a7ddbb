package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's small dialogs: the shared dialog style, an optional button callback and the
 * window setup (full width, wrap height, placed by gravity).
 */
public class BaseDialog extends Dialog {

    /**
     * Null when the one-argument constructor is used, so getCallback() may return null.
     */
    private DialogBtnCallback callback;

    public BaseDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public BaseDialog(Context context, DialogBtnCallback callback) {
        super(context, R.style.Dialog);
        this.callback = callback;
    }

    /**
     * Lays the window out across the screen width at the given gravity (Gravity.CENTER, BOTTOM ...);
     * canceledOnTouchOutside says whether a tap outside the window closes the dialog.
     */
    protected void setupWindow(boolean canceledOnTouchOutside, int gravity) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            // Drops the default padding, so MATCH_PARENT really reaches the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = gravity;
            // Writes the changed params back; only then do width, height and gravity apply.
            window.setAttributes(params);
        }
    }

    public DialogBtnCallback getCallback() {
        return callback;
    }

    /**
     * Button callback of a dialog: onConfirm carries the dialog's result (may be null).
     */
    public interface DialogBtnCallback {
        void onConfirm(Object data);

        void onCancel();
    }
}
