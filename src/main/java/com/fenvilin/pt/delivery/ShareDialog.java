package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Bottom share sheet with WeChat friend and WeChat moments targets. A target reports to the
 * ShareListener, which decides when to close the sheet; cancel closes it.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private ShareListener shareListener;

    public ShareDialog(Activity activity) {
        super(activity, R.style.Dialog);
        // Content is set in the constructor so the findViewById calls below find the buttons.
        setContentView(R.layout.dialog_share);
        if (getWindow() != null) {
            // Clears the theme padding; full width, content height and bottom gravity anchor the
            // sheet to the screen's bottom edge.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
        }
        findViewById(R.id.btn_share_wechat).setOnClickListener(this);
        findViewById(R.id.btn_share_wechatCircle).setOnClickListener(this);
        findViewById(R.id.btn_share_cancel).setOnClickListener(this);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_share_wechat) {
            // Share targets do not dismiss; the listener decides. Without a listener the tap does
            // nothing.
            if (shareListener != null) shareListener.onWeChatShare();
        } else if (id == R.id.btn_share_wechatCircle) {
            if (shareListener != null) shareListener.onWeChatCircleShare();
        } else {
            // Any other clicked view, which here is the cancel button, closes the sheet.
            dismiss();
        }
    }

    public interface ShareListener {
        void onWeChatShare();

        void onWeChatCircleShare();
    }
}
