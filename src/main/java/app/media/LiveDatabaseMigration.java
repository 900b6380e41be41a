package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * 数据迁移接口
 */
public interface LiveDatabaseMigration {

    /**
     * 执行迁移
     *
     * @param database  数据库
     * @param connectionSource  连接源
     *
     */
    void migrate(SQLiteDatabase database, ConnectionSource connectionSource);
}
