/*
 * Typed getters over any storage of ConfigItem2 that parse the item's string content and fall back
 * to the default on any exception.
 */
package app.media;

public abstract class StorageConfig<T extends ConfigStorage<ConfigItem2>> extends BaseConfig<ConfigItem2, T> {
    protected StorageConfig(T storage) {
        super(storage);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {

        boolean val;
        try {
            ConfigItem2 item = getValue(key);
            String strVal = item.getContent();

            // A null item throws NullPointerException, which the catch turns into defValue;
            // parseBoolean itself never throws, so "TRUE" gives true but "yes" gives false, not
            // defValue.
            val = Boolean.parseBoolean(strVal);

        } catch (Exception e) {
            val = defValue;
        }
        return val;
    }

    @Override
    public int getInt(String key, int defValue) {

        int val;
        try {
            ConfigItem2 item = getValue(key);
            String strVal = item.getContent();

            // "12" gives 12, while "12.5" or null content throws NumberFormatException and returns
            // defValue.
            val = Integer.parseInt(strVal);

        } catch (Exception e) {
            val = defValue;
        }
        return val;
    }

    @Override
    public String getString(String key, String defValue) {

        String val;
        try {
            ConfigItem2 item = getValue(key);
            val = item.getContent();

        } catch (Exception e) {
            val = defValue;
        }
        return val;
    }
}
