/*
 * Adds one text column, MUSICAL_SCM, to T_MUSICAL; upgrade delegates to migrate, and any exception
 * from the alter is caught and printed rather than passed on.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class MusicalScmMigration extends BaseMigration {
  @Override
  public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    try {
      SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add MUSICAL_SCM VARCHAR");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public int getVersion() {
    return 201608221;
  }
}
