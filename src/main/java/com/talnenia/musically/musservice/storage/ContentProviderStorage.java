/*
 * Implements ConfigStorage on top of a content provider, mapping each key to a path segment under
 * the "preferences" URI. Reads go through queryItemsSafely, which turns any failure into an empty
 * list. Each cursor row becomes a ConfigItem2 built from its ITEM_KEY and CONTENT columns. Writes
 * send the value as a CONTENT entry through insert and removals call delete, so the provider must
 * use the same path and column names.
 */
package com.talnenia.musically.musservice.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.media.ConfigItem2;
import app.media.ProviderAuthority;
import app.media.ConfigStorage;

public class ContentProviderStorage implements ConfigStorage<ConfigItem2> {

    private final Context context;
    private final Uri uri;

    @Override
    public ConfigItem2 get(String key) {
        ConfigItem2 item = getItem(key);
        return item;
    }

    public ContentProviderStorage(Context context) {
        this.context = context;
        // Base URI for every call, built once from the context; only the appended key segment
        // varies per call.
        this.uri = ProviderAuthority.buildUri(this.context, "preferences");
    }

    public ConfigItem2 getItem(String key) {
        // Appends the key, so "theme" gives .../preferences/theme. Only the first returned row is
        // kept, and null is returned when nothing comes back.
        Uri uri = this.uri.buildUpon().appendPath(key).build();
        List<ConfigItem2> list = queryItemsSafely(uri);
        return list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public Collection<ConfigItem2> getAll() {
        // Queries the base URI with no key segment, which lists every stored item.
        List<ConfigItem2> list = queryItemsSafely(uri.buildUpon().build());
        return list;
    }

    @Override
    public boolean putValue(String key, Object value) {
        // Any value is stored as its String.valueOf text, so null becomes "null" and 3 becomes
        // "3".
        return putString(key, String.valueOf(value));
    }

    @Override
    public boolean putString(String key, String content) {
        Uri.Builder builder = uri.buildUpon();
        builder.appendPath(key);
        ContentValues values = new ContentValues();
        values.put("CONTENT", content);
        try {
            Uri itemUri = context.getContentResolver().insert(builder.build(), values);
            // Success here means the resolver returned a non-null URI. Any exception yields false.
            return itemUri != null;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean remove(String key) {
        Uri.Builder builder = uri.buildUpon();
        builder.appendPath(key);
        try {
            context.getContentResolver().delete(builder.build(), null, null);
            // Returns true whenever delete does not throw, however many rows it reports as
            // removed.
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public  List<ConfigItem2> queryItems( Uri uri) {
        Cursor cursor = null;
        try {
            // A throwing query leaves cursor null, which falls through to an empty list.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Throwable e) {
        }
        ArrayList<ConfigItem2> helpList;
        if (cursor == null) {
            helpList = new ArrayList<ConfigItem2>();
        } else {
            helpList = new ArrayList<ConfigItem2>();
            // moveToFirst is false on an empty cursor, so no rows are read.
            boolean ret = cursor.moveToFirst();
            while (ret) {
                ConfigItem2 item = readItem(cursor);
                helpList.add(item);
                ret = cursor.moveToNext();
            }
            cursor.close();
        }
        return helpList;
    }

    /**
     * Catches exceptions that escape queryItems, such as a missing column in readItem, and returns
     * an empty list instead.
     */
    public List<ConfigItem2> queryItemsSafely(Uri uri) {
        List<ConfigItem2> itemList;
        try {
            itemList = queryItems(uri);
        } catch (Exception e) {
            itemList = new ArrayList<>();
        }
        return itemList;
    }

    static ConfigItem2 readItem(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent instead of
        // returning -1.
        String key = cursor.getString(cursor.getColumnIndexOrThrow("ITEM_KEY"));
        String content = cursor.getString(cursor.getColumnIndexOrThrow("CONTENT"));
        return new ConfigItem2(key, content);
    }
}
