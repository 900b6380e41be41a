package app.media;

/**
 * Number parsing that falls back to a default instead of throwing.
 */
public class NumberParser {

    protected NumberParser() {
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * done out of total as a whole percent (0 to 100), e.g. 512 of 2048 gives 25. An unknown
     * (zero or negative) total gives 0.
     */
    public static int toPercent(long total, long done) {
        if (total <= 0) {
            return 0;
        }
        long percent = done * 100 / total;
        return (int) Math.max(0, Math.min(100, percent));
    }
}
