/*
 * Lets the user choose an image source, using the avatar-change layout with its random option
 * hidden. The album button calls the BaseDialog callback's onCancel(), and take-photo calls
 * onConfirm(null). The cancel button calls neither. All three buttons dismiss the dialog.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public final class ChooseImageDialog extends BaseDialog {
    public ChooseImageDialog(Context context, BaseDialog.DialogBtnCallback callback) {
        super(context, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_change_forum_avatar);
        this.setupWindow(true, 80);
        TextView randomButton = (TextView) this.findViewById(R.id.btn_changeAvatar_random);
        // The shared layout's random option is hidden, so only take-photo, album and cancel
        // remain.
        randomButton.setVisibility(View.GONE);
        ClickBinder.bindClick(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                switch (v.getId()) {
                case R.id.btn_changeAvatar_chooseAlbum:
                    // The callback may be null, so each branch checks it before calling.
                    BaseDialog.DialogBtnCallback callback = ChooseImageDialog.this.getCallback();
                    if (callback != null) {
                        callback.onCancel();
                    }
                    break;
                case R.id.btn_changeAvatar_takePhoto:
                    callback = ChooseImageDialog.this.getCallback();
                    if (callback != null) {
                        callback.onConfirm(null);
                    }
                // The take-photo case runs on into default, which only breaks, so control still
                // reaches the dismiss.
                default:
                    break;
                }

                // Runs for every bound button, including cancel, after any callback has run.
                ChooseImageDialog.this.dismiss();
            }
        }, new View[]{this.findViewById(R.id.btn_changeAvatar_takePhoto), this.findViewById(R.id.btn_changeAvatar_chooseAlbum), this.findViewById(R.id.btn_changeAvatar_cancel)});
    }
}
