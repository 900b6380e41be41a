/*
 * Downloads videos into the download directory with the FileDownloader library and reports the
 * local file path through a DownloadCallback. A single instance is shared through the holder
 * class. init must run before any download so that the library is set up with a context. Each URL
 * maps to a file name built from the parsed URL, so a file that is already present is reported at
 * once instead of being downloaded again.
 */
package com.talnenia.lively.service.download;

import android.content.Context;
import android.net.Uri;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import app.media.StorageDirs;
import app.media.UriUtils;
import com.talnenia.lively.common.util.LogUtils;
import com.talnenia.lively.common.util.LiveStringUtils;

import java.io.File;

/**
 * 视频下载
 */
public class VideoDownloader {

    public static VideoDownloader getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {
        LogUtils.debug("init: ", new Object[0]);
        FileDownloader.setup(context);
    }

    public void addToDownload(final String videoUrl, final DownloadCallback callback) {
        LogUtils.debug("addToDownload: videoUrl=%s", videoUrl);
        // An empty URL returns at once and the callback is never invoked, so the caller gets no
        // notice.
        if (LiveStringUtils.isEmpty(videoUrl)) {
            return;
        }

        File target = new File(StorageDirs.getDownloadDir(), UriUtils.uniqueFileName(Uri.parse(videoUrl)));
        // When the file already exists, the callback runs synchronously on the calling thread
        // rather than from a download listener.
        if (target.exists()) {
            LogUtils.debug("addToDownload: exist, videoUrl=%s", videoUrl);
            callback.onDownloaded(videoUrl, target.getPath());
        } else {
            FileDownloader.getImpl()
                    .create(videoUrl)
                    .setPath(target.getPath())
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            LogUtils.debug("pending: tid=%d, videoUrl=%s", task.getId(), videoUrl);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            LogUtils.debug("progress: tid=%d", task.getId());
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            LogUtils.debug("completed: tid=%d, videoUrl=%s", task.getId(), videoUrl);
                            // Reports the task's own URL and path rather than the captured values.
                            // The pending, progress, paused, error and warn handlers only log, so
                            // the callback fires on completion alone.
                            callback.onDownloaded(task.getUrl(), task.getPath());
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            LogUtils.debug("paused: tid=%d, videoUrl=%s", task.getId(), videoUrl);
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable throwable) {
                            LogUtils.debug("error: tid=%d, videoUrl=%s, error=%s", task.getId(), videoUrl, throwable.getMessage());
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            LogUtils.debug("warn: tid=%d, videoUrl=%s", task.getId(), videoUrl);
                        }
                    }).start();
        }
    }

    public static class InstanceHolder {

        /**
         * Created when the holder class is first initialized, which the JVM does once and in a
         * thread-safe way.
         */
        static VideoDownloader instance = new VideoDownloader();
    }
}
