/*
 * Ensures the FriendshipChannel, TrackLicense, Category and ThirdUser tables exist, then adds the
 * party columns to T_MUSICAL; upgrade delegates to migrate. One try catching Exception covers all
 * eleven calls, so a SQLException from any createTableIfNotExists ends the method there and none
 * of the alters after it run.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.domain.FriendshipChannel;
import com.talnenia.musically.musservice.domain.ThirdUser;
import com.talnenia.musically.musservice.domain.TrackLicense;

public class PartyTablesMigration extends BaseMigration {
  @Override
  public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    // The tables are created before the alters. SqlUtils.execSql prints and swallows a failing
    // alter, such as a column that already exists, so the statements after it still run.
    try {
      // createTableIfNotExists does nothing for a table that is already present, so a database
      // that already has any of these tables keeps that table and its rows as they are.
      TableUtils.createTableIfNotExists(connectionSource, FriendshipChannel.class);
      TableUtils.createTableIfNotExists(connectionSource, TrackLicense.class);
      TableUtils.createTableIfNotExists(connectionSource, Category.class);
      TableUtils.createTableIfNotExists(connectionSource, ThirdUser.class);
      // These columns match PartyColumnsMigration.
      SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add DRAFT_PARTY_TITLE VARCHAR");
      SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add PARTY_FIX_TRACK BOOLEAN");
      SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add PARTY_ICON VARCHAR");
      SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add PARTY_ID LONG");
      SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add PARTY_TITLE VARCHAR");
      SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add PARTY_USER VARCHAR");
      SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add PARTY_OFFICIAL_MUSICAL_ID LONG");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public int getVersion() {
    return 201607141;
  }
}
