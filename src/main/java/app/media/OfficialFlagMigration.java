/*
 * Adds a boolean IS_OFFICIAL flag to T_MUSICAL; upgrade delegates to migrate, which prints any
 * exception from the alter instead of passing it on.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class OfficialFlagMigration extends BaseMigration{
    @Override
    public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

      migrate(sqLiteDatabase, connectionSource);
    }

    public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
      try {
        // Existing musicals read NULL here, not false, until a value is written.
        SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add IS_OFFICIAL BOOLEAN");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override public int getVersion() { return 201708221;}
}
