package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.musically.musservice.domain.FriendshipChannel;
import com.talnenia.musically.musservice.domain.Notification;

public class RecommendNotificationMigration extends BaseMigration {

  @Override
  public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    try {
      // SqlUtils.execSql prints and drops its own exceptions, so a failed alter (e.g. an existing
      // column) does not skip the table rebuild below.
      SqlUtils.execSql(sqLiteDatabase, "alter table T_MENTION_USER add WEIGHT INTEGER");
      SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL add MUSICAL_IS_RECOMMEND BOOLEAN");

      // recreate the notification table from scratch
      TableUtils.dropTable(connectionSource, Notification.class, true);
      // The drop ignores errors, so a missing table is fine. The rebuilt table follows the current
      // Notification fields and starts empty.
      TableUtils.createTableIfNotExists(connectionSource, Notification.class);
      TableUtils.createTableIfNotExists(connectionSource, FriendshipChannel.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public int getVersion() {
    return 201609121;
  }
}
