/*
 * Reads string-keyed configuration items from the local database. Lookups that throw are printed
 * and treated as missing, and getConfigValue turns a missing item into an empty string.
 */
package app.media;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.lively.service.storage.helper.LiveDatabaseHelper;

/**
 * configuration access.
 */
public class ConfigDao {
    private RuntimeExceptionDao<ConfigItem, String> configDao = LiveDatabaseHelper.getInstance().getRuntimeExceptionDao(ConfigItem.class);

    static class InstanceHolder {
        static ConfigDao instance = new ConfigDao();
    }

    public static ConfigDao getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * find online config.
     */
    public ConfigItem findConfig(String key) {
        ConfigItem config = null;
        try {
            // queryForId returns null when no row has this key, which ends in the same null as a
            // failed lookup.
            config = configDao.queryForId(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return config;
    }

    public String getClusters() {
        // A missing or unreadable "configClusters" item yields an empty string, not null.
        return getConfigValue("configClusters");
    }

    public String getConfigValue(String key) {
        ConfigItem config = findConfig(key);
        return null != config ? config.getContent() : "";
    }
}
