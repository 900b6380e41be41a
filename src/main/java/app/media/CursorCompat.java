/*
 * Wraps ContentResolver.query with the cancellation signal typed as Object, so callers need not
 * reference CancellationSignal; isCancellation recognises the exception that query throws when
 * that signal is cancelled.
 */
package app.media;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class CursorCompat {
    public static Cursor queryCompat(ContentResolver contentResolver
            , Uri uri
            , String[] projection
            , String selection
            , String[] selectionArgs
            , String orderBy
            , Object cancellationSignal) {
        // A null signal passes the cast; any other type throws ClassCastException.
        return contentResolver.query(uri,
                projection,
                selection,
                selectionArgs,
                orderBy,
                (CancellationSignal)cancellationSignal);
    }

    static boolean isCancellation(Exception ex){
        return ex instanceof OperationCanceledException;
    }
}
