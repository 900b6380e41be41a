package app.media;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The contact index of the chat pickers: the side-bar entries and the entry a nickname files
 * under. Names starting with a Latin letter go under that letter, any other name under "#".
 */
public class ContactIndexUtils {

    public static final String[] INDEX_ITEMS = {
            "★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    };

    public static String getIndexLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String first = name.trim();
        if (first.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(first.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c).toUpperCase(Locale.US);
        }
        return "#";
    }
}
