/*
 * ORMLite open helper for musically.db, handed out as one shared instance once setApplication has
 * supplied the Application. Schema creation and upgrades go to DatabaseMigration, using the
 * version from DbConfigUtil. Before handing out a writable database it first points SQLite's
 * temporary files at a private dbtemp directory. Helper methods list the table names and delete
 * all rows of a table.
 */
package com.talnenia.musically.musservice.dao;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.talnenia.musically.musservice.R;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.media.AppGlobals;
import app.media.DatabaseMigration;
import app.media.DbConfigUtil;
import app.media.MusLogger;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final int dbVersion = DbConfigUtil.getVersion();
    private static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context, "musically.db", null, dbVersion, R.raw.ormlite_config);
}

    /**
     * The instance is fetched lazily from OpenHelperManager and kept in a static field;
     * setApplication must run before the first call, since application is read here.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = OpenHelperManager.getHelper(application, DatabaseHelper.class);
        }

        return instance;
    }

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // A new database gets the current schema at once; upgrades run the migration steps.
        new DatabaseMigration(0, dbVersion).create(db, connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        new DatabaseMigration(oldVersion, newVersion).upgrade(db, connectionSource);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /* No code */
    }

    /**
     * Returns the names of the tables in the database, in upper case.
     */
    public Set<String> getTableNames() {
        SQLiteDatabase database = getInstance().getReadableDatabase();
        // Binding the type column to table leaves indexes, views and triggers out of the result.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type=?", new String[] { "table" });
        Set<String> tableSet = new HashSet<String>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Upper-casing with Locale.US gives callers names they can compare regardless of
                // the device locale.
                tableSet.add(cursor.getString(0).toUpperCase(Locale.US));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return tableSet;
    }

    /**
     * 清空一个表的数据
     */
    public void clearTable(String tableName) {
        SQLiteDatabase database = getWritableDatabase();
        // tableName is placed into the SQL unquoted, so it must be a plain table name; the table
        // itself stays and only its rows are deleted.
        database.execSQL("DELETE FROM " + tableName);
    }

    private static boolean tempDirCreated = false;

    @Override public SQLiteDatabase getWritableDatabase() {
        // Point SQLite's temporary files at a directory inside the app's files dir
        if (!tempDirCreated) {
            File tempFile = new File(AppGlobals.getContext().getFilesDir(), "dbtemp");
            // mkdir returns false when the directory already exists, so the isDirectory check also
            // accepts an existing directory.
            boolean rs = tempFile.mkdir() || tempFile.isDirectory();
            MusLogger.info("GetWritableDatabase", "rs:" + rs + "dir:" + tempFile.getPath());
            if (rs) {
                SQLiteDatabase database = super.getWritableDatabase();
                database.execSQL("PRAGMA temp_store_directory = '" + tempFile.getPath() + "'");
                tempDirCreated = true;
                return super.getWritableDatabase();
            }
        }
        return super.getWritableDatabase();
    }
}
