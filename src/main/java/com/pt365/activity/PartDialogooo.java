/*
 * Shows a message with a single confirm button; confirming closes the dialog and finishes the host
 * activity. The message comes from the two-argument constructor. As in the other dialogs here,
 * showDialog builds an inner dialog once, fills its text from this holder and routes its button
 * back to this holder's onClick.
 */
package com.pt365.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvilin.pt.delivery.R;

/**
 * 自定义Dialog
 */
public class PartDialogooo extends Dialog implements View.OnClickListener{

    private Activity context;
    /**
     * The displayed dialog; created on the first showDialog and reused after that.
     */
    private PartDialogooo instance;
    private Button sureBtn;
    private int TrafficWay = 0;
    private String message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the inner dialog's first show, after init's setCancelable(true), so back press
        // does not close it.
        this.setCancelable(false);
    }

    public PartDialogooo(Activity context) {
        super(context);
        this.context = context;
    }
    public PartDialogooo(Activity context,String message) {
        super(context);
        this.context = context;
        this.message=message;
    }

    private void init() {
        if (instance == null) {

            // Built with the one-argument constructor, so the message is taken from this holder,
            // not from the inner dialog.
            instance = new PartDialogooo(context);
            instance.setCancelable(true);
            Window win = instance.getWindow();

            //背景
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //内容布局
            win.setContentView(R.layout.partdialogha);

            dialogTitleLineColor(instance, Color.TRANSPARENT);
            sureBtn = (Button) win.findViewById(R.id.sure);

            sureBtn.setOnClickListener(this);

            ((TextView)win.findViewById(R.id.sss)).setText(message);
        }
    }


    public void showDialog() {
        if (instance == null) {
            init();
        }
        instance.show();
    }

    public void dissmissDialog() {
        if (instance != null) {
            instance.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sure:
                //关闭并结束当前页面
                ChoiceTraffic();
                break;
            default:
                break;
        }
    }


    private void ChoiceTraffic(){
        dismiss();
        // Finishes the activity passed to the constructor, so the screen under the dialog closes
        // too.
        context.finish();

    }
    /**
     * 修改分割线颜色
     */
    public static final void dialogTitleLineColor(Dialog dialog, int color) {
        Context context = dialog.getContext();
        int divierId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(color);
        }
    }

}
