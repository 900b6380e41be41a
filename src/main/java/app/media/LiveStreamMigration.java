/*
 * Adds category, lip-sync and live-stream columns to T_MUSICAL and ensures the Category and
 * ThirdUser tables exist; upgrade delegates to migrate. The alters go through SqlRunner, not
 * SqlUtils, and run unguarded before the tables are created. Each createTableIfNotExists sits in
 * its own try, so a failure creating Category is printed and ThirdUser is still created.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.domain.ThirdUser;

import java.sql.SQLException;

public class LiveStreamMigration extends BaseMigration {

  @Override
  public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    SqlRunner.execSql(sqLiteDatabase, "alter table T_MUSICAL add CATEGORY_ID INTEGER");
    SqlRunner.execSql(sqLiteDatabase, "alter table T_MUSICAL add IS_LIP_SYNC BOOLEAN");
    // LONG gets NUMERIC affinity, so an id written as a whole number is stored as an integer.
    SqlRunner.execSql(sqLiteDatabase, "alter table T_MUSICAL add LIVE_STREAM_ID LONG");
    SqlRunner.execSql(sqLiteDatabase, "alter table T_MUSICAL add LIVE_PUBLIC_KEY VARCHAR");
    SqlRunner.execSql(sqLiteDatabase, "alter table T_MUSICAL add LIVE_TICKET VARCHAR");

    try {
      TableUtils.createTableIfNotExists(connectionSource, Category.class);
    } catch (SQLException e) {
      e.printStackTrace();
    }

    try {
      TableUtils.createTableIfNotExists(connectionSource, ThirdUser.class);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  @Override
  public int getVersion() {
    return 201611221;
  }
}
