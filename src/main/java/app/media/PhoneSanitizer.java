package app.media;

/**
 * Cleans a phone number before it is uploaded for friend matching.
 */
public class PhoneSanitizer {

    private PhoneSanitizer() {
    }

    /**
     * Keeps the digits of the number only; "\W" leaves letters and "_", which no dialable
     * number holds.
     */
    public static String sanitize(String phone) {
        if (phone == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder(phone.length());
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
