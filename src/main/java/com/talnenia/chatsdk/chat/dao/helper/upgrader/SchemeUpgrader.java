/*
 * Schema step contract: upgrade changes an existing database and create builds a new one; both get
 * the raw SQLite handle and the ORMLite connection source.
 */
package com.talnenia.chatsdk.chat.dao.helper.upgrader;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public interface SchemeUpgrader {

    public void upgrade(SQLiteDatabase db, ConnectionSource connectionSource);

    public void create(SQLiteDatabase db, ConnectionSource connectionSource);
}
