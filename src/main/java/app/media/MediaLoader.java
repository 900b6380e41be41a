/*
 * Reads images and videos from the device MediaStore on an RxJava IO thread and delivers them on
 * the Android main thread, in batches of up to 50 scanned rows. loadImages and loadVideos first
 * build a map from media id to thumbnail path, then page through the main query and filter rows.
 * When a scan finishes they keep the full list in a weakly held cache, which their next call
 * returns instead of querying. loadLatestMedia picks the single newest image or video.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talnenia.directly.gallery.R;
import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MediaLoader {
    /**
     * INSTANCE is built when getInstance first touches this holder, so the constructor's resource
     * lookups run lazily and only once.
     */
    static class InstanceHolder {
        private static MediaLoader INSTANCE = new MediaLoader();
    }

    public static MediaLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The constructor replaces all three defaults with R.string resources. MediaGroupStore uses
     * these strings as map keys, so a folder with the same name would share that group.
     */
    public String allVideosLabel = "all videos";
    public String allImagesLabel = "all images";
    public String allMixLabel = "all tag";

    /**
     * Weak, so the garbage collector may reclaim the list; get() then returns null and the next
     * load queries again. Filled by loadVideos through setCachedImages and read back through
     * getCachedImages.
     */
    private WeakReference<List<MediaInfo>> cachedImages = new WeakReference<>(null);
    /**
     * Filled and read by loadImages through setCachedVideos and getCachedVideos.
     */
    private WeakReference<List<MediaInfo>> cachedVideos = new WeakReference<>(null);

    private MediaLoader() {
        allVideosLabel = StringUtils2.getResourceString(R.string.chat_im_all_videos);
        allMixLabel = StringUtils2.getResourceString(R.string.chat_im_all_mix);
        allImagesLabel = StringUtils2.getResourceString(R.string.chat_im_all_images);
    }

    /**
     * The chain is subscribed here: the query runs on Schedulers.io() and every onNext and
     * onCompleted reaches observer on the main thread. A cache hit arrives as one batch.
     */
    public static void loadImages(Context context, SimpleSubscriber<List<MediaInfo>> observer) {
        Observable.create(new Observable.OnSubscribe<List<MediaInfo>>() {
            @Override
            public void call(Subscriber<? super List<MediaInfo>> subscriber) {
                // The emitted list is the cached list itself, already pruned of missing files and
                // with every selected flag cleared.
                if (MediaLoader.getInstance().getCachedVideos() != null) {
                    subscriber.onNext(MediaLoader.getInstance().getCachedVideos());
                    subscriber.onCompleted();
                    return;
                }

                // items is the batch handed to onNext and replaced after each send; all gathers
                // every accepted row for the cache.
                List<MediaInfo> items = new ArrayList<>();
                List<MediaInfo> all = new ArrayList<>();

                // Built before the cursor so each row can look up its mini thumbnail by _ID; an
                // image with no thumbnail gets a null mini path.
                Map<String, String> cachedThumbnails = queryImageThumbnails(context.getContentResolver());

                Cursor cursor = null;
                try {
                    String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.ImageColumns.DESCRIPTION,
                            MediaStore.Images.ImageColumns.ORIENTATION};
                    cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

                    // A null cursor ends the stream with no onNext and leaves the cache untouched.
                    if (cursor == null) {
                        subscriber.onCompleted();
                        return;
                    }
                    // step counts rows scanned in the current batch, skipped GIFs included, and
                    // temp is the row's index within it. At index 49 the batch is sent and step
                    // resets. For example, 120 rows send batches after rows 50 and 100, then the
                    // remaining 20 after the loop.
                    int step = 0;
                    while (cursor.moveToNext()) {
                        int temp = step++;
                        if (temp >= 50) {
                            break;
                        }
                        // Checked on every row so an unsubscribed observer stops the scan early.
                        // This path returns before the cache is set, so a partial scan is never
                        // cached; finally still closes the cursor.
                        if (subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                            return;
                        }
                        MediaInfo mediaInfo = new MediaInfo();
                        // 1 marks an image; loadVideos uses 0.
                        mediaInfo.setMediaType(1);
                        mediaInfo.setMediaId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                        mediaInfo.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        mediaInfo.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                        mediaInfo.setCreateTime(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                        mediaInfo.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DESCRIPTION)));
                        mediaInfo.setOrientation(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION)));
                        mediaInfo.setMiniPath(cachedThumbnails.get(mediaInfo.mediaId));
                        // GIFs larger than 2 MB (1024*1024*2 = 2,097,152 bytes) are left out of
                        // both lists. The extension check ignores case.
                        if (mediaInfo.path.toLowerCase().endsWith(".gif")) {
                            File file = new File(mediaInfo.path);
                            if (file.length() > 1024 * 1024 * 2) {
                                // A skipped row still counts toward the 50, so when it is the 50th
                                // row the pending batch is flushed here; continue skips the normal
                                // flush below.
                                if (temp >= 50 - 1) {
                                    subscriber.onNext(items);
                                    items = new ArrayList<>();
                                    step = 0;
                                }
                                continue;
                            }
                        }
                        items.add(mediaInfo);
                        all.add(mediaInfo);
                        if (temp >= 50 - 1) {
                            subscriber.onNext(items);
                            items = new ArrayList<>();
                            step = 0;
                        }
                    }
                    // Sends the last partial batch, which is empty when the row count is an exact
                    // multiple of 50. The cache is set only after this, so only a scan that
                    // reached the end is stored.
                    subscriber.onNext(items);
                    subscriber.onCompleted();
                    MediaLoader.getInstance().setCachedVideos(all);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onCompleted();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Maps image id to mini thumbnail path; when an id appears on several rows, the last one read
     * wins. Returns an empty map for a null or empty cursor and closes the cursor even when a read
     * throws.
     */
    private static Map<String, String> queryImageThumbnails(ContentResolver cr) {
        Cursor cursor = null;
        Map<String, String> cachedThumbnails = new HashMap<>();
        try {
            String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
            cursor = MediaStore.Images.Thumbnails.queryMiniThumbnails(cr, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.MINI_KIND, projection);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));

                    cachedThumbnails.put(id, path);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cachedThumbnails;
    }

    /**
     * The same mapping for videos, limited to MINI_KIND rows by a selection built from the
     * constant, with the same last-row-wins rule.
     */
    private static Map<String, String> queryVideoThumbnails(ContentResolver cr) {
        Map<String, String> cachedThumbnails = new HashMap<>();
        Cursor cursor = null;
        try {

            String[] projection = {MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.DATA};
            String selection = MediaStore.Video.Thumbnails.KIND + " = " + MediaStore.Video.Thumbnails.MINI_KIND;

            cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID));
                    cachedThumbnails.put(id, path);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return cachedThumbnails;
    }

    /**
     * Mirrors loadImages for videos. Rows are ordered by TITLE, and a length and size filter takes
     * the place of the GIF rule.
     */
    public static void loadVideos(Context context, SimpleSubscriber<List<MediaInfo>> observer) {
        Observable.create(new Observable.OnSubscribe<List<MediaInfo>>() {
            @Override
            public void call(Subscriber<? super List<MediaInfo>> subscriber) {
                if (MediaLoader.getInstance().getCachedImages() != null) {
                    subscriber.onNext(MediaLoader.getInstance().getCachedImages());
                    subscriber.onCompleted();
                    return;
                }

                List<MediaInfo> items = new ArrayList<>();
                List<MediaInfo> all = new ArrayList<>();
                ContentResolver cr = context.getContentResolver();

                Map<String, String> cachedThumbnails = queryVideoThumbnails(context.getContentResolver());

                Cursor cursor = null;
                try {
                    String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.DESCRIPTION};
                    cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Video.Media.TITLE);

                    if (cursor == null) {
                        subscriber.onCompleted();
                        return;
                    }
                    int step = 0;
                    while (cursor.moveToNext()) {
                        int temp = step++;
                        if (temp >= 50) {
                            break;
                        }
                        if (subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                            return;
                        }

                        MediaInfo videoInfo = new MediaInfo();
                        videoInfo.setMediaType(0);
                        videoInfo.setMediaId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                        videoInfo.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                        videoInfo.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                        videoInfo.setCreateTime(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                        videoInfo.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                        videoInfo.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DESCRIPTION)));
                        videoInfo.setMiniPath(cachedThumbnails.get(videoInfo.mediaId));
                        // Keeps videos under 120,000 ms (2 minutes) whose file is under 10 MB
                        // (10,485,760 bytes). File.length returns 0 for a missing file, so such a
                        // row passes the size test.
                        if (videoInfo.duration < 60 * 1000 * 2 && new File(videoInfo.path).length() < 10 * 1024 * 1024) {
                            items.add(videoInfo);
                            all.add(videoInfo);
                        }
                        // This flush also runs for filtered-out rows, so every 50 scanned rows
                        // send a batch, even one holding fewer items or none.
                        if (temp >= 50 - 1) {
                            subscriber.onNext(items);
                            items = new ArrayList<>();
                            step = 0;
                        }
                    }
                    subscriber.onNext(items);
                    subscriber.onCompleted();
                    MediaLoader.getInstance().setCachedImages(all);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onCompleted();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

    }

    private void setCachedImages(List<MediaInfo> cachedImages) {
        this.cachedImages = new WeakReference<>(cachedImages);
    }

    private void setCachedVideos(List<MediaInfo> cachedVideos) {
        this.cachedVideos = new WeakReference<>(cachedVideos);
    }

    /**
     * Returns null once the reference is cleared. Otherwise it edits the cached list in place,
     * resetting every selected flag and removing entries whose file no longer exists. It removes
     * through the iterator to avoid ConcurrentModificationException.
     */
    private List<MediaInfo> getCachedImages() {
        List<MediaInfo> rval = cachedImages.get();
        if (rval == null) {
            return null;
        }

        for (Iterator<MediaInfo> iterator = rval.iterator(); iterator.hasNext(); ) {
            MediaInfo item = iterator.next();
            item.setSelected(false);
            File file = new File(item.path);
            if (!file.exists()) {
                iterator.remove();
            }
        }
        return rval;
    }

    /**
     * Drops both caches, so the next loadImages and loadVideos calls query MediaStore again; lists
     * already handed out are unaffected.
     */
    void clearCache() {
        cachedImages = new WeakReference<>(null);
        cachedVideos = new WeakReference<>(null);

    }

    /**
     * The same reset and pruning as getCachedImages, applied to the list loadImages stores.
     */
    private List<MediaInfo> getCachedVideos() {
        List<MediaInfo> rval = cachedVideos.get();
        if (rval == null) {
            return null;
        }

        for (Iterator<MediaInfo> iterator = rval.iterator(); iterator.hasNext(); ) {
            MediaInfo item = iterator.next();
            item.setSelected(false);
            File file = new File(item.path);
            if (!file.exists()) {
                iterator.remove();
            }
        }
        return rval;
    }

    /**
     * Returns a cold Observable: nothing is queried until the caller subscribes. It then emits at
     * most one MediaInfo, queries on the IO thread and delivers on the main thread.
     */
    Observable<MediaInfo> loadLatestMedia(Context context) {
        return Observable.create(new Observable.OnSubscribe<MediaInfo>() {
            @Override
            public void call(Subscriber<? super MediaInfo> subscriber) {
                Cursor imageCursor = null;
                Cursor videoCursor = null;
                try {
                    String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
                    // imageTime stays 0 when there are no images, so any video with a positive
                    // modification time wins below.
                    long imageTime = 0;
                    String imagePath = null;
                    MediaInfo mediaInfo = new MediaInfo();
                    imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        mediaInfo.setMediaType(1);
                        mediaInfo.setMediaId(imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                        imagePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        imageTime = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    }

                    videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
                    if (videoCursor != null) {
                        // The video replaces the image only when strictly newer. With both at 1000
                        // the image is kept; a video at 1001 wins. Only type, id and path get set.
                        if (videoCursor.moveToFirst() && videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)) > imageTime) {
                            mediaInfo.setMediaType(0);
                            mediaInfo.setMediaId(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                            imagePath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        }
                    }

                    if (TextUtils.isEmpty(imagePath)) {
                        subscriber.onCompleted();
                        return;
                    }
                    mediaInfo.setPath(imagePath);
                    subscriber.onNext(mediaInfo);
                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                    ex.printStackTrace();
                } finally {
                    if (imageCursor != null) {
                        imageCursor.close();
                    }
                    if (videoCursor != null) {
                        videoCursor.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
