/*
 * Adds a PRIORITY flag to T_NOTIFICATION and seven party columns to T_MUSICAL, with upgrade
 * delegating to migrate. All eight alters share one try catching Exception, so an exception
 * escaping one of them skips every alter after it.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class PartyColumnsMigration extends BaseMigration {

  @Override
  public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {

    migrate(database, connectionSource);
  }

  public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {

    try{
      SqlUtils.execSql(database, "alter table T_NOTIFICATION add PRIORITY BOOLEAN");
      // PartyTablesMigration issues these same seven T_MUSICAL alters, so where both run on one
      // database, the second attempt meets columns that already exist.
      SqlUtils.execSql(database, "alter table T_MUSICAL add PARTY_ID LONG");
      SqlUtils.execSql(database, "alter table T_MUSICAL add PARTY_USER VARCHAR");
      SqlUtils.execSql(database, "alter table T_MUSICAL add PARTY_TITLE VARCHAR");
      SqlUtils.execSql(database, "alter table T_MUSICAL add PARTY_ICON VARCHAR");
      SqlUtils.execSql(database, "alter table T_MUSICAL add PARTY_FIX_TRACK BOOLEAN");
      SqlUtils.execSql(database, "alter table T_MUSICAL add DRAFT_PARTY_TITLE VARCHAR");
      SqlUtils.execSql(database, "alter table T_MUSICAL add PARTY_OFFICIAL_MUSICAL_ID LONG");
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override public int getVersion() {
    return 201606271;
  }
}
