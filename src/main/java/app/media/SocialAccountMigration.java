/*
 * Adds sharing, social-id and secure-email columns to T_USER, an ORIENTATION column to T_MUSICAL
 * and APPLE_SONG_ID to T_TRACK; upgrade delegates to migrate. The seven execSql calls run one
 * after another with no try around them.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class SocialAccountMigration extends BaseMigration {
  @Override
  public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add USER_PROFILE_SHARE_URL VARCHAR");
    SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add SOCIAL_SCREEN_NAME VARCHAR");
    SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add SOCIAL_ID VARCHAR");
    SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add SECURE_EMAIL VARCHAR");
    // INTEGER affinity stores a status written as a number as an integer; existing rows read NULL.
    SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add SECURE_EMAIL_STATUS INTEGER");

    SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add ORIENTATION INTEGER");

    SqlUtils.execSql(sqLiteDatabase, "alter table T_TRACK add APPLE_SONG_ID LONG");
  }

  @Override public int getVersion() {
    return 201705121;
  }
}
