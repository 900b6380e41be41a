/*
 * Adds SHOW_TAG and PRIVATE_ONLINE_STATUS columns to T_MUSICAL and ensures the Show table exists;
 * upgrade delegates to migrate.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.musically.musservice.domain.Show;

import java.sql.SQLException;

public class ShowTableMigration extends BaseMigration {
  @Override
  public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    // The catch takes java.sql.SQLException, which only createTableIfNotExists declares here, so a
    // failure creating the Show table is printed and the method returns normally.
    try {
      SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add SHOW_TAG VARCHAR");
      SqlUtils.execSql(sqLiteDatabase,
          "alter table T_MUSICAL add PRIVATE_ONLINE_STATUS INTEGER");

      TableUtils.createTableIfNotExists(connectionSource, Show.class);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  @Override public int getVersion() {
    return 201704281;
  }
}
