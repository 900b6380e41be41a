/*
 * Migration numbered 20170609 that creates the GiphyKeywordBean table through ORMLite when it is
 * missing.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.directly.core.db.bean.GiphyKeywordBean;

public class GiphyKeywordMigration extends BaseVersionedMigration {
    public GiphyKeywordMigration(OrmLiteSqliteOpenHelper mDatabaseHelper) {
        super(mDatabaseHelper);
    }

    @Override
    public void migrate(SQLiteDatabase db, ConnectionSource connectionSource) {
        createGiphyKeywordTable(db, connectionSource);
    }

    public void createGiphyKeywordTable(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // InitialSchemaMigration also creates this table, and IfNotExists makes the call a
            // no-op there. Any exception is printed and swallowed, so this migration never fails.
            TableUtils.createTableIfNotExists(connectionSource, GiphyKeywordBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVersion() {
        return 20170609;
    }
}
