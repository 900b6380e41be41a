/*
 * Adds badge columns to T_CATEGORY and a CATEGORY_IDS column to T_USER, and ensures the TopSong
 * and LiveCategory tables exist. upgrade passes straight to migrate, which runs two guarded blocks
 * around two unguarded alters, so a failure creating TopSong is printed and the later statements
 * still run.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.musically.musservice.domain.LiveCategory;
import com.talnenia.musically.musservice.domain.TopSong;

import java.sql.SQLException;

public class CategoryBadgeMigration extends BaseMigration {
  @Override public void upgrade(SQLiteDatabase sqLiteDatabase,
      ConnectionSource connectionSource) {
    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    try {
      SqlUtils.execSql(sqLiteDatabase, "alter table T_CATEGORY add CATEGORY_BADGE_NAME VARCHAR");
      SqlUtils.execSql(sqLiteDatabase,
          "alter table T_CATEGORY add CATEGORY_BADGE_DISPLAY_NAME VARCHAR");
      TableUtils.createTableIfNotExists(connectionSource, TopSong.class);
    } catch (SQLException e) {
      e.printStackTrace();
    }

    // This call sits outside any try, which compiles only because execSql declares no checked
    // exception. The java.sql.SQLException catches in this method therefore cover the ORMLite
    // calls.
    SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add CATEGORY_IDS VARCHAR");
    SqlUtils.execSql(sqLiteDatabase, "alter table T_CATEGORY add BADGE_DISPLAY_NAME VARCHAR");


    try {
      TableUtils.createTableIfNotExists(connectionSource, LiveCategory.class);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  @Override public int getVersion() {
    return 201701241;
  }
}
