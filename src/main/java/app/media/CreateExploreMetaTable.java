/*
 * Migration that creates the ExploreMeta table when it does not exist yet.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.musically.musservice.domain.ExploreMeta;

public class CreateExploreMetaTable extends BaseMigration {
    @Override
    public void migrate(SQLiteDatabase db, ConnectionSource connectionSource) {
        createTable(db, connectionSource);
    }

    public void createTable(SQLiteDatabase db, ConnectionSource cs) {
        // Any error is printed and swallowed, so migrate returns normally even when the table
        // could not be created.
        try {
            TableUtils.createTableIfNotExists(cs, ExploreMeta.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVersion() {
        return 201708229;
    }
}
