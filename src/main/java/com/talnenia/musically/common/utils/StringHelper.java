/*
 * Static string helpers for hashtags, abbreviated counts, character-removal matching, blank, empty
 * and equality checks, resource strings that fall back to empty, and HTML-escaped formatting of
 * resource text.
 */
package com.talnenia.musically.common.utils;

import android.text.Html;
import android.text.SpannedString;
import android.text.TextUtils;

import java.text.NumberFormat;

import org.apache.commons.lang3.StringUtils;

public class StringHelper {
    public static String toHashtag(String str) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(str)) {
                // Removes whitespace, ASCII punctuation, the U+3000–U+303F block, the
                // U+FF00–U+FFEF block (which includes fullwidth letters and digits) and curly
                // single quotes. For example, "Hello, World!" becomes "HelloWorld" and then
                // "#helloworld".
                str = str.replaceAll("\\s|\\p{Punct}|[\u3000-\u303f\uff00-\uffef\u2018\u2019]", "");
                if (!TextUtils.isEmpty(str)) {
                    result = "#" + str;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null or empty input, or input that is stripped to nothing, yields "".
        return StringUtils.lowerCase(result);
    }

    /**
     * A null argument throws when it is unboxed. Examples: 12,345,678 becomes "12.3M", 1,234,567
     * becomes "1.23M", 12,345 becomes "12.3K", and 9,999 stays "9999".
     */
    public static String formatCount(Long resultCount) {
        String count;
        if (resultCount > 9999999) {
            count = formatScaled(resultCount, 1000 * 1000, 1);
        } else if (resultCount > 999999) {
            count = formatScaled(resultCount, 1000 * 1000, 2);
        } else if (resultCount > 9999) {
            count = formatScaled(resultCount, 1000, 1);
        } else {
            count = String.valueOf(resultCount);
        }
        return count;
    }

    private static String formatScaled(double value, int scale, int fractionMaximum) {
        // The default-locale instance decides the decimal and grouping separators, so some locales
        // print "12,3K".
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(fractionMaximum);

        // The suffix depends on the unscaled value rather than on scale, so callers must pass a
        // scale that matches it.
        if (value > 999999) {
            return String.valueOf(format.format(value / scale) + "M");
        }
        return String.valueOf(format.format(value / scale) + "K");
    }

    // 从textToLookup中把charsToRemove的每个字符各删除一次，判断剩下的是否只有"@"
    public static boolean equalsAfterRemovingChars(String charsToRemove, String textToLookup) {
        char[] charArray = charsToRemove.toCharArray();

        int lengthOfArray = textToLookup.toCharArray().length;
        // Text shorter than charsToRemove can never be reduced to just "@".
        if (lengthOfArray < charArray.length) {
            return false;
        }
        // Characters that are not found are skipped. Example: "abc" against "a@b" removes a and b,
        // skips c, leaves "@" and returns true.
        for (char c : charArray) {
            if (StringUtils.contains(textToLookup, String.valueOf(c))) {
                try {
                    textToLookup = StringUtils.replaceOnce(textToLookup, String.valueOf(c), "");
                } catch (Exception e) {
                }
            }
        }
        return textToLookup.equals("@");
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isBlank(CharSequence cs) {
        return cs == null || cs.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEqual(String str1, String str2) {
        // Two nulls are equal through ==. The length check lets strings of different lengths fail
        // before equals is called.
        return str1 == str2 || (str1 != null && str2 != null && str1.length() == str2.length() && str1.equals(str2));
    }

    public static boolean isNotEqual(String str1, String str2) {
        return !isEqual(str1, str2);
    }

    public static String getStringOrEmpty(int id) {
        String str = "";
        try {
            // Any failure, such as an unknown resource id, leaves the result as "".
            str = ContextUtils.app().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static CharSequence getFormattedHtml(int resourceId, Object... formatArgs) {
        // 处理包含转义字符的字符串，仿照String类中的format方法，
        // 把所有的String类型参数用TextUtils.htmlEncode()转移一下
        for (int i = 0; i < formatArgs.length; i++) {
            // Encoding writes back into formatArgs, so a caller that passes its own Object[] will
            // see the encoded values afterwards.
            formatArgs[i] = (formatArgs[i] instanceof String) ? TextUtils.htmlEncode((String) formatArgs[i]) : formatArgs[i];
        }

        CharSequence text = ContextUtils.app().getText(resourceId);
        SpannedString sequence = new SpannedString(text);
        // Converting to HTML keeps the resource's styling as tags, so String.format can fill the
        // placeholders without losing it.
        String htmlText = Html.toHtml(sequence);
        // 获得格式化后的HTML文本
        String formatedHtml = String.format(htmlText, formatArgs);
        CharSequence resultCharSequence = Html.fromHtml(formatedHtml);
        // The HTML round trip wraps the text in a paragraph, and fromHtml renders that with
        // trailing newlines, which are removed here.
        resultCharSequence = StringHelper.trimTrailingNewlines(resultCharSequence);

        return resultCharSequence;
    }

    public static CharSequence trimTrailingNewlines(CharSequence charSequence) {
        CharSequence charSequence2 = charSequence;
        // Only '\n' is trimmed, and '\r' or spaces stop the loop. For example, "ab\n\n" becomes
        // "ab", and text made only of newlines becomes empty.
        while (charSequence2.length() > 0 && charSequence2.charAt(charSequence2.length() - 1) == '\n') {
            charSequence2 = charSequence2.subSequence(0, charSequence2.length() - 1);
        }
        return charSequence2;
    }

}
