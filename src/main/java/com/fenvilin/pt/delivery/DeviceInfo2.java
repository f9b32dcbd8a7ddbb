/*
 * Gathers device and app identity data: a device identifier with layered fallbacks, the Android
 * release string and the installed version name. It also has a helper that hides the soft
 * keyboard. Every method except the keyboard helper is static, and the class holds no state.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pt365.utils.DeviceUuidFactory;

public class DeviceInfo2 {

    public static String getDeviceId2(Context mContext) {
        if (mContext == null) {
            return "";
        }
        String mdeviceId = "";
        try {
            TelephonyManager tmManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Falls back to ANDROID_ID when the telephony id is empty or cannot be read, then to
            // DeviceUuidFactory.
            mdeviceId = tmManager.getDeviceId();
            // An empty telephony id also triggers the ANDROID_ID lookup, not only an exception.
            if (StringUtil.isEmpty(mdeviceId)) {
                mdeviceId = Settings.Secure.getString(mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } catch (Exception ex) {
            // Reached when the telephony lookup throws, for example a SecurityException when the
            // phone-state permission is not granted.
            try {
                mdeviceId = Settings.Secure.getString(mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                // Last resort: the string form of the UUID that DeviceUuidFactory produces.
                mdeviceId = new DeviceUuidFactory(mContext).getDeviceUuid().toString();
            }
        }
        return mdeviceId;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package normally succeeds; if it fails, "" is returned.
            e.printStackTrace();
        }
        return versionName;

    }

    public void hideKeyboard(Context context, EditText edit) { // 关闭输入法
        if (edit == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard without extra conditions; the EditText only supplies the
        // window token.
        manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
}
