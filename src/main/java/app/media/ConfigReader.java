/*
 * Typed reads by key that fall back to a default the caller gives.
 */
package app.media;

public interface ConfigReader<T> {

    boolean getBoolean(String key, boolean defValue);

    int getInt(String key, int defValue);

    String getString(String key, String defValue);
}
