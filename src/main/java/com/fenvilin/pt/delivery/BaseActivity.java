/*
 * Serves as the base for the app's screens. On create it registers itself with ActivityStack,
 * injects xUtils views and starts LocationService if that service is not running. On resume it
 * reports page and Bugtags events, sets up push and, except in DesignateOrderActivity, asks
 * PendingOrderManager to show the next order. The title initializers look views up by id, so they
 * only work once a layout holding those ids is set. A lazily created loading dialog is shown and
 * hidden on the UI thread. finish() marks the screen as destroyed, removes it from the stack and
 * disposes the live entries in requestDisposableList.
 */
package com.fenvilin.pt.delivery;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.pt365.activity.DesignateOrderActivity;
import com.pt365.service.LocationService;
import com.pt365.thirdPartSDK.PtPushService;

import org.xutils.x;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.content.ContextCompat;

/**
 * 自定义Activity基类
 *
 */
public class BaseActivity extends AppCompatActivity {

    protected TextView tv_right;
    protected LinearLayout iv_left;
    protected TextView tv_title;
    private LoadingDialog2 loadingDialog;
    protected TextView tv_title_v2;
    protected TextView tv_secondTitle_v2;
    /**
     * Each Disposable added here that is still live is disposed in finish(), so its request is cut
     * off when the screen closes.
     */
    protected List<Disposable> requestDisposableList = new ArrayList<>();

