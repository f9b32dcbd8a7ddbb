// Stand-in for Umeng share SDK com.umeng.socialize.UMShareAPI (not served; WeChat authorization is outside): answers with the account given by settings.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Platform checks and WeChat authorization. isInstall asks the package manager for WeChat.
 * getPlatformInfo completes with the profile set by the system properties courier.wx.openid,
 * courier.wx.unionid, courier.wx.name and courier.wx.iconurl (defaults below). Listeners are
 * told on the main thread.
 */
public class UMShareAPI {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            // The platform argument is ignored; both values of this enum are WeChat.
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                // Always completes, even when WeChat is absent; onError and onCancel are never
                // called.
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, profile());
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /**
     * Results reach the listeners directly here, so there is nothing to pass on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static Map<String, String> profile() {
        String openid = System.getProperty("courier.wx.openid", "oCourierStandInOpenId0001");
        String unionid = System.getProperty("courier.wx.unionid", "uCourierStandInUnionId0001");
        String name = System.getProperty("courier.wx.name", "骑手");
        String iconurl = System.getProperty("courier.wx.iconurl", "");
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", unionid);
        data.put("openid", openid);
        data.put("unionid", unionid);
        data.put("name", name);
        data.put("screen_name", name);
        data.put("iconurl", iconurl);
        data.put("profile_image_url", iconurl);
        data.put("gender", "");
        return data;
    }
}
