/*
 * Sets or reads the decor view's system UI visibility, acting only on API 19 and up.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class SystemUiUtils {
	/**
	 * Hides the status and navigation bars while laying content out behind them; the sticky flag
	 * lets bars that are swiped in hide again.
	 */
	public static void setImmersiveFlags(Activity activity) {
		if (activity == null) return;
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().getDecorView().setSystemUiVisibility(
					  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| 0x00001000 // View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
		}
	}

	public static void setSystemUiFlags(Activity activity, int flags) {
		if (activity == null) return;
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}

	public static int getSystemUiFlags(Activity activity) {
		// -1 means no value: a null activity, an API below 19, or a failed read.
		if (activity == null) return -1;
		if (Build.VERSION.SDK_INT >= 19) {
			try {
				return activity.getWindow().getDecorView().getSystemUiVisibility();
			} catch (Exception ignored) {
			}
		}
		return -1;
	}
}
