/*
 * Migration numbered 20170831 that adds a HAS_ACCEPT SMALLINT column to T_CHAT_BASE_FRIEND_REQ;
 * migrate only calls addHasAcceptColumn.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class FriendReqAcceptMigration extends BaseVersionedMigration {

    public FriendReqAcceptMigration(OrmLiteSqliteOpenHelper mDatabaseHelper) {
        super(mDatabaseHelper);
    }

    @Override
    public void migrate(SQLiteDatabase db, ConnectionSource connectionSource) {
        addHasAcceptColumn(db, connectionSource);
    }

    /**
     * There is no try block here, so errors are left to SqlUtils.execSql. Existing rows get NULL
     * in the new column.
     */
    public void addHasAcceptColumn(SQLiteDatabase db, ConnectionSource connectionSource) {
        SqlUtils.execSql(db, "alter table T_CHAT_BASE_FRIEND_REQ add HAS_ACCEPT SMALLINT");
    }

    @Override
    public int getVersion() {
        return 20170831;
    }
}
