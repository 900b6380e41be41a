/*
 * Adds a party-promoted flag and a recommend-meta text column to T_MUSICAL and a LIVELY_HEARTS
 * count to T_USER; upgrade delegates to migrate, whose single try prints any exception and
 * returns.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class PromotedPartyMigration extends BaseMigration {
  @Override
  public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    try {
      SqlUtils.execSql(sqLiteDatabase,
          "alter table T_MUSICAL add PARTY_PROMOTED_FLAG BOOLEAN");
      SqlUtils.execSql(sqLiteDatabase,
          "alter table T_MUSICAL add RECOMMEND_META VARCHAR");
      // This is the only T_USER change here, and existing users read NULL for the hearts count.
      SqlUtils.execSql(sqLiteDatabase,
          "alter table T_USER add LIVELY_HEARTS LONG");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public int getVersion() {
    return 201608031;
  }
}
