package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps each URL's SourceInfo in a small SQLite table, so lengths and mime types survive restarts.
 */
public class PersistentCacheStorage extends SQLiteOpenHelper implements CacheStorage {
    private static final String TABLE = "SourceInfo";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_LENGTH = "length";
    private static final String COLUMN_MIME = "mime";

    public PersistentCacheStorage(Context context) {
        super(context, "MediaSourceInfo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_URL + " TEXT PRIMARY KEY, "
                + COLUMN_LENGTH + " INTEGER, " + COLUMN_MIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public SourceInfo get(String url) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, COLUMN_URL + "=?",
                new String[] { url }, null, null, null);
        try {
            if (!cursor.moveToFirst()) return null;
            return new SourceInfo(url, cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_LENGTH)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MIME)));
        } finally {
            cursor.close();
        }
    }

    @Override
    public void put(String url, SourceInfo value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, url);
        values.put(COLUMN_LENGTH, value.length);
        values.put(COLUMN_MIME, value.mime);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
