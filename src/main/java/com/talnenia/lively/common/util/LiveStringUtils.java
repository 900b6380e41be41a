package com.talnenia.lively.common.util;

/**
 * The live part's string helpers: those of app.media.StringUtils2 plus the empty and equality
 * checks its callers use.
 */
public class LiveStringUtils extends app.media.StringUtils2 {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean notEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * True when both are null or both hold the same characters.
     */
    public static boolean isSameString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
