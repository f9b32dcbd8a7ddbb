/*
 * Reads device and app identity values: a device identifier with fallbacks, the OS release and the
 * app version name. It also hides the soft keyboard.
 */
package com.pt365.utils;

import android.content.Context;
import com.fenvilin.pt.delivery.StringUtil;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.UUID;

/**
 * 设备信息工具类
 */

public class DeviceUtil {
    /**
     * 得到IMEI
     *
     * @param ctx 上下文环境
     * @return 设备标识
     */
    public static String getIMEI(Context ctx) {
        // Fallback order: the telephony device ID first, then ANDROID_ID if that is empty or the
        // lookup throws. If reading ANDROID_ID also throws, a DeviceUuidFactory UUID is used. A
        // null context returns "".
        if (ctx == null) {
            return "";
        }
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            if (StringUtil.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            try {
                deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ex) {
                UUID deviceUuid;
                DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(ctx);
                deviceUuid = deviceUuidFactory.getDeviceUuid();
                deviceId = deviceUuid.toString();
            }
        }
        return deviceId;
    }

    /**
     * 获取系统版本号(os)
     *
     * @return 系统版本号
     */
    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取APP版本号
     *
     * @param ctx
     * @return versionName
     */
    public static String getAppVersion(Context ctx) {
        try {
            // Flag 0 requests no extra package details, since only versionName is read. A missing
            // package gives "".
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 隐藏键盘
     *
     * @param ctx
     */
    public void hideKeyboard(Context ctx, EditText et) {
        // Unlike the other methods this one is not static, so it needs a DeviceUtil instance. A
        // null EditText does nothing.
        if (et != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The EditText's window token identifies which window's keyboard to hide, and flag 0
            // passes no hide options.
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0); //隐藏键盘
        }
    }
}
