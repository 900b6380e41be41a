/*
 * Runs one SQL statement, printing and swallowing any exception so the caller carries on.
 */
package com.talnenia.lively.service.storage.helper.migration;

import android.database.sqlite.SQLiteDatabase;

public class SqlExecutor {

	public static void execSafely(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