    protected void setStatusBarWhite() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), 0.0F);
        StatusBarUtil.fitContentToStatusBar2(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so that finishLast() and exitApp() can reach this screen; finish() and
        // onDestroy() both remove it again.
        ActivityStack.push(this);
        // 注册注解
        x.view().inject(this);
        // 定位服务未运行时启动
        if (!DensityUtils.isServiceRunning(BaseActivity.this, LocationService.class.getName())) {
            // From Android 8.0 (API 26), a service started from the background must use
            // startForegroundService, and the service then has to call startForeground promptly.
            if (Build.VERSION.SDK_INT>=26) {
                startForegroundService(new Intent(BaseActivity.this, LocationService.class));
            } else {
                startService(new Intent(BaseActivity.this, LocationService.class));
            }
        }
    }

    /**
     * 关闭上一个activity
     */
    protected void finishLast() {
        ActivityStack.finishLast();
    }

    protected void startActivity(Class<?> activityDestination) {
        startActivity(activityDestination, null);
    }

    /**
     * 启动别的Activity
     *
     */
    public void startActivity(Class<?> activityDestination, Object data) {
        // The object goes into the "data" extra through a cast to Serializable, so a
        // non-Serializable object throws ClassCastException here; null adds no extra.
        Intent intent = new Intent(this, activityDestination);
        if (data != null)
            intent.putExtra("data", (Serializable) data);
        startActivity(intent);
    }

    protected String getResString(int a) {
        return getResources().getString(a);
    }

    /**
     * 退出整个App
     */
    protected void exitApp() {
        ActivityStack.finishAll();
    }

    /**
     * 通用顶部标题初始化
     */
    protected void initTitle(String navTitle) {
        // If the layout has no title_left_layout, the method returns before wiring anything, and
        // tv_right and tv_title keep whatever they held before.
        iv_left = (LinearLayout) findViewById(R.id.title_left_layout);
        if (iv_left == null) return;
        iv_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        tv_right = (TextView) findViewById(R.id.title_right_text);
        tv_title = (TextView) findViewById(R.id.title_main_text);
        tv_title.setText(navTitle);
    }
    /**
     * 设置副标题文字颜色
     */
    protected void setSecondTitleTextColor(int textColor){
        // The subtitle view is looked up on first use and cached; both subtitle setters share this
        // cache.
        if (tv_secondTitle_v2 == null){
            tv_secondTitle_v2 = (TextView) findViewById(R.id.title_main_secondTitle);
        }
        tv_secondTitle_v2.setTextColor(textColor);
    }

    protected void setSecondTitleText(String text){
        if (tv_secondTitle_v2 == null){
            tv_secondTitle_v2 = (TextView) findViewById(R.id.title_main_secondTitle);
        }
        tv_secondTitle_v2.setText(text);
    }

    protected void initTitle_V2(String navTitle){
        // The two nulls pick the String overload, because null cannot be an int. With an empty
        // right text, the right text button is left untouched.
        initTitle_V2(navTitle, null, null);
    }

    protected void initTitle_V2(String navTitle, int iconId, View.OnClickListener clickListener){
        tv_title_v2 = (TextView) findViewById(R.id.title_main_text);
        tv_title_v2.setText(navTitle);
        ImageButton imgBtn = (ImageButton) findViewById(R.id.imgBtn_title_right);
        // This overload always makes the right image button visible, whatever iconId and
        // clickListener are.
        imgBtn.setVisibility(View.VISIBLE);
        imgBtn.setImageResource(iconId);
        imgBtn.setOnClickListener(clickListener);
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initTitle_V2(String navTitle, String rigthBtnStr, View.OnClickListener clickListener){
        tv_title_v2 = (TextView) findViewById(R.id.title_main_text);
        tv_title_v2.setText(navTitle);
        // The right text button is only filled in and wired up when text is given.
        if (!TextUtils.isEmpty(rigthBtnStr)){
            TextView tvBtn = (TextView) findViewById(R.id.btn_title_right);
            tvBtn.setText(rigthBtnStr);
            tvBtn.setOnClickListener(clickListener);
        }
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initTitle_V2(String navTitle, String rigthBtnStr, int rigthBtnColor, View.OnClickListener clickListener){
        tv_title_v2 = (TextView) findViewById(R.id.title_main_text);
        tv_title_v2.setText(navTitle);
        if (!TextUtils.isEmpty(rigthBtnStr)){
            TextView tvBtn = (TextView) findViewById(R.id.btn_title_right);
            tvBtn.setText(rigthBtnStr);
            tvBtn.setTextColor(rigthBtnColor);
            tvBtn.setOnClickListener(clickListener);
        }
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 监听所有的点击事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to BugtagsFacade first. The result still comes from the normal
        // dispatch, so tracking does not consume events.
        BugtagsFacade.trackTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the page-start and Bugtags resume calls in onResume.
        PageTracker.onPageEnd(this);
        BugtagsFacade.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageStart(this);
        BugtagsFacade.onResume(this);

        // 集成接收推送
        PushManager pushManager = PushManager.getInstance();
        pushManager.initialize(this, PtPushService.class);
        // Push is turned on only once the rider id is known. The client id is uploaded only when it
        // differs from AppConfig.pushId, so repeated resumes do not upload an unchanged id.
        if (!TextUtils.isEmpty(AppConfig.userId)) {
            pushManager.turnOnPush(this);
            String pushId = pushManager.getClientid(this);
            if (!TextUtils.isEmpty(pushId) && !pushId.equals(AppConfig.pushId))
                ApiRequests.uploadPushId(pushId, this);

        } else {
            pushManager.turnOffPush(this);
        }
        // Every other screen asks PendingOrderManager for the next order each time it resumes;
        // DesignateOrderActivity is left out.
        if (!(this instanceof DesignateOrderActivity))
            PendingOrderManager.getInstance().showNextOrder(this);
    }

    /**
     * Set by finish() and onDestroy(). showLoading checks it so that no dialog opens on a screen
     * that is going away.
     */
    public boolean isDestroy=false;
    @Override
    public void finish() {
        // finish() does its own cleanup because onDestroy comes later. onDestroy repeats the flag,
        // the dismissal and the stack removal for screens destroyed without finish().
        isDestroy=true;
        dismissLoading();
        ActivityStack.removeActivity(this);
        // isListEmpty guards the loop, and entries that are already disposed are skipped.
        if(!DensityUtils.isListEmpty(requestDisposableList))
        for (Disposable disposable:requestDisposableList) {
            if (!disposable.isDisposed()){
                disposable.dispose();
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        isDestroy=true;
        dismissLoading();
        ActivityStack.removeActivity(this);
        super.onDestroy();
    }

    public void showLoading() {
       // Defaults to a cancelable dialog; any exception raised while scheduling it is printed and
       // dropped.
       try {
           showLoading(true);
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    public void showLoading(final boolean isCanCancel) {
        // 开启加载框
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once and reused. If it is already showing, the call
                // returns, so the showing dialog keeps its old cancelable setting.
                if (loadingDialog == null) loadingDialog = new LoadingDialog2(BaseActivity.this);
                if (loadingDialog.isShowing()) return;
                loadingDialog.setCancelable(isCanCancel);
                // A show that reaches the UI thread after isDestroy is set is dropped.
                if(!isDestroy)
                loadingDialog.show();
            }
        });
    }

    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing before the first showLoading, because no dialog exists yet.
                if (loadingDialog == null) return;
                if (loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Only logs when the screen is finishing; no cleanup happens here.
        if (isFinishing()) {
            Log.d(this.getClass().getName(), "==isFinishing:");
        }
        super.onStop();
    }

}
