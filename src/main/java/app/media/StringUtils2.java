/*
 * Static text helpers: string resource lookups through the application context, null- and
 * blank-safe checks, search-and-replace, joining, number abbreviation and grouping, version
 * comparison, accent stripping and a reflective field dump. Much of the null handling rests on
 * isBlank, which treats whitespace-only text like null. The lookups that catch exceptions print
 * them and fall back to an empty string.
 */
package app.media;

import android.text.Html;
import android.text.SpannedString;
import android.text.TextUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.util.Collection;

public class StringUtils2 {

    private static final DecimalFormatSymbols symbol = new DecimalFormatSymbols();
    /**
     * Thousands grouping with the default locale's separator and no decimals, so 1234567 becomes
     * "1,234,567" in an English locale.
     */
    private static final DecimalFormat df = new DecimalFormat(",###");

    public static String getString(int resId) {
        String out = "";
        try {
            // Any exception, such as for an unknown resource id, makes this return "" instead of
            // throwing.
            out = AppGlobals.getContext().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    public static String getStringWithArgs(int resId, Object... format) {
        String out = "";
        try {
            out = AppGlobals.getContext().getString(resId, format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    public static String nullToEmpty(String str) {
        return (str == null) ? "" : str;
    }

    public static String toHashtag(String text) {
        String out = "";
        try {
            if (!TextUtils.isEmpty(text)) {
                // Removes whitespace, ASCII punctuation, CJK symbols, halfwidth and fullwidth
                // forms, and curly single quotes, so "Hello, World!" becomes "#HelloWorld" before
                // the final StringUtils3.toLowerCase call; text made only of such characters
                // yields "".
                text = text.replaceAll("\\s|\\p{Punct}|[\u3000-\u303F\uFF00-\uFFEF\u2018\u2019]", "");
                if (!TextUtils.isEmpty(text)) {
                    out = "#" + text;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringUtils3.toLowerCase(out);
    }

    /**
     * Removes each character of the text from the mask; the text matches when only "@" is left.
     */
    public static boolean isMaskedBy(String text, String mask) {
        if (!StringUtils2.isBlank(mask) && text != null && mask.length() >= text.length()) {

            char[] textChars = text.toCharArray();
            char[] maskChars = mask.toCharArray();

            if (maskChars.length < textChars.length) {
                return false;
            }

            String tempMask = mask;

            for (char c : text.toCharArray()) {
                // Containment is tested against the unchanged mask while removals apply to
                // tempMask, and a removal that throws is ignored.
                if (StringUtils3.containsSequence(mask, String.valueOf(c))) {
                    try {
                        tempMask = StringUtils3.replaceOnce(tempMask, String.valueOf(c), "");
                    } catch (Exception e) {
                    }
                }
            }

            if (tempMask.equals("@")) {
                return true;
            }
        }

        return false;
    }

    public static String abbreviate(Long number) {
        String s = "0";
        double value = (double) number;
        // Tiers: above 999,999,999 it gives billions with 2 decimals, above 9,999,999 millions
        // with 1, above 999,999 millions with 2, above 9,999 thousands with 1, and otherwise the
        // plain number. In an English locale, 1,234,567 gives "1.23M" and 12,345 gives "12.3K".
        // Unboxing a null number throws NullPointerException.
        if (value > 999999999) {
            s = formatAbbreviated(value, 1000000000, 2);

        } else if (value > 9999999) {
            s = formatAbbreviated(value, 1000000, 1);
        } else if (value > 999999) {
            s = formatAbbreviated(value, 1000000, 2);
        } else if (value > 9999) {
            s = formatAbbreviated(value, 1000, 1);
        } else {
            s = String.valueOf(number);
        }
        return s;
    }

    private static String formatAbbreviated(double value, int measureBy, int maximumFractionDigits) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(maximumFractionDigits);
        // The suffix is picked from the unscaled value with the same thresholds both callers use,
        // so it matches the divisor they pass in.
        return (value > 999999999) ? String.valueOf(format.format(value / measureBy) + "B") :
                (value > 999999) ? String.valueOf(format.format(value / measureBy) + "M") :
                        String.valueOf(format.format(value / measureBy) + "K");
    }

    /**
     * Returns -1, 0 or 1 by comparing dot-separated parts numerically at the first difference, so
     * "1.10" is greater than "1.9"; a null version counts as "".
     */
    public static int compareVersions(String v1, String v2) {
        String[] vals1 = (v1 != null ? v1 : "").split("\\.");
        String[] vals2 = (v2 != null ? v2 : "").split("\\.");

        int i = 0;
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }

        // A non-numeric part at the first difference makes Long.valueOf throw
        // NumberFormatException.
        if (i < vals1.length && i < vals2.length) {
            Long vals1i = Long.valueOf(vals1[i]);
            Long vals2i = Long.valueOf(vals2[i]);
            return Long.signum(vals1i.compareTo(vals2i));
        } else {
            // When one version is a prefix of the other, the longer one wins, so "1.2" is less
            // than "1.2.0".
            return Long.signum(vals1.length - vals2.length);
        }
    }

    public static String formatThousands(long value) {
        return df.format(value);
    }

    public static boolean arraysEqual(String[] a1, String[] a2) {
        // Two empty arrays give false; a null element in a1 throws NullPointerException, while a
        // null element only in a2 just gives false.
        boolean result = false;

        if (a1 != null && a2 != null) {
            if (a1.length != 0 && a2.length != 0) {
                if (a1.length == a2.length) {

                    for (int i = 0; i < a1.length; i++) {
                        if (!a1[i].equals(a2[i])) {
                            return result;
                        }
                    }

                    result = true;
                }
            }
        }

        return result;

    }

    public static String substringAfterLast(String str, String separator) {
        if (StringUtils2.isBlank(str)) {
            return str;
        }
        if (StringUtils2.isBlank(separator)) {
            return "";
        }
        int pos = str.lastIndexOf(separator);
        // Returns "" when the separator is absent or ends the string; "a/b/c" with "/" gives "c".
        if (pos == -1 || pos == (str.length() - separator.length())) {
            return "";
        }
        return str.substring(pos + separator.length());
    }

    public static String join(final String separator, Collection<?> array) {
        StringBuilder sb = new StringBuilder();

        if (array != null) {
            appendCollection(sb, separator, array);
        }

        // appendItem leaves a separator after each non-blank item, so the last one is cut here;
        // ["a", null, "b"] with "," builds "a,b," and returns "a,b". Blank items get no separator
        // of their own.
        String res = sb.toString();
        if (res.endsWith(separator)) {
            res = res.substring(0, res.length() - separator.length());
        }
        return res;
    }

    private static void appendArray(StringBuilder sb, String separator, Object array) {
        for (int i = 0, len = Array.getLength(array); i < len; i++) {
            appendItem(sb, separator, Array.get(array, i));
        }
    }

    private static void appendCollection(StringBuilder sb, String separator, Collection<?> iterable) {
        for (Object obj : iterable) {
            appendItem(sb, separator, obj);
        }
    }

    private static void appendItem(StringBuilder sb, String separator, Object obj) {
        if (obj != null) {
            if (obj.getClass().isArray()) {
                appendArray(sb, separator, obj);
            } else if (obj instanceof Collection<?>) {
                appendCollection(sb, separator, (Collection<?>) obj);
            } else {
                String str = obj.toString();
                sb.append(str);
                // No separator is added after an item that already ends with it, so separators are
                // not doubled.
                if (!isBlank(str) && !str.endsWith(separator)) {
                    sb.append(separator);
                }
            }
        }
    }

    public static String getResourceString(int id) {
        return AppGlobals.getContext().getResources().getString(id);
    }

    public static int trimmedLength(String data) {
        if (isBlank(data)) return 0;
        return data.trim().length();
    }

    public static CharSequence getHtmlString(int resourceId, Object... args) {
        for (int i = 0; i < args.length; i++) {
            // String arguments are HTML-escaped in place, which changes the caller's array when
            // one is passed directly; the resource text keeps its styling by going through
            // Html.toHtml, and String.format fills the placeholders in that HTML.
            args[i] = args[i] instanceof String ? TextUtils.htmlEncode((String) args[i]) : args[i];
        }

        CharSequence spanned = Html.fromHtml(
                String.format(Html.toHtml(new SpannedString(AppGlobals.getContext().getText(resourceId))), args));

        // Html.toHtml wraps the text in a paragraph, and parsing it back can leave trailing
        // newlines, which are removed here.
        return trimTrailingNewlines(spanned);
    }

    public static CharSequence trimTrailingNewlines(CharSequence s) {
        while (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
            s = s.subSequence(0, s.length() - 1);
        }
        return s;
    }

    public static String stripAccents(String input) {
        // NFD splits an accented letter into its base letter and a combining mark, which
        // keepPrintableAscii drops, so "Café" becomes "Cafe"; every other non-ASCII character and
        // control characters such as newlines and tabs are dropped too.
        return keepPrintableAscii(Normalizer.normalize(input, Normalizer.Form.NFD));
    }

    // Keeps only the characters from ' ' to '~'
    private static String keepPrintableAscii(String input) {
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean isNotEqual(String str1, String str2) {
        return !isEqual(str1, str2);
    }

    public static boolean isEqual(String cs1, String cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        if (cs1.length() != cs2.length()) {
            return false;
        }
        return cs1.equals(cs2);
    }

    public static String collapseBlankLines(String str) {
        // Replaces a line break that is followed by blank space and more copies of the same break
        // with a single break, then drops one leading break; "a\n\n \nb" becomes "a\nb". Blank
        // input gives "".
        return isNotBlank(str) ? str.replaceAll("((\r\n)|\n)[\\s\t ]*(\\1)+", "$1").replaceAll("^((\r\n)|\n)", "") : "";
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !TextUtils.isEmpty(str);
    }

    public static String trimNullable(final String str) {
        return str == null ? null : str.trim();
    }

    public static boolean isEmptyText(final CharSequence cs) {
        return cs == null || cs.toString().trim().length() == 0;
    }

    public static int indexOf(final CharSequence cs, final CharSequence searchChar) {
        if (cs == null || searchChar == null) {
            return -1;
        }
        return TextSearch.indexOfString(cs, searchChar, 0);
    }

    public static String removeAll(String text, String removeText) {

        // Because " " counts as blank, asking to remove spaces returns the text unchanged.
        if (isBlank(text) || isBlank(removeText)) return text;

        text = replaceLimited(text, removeText, "", -1);

        return text;

    }

    public static String replaceAll(final String text, final String searchString, final String replacement) {
        return replaceLimited(text, searchString, replacement, -1);
    }

    /**
     * Replaces at most {@code max} occurrences; a negative {@code max} replaces all of them.
     */
    public static String replaceLimited(String text, String searchString, final String replacement, int max) {
        // Text is returned unchanged for blank text or search string, a null replacement, or a max
        // of 0.
        if (isBlank(text) || isBlank(searchString) || replacement == null || max == 0) return text;
        int start = 0;
        int end = text.indexOf(searchString, start);
        if (end == -1) return text;
        int replLength = searchString.length();
        int increase = replacement.length() - replLength;
        // Only a capacity hint: extra room for up to 64 growing replacements, or 16 when max is
        // negative.
        increase = (increase < 0 ? 0 : increase) * (max < 0 ? 16 : (max > 64 ? 64 : max));
        final StringBuilder buf = new StringBuilder(text.length() + increase);
        while (end != -1) {
            buf.append(text.substring(start, end)).append(replacement);
            start = end + replLength;
            // A negative max only moves further from 0, so the loop runs until no match remains;
            // replaceLimited("aXbXc", "X", "-", 1) gives "a-bXc".
            if (--max == 0) {
                break;
            }
            end = text.indexOf(searchString, start);
        }
        buf.append(text.substring(start));
        return buf.toString();
    }

    /**
     * Same tiers as the Long overload; a boxed Long argument selects that overload, a primitive
     * selects this one, and any formatting exception gives "".
     */
    public static String abbreviate(long number) {
        String r = "";
        try {
            r = (number > 999999999) ? formatAbbreviated(number, 1000000000, 2) :
                    (number > 9999999) ? formatAbbreviated(number, 1000000, 1) :
                            (number > 999999) ? formatAbbreviated(number, 1000000, 2) :
                                    (number > 9999) ? formatAbbreviated(number, 1000, 1) :
                                            String.valueOf(number);
        } catch (Exception e) {

        }
        return r;
    }

    public static long toLong(String str, long defaultValue) {
        try {
            // Null, blank or non-numeric input returns defaultValue after printing the stack
            // trace.
            return Long.parseLong(str);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static String toDebugString(final Object target) {
        StringBuilder result = new StringBuilder();

        if (target == null) return "null object";

        result.append(target.getClass().getSimpleName()).append("{");


        // Only fields declared by the object's own class are listed, static ones included,
        // inherited ones not; output looks like Point{x:'1', y:'2'}.
        Field[] fields = target.getClass().getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            // setAccessible lets private fields be read; if reading still fails, the method falls
            // back to target.toString().
            fields[i].setAccessible(true);
        }

        try {

            for (int i = 0; i < fields.length - 1; i++) {
                result.append(fields[i].getName()).append(":'").append(fields[i].get(target)).append("', ");
            }
            if (fields.length > 0) {
                result.append(fields[fields.length - 1].getName()).append(":'").append(fields[fields.length - 1].get(target)).append("'");
            }
            result.append("}");

            return result.toString();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return target.toString();
    }
}
