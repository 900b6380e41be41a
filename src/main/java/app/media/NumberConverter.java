package app.media;

/**
 * Reads numbers out of parsed JSON maps, where they come as Double, Long or String.
 */
public class NumberConverter {

    /**
     * Null, or text that is no whole number, gives null; 3.0 gives 3.
     */
    public static Integer toInteger(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
