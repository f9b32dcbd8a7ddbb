// Stand-in for a Bugtags SDK internal (its preferences store, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences file.
 */
public final class SettingsStore {
    private static final String PREFS_NAME = "bugtags_settings";

    private SettingsStore() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }
}
