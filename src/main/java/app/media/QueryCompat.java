/*
 * Gives one static query entry that forwards to an implementation picked once, by SDK level, when
 * the class initializes. From Jelly Bean on, the framework cancellation object is passed through
 * CursorCompat, and a cancellation failure is rethrown as the support OperationCanceledException.
 * Earlier versions can only check the signal before querying, so callers see the same exception
 * type either way.
 */
package app.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.os.CancellationSignal;
import android.support.v4.os.OperationCanceledException;

/**
 * QueryCompat is the compat layer for android.content.ContentResolver#query with cancellation support
 */
public final class QueryCompat {

    /**
     * impl is assigned in the static block at the end of the class, which runs before any outside
     * call can reach this method, so it is never null here.
     */
    public static Cursor query(ContentResolver contentResolver, Uri uri, String[] projection,
                               String selection, String[] selectionArgs, String sortOrder,
                               CancellationSignal cancellationSignal) {
        return impl.query(contentResolver, uri, projection, selection, selectionArgs,
                sortOrder, cancellationSignal);
    }

    interface QueryImpl {
        public Cursor query(ContentResolver contentResolver, Uri uri, String[] projection,
                            String selection, String[] selectionArgs, String sortOrder,
                            CancellationSignal cancellationSignal);
    }

    static class BaseImpl implements QueryImpl {
        @Override
        public Cursor query(ContentResolver contentResolver, Uri uri, String[] projection,
                            String selection, String[] selectionArgs, String sortOrder,
                            CancellationSignal cancellationSignal) {
            // Before JELLY_BEAN, ContentResolver.query takes no cancellation argument, so throwIfCanceled() is
            // called only once, before the query. The query itself cannot be interrupted.
            if (cancellationSignal != null) {
                cancellationSignal.throwIfCanceled();
            }
            return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    static class JellyBeanImpl extends BaseImpl {
        @Override
        public Cursor query(ContentResolver contentResolver, Uri uri, String[] projection,
                            String selection, String[] selectionArgs, String sortOrder,
                            CancellationSignal cancellationSignal) {
            try {
                return CursorCompat.queryCompat(contentResolver,
                        uri, projection, selection, selectionArgs, sortOrder,
                        cancellationSignal != null ? cancellationSignal.getCancellationSignalObject() : null);
            } catch (Exception e) {
                // Only exceptions that CursorCompat recognizes as cancellation are converted; any
                // other is rethrown unchanged.
                if (CursorCompat.isCancellation(e)) {
                    throw new OperationCanceledException();
                }
                throw e;
            }
        }
    }

    private static QueryImpl impl;
    static {
        // SDK_INT is read once per process, when the class loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            impl = new JellyBeanImpl();
        } else {
            impl = new BaseImpl();
        }
    }
}
