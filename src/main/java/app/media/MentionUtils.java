/*
 * Supports chat mentions: a pattern finds "@name" runs ended by thinSpace, and static string
 * helpers compare, trim or strip mention text. No state is kept beyond the two constants.
 */
package app.media;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionUtils {
    public static final String    thinSpace           = decodeUnicodeEscapes("\u2009");
    /**
     * Group 1 captures 1 to 60 characters that are not thinSpace, between "@" and the next
     * thinSpace.
     */
    private static final Pattern  mentionPattern      = Pattern.compile("@([^" + thinSpace + "]{1,60})" + thinSpace);

    private static String decodeUnicodeEscapes(String str) {

        // Each backslash, u and four word characters is read as a hex char code, so a backslash
        // followed by u0041 becomes A; text without such sequences comes back unchanged.
        Pattern p = Pattern.compile("\\\\u(\\w{4})");
        Matcher m = p.matcher(str);
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (m.find()) {
            sb.append(str.substring(i, m.start()));
            sb.append((char) Integer.parseInt(m.group(1), 16));
            i = m.end(1);
        }

        if (i < str.length()) {
            sb.append(str.substring(i));
        }

        return sb.toString();
    }

    public static boolean matchesMentionChars(String strRegex, String mentionName) {
        boolean match = false;
        char[] replaceChrs = strRegex.toCharArray();
        char[] chars = mentionName.toCharArray();

        // The name must be at least as long as strRegex; then each strRegex character found in the
        // name is removed once, and only a remainder of exactly "@" matches, as with strRegex bob
        // and name @bob. A failed removal leaves that character in place.
        if (chars.length >= replaceChrs.length) {
            String replaceSpecialStr = mentionName;
            for (char chr : replaceChrs) {
                if(StringUtils3.containsSequence(mentionName, String.valueOf(chr))){
                    try {
                        replaceSpecialStr = StringUtils3.replaceOnce(replaceSpecialStr, String.valueOf(chr),"");
                    } catch (Exception e) {
                    }
                }
            }

            if("@".equals(replaceSpecialStr)){
            	match = true;
            }
        }
        return match;
    }

    public static boolean isSameText(String text, String newText) {

        // The length test comes before equals; a null argument always gives false.
        return text != null && newText != null && text.length() == newText.length() && text.equals(newText);
    }

    public static boolean isBlank(String str) {

        return (str == null || str.trim().length() == 0);
    }

    /**
     * Returns the part of the longer string after the first occurrence of the shorter one.
     * </br>
     * eg. abcdefgh abc -> defgh </br>
     *
     * @param baseStr
     *
     * @param removeStr
     *
     * @return the remaining text, or "" when either argument is null
     *
     */
    public static String substringAfter(String baseStr, String removeStr) {

        if (baseStr == null || removeStr == null) {

            return "";
        }
        // The arguments are swapped when needed so the shorter is searched in the longer: ("abc",
        // "xabcd") returns "d".
        if (baseStr.length() < removeStr.length()) {

            String tmp = removeStr;
            removeStr = baseStr;
            baseStr = tmp;
        }

        int index = baseStr.indexOf(removeStr);
        if (index < 0) {

            return "";
        }
        baseStr = baseStr.substring(index + removeStr.length(), baseStr.length());

        return baseStr;
    }

    /**
     * Removes the text from the last "@" before indexEnd up to indexEnd.
     */
    public static String trimMention(String msg, int indexEnd) {
        try {
            if (isBlank(msg)) {
                msg = "";
                return msg;
            }

            if (!StringUtils3.containsSequence(msg, "@")) {
                return msg;
            }

            // Example: "hi @bob there" with indexEnd 7 splits into "hi @bob" and " there", cuts
            // from the last "@", and returns "hi  there"; an exception at any step returns msg
            // unchanged.
            String substing1 = StringUtils3.substring(msg, 0, indexEnd);
            String substing2 = StringUtils3.substring(msg, indexEnd, msg.length());
            int index = substing1.lastIndexOf("@");
            if (index >= 0) {
                String subString = StringUtils3.substring(substing1, 0, index);
                msg = subString + substing2;
            }
        } catch (Exception e) {
        }
        return msg;
    }

    /**
     * Returns the names of all mentions in the text.
     */
    public static List<String> extractMentions(String source) {
        List<String> matchings = new LinkedList<String>();
        Matcher m = mentionPattern.matcher(source);
        while (m.find()) {
            matchings.add(m.group(1));
        }
        return matchings;
    }

}
