/*
 * Lazily created singleton that downloads a keyed file into ChatCacheManager's audio directory and
 * later finds the finished copy by key. download asks GiphyFileDownloader for the file, writing it
 * to a key-based .temp path, and handles results on the Android main thread. The key stays in
 * GiphyFileDownloader.inFlightKeys from subscription start until a final result or an error.
 * hasDownloaded and findDownloaded apply the same name test to the directory listing and both skip
 * .temp files.
 */
package app.media;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;

public class MediaDownloader {

    private static MediaDownloader instance;

    static MediaDownloader getInstance() {
        if(instance == null) {
            instance = new MediaDownloader();
        }
        return instance;
    }

    private MediaDownloader() {
    }

    void download(String key, String url) {

        // observeOn moves onNext and onError to the main thread. In RxJava 1, onStart runs inside
        // subscribe on the calling thread.
        GiphyFileDownloader.getInstance().download(key, url, buildTempFile(key, url))
        		.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Marks the key as in flight before any result arrives.
                        GiphyFileDownloader.getInstance().inFlightKeys.add(key);
                    }
                    @Override
                    public void onNext(Object o) {
                        handleResult((Integer) o);
                    }

                    // -1 means the download is still in progress
                    public void handleResult(Integer i) {
                        super.onNext(i);
                        // Any value other than -1 is final. The key leaves inFlightKeys, and
                        // values 0 to 3 each trigger one ChatSessionManager call, while any other
                        // value triggers none.
                        if (i != -1) {
                            GiphyFileDownloader.getInstance().inFlightKeys.remove(key);
                            switch (i) {
                                case 0:
                                    ChatSessionManager.getInstance().notifyFriendAdded(key);
                                    break;
                                case 1:
                                    ChatSessionManager.getInstance().notifyFriendRemoved(key);
                                    break;
                                case 2:
                                    ChatSessionManager.getInstance().notifyFriendBlocked(key);
                                    break;
                                case 3:
                                    ChatSessionManager.getInstance().notifyFriendUnblocked(key);
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the key is also removed, so it does not stay marked as in
                        // flight.
                        GiphyFileDownloader.getInstance().inFlightKeys.remove(key);
                        ChatSessionManager.getInstance().notifyFriendBlocked(key);
                    }
                });
    }

    private File buildTempFile(String key, String url) {
        // The extension includes the dot: key "k" and url "x/a.gif" give "k.gif.temp". When the
        // last segment of the url has no '.', the extension is empty and the finished file is "k".
        String extension = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.substring(url.lastIndexOf(".")) : "";
        File audioDir = ChatCacheManager.getAudioDir();

        String filename = key + extension + ".temp";
        return new File(audioDir, filename);
    }

    boolean hasDownloaded(String key) {
        File audioDir = ChatCacheManager.getAudioDir();

        // Returns false when the directory is missing or empty; otherwise the first file whose
        // name matches ends the scan.
        if (MediaFiles.fileExists(audioDir) && audioDir.listFiles().length > 0) {
            for (File file : audioDir.listFiles()) {
                // Matching key or key + "." stops key "ab" from matching "abc.gif". Files ending in .temp
                // are partial downloads and don't count.
                if (file.isFile() && (file.getName().equals(key) || file.getName().startsWith(key + ".")) && !file.getName().endsWith(".temp")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when the directory is missing, empty, or holds no finished file for the key.
     */
    File findDownloaded(String key) {

        File audioDir = ChatCacheManager.getAudioDir();

        if(MediaFiles.fileExists(audioDir) && audioDir.listFiles().length > 0) {
            for(File file : audioDir.listFiles()) {
                // As in hasDownloaded, a .temp file doesn't match here. The first match in
                // listFiles order is returned.
                if(file.isFile() && (file.getName().equals(key) || file.getName().startsWith(key + ".")) && !file.getName().endsWith(".temp")) {
                    return file;
                }
            }
        }

        return null;
    }
}
