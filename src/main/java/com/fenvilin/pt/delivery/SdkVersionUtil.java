/*
 * Returns true only when both the device's SDK level and the app's targetSdkVersion are at least
 * Android 8.0 (O); a null context gives false.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.os.Build;

public class SdkVersionUtil {

  public static boolean isTargetSdkO(Context context) {
    if (context == null) {
      return false;
    }
    //Android 8.0 (O)
    boolean isTarget = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    if (isTarget && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
      isTarget = true;
    } else {
      isTarget = false;
    }
    return isTarget;
  }
}
