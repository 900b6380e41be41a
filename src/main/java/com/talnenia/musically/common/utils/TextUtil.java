package com.talnenia.musically.common.utils;

import android.text.TextUtils;

/**
 * Text checks and number formatting under the names the older code calls; the rules are
 * StringHelper's.
 */
public class TextUtil {

    public static boolean isBlankString(String str) {
        return StringHelper.isBlank(str);
    }

    public static boolean isNotBlankString(String str) {
        return StringHelper.isNotBlank(str);
    }

    public static boolean isNotBlank(String str) {
        return StringHelper.isNotBlank(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean equalsSafe(String str1, String str2) {
        return StringHelper.isEqual(str1, str2);
    }

    /**
     * 12,345 becomes "12.3K", 1,234,567 "1.23M"; see StringHelper.formatCount.
     */
    public static String formatCompactNumber(long count) {
        return StringHelper.formatCount(count);
    }
}
