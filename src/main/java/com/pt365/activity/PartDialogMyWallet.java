/*
 * Shows a wallet notice dialog whose title text, title color and message come from the
 * four-argument constructor. The dialog the caller creates only holds state: showDialog builds a
 * second dialog of the same class once in init, fills its window from this holder's fields and
 * routes both buttons to this holder's onClick. The sure button runs the callback given to
 * setonClickCallBack and then dismisses; the other button only dismisses. The callback must be set
 * before the sure button is tapped.
 */
package com.pt365.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenvilin.pt.delivery.R;

/**
 * 自定义Dialog
 */
public class PartDialogMyWallet extends Dialog implements View.OnClickListener {

    private Activity context;
    /**
     * The dialog that is actually shown; null until the first showDialog, so init builds it at
     * most once per holder.
     */
    private PartDialogMyWallet instance;

    private TextView sureBtn;
    private TextView dissureTv;
    private String type;
    private String datamessage;
    private String color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog calls onCreate on its first show, which comes after init's setCancelable(true),
        // so the shown dialog ends up not cancelable by back press or outside touch.
        this.setCancelable(false);
    }

    /**
     * Used by init for the inner dialog, so type, datamessage and color stay null on that object.
     */
    public PartDialogMyWallet(Activity context) {
        super(context);
        this.context = context;
    }

    /**
     * type is the title text, datamessage the notice body and color a hex string without the
     * leading '#', resolved later by stringToColor.
     */
    public PartDialogMyWallet(Activity context,String type,String datamessage,String color) {
        super(context);
        this.context = context;
        this.type = type;
        this.datamessage = datamessage;
        this.color = color;
    }

    private void init() {
        if (instance == null) {

            // The inner dialog gets only the activity; every text below is filled from this
            // holder's fields, not the inner one's.
            instance = new PartDialogMyWallet(context);
            instance.setCancelable(true);
            Window win = instance.getWindow();

            //背景
            win.setBackgroundDrawable(new ColorDrawable(0x00000000));

            //内容布局
            win.setContentView(R.layout.activity_mywallet_dialog);

            // Hides the platform title divider if the window theme has one.
            dialogTitleLineColor(instance, Color.TRANSPARENT);

            sureBtn = ((TextView)win.findViewById(R.id.sure));
            dissureTv = ((TextView)win.findViewById(R.id.dissure));

            // Listeners point at this holder, so onClick reads the holder's callback and closes
            // the dialog through instance.
            sureBtn.setOnClickListener(this);
            dissureTv.setOnClickListener(this);

            ((TextView)win.findViewById(R.id.type)).setText(type);
            ((TextView)win.findViewById(R.id.type)).setTextColor(stringToColor(color));
            ((TextView)win.findViewById(R.id.notice)).setText(datamessage);


            // Returning false leaves the touch unconsumed, so the click listener set above still
            // fires.
            sureBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                    }
                    return false;
                }


            });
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
            //------------------提交----------------
            case R.id.sure:
                // The callback runs before the dialog closes.
                onClickCallBack.onCallBack();
                dissmissDialog();
                break;
            //------------------取消----------------
            case R.id.dissure:
                dissmissDialog();
                break;

            default:
                break;
        }
    }

    /**
     * 修改分割线颜色
     */
    public static final void dialogTitleLineColor(Dialog dialog, int color) {
        Context context = dialog.getContext();
        // The divider is looked up by its platform resource name; the null check below covers
        // windows that have no such view.
        int divierId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(color);
        }
    }

    private onClickCallBack onClickCallBack;

    public void setonClickCallBack(onClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }
    public interface onClickCallBack {
        void onCallBack();
    }

    // 十六进制颜色串（不含#），解析失败时使用灰色
    private int stringToColor(String status) {
        int colorId;
        try {
            // For example "FF8800" becomes "#FF8800" and parses; a null color gives "#null", which
            // parseColor rejects, so the gray fallback is used.
            colorId = Color.parseColor("#" + status);
        } catch (Exception e) {
            colorId = ContextCompat.getColor(context, R.color.grayFontColor);
        }
        return colorId;
    }


}
