/*
 * Migration numbered 20170814 that creates the FriendRequestBean table through ORMLite and adds
 * NEED_FRIEND_REQUEST SMALLINT to T_CHAT_BASE_CHAT_USER.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.directly.core.db.bean.FriendRequestBean;

import java.sql.SQLException;

public class FriendRequestMigration extends BaseVersionedMigration {
    public FriendRequestMigration(OrmLiteSqliteOpenHelper mDatabaseHelper) {
        super(mDatabaseHelper);
    }

    @Override
    public void migrate(SQLiteDatabase db, ConnectionSource connectionSource) {
        createFriendRequestTable(db, connectionSource);
    }

    public void createFriendRequestTable(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists does nothing when InitialSchemaMigration has already built
            // this table. If it throws SQLException, the ALTER below is skipped and the error is
            // only printed, so the migration still completes.
            TableUtils.createTableIfNotExists(connectionSource, FriendRequestBean.class);
            SqlUtils.execSql(db, "alter table T_CHAT_BASE_CHAT_USER add NEED_FRIEND_REQUEST SMALLINT");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVersion() {
        return 20170814;
    }
}
