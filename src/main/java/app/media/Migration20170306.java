/*
 * Schema step for version 20170306. It adds a source-JSON column to messages and adds draft, work
 * status, member id list, member count and notification setting columns to conversations.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class Migration20170306 extends BaseVersionedMigration {

	public Migration20170306(OrmLiteSqliteOpenHelper helper) {
		super(helper);
	}

	@Override
	public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {
		applySchema(database, connectionSource);
	}

	public void applySchema(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		// The six ALTERs are independent: each swallows its own failure inside execSql, so one
		// existing column does not block the rest, and none depends on another having run.
		try {
			SqlUtils.execSql(sqLiteDatabase, "alter table T_CHAT_BASE_MESSAGE add SOURCE_JSON varchar");
			SqlUtils.execSql(sqLiteDatabase, "alter table T_CHAT_BASE_CONVERSATION add SESSION_DRAFT varchar");
			SqlUtils.execSql(sqLiteDatabase, "alter table T_CHAT_BASE_CONVERSATION add WORK_STATUS varchar");
			SqlUtils.execSql(sqLiteDatabase, "alter table T_CHAT_BASE_CONVERSATION add MEMBER_IDS varchar");
			SqlUtils.execSql(sqLiteDatabase, "alter table T_CHAT_BASE_CONVERSATION add MEMBER_NUM SMALLINT");
			SqlUtils.execSql(sqLiteDatabase, "alter table T_CHAT_BASE_CONVERSATION add NOTIFICATION_SETTING SMALLINT");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getVersion() {
		// This value is what the runner compares with the stored version, so the step runs on
		// upgrade only from a version below 20170306.
		return 20170306;
	}
}
