/*
 * Adds PHONE, channel id, channel title and account columns to T_USER and an ENCRYPT_TOKEN column
 * to T_DIRECT_USER_RELATIONSHIP; upgrade delegates to migrate, which makes five execSql calls with
 * no try.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class YoutubeAccountMigration extends BaseMigration {
  @Override
  public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add PHONE VARCHAR");
    SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add YOUTUBE_CHANNEL_ID VARCHAR");
    SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add GOOGLE_ACCOUNT VARCHAR");
    SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add YOUTUBE_CHANNEL_TITLE VARCHAR");
    // This is the only alter outside T_USER, and existing relationship rows read NULL for the
    // token.
    SqlUtils.execSql(sqLiteDatabase,
        "alter table T_DIRECT_USER_RELATIONSHIP add ENCRYPT_TOKEN VARCHAR");
  }

  @Override public int getVersion() {
    return 201610261;
  }
}
