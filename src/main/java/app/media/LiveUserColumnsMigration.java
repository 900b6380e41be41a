/*
 * Adds the phone-verified flag, count columns and SCM to T_LIVE_USER as version 20160718, the
 * oldest upgrade migration.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * 直播中的用户的列改变
 */
public class LiveUserColumnsMigration extends AbstractVersionedMigration {

    @Override
    public int getVersion() {
        return 20160718;
    }

    @Override
    public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Each statement runs on its own through SqlRunner, which prints and swallows errors,
            // so an existing column makes only that ALTER fail and the others still run.
            SqlRunner.execSql(database, "alter table T_LIVE_USER add VERIFIED_PHONE BOOLEAN");
            SqlRunner.execSql(database, "alter table T_LIVE_USER add FANS_NUM LONG");
            SqlRunner.execSql(database, "alter table T_LIVE_USER add FOLLOW_NUM LONG");
            SqlRunner.execSql(database, "alter table T_LIVE_USER add MUSICAL_NUM LONG");
            SqlRunner.execSql(database, "alter table T_LIVE_USER add HEART_NUM LONG");
            SqlRunner.execSql(database, "alter table T_LIVE_USER add EMOJI_HEARTS LONG");
            // VARCHAR contains CHAR, so SQLite gives SCM text affinity.
            SqlRunner.execSql(database, "alter table T_LIVE_USER add SCM VARCHAR");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
