/*
 * Runs one SQL statement and prints, rather than throws, any Exception it raises.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

/**
 * 执行sql语句，捕获异常
 */
public class SqlRunner {
    public static void execSql(SQLiteDatabase database, String sql) {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
