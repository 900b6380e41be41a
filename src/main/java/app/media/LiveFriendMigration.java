/*
 * Creates the LiveFriend and LiveAddedFriend tables if missing and adds TYPE and LOOP_NUM columns
 * to T_CAST, as version 20160919.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.lively.service.storage.domain.LiveFriend;

import java.sql.SQLException;

/**
 * 创建好友相关的表，并为 T_CAST 添加列
 */
public class LiveFriendMigration extends AbstractVersionedMigration {

    @Override
    public int getVersion() {
        return 20160919;
    }

    @Override
    public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, LiveFriend.class);
            TableUtils.createTableIfNotExists(connectionSource, LiveAddedFriend.class);

            // SqlRunner prints and swallows errors, so a failed ALTER, such as a column already
            // present, does not stop the next one.
            SqlRunner.execSql(database, "alter table T_CAST add TYPE SMALLINT");
            SqlRunner.execSql(database, "alter table T_CAST add LOOP_NUM LONG");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
