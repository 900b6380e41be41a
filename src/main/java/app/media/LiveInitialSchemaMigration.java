/*
 * Builds the whole schema of a new database in one step, creating every entity table, including
 * ones later migrations add on upgrade. DbUpgradeRunner runs it through createSchema, never in the
 * upgrade list. Unlike the upgrade migrations, it does not swallow failures: a failed table
 * creation is rethrown, stopping schema creation.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.lively.service.storage.domain.Cast;
import com.talnenia.lively.service.storage.domain.ChannelWatchRecord;
import com.talnenia.lively.service.storage.domain.LiveFriend;
import com.talnenia.lively.service.storage.domain.LiveGiftRes;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.lively.service.storage.domain.LiveUserRelation;

import java.sql.SQLException;

/**
 * 初始迁移 - 创建所有表
 */
public class LiveInitialSchemaMigration extends AbstractVersionedMigration {

    @Override
    public int getVersion() {
        // This is the lowest version, so createSchema includes it for any toVersion at or above
        // 20160321.
        return 20160321;
    }

    @Override
    public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTables(database, connectionSource);
    }

    /**
     * 创建表
     */
    public void createTables(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Tables are created in this order; if one fails, the tables after it are not created.
            TableUtils.createTableIfNotExists(connectionSource, LiveUser.class);
            TableUtils.createTableIfNotExists(connectionSource, LiveUserRelation.class);
            TableUtils.createTableIfNotExists(connectionSource, LiveGiftRes.class);
            TableUtils.createTableIfNotExists(connectionSource, ChannelWatchRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, ConfigItem.class);
            TableUtils.createTableIfNotExists(connectionSource, Cast.class);
            TableUtils.createTableIfNotExists(connectionSource, LiveFriend.class);
            TableUtils.createTableIfNotExists(connectionSource, LiveAddedFriend.class);
        } catch (SQLException ex) {
            ex.printStackTrace();
            // Rethrowing unchecked propagates the failure out of migrate.
            throw new RuntimeException(ex);
        }
    }
}
