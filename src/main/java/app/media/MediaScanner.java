/*
 * Scans the device media store on a background thread and streams results to a ScanListener. Each
 * scan reports the row total first, then batches of up to eight MediaVideo items, and finally a
 * finish count. An error is reported through onError and is followed by onFinished from the
 * finally block. The video scans can be paused and resumed through this object's monitor. cancel
 * stops any scan loop and drops the context and listener. All callbacks run on the scan thread,
 * not the main thread.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.talnenia.musically.activity.model.MediaVideo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaScanner {
    /**
     * Overwritten by each scan call, so cancel interrupts only the most recently started thread.
     */
    private Thread scanThread;
    /**
     * Starts true and is only ever set false. After cancel, any later scan loop on this object
     * stops at once.
     */
    private AtomicBoolean scanning = new AtomicBoolean(true);
    /**
     * Checked before each accepted video row; while true, the video scans block in wait() on this
     * object.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Weak references let the context and listener be collected while a scan runs. Every report
     * first checks that the reference is present.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<ScanListener> listenerRef;

    public MediaScanner(Context context, ScanListener listener) {
        super();
        this.contextRef = new WeakReference(context);
        this.listenerRef = new WeakReference(listener);
    }

    /**
     * Used when no context can be obtained, so the listener still learns that the scan ended with
     * zero items.
     */
    private void finishEmpty() {
        WeakReference<ScanListener> ref = this.listenerRef;
        if (ref != null) {
            ScanListener listener = ref.get();
            if (listener != null) {
                listener.onFinished(listener, 0);
            }
        }
    }

    private void finish(int count) {
        if (this.listenerRef != null) {
            ScanListener listener = this.listenerRef.get();
            if (listener != null) {
                listener.onFinished(listener, count);
            }
        }
    }

    /**
     * The list passed in is cleared right after this call returns, so a listener that keeps the
     * items must copy them during onBatchReady.
     */
    private void reportBatch(int batchNo, List<MediaVideo> items) {
        if (this.listenerRef != null) {
            ScanListener listener = this.listenerRef.get();
            listener.onBatchReady(listener, batchNo, items);
        }
    }

    private void reportTotal(int total) {
        if (this.listenerRef != null) {
            ScanListener listener = this.listenerRef.get();
            listener.onTotalCounted(listener, total);
        }
    }

    private void reportError(Exception error) {
        if (this.listenerRef != null) {
            ScanListener listener = this.listenerRef.get();
            listener.onError(listener, error);
        }
    }

    /**
     * Collects the file paths of external images, ordered by bucket name, with duration 0 on each
     * item.
     */
    public void scanImages() {
        this.scanThread = new Thread(new Runnable() {
            public void run() {
                Cursor cursor = null;
                Context context;
                if (MediaScanner.this.contextRef != null) {
                    context = MediaScanner.this.contextRef.get();
                } else {
                    MediaScanner.this.finishEmpty();
                    context = null;
                }
                if (context == null) {
                    MediaScanner.this.finishEmpty();
                    return;
                }
                ContentResolver resolver = context.getContentResolver();
                String[] projection = new String[]{"_data"};
                int count = 0;
                int index = 0;
                try {
                    cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    // This return still runs the finally block, so the listener gets onFinished
                    // with a count of 0.
                    if (cursor == null) {
                        return;
                    }
                    if (cursor != null) {
                        cursor.moveToFirst();
                    }
                    int totalCount = cursor.getCount();
                    MediaScanner.this.reportTotal(totalCount);
                    int batchNo = 0;
                    int size = 0;
                    List<MediaVideo> batch = new ArrayList();
                    // Blank paths are skipped and not counted, so count can be less than
                    // totalCount.
                    for (index = 0; index < totalCount && MediaScanner.this.scanning.get(); index++) {

                        String data = cursor.getString(cursor.getColumnIndex("_data"));
                        if (!StringUtils2.isBlank(data)) {
                            MediaVideo item = new MediaVideo(data, 0);
                            batch.add(item);
                            size = batch.size();
                            // Example with 19 valid rows: batches 0 and 1 each carry eight items,
                            // and the remaining three go out after the loop as batch 2.
                            if (size >= 8) {
                                MediaScanner.this.reportBatch(batchNo, batch);
                                batch.clear();
                                batchNo++;
                                size = 0;
                            }
                            count++;
                        }
                        cursor.moveToNext();
                    }
                    // After a cancel, the partial batch is dropped and the scan finishes with the
                    // count reached so far.
                    if (!MediaScanner.this.scanning.get()) {
                        batch.clear();
                        MediaScanner.this.finish(count);
                        return;
                    }
                    // size is reset to 0 after each full batch, so no empty trailing batch is
                    // sent.
                    if (size > 0) {
                        MediaScanner.this.reportBatch(batchNo, batch);
                        batch.clear();
                    }
                } catch (Exception e) {
                    // Any failure, including a missing _data column, ends the scan here; the
                    // finally block still reports finish.
                    MediaScanner.this.reportError(e);
                    return;
                }finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    MediaScanner.this.finish(count);
                }
            }
        });
        this.scanThread.start();
    }

    /**
     * Collects external videos ordered by title, keeping only rows whose duration passes the
     * filters below.
     */
    public void scanVideos(final int scene) {
        this.scanThread = new Thread(new Runnable() {
            public void run() {
                Cursor cursor = null;
                Context context;
                if (MediaScanner.this.contextRef != null) {
                    context = MediaScanner.this.contextRef.get();
                } else {
                    MediaScanner.this.finishEmpty();
                    context = null;
                }
                if (context == null) {
                    MediaScanner.this.finishEmpty();
                    return;
                }
                ContentResolver resolver = context.getContentResolver();
                String[] projection = new String[]{"_data", "duration"};
                int count = 0;
                int index = 0;
                try {
                    cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.TITLE);
                    if (cursor == null) {
                        return;
                    }
                    // The cursor moves forward in every branch below, so each pass reads the next
                    // row.
                    cursor.moveToFirst();
                    int totalCount = cursor.getCount();
                    MediaScanner.this.reportTotal(totalCount);
                    int batchNo = 0;
                    List<MediaVideo> batch = new ArrayList();
                    for (index = 0; index < totalCount && MediaScanner.this.scanning.get(); index++) {
                        int size;
                        String data = cursor.getString(cursor.getColumnIndex("_data"));
                        if (!StringUtils2.isBlank(data)) {
                            int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                            // The pause check sits inside the synchronized block and is re-read
                            // after each wakeup. An interrupt from cancel while waiting throws
                            // InterruptedException, which the catch below turns into onError.
                            if (MediaScanner.this.paused.get()) {
                                synchronized (MediaScanner.this) {
                                    while (MediaScanner.this.paused.get()) {
                                        MediaScanner.this.wait();
                                    }
                                }
                            }
                            // Accepts durations from 4000 up to 300999 ms, since duration - 300000
                            // < 1000 means duration < 301000.
                            if (duration >= 4000 && duration - 300000 < 1000) {
                                // For scene 43 the range narrows to 16001 through 300000 ms; for
                                // example, a 10000 ms clip passes in other scenes but not in this
                                // one.
                                if (scene != 43 || (duration > 16000 && duration <= 300000)) {
                                    MediaVideo item = new MediaVideo(data, duration);
                                    batch.add(item);
                                    size = batch.size();
                                    if (size >= 8) {
                                        MediaScanner.this.reportBatch(batchNo, batch);
                                        batch.clear();
                                        batchNo++;
                                    }
                                    count++;
                                    cursor.moveToNext();
                                } else {
                                    cursor.moveToNext();
                                }
                            } else {
                                cursor.moveToNext();
                            }


                        } else {
                            cursor.moveToNext();
                        }
                    }
                    if (!MediaScanner.this.scanning.get()) {
                        batch.clear();
                        MediaScanner.this.finish(count);
                        return;
                    }
                    if (batch.size() > 0) {
                        MediaScanner.this.reportBatch(batchNo, batch);
                        batch.clear();
                    }
                } catch (Exception e) {
                    MediaScanner.this.reportError(e);
                    return;
                }finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    MediaScanner.this.finish(count);
                }
            }
        });
        this.scanThread.start();
    }

    /**
     * Walks external videos from the newest DATE_TAKEN backward. It keeps durations greater than
     * minDuration and up to maxDuration, and stops after limit accepted items.
     */
    public void scanVideosByDate(final int minDuration, final int maxDuration, final int limit) {
        this.scanThread = new Thread(new Runnable() {
            public void run() {
                Cursor cursor = null;
                Context context;
                if (MediaScanner.this.contextRef != null) {
                    context = MediaScanner.this.contextRef.get();
                } else {
                    MediaScanner.this.finishEmpty();
                    context = null;
                }
                if (context == null) {
                    MediaScanner.this.finishEmpty();
                    return;
                }
                ContentResolver resolver = context.getContentResolver();
                String[] projection = new String[]{"_data", "duration"};
                int count = 0;
                int index = 0;
                try {
                    cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_TAKEN);
                    if (cursor == null) {
                        return;
                    }
                    // The query sorts oldest first, so starting at the last row and stepping with
                    // moveToPrevious returns the newest videos first.
                    cursor.moveToLast();
                    int totalCount = cursor.getCount();
                    MediaScanner.this.reportTotal(totalCount);
                    int batchNo = 0;
                    List<MediaVideo> batch = new ArrayList();
                    // A limit of 0 or less accepts nothing. Only accepted videos count toward the
                    // limit.
                    for (index = 0; index < totalCount && MediaScanner.this.scanning.get() && count < limit; index++) {
                        int size;
                        String data = cursor.getString(cursor.getColumnIndex("_data"));
                        if (!StringUtils2.isBlank(data)) {
                            int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                            if (MediaScanner.this.paused.get()) {
                                synchronized (MediaScanner.this) {
                                    while (MediaScanner.this.paused.get()) {
                                        MediaScanner.this.wait();
                                    }
                                }
                            }
                            // The lower bound is exclusive and the upper is inclusive; with bounds
                            // 3000 and 60000, a 3000 ms clip is skipped and a 60000 ms clip is
                            // kept.
                            if (duration <= minDuration || duration > maxDuration) {
                                cursor.moveToPrevious();
                            } else {
                                MediaVideo item = new MediaVideo(data, duration);
                                batch.add(item);
                                size = batch.size();
                                if (size >= 8) {
                                    MediaScanner.this.reportBatch(batchNo, batch);
                                    batch.clear();
                                    batchNo++;
                                }
                                count++;
                                cursor.moveToPrevious();
                            }


                        } else {
                            cursor.moveToPrevious();
                        }
                    }
                    if (!MediaScanner.this.scanning.get()) {
                        batch.clear();
                        MediaScanner.this.finish(count);
                        return;
                    }
                    if (batch.size() > 0) {
                        MediaScanner.this.reportBatch(batchNo, batch);
                        batch.clear();
                    }
                } catch (Exception e) {
                    MediaScanner.this.reportError(e);
                    return;
                }finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    MediaScanner.this.finish(count);
                }

            }
        });
        this.scanThread.start();
    }

    /**
     * Stops the loops through the flag and interrupts the thread so a paused scan leaves wait().
     * Clearing the references makes later report calls skip the listener.
     */
    public void cancel() {
        this.scanning.set(false);
        try {
            if (this.scanThread != null) {
                this.scanThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.contextRef = null;
        this.listenerRef = null;
    }

    public void pause() {
        this.paused.set(true);
    }

    /**
     * The flag is cleared before notify, so the woken thread sees it false and leaves its wait
     * loop.
     */
    public void resume() {
        this.paused.set(false);
        synchronized (this) {
            notify();
        }
    }

    /**
     * Each callback passes the listener itself as its first argument.
     */
    public static interface ScanListener {
        public void onTotalCounted(ScanListener scanListener, int total);

        public void onBatchReady(ScanListener scanListener, int batchNo, List<MediaVideo> list);

        public void onError(ScanListener scanListener, Exception exception);

        public void onFinished(ScanListener scanListener, int count);
    }
}
