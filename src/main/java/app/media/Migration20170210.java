/*
 * Schema step for version 20170210. It creates the group-info table if it is absent, adds a
 * session type column to messages, adds session title and icon columns to conversations, and adds
 * a mutual-status column to chat users.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.directly.core.db.bean.GroupInfoBean;

public class Migration20170210 extends BaseVersionedMigration {

	public Migration20170210(OrmLiteSqliteOpenHelper helper) {
		super(helper);
	}

	@Override
	public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {
		applySchema(database, connectionSource);
	}

	public void applySchema(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		// Each ALTER goes through SqlUtils.execSql, which swallows its own failure, so a column
		// that already exists does not stop the statements after it.
		try {
			TableUtils.createTableIfNotExists(connectionSource, GroupInfoBean.class);
			SqlUtils.execSql(sqLiteDatabase, "alter table T_CHAT_BASE_MESSAGE add SESSION_TYPE SMALLINT");
			SqlUtils.execSql(sqLiteDatabase, "alter table T_CHAT_BASE_CONVERSATION add SESSION_TITLE varchar");
			SqlUtils.execSql(sqLiteDatabase, "alter table T_CHAT_BASE_CONVERSATION add SESSION_ICON varchar");
			SqlUtils.execSql(sqLiteDatabase, "alter table T_CHAT_BASE_CHAT_USER add MUTUAL_STATUS SMALLINT");

		} catch (Exception e) {
			// Only the table creation can end up here; the failure is printed and the runner still
			// moves on to the next migration.
			e.printStackTrace();
		}
	}

	@Override
	public int getVersion() {
		return 20170210;
	}
}
