package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.List;

/**
 * 通用工具类：尺寸换算、文本格式化、富文本、软键盘、签名摘要等
 */
public class DensityUtils {

    // ---------------------------------------------------------------- 尺寸换算

    public static float dpToPx(Context context, float dp) {
        // Multiplies by the display density, so 10 dp at density 3.0 gives 30.0 px. Callers
        // casting to int truncate.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float spToPx(Context context, float sp) {
        // Also follows the user's font scale: 14 sp at density 3.0 and scale 1.15 gives 48.3 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        return spToPx(context, sp);
    }

    public static float textSizeToPx(Context context, float sp) {
        return spToPx(context, sp);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** A colour string from the server ("#FF844A"); the default when it is empty or not a colour. */
    public static int parseColorOrDefault(String color, int defaultColor) {
        if (StringUtil.isEmpty(color)) {
            return defaultColor;
        }
        try {
            // trim lets " #FF844A " parse. Any form parseColor rejects falls back to the default.
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    // ---------------------------------------------------------------- 空值与数字

    public static String safeText(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static String safeString(Object value) {
        return safeText(value);
    }

    public static String valueOrEmpty(Object value) {
        return safeText(value);
    }

    public static String formatName(String name) {
        return name == null ? "" : name.trim();
    }

    public static String formatTitle(String title) {
        return title == null ? "" : title.trim();
    }

    public static String formatAddress(String address) {
        return address == null ? "" : address.replace("\n", " ").trim();
    }

    /** Removes the emoji from a nickname (the server's text columns do not take them). */
    public static String sanitizeName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The loop works per UTF-16 char, so both halves of a surrogate pair are dropped, and
        // control characters other than tab, LF and CR go as well.
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!isEmojiChar(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * True for every char outside 0x0, 0x9, 0xA, 0xD, 0x20–0xD7FF and 0xE000–0xFFFD. That covers
     * surrogate halves, 0xFFFE, 0xFFFF and the other control characters.
     */
    public static boolean isEmojiChar(char codePoint) {
        return !(codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD
                || (codePoint >= 0x20 && codePoint <= 0xD7FF)
                || (codePoint >= 0xE000 && codePoint <= 0xFFFD));
    }

    /** The colour key ("01".."04") of an activity button; "" when none is given. */
    public static String getStateKey(String key) {
        return key == null ? "" : key.trim();
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static double toDouble(String value) {
        return parseDouble(value);
    }

    public static double parseDouble(String value) {
        if (StringUtil.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloat(String value) {
        return (float) parseDouble(value);
    }

    public static int parseInt(String value) {
        // The cast truncates toward zero: "12.9" gives 12, "-3.7" gives -3 and "abc" gives 0.
        // Values beyond the int range stop at Integer.MAX_VALUE or MIN_VALUE.
        return (int) parseDouble(value);
    }

    /** "85.5" (the "%" already removed) -> 85.5 */
    public static float parsePercent(String value) {
        return parseFloat(value);
    }

    /** Raises (true) or lowers (false) a vote count given as text; never below 0. */
    public static String adjustCount(String count, boolean increase) {
        int n = parseInt(count);
        // Unreadable text counts as 0, so lowering "abc" gives "0" and raising it gives "1".
        n = increase ? n + 1 : Math.max(0, n - 1);
        return String.valueOf(n);
    }

    public static String adjustVoteCount(String count, boolean increase) {
        return adjustCount(count, increase);
    }

    /** Metres -> kilometres with two decimals. */
    public static float roundDistance(float meters) {
        // 1234 m gives round(123.4) = 123, which is 1.23 km; 1235 m gives 1.24.
        return Math.round(meters / 10f) / 100f;
    }

    public static float formatKilometers(float meters) {
        return roundDistance(meters);
    }

    public static float metersToKilometers(float meters) {
        return roundDistance(meters);
    }

    public static String formatKm(float meters) {
        // No fixed decimals: 1500 m gives "1.5" and 2000 m gives "2.0".
        return String.valueOf(roundDistance(meters));
    }

    public static String formatPrice(double price) {
        // Always two decimals, so 3 gives "3.00".
        return new DecimalFormat("0.00").format(price);
    }

    public static String formatDecimal(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /** Seconds -> "mm:ss" (or "h:mm:ss" from one hour on). */
    public static String formatSeconds(int seconds) {
        // 3725 gives "1:02:05" and 125 gives "02:05". The minutes only count within the hour.
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(java.util.Locale.CHINA, "%d:%02d:%02d", h, m, s);
        }
        return String.format(java.util.Locale.CHINA, "%02d:%02d", m, s);
    }

    public static String formatTime(int seconds) {
        return formatSeconds(seconds);
    }

    /** "张三" -> "张*" */
    public static String maskName(String name) {
        if (StringUtil.isEmpty(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        // There is always at least one asterisk: "A" gives "A*" and "ABCD" gives "A***".
        for (int i = 1; i < Math.max(2, name.length()); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    public static String getPhoneNum() {
        return AppConfig.phoneNumber;
    }

    // ---------------------------------------------------------------- 富文本

    private static SpannableString span(String text, String target, Object style) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text != null && target != null && target.length() > 0) {
            // Only the first occurrence is styled. A null or empty target leaves the text plain,
            // and null text gives an empty string.
            int start = text.indexOf(target);
            if (start >= 0) {
                spannable.setSpan(style, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Highlights target inside text: an opaque colour value (alpha set) colours it, any other value
     * is a text size in px.
     */
    public static SpannableString highlightText(String text, CharSequence target, int colorOrSize) {
        String t = target == null ? null : target.toString();
        // The top byte decides. 0xFFFF844A (alpha set) colours the target, while 36 (top byte 0)
        // sets 36 px. A fully transparent colour would therefore be taken as a size.
        if ((colorOrSize >>> 24) != 0) {
            return span(text, t, new ForegroundColorSpan(colorOrSize));
        }
        return span(text, t, new AbsoluteSizeSpan(colorOrSize));
    }

    public static SpannableString highlightText(String text, String[] targets, int[] colors) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int from = 0;
        for (int i = 0; text != null && i < targets.length; i++) {
            if (targets[i] == null || targets[i].length() == 0) {
                continue;
            }
            // Each target is searched from the end of the previous match, so targets must appear
            // in text in array order. A target not found leaves the search point where it was.
            // colors needs an entry for every index of targets.
            int start = text.indexOf(targets[i], from);
            if (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(colors[i]), start, start + targets[i].length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = start + targets[i].length();
            }
        }
        return spannable;
    }

    public static SpannableString formatMoneyWithColor(String text, String money, int color) {
        return span(text, money, new ForegroundColorSpan(color));
    }

    public static SpannableString colorSuffix(String text, String suffix, int color) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // Only a trailing suffix is styled; an earlier occurrence inside the text is left plain.
        if (text != null && suffix != null && text.endsWith(suffix)) {
            spannable.setSpan(new ForegroundColorSpan(color), text.length() - suffix.length(), text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** "12.5元" with "元" at size px. */
    public static SpannableString unitSpannable(String text, String unit, int size) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text != null && unit != null && text.endsWith(unit)) {
            spannable.setSpan(new AbsoluteSizeSpan(size), text.length() - unit.length(), text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static SpannableString buildSuffixSpan(String text, String suffix, int size, int color) {
        // The size is set first, then the colour over the same range, so the suffix gets both.
        SpannableString spannable = unitSpannable(text, suffix, size);
        if (text != null && suffix != null && text.endsWith(suffix)) {
            spannable.setSpan(new ForegroundColorSpan(color), text.length() - suffix.length(), text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static SpannableString formatMoneyWithSize(String money, String unit, int size) {
        return unitSpannable(safeText(money) + unit, unit, size);
    }

    public static SpannableString formatPriceText(String text, String price, int size) {
        return span(text, price, new AbsoluteSizeSpan(size));
    }

    public static SpannableString buildSpannable(String text, String target, int size) {
        return span(text, target, new AbsoluteSizeSpan(size));
    }

    // ---------------------------------------------------------------- 软键盘

    /** Shows (true) or hides (false) the soft keyboard for view. */
    public static void setKeyboardVisible(Context context, View view, boolean show) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            // The keyboard attaches to the focused view, so focus comes first. Hiding needs the
            // view's window token, so the view has to be attached.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleSoftInput(Context context, View view, boolean show) {
        setKeyboardVisible(context, view, show);
    }

    public static void setKeyboardShown(Context context, View view, boolean show) {
        setKeyboardVisible(context, view, show);
    }

    public static void setSoftInputVisible(Context context, View view, boolean show) {
        setKeyboardVisible(context, view, show);
    }

    public static void setInputEnabled(Context context, View view, boolean show) {
        setKeyboardVisible(context, view, show);
    }

    public static void setViewVisible(Context context, View view, boolean show) {
        setKeyboardVisible(context, view, show);
    }

    public static void handleConfirmCode(Context context, View view, boolean show) {
        setKeyboardVisible(context, view, show);
    }

    // ---------------------------------------------------------------- 摘要签名

    /** MD5 of text as lower-case hex; charset null means the platform default. */
    public static String digest(String text, String charset) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // An unknown charset name or null text ends in the catch below and returns "".
            byte[] bytes = charset == null ? text.getBytes() : text.getBytes(charset);
            byte[] result = md.digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // The 0xff mask keeps negative bytes as two hex digits, so the 16 digest bytes
                // always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String digest(String text) {
        return digest(text, null);
    }

    public static String sign(String text, String charset) {
        return digest(text, charset);
    }

    public static String md5(String text) {
        return digest(text, null);
    }

    // ---------------------------------------------------------------- 系统

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Starts at once: 500 ms on, 200 ms off, 500 ms on. -1 plays the pattern once without
            // repeating.
            vibrator.vibrate(new long[]{0, 500, 200, 500}, -1);
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Only the first 200 running services are checked, and className must be the full class
        // name.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(200);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** A rooted device (an su binary on the system paths). */
    public static boolean isDeviceAbnormal() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Without NEW_TASK a non-Activity context could not start the settings page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void installApk(Context context, String path) {
        File apkFile = new File(path);
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, "com.fenvilin.pt.delivery.fileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void createDir(String path) {
        ensureDir(path);
    }

    /** "a/b/photo.JPG" -> "jpg"; "" without an extension. */
    public static String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // "archive.tar.gz" gives "gz", and ".profile" gives "profile".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /**
     * Shares a web page to WeChat: the chat (toSession) or the moments. The result goes to listener.
     */
    public static void share(Activity activity, String iconUrl, String url, String title, String text,
                             boolean toSession, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(text);
        web.setThumb(new UMImage(activity, iconUrl));
        new ShareAction(activity)
                .setPlatform(toSession ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(listener)
                .share();
    }

    public static void shareWeb(Activity activity, String iconUrl, String url, String title, String text,
                                boolean toSession, UMShareListener listener) {
        share(activity, iconUrl, url, title, text, toSession, listener);
    }
}
