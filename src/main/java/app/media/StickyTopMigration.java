/*
 * Migration numbered 20170612 that adds a STICKY_TOP SMALLINT column to T_CHAT_BASE_CONVERSATION.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class StickyTopMigration extends BaseVersionedMigration {

    public StickyTopMigration(OrmLiteSqliteOpenHelper mDatabaseHelper) {
        super(mDatabaseHelper);
    }

    @Override
    public void migrate(SQLiteDatabase db, ConnectionSource connectionSource) {
        addStickyTopColumn(db, connectionSource);
    }

    public void addStickyTopColumn(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Existing conversations get NULL in the new column. Any exception is printed and
        // swallowed, so the migration completes.
        try {
            SqlUtils.execSql(db, "alter table T_CHAT_BASE_CONVERSATION add STICKY_TOP SMALLINT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVersion() {
        return 20170612;
    }
}
