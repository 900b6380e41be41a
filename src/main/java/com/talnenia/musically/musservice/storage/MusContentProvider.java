/*
 * Serves config items from a PrefsStorage named "config_items" through content URIs, as the
 * counterpart of ContentProviderStorage. attachInfo builds a UriMatcher for the provider's
 * authority that tells the whole-collection path "preferences" apart from the single-item path
 * "preferences/<key>". Queries answer with a MatrixCursor whose ITEM_KEY and CONTENT columns match
 * what the client reads. Insert, update and delete take the key from the second path segment and
 * write through the storage.
 */
package com.talnenia.musically.musservice.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Collection;

import app.media.ConfigItem2;
import app.media.PrefsStorage;
import app.media.ConfigStorage;

public class MusContentProvider extends ContentProvider {

    ConfigStorage<ConfigItem2> storage;

    public MusContentProvider() {
    }

    @Override
    public boolean onCreate() {
        // The backing store used by every operation below.
        this.storage = new PrefsStorage(getContext(), "config_items");
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // The authority comes only from ProviderInfo, so the matcher is built here after
        // super.attachInfo.
        initUriMatcher(info.authority);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor returnCursor = null;
        // A URI that matches neither pattern falls through the switch and returns null.
        switch (uriMatcher.match(uri)) {
            case CONTENT_ITEMS:
                Collection<ConfigItem2> all = storage.getAll();
                // An empty store also yields null rather than an empty cursor; the client reads
                // both as an empty list.
                if (all != null && all.size() > 0) {
                    returnCursor = new MatrixCursor(new String[]{ITEM_KEY, ITEM_CONTENT});
                    for (ConfigItem2 item : all) {
                        returnCursor.addRow(new Object[]{item.getItemKey(), item.getContent()});
                    }
                }
                break;
            case CONTENT_ITEM:
                // Segment 0 is "preferences" and segment 1 is the key, so .../preferences/theme
                // gives "theme".
                String itemKey = uri.getPathSegments().get(1);
                ConfigItem2 item = storage.get(itemKey);
                if (item != null) {
                    returnCursor = new MatrixCursor(new String[]{ITEM_KEY, ITEM_CONTENT});
                    returnCursor.addRow(new Object[]{item.getItemKey(), item.getContent()});
                }
                break;
        }
        return returnCursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Takes the key from segment 1 and the text from CONTENT. The returned URI is null in
        // every case.
        String itemKey = uri.getPathSegments().get(1);
        String itemContent = values.getAsString(ITEM_CONTENT);
        storage.putString(itemKey, itemContent);
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String itemKey = uri.getPathSegments().get(1);
        boolean ok = storage.remove(itemKey);
        // Reports one row after a successful remove and zero otherwise.
        return ok ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String itemKey = uri.getPathSegments().get(1);
        String itemContent = values.getAsString(ITEM_CONTENT);
        boolean ok = storage.putString(itemKey, itemContent);
        return ok ? 1 : 0;
    }

    private static final int CONTENT_ITEMS = 0;
    private static final int CONTENT_ITEM = 1;
    private static final String ITEMS_PATH = "preferences";
    /**
     * "*" matches exactly one path segment of any text, so a key containing a slash does not match
     * CONTENT_ITEM.
     */
    private static final String ITEM_PATH = ITEMS_PATH + "/*";
    private static final String ITEM_KEY = "ITEM_KEY";
    private static final String ITEM_CONTENT = "CONTENT";
    /**
     * Static, so every instance shares the matcher most recently built by initUriMatcher.
     */
    private static UriMatcher uriMatcher;

    static void initUriMatcher(String authority) {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, ITEMS_PATH, CONTENT_ITEMS);
        uriMatcher.addURI(authority, ITEM_PATH, CONTENT_ITEM);
    }
}
