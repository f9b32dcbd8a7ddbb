package com.fenvilin.pt.delivery;

/**
 * 字符串判断工具类
 */
public class StringUtil {

    /**
     * null, blank text and the literal "null" the server sends for missing values count as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isValid(String str) {
        return !isEmpty(str);
    }

    public static boolean hasText(String str) {
        return !isEmpty(str);
    }

    /**
     * Digits with at most one decimal point, as typed into an amount field ("12", "12.", "12.5").
     */
    public static boolean isNumeric(String str) {
        // Both parts are optional, so "" and "." also match; signs and exponents do not, e.g. "-1"
        // is false.
        return str != null && str.matches("\\d*\\.?\\d*");
    }
}
