/*
 * String helpers for chat text, mainly for mentions written as "@name" followed by a thin space.
 * Blank checks, bounded replacement, per-character removal and mention extraction are plain static
 * functions, while getFormattedString and getStringRes read resources through the account
 * manager's context. Static fields initialise in declaration order, so THIN_SPACE is ready before
 * MENTION_PATTERN is built from it.
 */
package com.talnenia.chatsdk.chat.common.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import com.talnenia.chatsdk.chat.ChatAccountManager;

public class MentionUtils {

    public static final String THIN_SPACE = decodeUnicodeEscapes("\u2009");//related to mentioned display and send message format.

    /**
     * Matches "@", then 1 to 60 characters that are neither the thin space nor "@", then a thin
     * space; group 1 is the name. trim only strips characters up to the ASCII space, so the thin
     * space survives it.
     */
    private static final Pattern MENTION_PATTERN = Pattern.compile("@([^"
            + THIN_SPACE.trim()
            + "@]{1,60})" + THIN_SPACE.trim());

    private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols();
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("###,###", SYMBOLS);

    public static String removeAll(String text, String searchStr) {
        // Blank input comes back unchanged, including null and whitespace-only text.
        if (isBlank(text) || isBlank(searchStr)) {
            return text;
        }
        return replaceLimited(text, searchStr, "", -1);
    }

    /**
     * A negative max replaces every occurrence, zero replaces none, and a positive max replaces up
     * to that many from the left. For example, text "a-b-c" with search "-", replacement "+" and
     * max 1 gives "a+b-c".
     */
    public static String replaceLimited(final String text, String searchString, final String replacement, int max) {
        if( isBlank(text) || isBlank(searchString) || replacement == null || max == 0 ) {
            return text;
        }
        int start = 0;
        int end = text.indexOf(searchString, start);
        if (end == -1) {
            return text;
        }
        int replLength = searchString.length();
        int increase = replacement.length() - replLength;
        increase = (increase < 0 ? 0 : increase);
        // The buffer is pre-sized for growth, assuming 16 replacements when max is unlimited and
        // at most 64 otherwise; this only affects capacity, not the result.
        increase *= (max < 0 ? 16 : (max > 64 ? 64 : max));
        StringBuilder buf = new StringBuilder(text.length() + increase);
        while (end != -1) {
            buf.append(text.substring(start, end)).append(replacement);
            start = end + replLength;
            // Decrementing a negative max never reaches zero, so unlimited replacement runs until
            // indexOf returns -1.
            if (--max == 0) {
                break;
            }
            end = text.indexOf(searchString, start);
        }
        buf.append(text.substring(start));
        return buf.toString();
    }

    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank because of the trim.
        if(str == null || str.trim().length() == 0)
            return true;
        else
            return false;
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

    public static boolean isSameString(String s1, String s2) {
        // Identical references, including two nulls, are equal; a single null is not.
        if (s1 == s2) {
            return true;
        } else if (s1 != null && s2 != null) {
            if (s1.length() != s2.length()) {
                return false;
            } else {
                return s1.equals(s2);
            }
        } else {
            return false;
        }
    }

    public static boolean isDifferentString(String s1, String s2) {
        return !isSameString(s1, s2);
    }

    public static String getFormattedString(int resId, Object ...formatArgs){
        return ChatAccountManager.getInstance().getContext().getString(resId, formatArgs);
    }

    public static boolean isOnlyAtSymbols(String originStr, String atSymbols) {

        char[] atArray = originStr.toCharArray();
        char[] symbolArray = atSymbols.toCharArray();

        // atSymbols must be at least as long as originStr; otherwise the result is false before
        // any removal.
        if (symbolArray.length < atArray.length)
            return false;

        String tempStr = atSymbols;

        for (char temp_char : atArray) {

            if (StringUtils.contains(atSymbols, String.valueOf(temp_char))) {

                try{
                    tempStr = StringUtils.replaceOnce(tempStr, String.valueOf(temp_char), "");
                } catch (Exception e) {

                }
            }

        }

        if (StringUtils.equals(tempStr, "@"))
            return true;

        return false;
    }

    public static String getStringRes (int resId) {
        return ChatAccountManager.getInstance().getContext().getResources().getString(resId);
    }

    public static String trimMentionBefore(String oldText, int pos) {

        try {

            // Blank text returns an empty string, not the original whitespace.
            if(isBlank(oldText)) {
                return "";
            }

            if (!StringUtils.contains(oldText, "@")) {
                return oldText;
            }

            // StringUtils.substring clamps out-of-range indices, so a pos beyond the length takes
            // the whole text as the head.
            String headStr = StringUtils.substring(oldText, 0, pos);
            String tailStr = StringUtils.substring(oldText, pos, oldText.length());

            int atPos = headStr.lastIndexOf("@");

            if (atPos >= 0) {
                return StringUtils.substring(headStr, 0, atPos) + tailStr;
            }

        } catch (Exception e) {

        }

        return oldText;

    }

    /**
     * Each backslash, "u" and four word characters are replaced by the char whose code is those
     * four characters read as hex; the text between matches is copied as is. Four word characters
     * that are not hex digits make parseInt throw NumberFormatException.
     */
    public static String decodeUnicodeEscapes(String escapedString) {
        Pattern p = Pattern.compile("\\\\u(\\w{4})");
        Matcher m = p.matcher(escapedString);
        StringBuilder sb = new StringBuilder();
        int start = 0;
        while (m.find()) {
            sb.append(escapedString.substring(start, m.start()));
            int hex = Integer.parseInt(m.group(1), 16);
            sb.append((char) hex);
            start = m.end(1);
        }
        if (start < escapedString.length()) {
            sb.append(escapedString.substring(start));
        }
        return sb.toString();
    }


    /**
     * Removes, one occurrence per character, the characters of the shorter string from the longer
     * one; Pattern.quote makes each character literal. For example, "abcab" and "ab" give "cab",
     * and a null argument gives an empty string.
     */
    public static String removeChars(String src, String oldStr){
        if (null == src || null == oldStr)
            return "";

        String str,all;
        // On equal lengths, oldStr's characters are removed from src.
        if(src.length() < oldStr.length()){
            str=src;
            all = oldStr;
        } else {
            str=oldStr;
            all=src;
        }
        for(char c :str.toCharArray()){
            String s = String.valueOf(c);
            s = Pattern.quote(s);
            all=all.replaceFirst(s, "");
        }
        return all;
    }


    /**
     * Returns the names in the order they appear in the text, without the "@" and the thin space,
     * and an empty list when nothing matches.
     */
    public static List<String> extractMentions(String snippet) {
        List<String> mentionNames = new LinkedList<>();
        Matcher matcher = MENTION_PATTERN.matcher(snippet);
        while (matcher.find()) {
            String group = matcher.group(1);
            mentionNames.add(group);
        }
        return mentionNames;
    }
}
