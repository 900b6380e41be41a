/*
 * Adds an integer SUB_NOTIFY_TYPE column to T_NOTIFICATION; upgrade delegates to migrate, which
 * prints any exception from the alter instead of passing it on.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class SubNotifyTypeMigration extends BaseMigration {
  @Override
  public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    try {
      // Existing notifications read NULL for this column.
      SqlUtils.execSql(sqLiteDatabase, "alter table T_NOTIFICATION add SUB_NOTIFY_TYPE INTEGER");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public int getVersion() {
    return 201610191;
  }
}
