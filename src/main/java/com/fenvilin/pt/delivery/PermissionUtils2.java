package com.fenvilin.pt.delivery;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已授权时直接回调 onGranted，否则通过 ActivityCompat 申请，
 * 结果由调用方的 onRequestPermissionsResult(requestCode) 处理（可用 isGranted 判断）。
 */
public class PermissionUtils2 {

    /** The dangerous permissions the app asks for at start-up. */
    public static final String[] ALL_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Called only when nothing is missing. A request that goes to the system never calls it; the
     * activity's onRequestPermissionsResult must handle that result.
     */
    public interface PermissionGrantedCallback {
        void onGranted();
    }

    public static void requestPermission(Activity activity, String permission, int requestCode,
                                         PermissionGrantedCallback callback) {
        requestPermissions(activity, new String[]{permission}, requestCode, callback);
    }

    public static void requestPermissions(Activity activity, String permission, int requestCode,
                                          PermissionGrantedCallback callback) {
        requestPermissions(activity, new String[]{permission}, requestCode, callback);
    }

    /**
     * Calls back at once when every permission is held; otherwise asks for the missing ones and
     * leaves the answer to the activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          PermissionGrantedCallback callback) {
        // Only permissions not yet held are requested, so the system dialog never asks again for
        // one already granted.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty list, including an empty permissions array, counts as all granted and calls
        // back synchronously before returning.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // Asynchronous: the answer reaches the activity's onRequestPermissionsResult under this
        // requestCode, and the callback is not kept for it.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode,
                                                  PermissionGrantedCallback callback) {
        requestPermissions(activity, permissions, requestCode, callback);
    }

    /** True when every result of a permission request is PERMISSION_GRANTED (and there is one). */
    public static boolean isGranted(int[] grantResults) {
        // An empty array, which the platform delivers when the request was interrupted, counts as
        // denied.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
