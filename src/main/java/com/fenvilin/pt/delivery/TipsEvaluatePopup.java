package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shown after an evaluation was submitted. Its confirm button reports "1" (done: the evaluate
 * screen closes); closing it any other way (outside tap, back) reports "0".
 */
public class TipsEvaluatePopup extends PopupWindow {

    private boolean confirmed = false;

    public TipsEvaluatePopup(Activity activity, final OnEvaluateListener listener) {
        super(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.pop_tips_evaluate, null);
        root.findViewById(R.id.btn_tipsEvaluate_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss, because the dismiss listener reads it to report "1".
                confirmed = true;
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing ends here, so the listener gets one result per dismissal.
                if (listener != null) listener.onResult(confirmed ? "1" : "0");
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the back key and outside taps reach the popup.
        setFocusable(true);
        // A non-null background lets back and outside taps dismiss on older platforms, which then
        // report "0".
        setBackgroundDrawable(new ColorDrawable());
    }

    public interface OnEvaluateListener {
        void onResult(String type);
    }
}
