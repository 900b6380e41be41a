/*
 * Looks up the static get(String) of android.os.SystemProperties by reflection once, when the
 * class loads, and getProperty calls it for a key. Any failure along the way yields an empty
 * string rather than an exception.
 */
package app.media;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    private static final Method getMethod = findGetMethod(loadClassOrNull("android.os.SystemProperties"));

    /**
     * Tries Class.forName, then the system class loader, and returns null if both fail.
     */
    private static Class<?> loadClassOrNull(String className) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
            if (clazz == null) {
                throw new ClassNotFoundException();
            }
        } catch (ClassNotFoundException cne) {
            try {
                clazz = ClassLoader.getSystemClassLoader().loadClass(className);
            } catch (ClassNotFoundException e) {}
        }
        return clazz;
    }

    /**
     * Returns null for a null class or a failed lookup, which makes getProperty return "".
     */
    private static Method findGetMethod(Class<?> clazz) {
        Method getMethod = null;
        if (clazz != null) {
            try {
                getMethod = clazz.getMethod("get", new Class[]{String.class});
            } catch (Exception e) {}
        }
        return getMethod;
    }

    public static String getProperty(String key) {
        String value = "";

        try {
            if(getMethod != null) {
                // Invoked with a null receiver because the method is static; a null result gives
                // "", and any other result is trimmed through StringUtils3.trimToEmpty.
                Object result = getMethod.invoke((Object)null, new Object[]{key});
                if(result == null) {
                    value = "";
                } else {
                    value = StringUtils3.trimToEmpty(result.toString());
                }
            }
        } catch (Exception e) {
        }

        return value;
    }
}
