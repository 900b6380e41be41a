/*
 * Supplies a version whose upgrade does nothing, so this step leaves the schema untouched.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class EmptyMigration extends BaseMigration {
  @Override
  public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

  }

  @Override public int getVersion() {
    return 201606181;
  }
}
