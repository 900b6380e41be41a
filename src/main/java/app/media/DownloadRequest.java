/*
 * Carries one download's URL, target directory, listener, opaque tag and numeric kind, built
 * through Builder, which checks the URL and directory and creates the directory if it is missing.
 * After building, the downloader may change two fields: the listener, which cancel clears, and the
 * package-private url, which is rewritten to the original address after a redirect.
 */
package app.media;

import android.net.Uri;

import java.io.File;

public class DownloadRequest {
    Uri url;
    private Listener listener;
    private Object tag;
    /**
     * The -1L initializer is always overwritten by the constructor, so timeout is null unless
     * setTimeout was called.
     */
    private Long timeout = -1L;
    private File saveDir;
    private int kind;

    private DownloadRequest(Builder builder) {
        this.url = builder.url;
        this.listener = builder.listener;
        this.tag = builder.tag;
        this.timeout = builder.timeout;
        this.saveDir = builder.saveDir;
        this.kind = builder.kind;
    }

    public Uri getUrl() {
        return url;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public File getSaveDir() {
        return saveDir;
    }

    /**
     * Kind 2 is the only value tested here; a builder that never calls setKind leaves kind at 0.
     */
    public boolean isTrackKind() {
        return kind == 2;
    }

    public Object getTag() {
        return tag;
    }

    public Long getTimeout() {
        return timeout;
    }

    public int getKind() {
        return kind;
    }

    public static class Builder {
        private Uri url;
        private Listener listener;
        private Object tag;
        private Long timeout = null;
        private File saveDir;
        private int kind;

        public Builder(File saveDir, Uri url) {
            if (url == null) {
                throw new IllegalArgumentException("fileUrl is required.");
            }
            if (saveDir == null) throw new IllegalArgumentException("saveDir is required.");
            // The directory, with any missing parents, is created when the builder is made rather
            // than at download time.
            if (!saveDir.exists()) saveDir.mkdirs();
            this.saveDir = saveDir;
            this.url = url;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTimeout(Long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setKind(int kind) {
            this.kind = kind;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }

    public interface Listener {
        void onStart(DownloadRequest request);
        void onProgress(DownloadRequest request, long total, long current);
        void onComplete(DownloadResult result);
    }
}
