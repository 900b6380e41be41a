/*
 * Saves a response body to a file at a given path and yields the file's absolute path, or an empty
 * string for a non-2xx status. Both results are non-null, so the base class reports either one as
 * success. Missing parent directories are created first, and writing happens on OkHttp's callback
 * thread.
 */
package app.media;

import okhttp3.Response;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloadRequest2 extends BaseDownloadRequest<String> {
    private File file;

    @Override
    protected String parseResponse(Response response) throws IOException {
        return parseFile(response);
    }

    public FileDownloadRequest2(int method, String url, String filePath, DownloadRequestCallback<String> callback) {
        super(method, url, callback);
        this.file = new File(filePath);
    }

    protected String parseFile(Response response) throws IOException {
        MusLogger.errorCaller("FileDownloadRequest: url=%s, response=%s", getUrl(), response);
        return writeToFile(response);
    }

    private String writeToFile(Response response) throws IOException {
        InputStream in = null;
        if (!file.exists() && file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Integer division accepts 200 to 299: for example 206 / 100 = 2, while 304 gives 3
            // and nothing is written.
            if (response.code() / 100 == 2) {
                byte[] buffer = new byte[2048];
                in = response.body().byteStream();
                // The stream is not opened in append mode, so an existing file is overwritten. The
                // body is copied in 2048-byte chunks until read returns -1.
                out = new FileOutputStream(file);
                while (true) {
                    int len = in.read(buffer);
                    if (len != -1) {
                        out.write(buffer, 0, len);
                    } else {
                        out.flush();
                        return file.getAbsolutePath();
                    }
                }
            }
            MediaFiles.closeSilently((Closeable) null);
            MediaFiles.closeSilently((Closeable) null);
            return "";
        } finally {
            MediaFiles.closeSilently(in);
            MediaFiles.closeSilently(out);
        }
    }
}
