package app.media;

import android.util.Patterns;

/**
 * Null-safe string checks and the e-mail address check of the sign-up and sign-in forms.
 */
public class StringUtils {

    protected StringUtils() {
    }

    public static boolean isEmpty(CharSequence cs) {
        return StringUtils3.isEmpty(cs);
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return StringUtils3.isNotEmpty(cs);
    }

    public static boolean isBlank(CharSequence cs) {
        return StringUtils3.isBlank(cs);
    }

    public static boolean isNotBlank(CharSequence cs) {
        return StringUtils3.isNotBlank(cs);
    }

    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        return StringUtils3.equals(cs1, cs2);
    }

    /**
     * True when the whole text, trimmed, is an e-mail address.
     */
    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.toString().trim()).matches();
    }
}
