package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class MusicalColumnsMigration extends BaseMigration {
    @Override
    public void migrate(SQLiteDatabase db, ConnectionSource connectionSource) {
        upgradeMusical(db, connectionSource);
    }

    public void upgradeMusical(SQLiteDatabase db, ConnectionSource cs) {
        try {
            // Config items are cleared before the columns are added. The clear has its own try, so
            // its failure does not skip the ALTERs; SqlUtils.execSql prints a failing ALTER, such
            // as one for an existing column, and the others still run.
            TableUtils.clearTable(cs, ConfigItem2.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SqlUtils.execSql(db, "alter table T_MUSICAL add SHARE_TO INTEGER");
        SqlUtils.execSql(db, "alter table T_MUSICAL add SHOW_YOU_MAY_KNOW BOOLEAN");
        SqlUtils.execSql(db, "alter table T_MUSICAL add SHOW_YOU_MAY_INTERESTED BOOLEAN");
    }

    @Override
    public int getVersion() {
        return 201709121;
    }
}
