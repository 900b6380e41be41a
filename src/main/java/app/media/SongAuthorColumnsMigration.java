package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class SongAuthorColumnsMigration extends BaseMigration {
    @Override
    public void migrate(SQLiteDatabase db, ConnectionSource connectionSource) {
        upgradeMusical(db, connectionSource);
    }

    public void upgradeMusical(SQLiteDatabase db, ConnectionSource cs) {
        try {
            // Each ALTER has its own try: if one fails, the other column is still added and
            // the error is only printed.
            SqlUtils.execSql(db, "alter table T_MUSICAL add SONG_AUTHOR VARCHAR");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SqlUtils.execSql(db, "alter table T_MUSICAL add AVG_VIEW_TIME LONG");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVersion() {
        return 201709221;
    }
}
