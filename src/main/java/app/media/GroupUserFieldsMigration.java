/*
 * Migration numbered 20170706 that adds NICKNAME and ROLE varchar columns to T_CHAT_GROUP_USER.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class GroupUserFieldsMigration extends BaseVersionedMigration {
    public GroupUserFieldsMigration(OrmLiteSqliteOpenHelper mDatabaseHelper) {
        super(mDatabaseHelper);
    }

    @Override
    public void migrate(SQLiteDatabase db, ConnectionSource connectionSource) {
        addGroupUserColumns(db, connectionSource);
    }

    public void addGroupUserColumns(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Each statement goes through SqlUtils.execSql on its own. An exception reaching the catch
        // skips the rest and is printed, so the migration still completes.
        try {
            SqlUtils.execSql(db, "alter table T_CHAT_GROUP_USER add NICKNAME varchar");
            SqlUtils.execSql(db, "alter table T_CHAT_GROUP_USER add ROLE varchar");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVersion() {
        return 20170706;
    }
}
