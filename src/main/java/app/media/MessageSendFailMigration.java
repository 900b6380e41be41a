/*
 * Migration numbered 20170901, the same value ChatDatabaseConfigUtil.getVersion returns, that adds
 * SEND_FAIL_REASON SMALLINT to T_CHAT_BASE_MESSAGE.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class MessageSendFailMigration extends BaseVersionedMigration {
    public MessageSendFailMigration(OrmLiteSqliteOpenHelper mDatabaseHelper) {
        super(mDatabaseHelper);
    }

    @Override
    public void migrate(SQLiteDatabase db, ConnectionSource connectionSource) {
        addSendFailReasonColumn(db, connectionSource);
    }

    /**
     * There is no local try block, so errors are left to SqlUtils.execSql. Existing rows get NULL
     * in the new column.
     */
    public void addSendFailReasonColumn(SQLiteDatabase db, ConnectionSource connectionSource) {
        SqlUtils.execSql(db, "alter table T_CHAT_BASE_MESSAGE add SEND_FAIL_REASON SMALLINT");
    }

    @Override
    public int getVersion() {
        return 20170901;
    }
}
