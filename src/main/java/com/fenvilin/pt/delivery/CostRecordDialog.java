/*
 * Shows a message in a popup whose single button closes the popup and finishes the activity that
 * owns it. As in the transport picker, the constructed object is a controller: showDialog builds a
 * second CostRecordDialog that holds the layout, puts the controller's message into it and sends
 * the button click back here.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CostRecordDialog extends Dialog implements View.OnClickListener {

    /**
     * Inner dialog built by init; the outer object supplies its text and handles its clicks.
     */
    private CostRecordDialog dialog;
    private Activity activity;
    private String message;

    private Button sureButton;
    private int transport = 0;

    public CostRecordDialog(Activity context) {
        super(context);
        activity = context;
    }

    public CostRecordDialog(Activity context, String message) {
        super(context);
        activity = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    private void init(){
        if (dialog != null) {
            return;
        }
        // The inner instance is made with the one-argument constructor, so its own message stays
        // null; the text shown comes from this outer object a few lines below.
        dialog = new CostRecordDialog(activity);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setContentView(R.layout.partdialogha);
        setTitleDividerColor(dialog, Color.TRANSPARENT);

        sureButton = (Button) dialogWindow.findViewById(R.id.sure);

        sureButton.setOnClickListener(this);

        TextView tv =  (TextView) dialogWindow.findViewById(R.id.sss);
        tv.setText(message);
    }

    public void showDialog(){
        if(dialog == null){
            init();
        }
        dialog.show();
    }

    public void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure:
                confirm();
                break;
        }
    }


    private void confirm(){
        dismissDialog();
        // Confirming ends the whole activity that opened the popup, not only the popup itself.
        activity.finish();
    }

    /**
     * No exception is caught here, so any failure reaches init's caller; a divider that isn't
     * found is simply skipped.
     */
    public static final void setTitleDividerColor(Dialog dialog, int color) {
        Context context = dialog.getContext();
        Resources resources = context.getResources();
        int dividerId = resources.getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);

        if (divider != null) {
            // 设置颜色透明
            divider.setBackgroundColor(color);
        }
    }

}
