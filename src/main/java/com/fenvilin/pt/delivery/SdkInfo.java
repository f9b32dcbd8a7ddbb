/*
 * Static store of SDK identity and session values: app id, device id, locale, package name, secret
 * and access token. init fills them once and restores the token from preferences. After that,
 * callers read them anywhere without a context.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Sdk 基本配置
 */
public class SdkInfo {

    private static String appId = "";
    private static String deviceId = "";
    private static String locale = "";
    private static String accessToken = "";
    /**
     * packageName and secret stay null until init runs, so before then the fab action names read
     * "null." followed by their suffix.
     */
    private static String packageName;
    private static String secret;

    public static void init(Context context, String appId, String packageName, String secret) {
        SdkInfo.appId = appId;
        deviceId = DeviceInfo2.getDeviceId2(context);
        locale = Locale.getDefault().toString();
        // try load accessToken from cache
        accessToken = SettingsStore.getPrefs(context).getString("x-io.bugtags.library-access_token", "");
        SdkInfo.packageName = packageName;
        SdkInfo.secret = secret;
        Logger2.log("Try load access_token from cache : ", !TextUtils.isEmpty(accessToken));
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return secret;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void saveAccessToken(String ac, Context context) {
        // With no context nothing changes, not even the in-memory token.
        if (context == null) {
            Logger2.error("Context is null!");
            return;
        }

        accessToken = ac;
        SettingsStore.getEditor(context).putString("x-io.bugtags.library-access_token", accessToken).commit();
        Logger2.debug("Save access_token");
    }

    public static String getUuid() {
        return deviceId;
    }

    public static void setLocale(String l) {
        // Empty or null values leave the current locale unchanged.
        if (TextUtils.isEmpty(l)) {
            return;
        }

        if (!l.equals(locale)) {
            locale = l;
        }
    }

    public static String getLocale() {
        return locale;
    }

    public static String getFabCancelAction() {
        // Prefixing the package name gives actions unique to the host app, such as
        // "a.b.com.bugtags.library.fab.cancel" for package "a.b".
        return String.format("%s.%s", packageName, "com.bugtags.library.fab.cancel");
    }

    public static String getFabConfirmAction() {
        return String.format("%s.%s", packageName, "com.bugtags.library.fab.confirm");
    }

    public static String getFabPortalAction() {
        return String.format("%s.%s", packageName, "com.bugtags.library.fab.portal");
    }


    public static String getFabReportAction() {
        return String.format("%s.%s", packageName, "com.bugtags.library.fab.report");
    }

    public static String getFabRestartLogAction() {
        return String.format("%s.%s", packageName, "com.bugtags.library.fab.restart.log");
    }

    /**
     * The platform code sent as the os-type header: 1 for Android.
     */
    public static int getOsType() {
        return 1;
    }

    public static int getRemoteDataMode() {
        // Always 2, which RemoteConfig treats as local data read from the assets.
        return 2;
    }
}
