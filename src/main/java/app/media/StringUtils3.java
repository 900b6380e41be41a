package app.media;

import org.apache.commons.lang3.StringUtils;

/**
 * String helpers that are null-safe; each one hands on to commons-lang3.
 */
public class StringUtils3 {

    protected StringUtils3() {
    }

    public static boolean isEmpty(CharSequence cs) {
        return StringUtils.isEmpty(cs);
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return StringUtils.isNotEmpty(cs);
    }

    public static boolean isBlank(CharSequence cs) {
        return StringUtils.isBlank(cs);
    }

    public static boolean isNotBlank(CharSequence cs) {
        return StringUtils.isNotBlank(cs);
    }

    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        return StringUtils.equals(cs1, cs2);
    }

    public static boolean equalsIgnoreCase(CharSequence cs1, CharSequence cs2) {
        return StringUtils.equalsIgnoreCase(cs1, cs2);
    }

    public static boolean startsWith(CharSequence str, CharSequence prefix) {
        return StringUtils.startsWith(str, prefix);
    }

    public static boolean endsWith(CharSequence str, CharSequence suffix) {
        return StringUtils.endsWith(str, suffix);
    }

    public static boolean contains(CharSequence seq, CharSequence searchSeq) {
        return StringUtils.contains(seq, searchSeq);
    }

    public static boolean containsSequence(CharSequence seq, CharSequence searchSeq) {
        return StringUtils.contains(seq, searchSeq);
    }

    public static boolean containsAny(CharSequence cs, CharSequence[] searchSequences) {
        return StringUtils.containsAny(cs, searchSequences);
    }

    public static int indexOf(CharSequence seq, int searchChar) {
        return StringUtils.indexOf(seq, searchChar);
    }

    public static int indexOf(CharSequence seq, CharSequence searchSeq) {
        return StringUtils.indexOf(seq, searchSeq);
    }

    public static String substring(String str, int start, int end) {
        return StringUtils.substring(str, start, end);
    }

    public static String substringBefore(String str, String separator) {
        return StringUtils.substringBefore(str, separator);
    }

    public static String substringAfter(String str, String separator) {
        return StringUtils.substringAfter(str, separator);
    }

    public static String substringAfterLast(String str, String separator) {
        return StringUtils.substringAfterLast(str, separator);
    }

    public static String[] splitByChar(String str, char separatorChar) {
        return StringUtils.split(str, separatorChar);
    }

    public static String[] splitByCharSet(String str, String separatorChars) {
        return StringUtils.split(str, separatorChars);
    }

    public static String join(Iterable<?> iterable) {
        return StringUtils.join(iterable, ',');
    }

    public static String joinIterable(Iterable<?> iterable, char separator) {
        return StringUtils.join(iterable, separator);
    }

    public static String repeat(String str, int repeat) {
        return StringUtils.repeat(str, repeat);
    }

    public static String leftPad(String str, int size, char padChar) {
        return StringUtils.leftPad(str, size, padChar);
    }

    /**
     * Replaces every occurrence of searchString as plain text (no regular expression).
     */
    public static String replaceAll(String text, String searchString, String replacement) {
        return StringUtils.replace(text, searchString, replacement);
    }

    public static String replaceOnce(String text, String searchString, String replacement) {
        return StringUtils.replaceOnce(text, searchString, replacement);
    }

    public static String removeChar(String str, char remove) {
        return StringUtils.remove(str, remove);
    }

    public static String nullToEmpty(String str) {
        return StringUtils.defaultString(str);
    }

    public static String defaultIfNull(String str, String defaultStr) {
        return str == null ? defaultStr : str;
    }

    public static String trimToEmpty(String str) {
        return StringUtils.trimToEmpty(str);
    }

    public static String toLowerCase(String str) {
        return StringUtils.lowerCase(str);
    }
}
