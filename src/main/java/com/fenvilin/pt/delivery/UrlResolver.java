package com.fenvilin.pt.delivery;

import android.net.Uri;

/**
 * 视频地址修正：去掉首尾空白，并对路径中的空格、中文等非 ASCII 字符做百分号编码
 */
public class UrlResolver {
    private final String url;

    public UrlResolver(String url) {
        this.url = url;
    }

    public String resolve() {
        if (url == null) {
            // Null gives an empty string, never null.
            return "";
        }
        // "%" and the URL's own delimiters stay as they are, so an already encoded url is unchanged.
        return Uri.encode(url.trim(), ":/?#[]@!$&'()*+,;=%");
    }
}
