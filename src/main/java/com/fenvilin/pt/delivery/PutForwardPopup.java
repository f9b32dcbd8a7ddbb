/*
 * Full-screen guide popup for withdrawals, whose content is inflated in the constructor. Tapping
 * the acknowledge button stores false under the preference key showPutForward and then closes the
 * popup. Touches outside do not close it, and the empty ColorDrawable gives it a transparent
 * background.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 提现新手引导弹窗
 */

public class PutForwardPopup extends PopupWindow {

    public PutForwardPopup(final Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.pop_put_forward, null);
        TextView knownButton = root.findViewById(R.id.btn_guide_known);
        knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before dismiss, so the preference is saved even though the
                // popup closes immediately afterwards.
                ConstantPrefs.putPrefBoolean(context, "showPutForward", false);
                dismiss();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
    }
}
