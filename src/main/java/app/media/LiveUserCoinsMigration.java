/*
 * Adds the coin, ticket, starting-live and gift columns to T_LIVE_USER as version 20161213, the
 * same value LiveDbConfigUtil.getDbVersion returns.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class LiveUserCoinsMigration extends AbstractVersionedMigration {

    @Override
    public int getVersion() {
        return 20161213;
    }

    @Override
    public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Each ALTER goes through SqlRunner, so one failing column does not stop the rest.
            // SQLite accepts any type name; BIG_DECIMAL, long and boolean get NUMERIC affinity.
            SqlRunner.execSql(database, "alter table T_LIVE_USER add COINS BIG_DECIMAL");
            SqlRunner.execSql(database, "alter table T_LIVE_USER add TICKETS BIG_DECIMAL");
            SqlRunner.execSql(database, "alter table T_LIVE_USER add TICKETS_TOTAL BIG_DECIMAL");
            SqlRunner.execSql(database, "alter table T_LIVE_USER add STARTING_LIVE_ID long");
            SqlRunner.execSql(database, "alter table T_LIVE_USER add ALLOW_GIFT boolean");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
