/*
 * Adds a local frame URL and the original thumbnail URI, width and height to T_MUSICAL; upgrade
 * delegates to migrate, which issues four unguarded execSql calls.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class ThumbnailMigration extends BaseMigration {
  @Override
  public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add LOCAL_ORIGIN_FRAME_URL VARCHAR");
    SqlUtils.execSql(sqLiteDatabase,
        "alter table T_MUSICAL add THUMBNAIL_ORIGINAL_URI VARCHAR");
    // Width and height get INTEGER affinity, so a value written as 720 is stored as the integer
    // 720.
    SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add THUMBNAIL_ORIGINAL_WIDTH INTEGER");
    SqlUtils.execSql(sqLiteDatabase,
        "alter table T_MUSICAL add THUMBNAIL_ORIGINAL_HEIGHT INTEGER");
  }

  @Override public int getVersion() {
    return 201706161;
  }
}
