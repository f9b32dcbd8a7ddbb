package com.pt365.utils;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;

import com.fenvilin.pt.delivery.DensityUtils;

import java.util.UUID;

/**
 * 常用工具：字符串、富文本、尺寸、软键盘、振动、MD5（实现见 DensityUtils）
 */
public class Util {

    /** null -> "" */
    public static String handleString(Object value) {
        return DensityUtils.safeText(value);
    }

    /** text with target coloured. */
    public static SpannableString changeTextColor(String text, Object target, int color) {
        // A null target stays null rather than becoming the string "null".
        return DensityUtils.formatMoneyWithColor(text, target == null ? null : String.valueOf(target), color);
    }

    /** text with target at size px. */
    public static SpannableString changePartTextSize(String text, String target, int size) {
        return DensityUtils.buildSpannable(text, target, size);
    }

    /**
     * Returns a float; callers that need whole pixels must round it themselves.
     */
    public static float dipToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static float spToPx(Context context, float sp) {
        return DensityUtils.spToPx(context, sp);
    }

    public static void controlKeyboard(Context context, View view, boolean show) {
        DensityUtils.setKeyboardVisible(context, view, show);
    }

    /** Vibrates for a new order. */
    public static void makeShake(Context context) {
        DensityUtils.vibrate(context);
    }

    public static String MD5Encode(String text, String charset) {
        return DensityUtils.digest(text, charset);
    }

    public static float stringToFloat(String value) {
        return DensityUtils.parseFloat(value);
    }

    /** A random UUID without dashes. */
    public static String getUUID() {
        // 32 hex characters: the 36-character UUID string without its four dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
