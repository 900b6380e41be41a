/*
 * Adds an integer REC_TYPE column to T_USER, with upgrade delegating to migrate and any exception
 * printed rather than thrown.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class RecTypeMigration extends BaseMigration{

  @Override
  public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {
    migrate(database, connectionSource);
  }

  public void migrate(SQLiteDatabase database, ConnectionSource connectionSource){
    try{
      // Existing users read NULL here until a value is written.
      SqlUtils.execSql(database, "alter table T_USER add REC_TYPE INTEGER");
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public int getVersion() {
    return 201609011;
  }
}
