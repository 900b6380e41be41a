/*
 * Creates the ChannelWatchRecord, ConfigItem and Cast tables if they are missing, as the migration
 * with version 20160908.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.lively.service.storage.domain.Cast;
import com.talnenia.lively.service.storage.domain.ChannelWatchRecord;

/**
 * 创建 ChannelWatchRecord、ConfigItem 和 Cast 表
 */
public class ChannelTablesMigration extends AbstractVersionedMigration {

    @Override
    public int getVersion() {
        // DbUpgradeRunner adds this migration only when the stored version is strictly below
        // 20160908.
        return 20160908;
    }

    @Override
    public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, ChannelWatchRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, ConfigItem.class);
            TableUtils.createTableIfNotExists(connectionSource, Cast.class);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
