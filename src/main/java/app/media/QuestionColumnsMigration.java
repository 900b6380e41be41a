package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Adds the question, client-version and extra-info columns to T_MUSICAL, plus one column each on
 * T_DIRECT_USER_RELATIONSHIP and T_USER.
 */
public class QuestionColumnsMigration extends BaseMigration{

  @Override
  public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {

    migrate(database, connectionSource);
  }

  public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {

    // SQLite adds only one column per ALTER TABLE, so each column needs its own statement.
    // Existing rows read NULL in every new column because no DEFAULT is given. execSql catches
    // and prints each statement's own exception, so one failed column doesn't skip the rest.
    try{
      SqlUtils.execSql(database, "alter table T_MUSICAL add QUESTION_STATUS INTEGER");
      SqlUtils.execSql(database, "alter table T_MUSICAL add QUESTION_CONTENT VARCHAR");
      SqlUtils.execSql(database, "alter table T_MUSICAL add QUESTION_COMMENT_ID INTEGER");
      SqlUtils.execSql(database, "alter table T_MUSICAL add QUESTION_SOURCE_TYPE INTEGER");
      SqlUtils.execSql(database, "alter table T_MUSICAL add QUESTION_INSPIRED_BY INTEGER");
      SqlUtils.execSql(database, "alter table T_MUSICAL add QUESTION_ID INTEGER");
      SqlUtils.execSql(database, "alter table T_MUSICAL add QUESTION_FROM_ID INTEGER");
      SqlUtils.execSql(database, "alter table T_MUSICAL add QUESTION_FROM_USER_HANDLE VARCHAR");
      SqlUtils.execSql(database, "alter table T_MUSICAL add QUESTION_TO_ID INTEGER");
      SqlUtils.execSql(database, "alter table T_MUSICAL add QUESTION_TO_USER_ICON VARCHAR");
      SqlUtils.execSql(database, "alter table T_MUSICAL add QUESTION_TO_USER_HANDLE VARCHAR");
      SqlUtils.execSql(database, "alter table T_MUSICAL add MIN_CLIENT_VERSION VARCHAR");
      SqlUtils.execSql(database, "alter table T_MUSICAL add EXT_INFO VARCHAR");
      SqlUtils.execSql(database, "alter table T_DIRECT_USER_RELATIONSHIP add NOTIFICATION INTEGER");
      SqlUtils.execSql(database, "alter table T_USER add REGISTERED BOOLEAN");
      SqlUtils.execSql(database, "alter table T_USER add BIRTH_YEAR VARCHAR");
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override public int getVersion() {
    return 201603031;
  }
}
