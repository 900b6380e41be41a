package com.talnenia.lively.service.storage.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.talnenia.musically.common.utils.ContextUtils;

import app.media.DbUpgradeRunner;

/**
 * The live part's database. A new file gets the initial schema; an older one runs every
 * migration newer than its stored version, up to DbConfigUtil.getVersion().
 */
public class LiveDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "lively.db";

    private static LiveDatabaseHelper helper;

    private LiveDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DbConfigUtil.getVersion());
    }

    public static synchronized LiveDatabaseHelper getHelper() {
        if (helper == null) {
            helper = new LiveDatabaseHelper(ContextUtils.app());
        }
        return helper;
    }

    public static LiveDatabaseHelper getInstance() {
        return getHelper();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        new DbUpgradeRunner(0, DbConfigUtil.getVersion()).createSchema(database, connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        new DbUpgradeRunner(oldVersion, newVersion).migrate(database, connectionSource);
    }
}
