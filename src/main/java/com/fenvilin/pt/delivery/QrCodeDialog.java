/*
 * Full-screen dialog that displays a QR code bitmap supplied by the caller, with a title and a
 * cancel button. onCreate finds the views and, unless showInviteTitle was set, replaces the title
 * with a fixed invite text. The setters then fill in the image and, optionally, the title.
 */
package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 二维码弹窗
 */

public class QrCodeDialog extends Dialog {

    private ImageView qrImage;
    /**
     * False with the one-argument constructor, which makes onCreate overwrite the layout's title
     * text.
     */
    private boolean showInviteTitle;

    public QrCodeDialog(Context context, boolean showInviteTitle) {
        super(context, R.style.Dialog);
        this.showInviteTitle = showInviteTitle;
    }

    public QrCodeDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qr_code);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        qrImage = findViewById(R.id.img_qrCodeDialog_qrCode);
        TextView titleView = findViewById(R.id.txt_invite_title);
        if (!showInviteTitle) {
            titleView.setText("邀请好友扫描你的专属二维码\n成为骑士");
        }
        findViewById(R.id.btn_qrCodeDialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate runs only on the first show, so this lookup restores the reference that dismiss
        // cleared when the same dialog is shown again.
        qrImage = findViewById(R.id.img_qrCodeDialog_qrCode);
    }

    /**
     * 设置二维码图片
     */
    public void setQrBitmap(Bitmap bitmap) {
        // qrImage is set in onCreate and onStart and cleared in dismiss, so this only works while
        // the dialog is showing.
        qrImage.setImageBitmap(bitmap);
    }

    /**
     * 设置二维码及标题
     */
    public void setQrBitmapWithTitle(Bitmap bitmap, String title) {
        TextView titleView = findViewById(R.id.txt_invite_title);
        // The title view is looked up on each call rather than kept in a field, so it is not
        // affected by the clearing in dismiss.
        titleView.setText(title);
        qrImage.setImageBitmap(bitmap);
    }

    @Override
    public void dismiss() {
        qrImage = null;
        super.dismiss();
    }
}
