/*
 * Full-screen share sheet that sends a web link card (title, description, thumbnail and URL given
 * to the constructor) to WeChat chat or WeChat Moments through the UMeng ShareAction API. The
 * constructor stores the share data, inflates and styles the window and installs a touch rule that
 * closes it. initView wires the close control and the two target buttons. A target click records
 * the choice in isWinXin, and doShare reads that flag to pick the platform, starts the share and
 * closes the popup.
 */
package com.pt365.common.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class SharePopwin extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private Context context;
    private View view;
    private LinearLayout iv_close;
    private TextView tv_weixin,tv_pengyouquan;
    private String UMtitle;
    private String UMurl;
    private String UMtext;
    private String UMicon;
    /**
     * Set by onClick just before doShare reads it: true for chat, false for Moments.
     */
    private boolean isWinXin;
    public SharePopwin(@NonNull Context context, @NonNull Activity activity, @NonNull String UMtitle, @NonNull String UMtext, @NonNull String UMicon, @NonNull String UMurl) {
        super(context);
        this.context=context;
        this.activity=activity;
        this.UMtitle=UMtitle;
        this.UMtext=UMtext;
        this.UMicon=UMicon;
        this.UMurl=UMurl;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.share_popwindow, null);
        setContentView(view);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.MyDialogAnim);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
        // Consumes every touch. On release, a tap whose y lies above the top of out_layout
        // dismisses the popup. For example, with out_layout's top at 800 px, a release at y 500
        // closes the window, while one at y 900 does nothing.
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int height = view.findViewById(R.id.out_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });
        initView(view);

    }

    private void initView(View view){
        iv_close= (LinearLayout) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_weixin= (TextView) view.findViewById(R.id.tv_weixin);
        tv_pengyouquan= (TextView) view.findViewById(R.id.tv_pengyouquan);
        // Bounds must be set explicitly because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws using the drawable's current bounds; 100 by 100 here
        // is in pixels.
        Drawable drawable2 = activity.getResources().getDrawable(R.mipmap.icon_pengyouquan);
        drawable2.setBounds(0, 0, 100, 100);
        tv_pengyouquan.setCompoundDrawables(null, drawable2, null, null);//设置顶部图标

        Drawable drawable3 = activity.getResources().getDrawable(R.mipmap.icon_wechat);
        drawable3.setBounds(0, 0, 100, 100);
        tv_weixin.setCompoundDrawables(null, drawable3, null, null);//设置顶部图标

        tv_weixin.setOnClickListener(this);
        tv_pengyouquan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_pengyouquan:
                isWinXin=false;
                doShare(UMurl);
                break;
            case R.id.tv_weixin:
                isWinXin=true;
                doShare(UMurl);
                break;
        }
    }
    /**
     * The url parameter is the only value passed in. Title, description and icon come from fields,
     * and the icon string is handed to UMImage as is.
     */
    private  void doShare(@NonNull String url){
        SHARE_MEDIA share_media;
        if(isWinXin){
            share_media=SHARE_MEDIA.WEIXIN;
        }else{
            share_media=SHARE_MEDIA.WEIXIN_CIRCLE;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(UMtitle);//标题
        web.setDescription(UMtext);//描述
        web.setThumb(new UMImage(activity, UMicon));
        new ShareAction(activity)
                .setPlatform(share_media)
                .setCallback(new UMShareListener() {
                    //分享开始的回调
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {

                        // Each terminal callback closes the shared loading indicator; only an
                        // error also shows a retry toast.
                        AlertUtils.dismissLoading();
                    }
                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {

                        AlertUtils.dismissLoading();
                        Toast.makeText(activity, "分享失败,请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        AlertUtils.dismissLoading();
                    }
                })
                .setPlatform(share_media)
                .withText("text")
                .withMedia(web).
                share();
        // The popup is dismissed here right after share() is called, regardless of the share
        // outcome.
        dismiss();
    }
}
