/*
 * Gives ORMLite access to one SQLite database per account. getInstance keeps a single helper and
 * replaces it whenever the account manager reports a different database name; the name goes
 * through the static sCurrentDBName because the constructor reads it when calling super. Table
 * creation and version upgrades are both delegated to ChatUpgraderBuilder, and two helpers list
 * table names and empty a table.
 */
package com.talnenia.chatsdk.chat.dao.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.talnenia.chatsdk.R;
import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.helper.upgrader.versions.ChatDatabaseConfigUtil;
import com.talnenia.chatsdk.chat.dao.helper.upgrader.versions.ChatUpgraderBuilder;

import java.util.HashSet;
import java.util.Set;

public class ChatDatabaseHelper extends OrmLiteSqliteOpenHelper {

    // 数据库版本
    private static final int DATABASE_VERSION = ChatDatabaseConfigUtil.getCurrentDataBaseVersion();
    private static String sCurrentDBName = "";
    private static ChatDatabaseHelper instance;

    public ChatDatabaseHelper(Context context) {
        // 要访问的数据库对象名称 放这里为了能够动态变化
        super(context, sCurrentDBName, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    public static synchronized ChatDatabaseHelper getInstance() {
        // 数据库名变化时重新创建实例
        if (instance == null || MentionUtils.isDifferentString(sCurrentDBName, ChatAccountManager.getInstance().getDbName())) {
            // Must be assigned before the constructor runs, since the constructor passes
            // sCurrentDBName to the superclass as the database name.
            sCurrentDBName = ChatAccountManager.getInstance()
                    .getDbName();
            instance = new ChatDatabaseHelper(ChatAccountManager.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        new ChatUpgraderBuilder(0, DATABASE_VERSION).create(sqLiteDatabase, connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The versions come from SQLite's upgrade callback: oldVersion is the stored version and
        // newVersion is the target.
        new ChatUpgraderBuilder(oldVersion, newVersion).upgrade(sqLiteDatabase, connectionSource);
    }

    public Set<String> listAllTables() {
        // Queries through getInstance rather than this, so it reads the current account's
        // database, which can differ from this helper's own once the name has changed.
        Cursor cursor = ChatDatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type=?", new String[]{"table"});
        Set<String> tables = new HashSet<String>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Names are upper-cased, so callers must compare against upper-case table names.
                tables.add(cursor.getString(0).toUpperCase());
                cursor.moveToNext();
            }
        }
        cursor.close();
        return tables;
    }

    public void clearTable(String tableName) {
        // 表名作为带引号的标识符拼接，避免注入
        getWritableDatabase().execSQL("DELETE FROM \"" + String.valueOf(tableName).replace("\"", "\"\"") + "\"");
    }
}
