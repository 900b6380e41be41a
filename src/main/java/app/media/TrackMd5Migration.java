/*
 * Ensures the TrackLicense table exists and adds a MEDIAMD5 column to T_TRACK; upgrade delegates
 * to migrate.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.musically.musservice.domain.TrackLicense;

public class TrackMd5Migration extends  BaseMigration{

    @Override
    public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        migrate( sqLiteDatabase, connectionSource);
    }
    public void migrate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource){
        try{
            TableUtils.createTableIfNotExists(connectionSource, TrackLicense.class);
            SqlUtils.execSql(sqLiteDatabase, "alter  table T_TRACK add MEDIAMD5 VARCHAR");
        } catch (Exception e) {
            // Unlike the printing catches in the other migrations, this rethrows any exception
            // wrapped in an IllegalArgumentException, so the failure reaches the caller of
            // upgrade.
            throw new IllegalArgumentException(e);
        }

    }
    @Override
    public int getVersion() {
        return 201609021;
    }
}
