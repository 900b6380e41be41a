/*
 * Creates the first database schema by making each domain table through ORMLite, leaving tables
 * that already exist as they are. It reports a fixed version number, so a caller can compare it
 * with a stored version through the inherited isNewerThan and isNotNewerThan checks.
 */
package com.talnenia.lively.service.storage.helper.migration.steps;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.lively.service.storage.domain.Cast;
import com.talnenia.lively.service.storage.domain.ChannelWatchRecord;
import com.talnenia.lively.service.storage.domain.ConfigItem;
import com.talnenia.lively.service.storage.domain.LiveAddedFriend;
import com.talnenia.lively.service.storage.domain.LiveFriend;
import com.talnenia.lively.service.storage.domain.LiveGiftRes;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.lively.service.storage.domain.LiveUserRelation;
import com.talnenia.lively.service.storage.helper.migration.AbstractVersionedMigration;

import java.sql.SQLException;

public class InitialSchemaMigration extends AbstractVersionedMigration {
    @Override
    public int getVersion() {
        // A stored version equal to or above this value makes isNotNewerThan true, so this step
        // counts as already applied.
        return 20160321;
    }

    @Override
    public void migrate(SQLiteDatabase db, ConnectionSource connSrc) {
        // The db argument is passed along, but createTables works only through connSrc.
        this.createTables(db, connSrc);
    }

    public void createTables(SQLiteDatabase sqlDB, ConnectionSource connSrc) {
        // createTableIfNotExists means a rerun over an existing schema keeps present tables and
        // their rows.
        try {
            TableUtils.createTableIfNotExists(connSrc, LiveUser.class);
            TableUtils.createTableIfNotExists(connSrc, LiveUserRelation.class);
            TableUtils.createTableIfNotExists(connSrc, LiveGiftRes.class);
            TableUtils.createTableIfNotExists(connSrc, ChannelWatchRecord.class);
            TableUtils.createTableIfNotExists(connSrc, ConfigItem.class);
            TableUtils.createTableIfNotExists(connSrc, Cast.class);
            TableUtils.createTableIfNotExists(connSrc, LiveFriend.class);
            TableUtils.createTableIfNotExists(connSrc, LiveAddedFriend.class);
        } catch (SQLException e) {
            e.printStackTrace();
            // The checked SQLException is wrapped because migrate declares none. The migration
            // then aborts, and any tables created before the failing one remain.
            throw new RuntimeException(e);
        }
    }
}
