/*
 * Adds a promote time and two download URL columns to T_MUSICAL and a USER_SCM column to T_USER,
 * all inside one try that prints any exception; upgrade only delegates to migrate.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class PromoteTimeMigration extends  BaseMigration{
    @Override
    public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        migrate(sqLiteDatabase, connectionSource);
    }

    public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource){
        try{
            // TIMESTAMP matches no SQLite affinity keyword, so the column is NUMERIC and keeps
            // whatever form each writer stores.
            SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add PROMOTE_TIME TIMESTAMP");
            SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add LEVEL1_DOWNLOAD_VIDEOURL VARCHAR");
            SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add LEVEL2_DOWNLOAD_VIDEOURL VARCHAR");
            SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add USER_SCM VARCHAR");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVersion() {
        return 201610101;
    }
}
