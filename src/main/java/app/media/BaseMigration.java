package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * One schema step of the musically database, identified by its version. DatabaseMigration runs
 * upgrade for each step newer than the stored version; by default upgrade runs migrate.
 */
public abstract class BaseMigration {

    public abstract int getVersion();

    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {
        migrate(database, connectionSource);
    }

    /**
     * The step's changes; a step that overrides upgrade may leave this as it is, changing nothing.
     */
    public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }
}
