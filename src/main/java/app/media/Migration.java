/*
 * Single-step contract for a schema change applied to an open database and its ORMLite connection
 * source.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

interface Migration {

    void migrate(SQLiteDatabase database, ConnectionSource connectionSource);

}
