/*
 * Adds a complete-view count column to T_MUSICAL through a single alter, with upgrade delegating
 * to migrate.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class CompleteViewMigration extends BaseMigration {
  @Override
  public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    migrate(sqLiteDatabase, connectionSource);
  }

  /**
   * LONG holds no SQLite type keyword, so the column gets NUMERIC affinity and whole counts are
   * stored as integers.
   */
  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    // Existing musicals read NULL for the count.
    SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add COMPLETE_VIEW_NUM LONG");
  }

  @Override public int getVersion() {
    return 201703211;
  }
}
