/*
 * A full-screen popup that offers two share targets, tv_weixin and tv_pengyouquan, over a tinted
 * backdrop. The constructor stores the share data, inflates share_popwindow and sets up the
 * window, then initViews binds the buttons. A tap on either target passes the image URL, target
 * URL, title and content to DensityUtils.share, with a boolean that picks the target and this
 * object as the UMShareListener. Only a failed share gets a response, a short toast. Releasing a
 * touch above out_layout, or tapping iv_close, dismisses the popup.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import android.support.annotation.NonNull;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享窗口类
 *
 */

public class SharePopupWindow2 extends PopupWindow implements View.OnClickListener, UMShareListener {
    private Activity activity;
    private TextView weixinView;
    private TextView friendsView;
    private LinearLayout closeView;
    private String imageUrl;
    private String targetUrl;
    private String title;
    private String content;
    private View view;
    /**
     * 上下文
     */
    private Context context;


    public SharePopupWindow2(@NonNull Context context, @NonNull Activity activity,
                             @NonNull String imageUrl, @NonNull String targetUrl,
                             @NonNull String title, @NonNull String content) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.title = title;
        this.content = content;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent because a PopupWindow's content has no parent until
        // it is shown.
        view = inflater.inflate(R.layout.share_popwindow, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup takes input focus from the window underneath while it is shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.MyDialogAnim);
        // The colour drawable fills the whole MATCH_PARENT window behind the share panel, giving
        // the tinted backdrop.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // Compares where a touch ends with the top of out_layout inside the root view. For
        // example, if out_layout starts at y=800, a release at y=500 dismisses the popup and one
        // at y=900 does not. Returning true for every event lets the root keep getting the gesture
        // after ACTION_DOWN, which it needs to see ACTION_UP.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.out_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        initViews(view);

    }

    private void initViews(View view) {
        closeView = (LinearLayout) view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
        weixinView = (TextView) view.findViewById(R.id.tv_weixin);
        friendsView = (TextView) view.findViewById(R.id.tv_pengyouquan);
        // setCompoundDrawables draws with the drawable's own bounds, so each icon is given
        // explicit 100x100 pixel bounds before it is attached above its label.
        Drawable drawable = activity.getResources().getDrawable(R.mipmap.icon_pengyouquan);
        drawable.setBounds(0, 0, 100, 100);
        friendsView.setCompoundDrawables(null, drawable, null, null);
        Drawable drawable2 = activity.getResources().getDrawable(R.mipmap.icon_wechat);
        drawable2.setBounds(0, 0, 100, 100);
        weixinView.setCompoundDrawables(null, drawable2, null, null);
        weixinView.setOnClickListener(this);
        friendsView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The boolean is true for tv_weixin and false for tv_pengyouquan. Sharing does not dismiss
        // the popup.
        switch (view.getId()) {
            case R.id.iv_close:
                this.dismiss();
                break;
            case R.id.tv_weixin:
                DensityUtils.share(activity,this.imageUrl,this.targetUrl,this.title,this.content,true,this);
                break;
            case R.id.tv_pengyouquan:
                DensityUtils.share(activity,this.imageUrl,this.targetUrl,this.title,this.content,false,this);
                break;
        }
    }

    /**
     * Start, success and cancel callbacks are ignored on purpose; only onError gives feedback.
     */
    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {

    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // The toast uses the activity as its context and tells the user the share failed and to
        // try again.
        Toast.makeText(activity,"分享失败,请重试",Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

}
