/*
 * Opens a per-user chat database through ORMLite and hands both first creation and later upgrades
 * to MigrationRunner, with the version from ChatDatabaseConfigUtil as the target. Creation starts
 * the runner from version 0, and upgrade starts it from the version stored in the database.
 */
package app.media;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

class ChatDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private final static int version = ChatDatabaseConfigUtil.getVersion();

    ChatDatabaseHelper(Context context, long loginUserId){
        // Each login user gets a separate database file named by prefixing the user id, e.g.
        // 42forchat.db for user 42.
        super(context, loginUserId + "forchat.db", null, version);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Starting from 0, createSchema runs only the first listed migration, and only if its
        // version does not exceed the target.
        MigrationRunner migrationRunner = new MigrationRunner(0, version, this);
        migrationRunner.createSchema(sqLiteDatabase, connectionSource);
    }

    /**
     * Upgrades from the stored version oldVersion. The static version is the target, and newVersion
     * is not read.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        MigrationRunner migrationRunner = new MigrationRunner(oldVersion, version, this);
        migrationRunner.migrate(sqLiteDatabase, connectionSource);
    }

}
