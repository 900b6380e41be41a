/*
 * Null check that throws a NullPointerException without a message and otherwise returns its
 * argument, so it can be used inline.
 */
package app.media;

public class ObjectUtils {

    public static <T> T requireNonNull(T value) {
        if(value == null) {
            throw new NullPointerException();
        }
        return value;
    }
    
}
