/*
 * Confirmation dialog whose optional reason list is filled from AppConfig.designateNote, depending
 * on the type passed to the constructor. Callers show it, then use setTitle, getItemPasswordView
 * and getConfirmButton to adapt it, and read getReason after confirming. The dialog itself wires
 * only the cancel button. Its dismiss override asks DensityUtils to make the reason list not
 * visible before closing.
 */
package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.pt365.adapter.RefuseReasonListAdapter;

public class ConfirmReasonDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView itemPasswordView;
    private RefuseReasonListAdapter reasonAdapter;
    private ListView reasonList;
    /**
     * 1 hides the reason list; any other value shows it when notes exist.
     */
    private int type;

    public ConfirmReasonDialog(Context context, int type) {
        super(context, R.style.Dialog);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.confirm_dialog_layout);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // A transparent window background means only the layout's own shape is drawn.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        titleView = (TextView) findViewById(R.id.txt_confirmDialog_title);
        itemPasswordView = (TextView) findViewById(R.id.main_itemPasswordLayout);
        reasonList = (ListView) findViewById(R.id.list_confirm_reason);
        if (type == 1) {
            reasonList.setVisibility(View.GONE);
        } else {
            // With no notes this returns early: no adapter is created, only the cancel button is
            // wired, and getReason returns "".
            if(AppConfig.designateNote == null || AppConfig.designateNote.size() == 0){
                bindClickListeners();
                return;
            }
            reasonList.setVisibility(View.VISIBLE);
            reasonAdapter = new RefuseReasonListAdapter(getContext(), AppConfig.designateNote);
            reasonList.setAdapter(reasonAdapter);
        }
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_confirmDialog_cancel).setOnClickListener(this);
    }

    /**
     * Takes effect only after onCreate has found titleView; an earlier call is ignored.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public TextView getItemPasswordView() {
        return itemPasswordView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirmDialog_cancel:
                DensityUtils.setViewVisible(getContext(), reasonList, false);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Looked up on each call, so it returns null before the content view is set; the caller
     * attaches the confirm action.
     */
    public Button getConfirmButton() {
        return (Button) findViewById(R.id.btn_confirmDialog_confirm);
    }

    /**
     * Returns an empty string when type is 1 or no notes existed, because then no adapter was
     * created.
     */
    public String getReason() {
        if (reasonAdapter != null) {
            return reasonAdapter.getReason();
        } else {
            return "";
        }
    }

    public void hideReasonList(){
        DensityUtils.setViewVisible(getContext(), reasonList, false);
    }

    /**
     * Overriding dismiss makes every close path, including the cancel button, hide the list.
     */
    @Override
    public void dismiss() {
        DensityUtils.setViewVisible(getContext(), reasonList, false);
        super.dismiss();
    }
}
