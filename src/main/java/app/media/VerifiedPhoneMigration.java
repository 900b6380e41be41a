/*
 * Adds VERIFIED_PHONE, BIRTH_DAY and SUSPICIOUS columns to T_USER and a PARTY_USER_ID column to
 * T_MUSICAL; upgrade delegates to migrate.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class VerifiedPhoneMigration extends BaseMigration {
  @Override
  public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource){
    try {
      // A failing statement does not stop the others from running; the exception is only printed.
      SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add VERIFIED_PHONE BOOLEAN");
      // BIRTH_DAY is a text column, so whatever format is written is stored as given.
      SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add BIRTH_DAY VARCHAR");
      SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add PARTY_USER_ID LONG");
      SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add SUSPICIOUS BOOLEAN");
    } catch (Exception e) {
      // Reached only by an exception thrown out of execSql, which ends the method once it is
      // printed.
      e.printStackTrace();
    }
  }

  @Override public int getVersion() {
    return 201607191;
  }
}
