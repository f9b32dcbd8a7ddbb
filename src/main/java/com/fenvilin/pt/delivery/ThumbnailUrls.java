/*
 * Builds thumbnail URLs by appending a fixed suffix carrying width and height to a base URL.
 */
package com.fenvilin.pt.delivery;

import java.util.Locale;

public class ThumbnailUrls {
    private static String formatThumbnailUrl(String url, int w, int h) {
        return String.format(Locale.getDefault(), "%s@1e_%dw_%dh_1c_0i_1o_85Q_1x.jpg", url, w, h);
    }

    public static String formatSquareThumbnailUrl(String url, int size) {
        return formatThumbnailUrl(url, size, size);
    }
}
