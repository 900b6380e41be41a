/*
 * Runs one SQL statement, printing and swallowing any exception so that callers carry on with
 * their next statement.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

class SqlUtils {

	
	static void execSql(SQLiteDatabase sqLiteDatabase, String sql){
		try {
			sqLiteDatabase.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
