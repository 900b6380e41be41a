package app.media;

/**
 * Helper class for <tt>java.lang.Object</tt> and extensions.
 *
 */
public final class ObjectUtils2 {


    public static boolean areEqual(final Object o1, final Object o2) {
        return (o1 == null) ? (o2 == null) : o1.equals(o2);
    }
}
