/*
 * Adds an integer LIVE_PRIORITY column to T_NOTIFICATION, with upgrade delegating to migrate.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class NotificationLivePriorityMigration extends BaseMigration {
  @Override
  public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {

    migrate(database, connectionSource);
  }

  public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {

    try {
      // The lowercase int still contains INT, so SQLite gives the column INTEGER affinity; any
      // exception is printed, not thrown.
      SqlUtils.execSql(database, "alter table T_NOTIFICATION add LIVE_PRIORITY int");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public int getVersion() {
    return 201606241;
  }
}
