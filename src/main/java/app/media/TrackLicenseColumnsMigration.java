/*
 * Adds licensor, label, explicit and id columns to T_TRACK and ensures the MentionUser table
 * exists; upgrade delegates to migrate, where one try catching Exception wraps all six calls.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.musically.musservice.domain.MentionUser;

public class TrackLicenseColumnsMigration extends BaseMigration {

  @Override
  public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {

    migrate(database, connectionSource);
  }

  public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {

    try{
      // varchar(500) only sets TEXT affinity; SQLite does not enforce the 500 length, so a longer
      // string is stored whole.
      SqlUtils.execSql(database, "alter table T_TRACK add LICENSOR varchar(500)");
      SqlUtils.execSql(database, "alter table T_TRACK add LABEL varchar(500)");
      SqlUtils.execSql(database, "alter table T_TRACK add EXPLICIT INTEGER");
      SqlUtils.execSql(database, "alter table T_TRACK add LABEL_ID INTEGER");
      SqlUtils.execSql(database, "alter table T_TRACK add LICENSOR_ID long");
      TableUtils.createTableIfNotExists(connectionSource, MentionUser.class);

    } catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override public int getVersion() {
    return 201605211;
  }
}
