package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class LocalFlagMigration extends BaseMigration {
    @Override
    public void migrate(SQLiteDatabase db, ConnectionSource connectionSource) {
        SqlUtils.execSql(db, "alter table T_MUSICAL add CREATED_LOCALLY BOOLEAN");
    }

    @Override
    public int getVersion() {
        return 201712141;
    }
}
