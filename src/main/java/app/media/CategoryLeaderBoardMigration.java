/*
 * Adds a video icon column to T_USER, a description column to T_CATEGORY and a cover start time to
 * T_MUSICAL, then ensures the CategoryLeaderBoard table exists; upgrade only delegates to migrate.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.musically.musservice.domain.CategoryLeaderBoard;

import java.sql.SQLException;

public class CategoryLeaderBoardMigration extends BaseMigration {
  @Override public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    try {
      SqlUtils.execSql(sqLiteDatabase, "alter table T_USER add VIDEO_ICON_URI VARCHAR");
      SqlUtils.execSql(sqLiteDatabase, "alter table T_CATEGORY add CATEGORY_DESC VARCHAR");
      // FLOAT gives the column REAL affinity in SQLite, so stored times keep their fractional
      // part; existing rows read NULL.
      SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add COVER_START_TIME FLOAT");
      TableUtils.createTableIfNotExists(connectionSource, CategoryLeaderBoard.class);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  @Override public int getVersion() {
    return 201707291;
  }
}
