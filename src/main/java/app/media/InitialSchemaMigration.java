/*
 * Migration with the lowest version shown, 20161116, that builds the base schema. It creates
 * ORMLite tables for messages, conversations, users, group info, group users, local files, Giphy
 * keywords and friend requests, plus the T_FTS_SEARCH FTS3 table. Later migrations add columns to
 * some of these tables, or repeat table creation with IF NOT EXISTS, so those repeated creations
 * do no harm after this one.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.directly.core.db.bean.ConversationBean;
import com.talnenia.directly.core.db.bean.FriendRequestBean;
import com.talnenia.directly.core.db.bean.GiphyKeywordBean;
import com.talnenia.directly.core.db.bean.GroupInfoBean;
import com.talnenia.directly.core.db.bean.GroupUserBean;
import com.talnenia.directly.core.db.bean.LocalFileBean;
import com.talnenia.directly.core.db.bean.MessageBean;
import com.talnenia.directly.core.db.bean.UserBean;

import java.sql.SQLException;

public class InitialSchemaMigration extends BaseVersionedMigration {
    public InitialSchemaMigration(OrmLiteSqliteOpenHelper mDatabaseHelper) {
        super(mDatabaseHelper);
    }

    @Override
    public void migrate(SQLiteDatabase db, ConnectionSource connectionSource) {
        createInitialTables(db, connectionSource);
    }

    /**
     * One try block covers all creations. The first SQLException stops every later table, and it
     * is rethrown so the migration fails. The FTS statement is identical to the one in ChatUserFtsMigration.
     */
    public void createInitialTables(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves an existing table untouched, so each step passes on a
            // database that already has that table.
            TableUtils.createTableIfNotExists(connectionSource, MessageBean.class);
            TableUtils.createTableIfNotExists(connectionSource, ConversationBean.class);
            TableUtils.createTableIfNotExists(connectionSource, UserBean.class);
            
            TableUtils.createTableIfNotExists(connectionSource, GroupInfoBean.class);
            TableUtils.createTableIfNotExists(connectionSource, GroupUserBean.class);
            
            TableUtils.createTableIfNotExists(connectionSource, LocalFileBean.class);
            TableUtils.createTableIfNotExists(connectionSource, GiphyKeywordBean.class);
            
            // This uses raw SQL because TableUtils builds ordinary tables from bean classes, not
            // virtual FTS3 tables.
            SqlUtils.execSql(db, "CREATE VIRTUAL TABLE IF NOT EXISTS T_FTS_SEARCH USING FTS3(" +
                    "COMBINED_KEY VARCHAR PRIMARY KEY NOT NULL," +
                    "FTS_TYPE INTEGER," +
                    "CONVERSATION_ID VARCHAR," +
                    "MESSAGE_ID VARCHAR," +
                    "USER_ID BIGINT," +
                    "SEARCH_CONTENT TEXT," +
                    "TOKENIZE=porter);");
            
            // FriendRequestMigration creates this same table again with IF NOT EXISTS.
            TableUtils.createTableIfNotExists(connectionSource, FriendRequestBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
            // Wrapping the exception in RuntimeException lets the failure escape migrate, whose
            // signature declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getVersion() {
        return 20161116;
    }
}
