/*
 * Contract for one database migration step, which gets both the raw SQLite handle and the ORMLite
 * connection source.
 */
package com.talnenia.lively.service.storage.helper.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public interface Migration {
	public void migrate(SQLiteDatabase db, ConnectionSource conn);
}
