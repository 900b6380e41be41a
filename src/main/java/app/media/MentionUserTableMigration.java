/*
 * Adds a contributor column to T_MUSICAL_TAG, profile and relationship-flag columns to
 * T_DIRECT_USER_RELATIONSHIP and a reply-to column to T_COMMENT, then ensures the MentionUser
 * table exists. upgrade delegates to migrate. There a single try catching Exception wraps every
 * statement, so any exception that reaches it ends the run at that point and the later statements
 * are skipped.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.musically.musservice.domain.MentionUser;

public class MentionUserTableMigration extends BaseMigration {

  @Override public void upgrade(SQLiteDatabase sqLiteDatabase,
      ConnectionSource connectionSource) {

    migrate(sqLiteDatabase, connectionSource);
  }

  public void migrate(SQLiteDatabase sqLiteDatabase,
      ConnectionSource connectionSource) {

    try {
      // Each alter adds one column, and existing rows hold NULL in it because no DEFAULT is given.
      SqlUtils.execSql(sqLiteDatabase, "alter table T_MUSICAL_TAG add CONTRIBUTED_BY LONG");

      SqlUtils.execSql(sqLiteDatabase,
          "alter table T_DIRECT_USER_RELATIONSHIP add NAME VARCHAR");

      SqlUtils.execSql(sqLiteDatabase,
          "alter table T_DIRECT_USER_RELATIONSHIP add DIRECT_ACCOUNT VARCHAR");

      SqlUtils.execSql(sqLiteDatabase,
          "alter table T_DIRECT_USER_RELATIONSHIP add ICON VARCHAR");
      SqlUtils.execSql(sqLiteDatabase,
          "alter table T_DIRECT_USER_RELATIONSHIP add NICK_NAME VARCHAR");
      SqlUtils.execSql(sqLiteDatabase,
          "alter table T_DIRECT_USER_RELATIONSHIP add USER_NAME VARCHAR");

      // BOOLEAN is not a native SQLite type, so the column takes NUMERIC affinity and a written 1
      // or 0 is kept as an integer.
      SqlUtils.execSql(sqLiteDatabase,
          "alter table T_DIRECT_USER_RELATIONSHIP add IS_FOLLOWED_ME BOOLEAN");
      SqlUtils.execSql(sqLiteDatabase,
          "alter table T_DIRECT_USER_RELATIONSHIP add IS_BLOCKED_ME BOOLEAN");
      SqlUtils.execSql(sqLiteDatabase,
          "alter table T_DIRECT_USER_RELATIONSHIP add IS_FOLLOWED BOOLEAN");
      SqlUtils.execSql(sqLiteDatabase,
          "alter table T_DIRECT_USER_RELATIONSHIP add IS_BLOCKED BOOLEAN");

      SqlUtils.execSql(sqLiteDatabase, "alter table T_COMMENT add REPLY_TO LONG");

      // SqlUtils.execSql handles each alter's own failure, so the MentionUser table is still
      // created.
      TableUtils.createTableIfNotExists(connectionSource, MentionUser.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public int getVersion() {
    return 201603301;
  }
}
