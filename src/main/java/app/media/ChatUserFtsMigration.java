/*
 * Migration numbered 20170720 that adds TAG_NAME, BLOCKED and RELATION to T_CHAT_BASE_CHAT_USER
 * and makes sure the T_FTS_SEARCH full-text table exists; migrate only delegates to
 * upgradeChatUserFts.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class ChatUserFtsMigration extends BaseVersionedMigration {
    public ChatUserFtsMigration(OrmLiteSqliteOpenHelper mDatabaseHelper) {
        super(mDatabaseHelper);
    }

    @Override
    public void migrate(SQLiteDatabase db, ConnectionSource connectionSource) {
        upgradeChatUserFts(db, connectionSource);
    }

    /**
     * Each ALTER appends a column and leaves existing rows NULL in it. IF NOT EXISTS makes the FTS
     * statement a no-op where InitialSchemaMigration already built the table. FTS3 does not
     * enforce the declared types or PRIMARY KEY.
     */
    public void upgradeChatUserFts(SQLiteDatabase db, ConnectionSource connectionSource) {
        // SqlUtils.execSql catches and prints each statement's own error, so an ALTER that fails
        // (e.g. the column already exists) skips only that statement.
        try {
            //Chat User
            SqlUtils.execSql(db, "alter table T_CHAT_BASE_CHAT_USER add TAG_NAME varchar");
            SqlUtils.execSql(db, "alter table T_CHAT_BASE_CHAT_USER add BLOCKED SMALLINT");
            SqlUtils.execSql(db, "alter table T_CHAT_BASE_CHAT_USER add RELATION SMALLINT");

            //FTS Search
            SqlUtils.execSql(db, "CREATE VIRTUAL TABLE IF NOT EXISTS T_FTS_SEARCH USING FTS3(" +
                        "COMBINED_KEY VARCHAR PRIMARY KEY NOT NULL," +
                        "FTS_TYPE INTEGER," +
                        "CONVERSATION_ID VARCHAR," +
                        "MESSAGE_ID VARCHAR," +
                        "USER_ID BIGINT," +
                        "SEARCH_CONTENT TEXT," +
                        "TOKENIZE=porter);");
        } catch (Exception e) {
            // Any exception that reaches here skips the remaining statements, is printed and
            // swallowed, so the migration still returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public int getVersion() {
        return 20170720;
    }
}
