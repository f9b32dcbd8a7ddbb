// Stand-in for Umeng share SDK com.umeng.socialize.bean.SHARE_MEDIA (not served).
package com.umeng.socialize.bean;

/**
 * The share/auth platforms the app uses: WeChat chat and WeChat moments.
 */
public enum SHARE_MEDIA {
    /**
     * Two values only; Umeng's enum lists many more platforms.
     */
    WEIXIN,
    WEIXIN_CIRCLE
}
