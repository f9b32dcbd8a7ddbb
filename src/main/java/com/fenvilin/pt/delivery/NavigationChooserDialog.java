/*
 * Full-width dialog offering two map apps for navigation plus a cancel button, reporting the
 * choice through NavigationChoiceListener.
 */
package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class NavigationChooserDialog extends Dialog implements View.OnClickListener {
    private NavigationChoiceListener listener;

    public NavigationChooserDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_choose_map);
        // Assumes a window exists; removing padding and using MATCH_PARENT make the dialog span
        // the screen width.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.btn_chooseMap_gaoDe).setOnClickListener(this);
        findViewById(R.id.btn_chooseMap_baiDu).setOnClickListener(this);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_cancel:
                dismiss();
                break;
            case R.id.btn_chooseMap_gaoDe:
                // The dialog is dismissed before the callback, so the listener runs with it
                // already closed. setListener must have been called before a map button is tapped.
                dismiss();
                listener.onGaoDeChosen();
                break;
            case R.id.btn_chooseMap_baiDu:
                dismiss();
                listener.onBaiDuChosen();
                break;
            default:
                break;
        }
    }

    public void setListener(NavigationChoiceListener listener) {
        this.listener = listener;
    }

    public interface NavigationChoiceListener {
        void onGaoDeChosen();

        void onBaiDuChosen();
    }
}
