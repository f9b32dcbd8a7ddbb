// Stand-in for the AMap navigation SDK's generated resource class com.amap.api.navi.R (not served): only the two attr ids the app names.
package com.amap.api.navi;

/**
 * The navigation SDK's resources are not part of this build, so these attrs have no resource:
 * their id is 0 (for overridePendingTransition, no animation).
 */
public final class R {
    public static final class attr {
        public static final int amap_navi_color_text_rbtn_broadcastSetting = 0;
        public static final int amap_navi_color_bg_strategy_tab = 0;
    }
}
