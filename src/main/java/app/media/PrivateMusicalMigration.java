/*
 * Adds a private-musical count to T_USER and an OWN_PRIVATE_ONLINE flag to T_MUSICAL; upgrade
 * delegates to migrate, which calls execSql twice with no try of its own.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class PrivateMusicalMigration extends BaseMigration {
  @Override
  public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add PRIVATE_MUSICAL_NUM LONG");
    SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add OWN_PRIVATE_ONLINE BOOLEAN");
  }

  @Override public int getVersion() {
    return 201702141;
  }
}
