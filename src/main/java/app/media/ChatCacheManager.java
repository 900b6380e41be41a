/*
 * Manages chat media on disk and in Fresco's caches: named cache directories from StorageDirs,
 * deletion of related audio files, removal of files listed in the user data store, cache size
 * measurement and trimming. Work runs as RxJava chains on the cpu pool; size and clear-all results
 * are observed on the main thread. Per-record clearing evicts the Fresco entry of a remote file or
 * deletes a downloaded file, only when the store's counts show no other record shares it, then
 * blanks the record's path. trimCacheIfNeeded chains the size measurement into a full clear once
 * the total passes 300 MiB.
 */
package app.media;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.talnenia.directly.core.db.bean.LocalFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatCacheManager {

    private static ChatCacheManager instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static ChatCacheManager getInstance() {
        if (instance == null) {
            instance = new ChatCacheManager();
        }
        return instance;
    }

    private ChatCacheManager() {

    }

    /**
     * Each directory getter asks StorageDirs for a folder by fixed name; the chat and track
     * folders are the ones the cache routines measure and wipe.
     */
    public static File getChatDir() {
        return StorageDirs.getDir("chatim");
    }

    public static File getThumbnailDir() {
        return StorageDirs.getDir("chat_im_thumbnail");
    }

    public static File getZipDir() {
        return StorageDirs.getDir("chat_im_zip");
    }

    public static File getStickerDir() {
        return StorageDirs.getDir("chat_im_sticker");
    }

    public static File getGiphyKeywordsDir() {
        return StorageDirs.getDir("chat_im_giphy_keywords");
    }

    public static File getTrackDir() {
        return StorageDirs.getDir("chat_im_track");
    }

    public static File getPhotoDir() {
        return StorageDirs.getDir("chat_im_photo");
    }

    public static File getVideoDir() {
        return StorageDirs.getDir("chat_im_video");
    }

    /**
     * Folder where AudioRecorder writes its PCM, WAV and M4A files.
     */
    public static File getAudioDir() {
        return StorageDirs.getDir("chat_im_audio");
    }

    /**
     * Deletes every file in the audio directory, other than the given file, whose
     * name contains the given file's name without its extension.
     *
     * @param audioPath audio file absolute path
     */
    public void deleteRelatedAudio(String audioPath) {
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }

        File file = new File(audioPath);

        if (!file.exists()) {
            return;
        }

        final String fileKey;
        try {
            String fileName = file.getName();
            // The key is the name up to the first dot, so voice.part1.wav gives voice; a name with
            // no dot, or one starting with a dot, is used whole.
            if (fileName.indexOf(".") > 0) {
                fileName = fileName.substring(0, fileName.indexOf("."));
            }
            fileKey = fileName;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (TextUtils.isEmpty(fileKey)) {
            return;
        }

        // subscribeOn moves the deletion itself onto the cpu pool. The subscriber below ignores
        // every event, which means a failed delete is never reported.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    deleteMatchingFiles(file, getAudioDir(), fileKey);
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Walks dir recursively and deletes readable files whose name contains matchKey, skipping
     * excludeFile, which is compared by pathname through File.compareTo. If dir is not a
     * directory, it is treated as a single candidate and matched on its whole path rather than its
     * name.
     */
    private static void deleteMatchingFiles(File excludeFile, File dir, String matchKey) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null && children.length != 0) {
                File[] entries = children;
                int count = children.length;

                for (int index = 0; index < count; ++index) {
                    File child = entries[index];
                    if (child.isDirectory()) {
                        deleteMatchingFiles(excludeFile, child, matchKey);
                    } else if (child.exists() && child.canRead() && excludeFile.compareTo(child) != 0 && child.getName().contains(matchKey)) {
                        child.delete();
                    }
                }
            }
        } else {
            if (excludeFile.compareTo(dir) == 0) {
                return;
            }

            if (dir.exists() && dir.getPath().contains(matchKey)) {
                dir.delete();
            }
        }

    }

    /**
     * delete files in database and cached files
     */
    void clearFilesByKey(final String conversationIM) {

        // Loads the conversation's file records on the cpu pool and runs each through
        // createDeleteFunc. Once all are done, or on any error, the conversation's records are
        // deleted from the store. The collected Boolean list is not inspected.
        Observable.just(conversationIM).subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .flatMap(new Func1<String, Observable<LocalFileBean>>() {
                    @Override
                    public Observable<LocalFileBean> call(String s) {
                        List<LocalFileBean> localFileBeans = ChatSessionManager.getInstance().getLocalFiles(s);
                        return Observable.from(localFileBeans);
                    }
                })
                .map(createDeleteFunc())
                .toList()
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<List<Boolean>>() {
                    @Override
                    public void onNext(List<Boolean> booleans) {
                        super.onNext(booleans);
                        ChatSessionManager.getInstance().getUserDataStore().deleteLocalFilesByConversation(conversationIM);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ChatSessionManager.getInstance().getUserDataStore().deleteLocalFilesByConversation(conversationIM);
                    }
                });
    }

    /**
     * Same flow as clearFilesByKey, but the records come from getLocalFilesByMessage for the given
     * id and are then removed with deleteLocalFilesByMessage.
     */
    void clearFilesByOwner(final String userId) {

        Observable.just(userId).subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .flatMap(new Func1<String, Observable<LocalFileBean>>() {
                    @Override
                    public Observable<LocalFileBean> call(String s) {
                        List<LocalFileBean> localFileBeans = ChatSessionManager.getInstance().getUserDataStore().getLocalFilesByMessage(s);
                        return Observable.from(localFileBeans);
                    }
                })
                .map(createDeleteFunc())
                .toList()
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<List<Boolean>>() {
                    @Override
                    public void onNext(List<Boolean> booleans) {
                        super.onNext(booleans);
                        ChatSessionManager.getInstance().getUserDataStore().deleteLocalFilesByMessage(userId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ChatSessionManager.getInstance().getUserDataStore().deleteLocalFilesByMessage(userId);
                    }
                });
    }

    /**
     * Cold Observable: nothing happens until it is subscribed. It evicts each non-thumbnail
     * record's remote URL from Fresco, deletes the chat and track directories with their contents,
     * and emits true on the main thread. The records and their local paths in the store are left
     * unchanged.
     */
    Observable<Boolean> clearAllCaches() {

        return Observable.just("").subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .flatMap(new Func1<String, Observable<LocalFileBean>>() {
                    @Override
                    public Observable<LocalFileBean> call(String s) {
                        List<LocalFileBean> localFileBeans = ChatSessionManager.getInstance().getUserDataStore().getAllLocalFiles();
                        return Observable.from(localFileBeans);
                    }
                })
                .map(new Func1<LocalFileBean, Boolean>() {
                    @Override
                    public Boolean call(LocalFileBean localFileBean) {
                        //thumbnails are skipped
                        if ("thumbnail".equals(localFileBean.getDisplayType())) {
                            return false;
                        }

                        String url = localFileBean.getRemoteUrl();
                        if (TextUtils.isEmpty(url)) {
                            return false;
                        }

                        MusLogger.info("CacheManager", "delete url cache from fresco: " + url);
                        ImagePipeline imagePipe = Fresco.getImagePipeline();
                        imagePipe.evictFromCache(Uri.parse(url));

                        return true;
                    }
                })
                .toList()
                .map(new Func1<List<Boolean>, Boolean>() {
                    @Override
                    public Boolean call(List<Boolean> booleans) {
                        // deleteRecursively stops at the first failed delete, so part of a tree
                        // can remain; its result is ignored here.
                        deleteRecursively(getChatDir());
                        deleteRecursively(getTrackDir());
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds the sizes of the distinct existing files the records point to outside the chat
     * directory, then adds the full size of the chat and track directories.
     */
    Observable<Long> calculateCacheSize() {

        return Observable.just("").subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .flatMap(new Func1<String, Observable<List<LocalFileBean>>>() {
                    @Override
                    public Observable<List<LocalFileBean>> call(String s) {
                        List<LocalFileBean> localFileBeans = ChatSessionManager.getInstance().getUserDataStore().getAllLocalFiles();
                        return Observable.just(localFileBeans);
                    }
                })
                .map(new Func1<List<LocalFileBean>, List<String>>() {
                    @Override
                    public List<String> call(List<LocalFileBean> localFileBeans) {
                        List<String> allpaths = new ArrayList<>();
                        if (localFileBeans == null) {
                            return allpaths;
                        }

                        for (LocalFileBean localFileBean : localFileBeans) {
                            //thumbnails are skipped
                            if ("thumbnail".equals(localFileBean.getDisplayType())) {
                                continue;
                            }

                            String url = localFileBean.getRemoteUrl();
                            String path = localFileBean.getLocalPath();

                            if (TextUtils.isEmpty(path)) {
                                if ("image".equals(localFileBean.getDisplayType())) {
                                    // A record without a local path is counted only through
                                    // Fresco's disk cache file for its URL, if that file exists.
                                    FileBinaryResource res = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(url));
                                    if (res != null && res.getFile().exists() && !allpaths.contains(res.getFile().getAbsolutePath())) {
                                        MusLogger.info("CacheManager", "file " + res.getFile() + ", size = " + res.getFile().length());
                                        allpaths.add(res.getFile().getAbsolutePath());
                                    }
                                }
                                continue;
                            }

                            // Files under the chat directory are counted with the directory below,
                            // so only images stored elsewhere are counted here.
                            if (path.startsWith(getChatDir().getAbsolutePath())) {
                                continue;
                            }

                            if ("image".equals(localFileBean.getDisplayType())
                                    || ("video".equals(localFileBean.getDisplayType())
                                    && path.startsWith(getChatDir().getAbsolutePath()))) {
                                File file = new File(path);
                                // The contains check keeps a file shared by several records from
                                // being counted twice.
                                if (!file.exists() || allpaths.contains(path)) {
                                    continue;
                                }
                                MusLogger.info("CacheManager", "file " + file + ", size = " + file.length());
                                allpaths.add(path);
                            }
                        }
                        return allpaths;
                    }
                })
                .flatMap(new Func1<List<String>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<String> strings) {
                        return Observable.from(strings);
                    }
                })
                .map(new Func1<String, Long>() {
                    @Override
                    public Long call(String path) {
                        File f = new File(path);
                        // A file removed since it was listed counts as 0.
                        return f.exists() ? f.length() : 0;
                    }
                })
                .toList()
                .map(new Func1<List<Long>, Long>() {
                    @Override
                    public Long call(List<Long> ids) {
                        long counter = 0;
                        if (ids != null && ids.size() > 0) {
                            for (Long fileId : ids) {
                                counter += fileId;
                            }
                        }
                        return counter;
                    }
                })
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long fileSum) {
                        // Example: 2 MB of images stored elsewhere plus a 40 MB chat directory and
                        // an 8 MB track directory gives 50 MB.
                        return fileSum + sizeOf(getChatDir()) + sizeOf(getTrackDir());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Tries, in order, the url as an existing non-http local path, Fresco's disk cache entry keyed
     * by url, then the store's file for the conversation, message and user. It returns an empty
     * string when none of these exists. An https URL also starts with http, so it skips the first
     * check.
     */
    public String resolveLocalPath(String conversationId, String messageId, String userId, String url) {
        String path = "";
        if (TextUtils.isEmpty(url)) {
            return path;
        }

        if (!url.startsWith("http")) {
            File localFile = new File(url);
            if (localFile.exists()) {
                return localFile.getAbsolutePath();
            }
        }

        FileBinaryResource imgRes = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(url));
        File localFile = imgRes != null ? imgRes.getFile() : null;

        if (localFile != null && localFile.exists()) {
            return localFile.getAbsolutePath();
        }

        File fileFromDatabase = ChatSessionManager.getInstance().getUserDataStore().getLocalFileForKey(conversationId, messageId, userId);
        if (fileFromDatabase != null && fileFromDatabase.exists()) {
            return fileFromDatabase.getAbsolutePath();
        }

        return path;
    }

    /**
     * Per-record cleanup shared by clearFilesByKey and clearFilesByOwner; thumbnails are left
     * alone and give false. A path outside the chat directory is served from Fresco's cache, and
     * its URL is evicted only when the store counts at most one record with this url and path. A
     * path inside the chat directory is a download, deleted only when at most one record points to
     * it. In both cases the record's path is blanked and saved.
     */
    private Func1<LocalFileBean, Boolean> createDeleteFunc() {
        return new Func1<LocalFileBean, Boolean>() {
            @Override
            public Boolean call(LocalFileBean localFileBean) {
                //thumbnails are skipped
                if ("thumbnail".equals(localFileBean.getDisplayType())) {
                    return false;
                }

                String path = localFileBean.getLocalPath();
                String url = localFileBean.getRemoteUrl();

                if (!path.startsWith(getChatDir().getAbsolutePath())) {
                    //remote file
                    if (ChatSessionManager.getInstance().getUserDataStore().countLocalFilesForUrl(url, path) <= 1) {
                        MusLogger.info("CacheManager", "delete file cache from fresco: " + url);
                        ImagePipeline imagePipe = Fresco.getImagePipeline();
                        imagePipe.evictFromCache(Uri.parse(url));
                    }
                } else {
                    //downloaded file
                    if (ChatSessionManager.getInstance().getUserDataStore().countLocalFilesAtPath(path) <= 1) {
                        File file = new File(path);
                        if (file.exists()) {
                            MusLogger.info("CacheManager", "delete file cache from download: " + path);
                            file.delete();
                        }
                    }
                }

                clearLocalPath(localFileBean);

                return true;
            }
        };
    }

    /**
     * The record stays in the store with an empty local path.
     */
    private void clearLocalPath(LocalFileBean cache) {
        cache.setLocalPath("");
        ChatSessionManager.getInstance().getUserDataStore().updateLocalFile(cache);
    }


    /**
     * Depth first, so a directory is deleted after its contents, since File.delete fails on a
     * non-empty directory. Returns false at the first failure without trying the remaining
     * entries.
     */
    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] allFiles = file.list();
            for (String fileName : allFiles) {
                boolean result = deleteRecursively(new File(file, fileName));
                if (!result) {
                    return false;
                }
            }
        }

        MusLogger.info("CacheManager", "delete file " + file.getAbsolutePath());
        boolean result = file.delete();

        return result;
    }

    /**
     * Empties dir but keeps it; for a missing path or a plain file it returns true with nothing
     * done.
     */
    private static boolean deleteChildren(File dir) {
        if (dir.isDirectory()) {
            String[] allFiles = dir.list();
            for (String fileName : allFiles) {
                boolean result = deleteRecursively(new File(dir, fileName));
                if (!result) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Total bytes of a file or tree; a directory that cannot be listed adds 0.
     */
    private static long sizeOf(File f) {
        if (f.isFile()) return f.length();

        long size = 0;
        File[] files = f.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * The result of each deleteChildren call is ignored.
     */
    public static void clearMediaDirs() {
        deleteChildren(getPhotoDir());
        deleteChildren(getAudioDir());
        deleteChildren(getVideoDir());
    }

    /**
     * Skipped in standalone mode. Otherwise it measures the cache and runs clearAllCaches above
     * 1024 × 1024 × 300 = 314,572,800 bytes, so 320 MiB triggers it and 250 MiB emits false. The
     * subscriber only receives the result.
     */
    void trimCacheIfNeeded() {
        if (ChatSessionManager.getInstance().getConfig().isStandalone()) {
            return;
        }

        calculateCacheSize()
                .flatMap(new Func1<Long, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Long currentCache) {
                        //cache size more than 300M needs to clear cache
                        return currentCache > 1024 * 1024 * 300 ? clearAllCaches() : Observable.just(false);
                    }
                })
                .subscribe(new SimpleSubscriber());
    }
}
