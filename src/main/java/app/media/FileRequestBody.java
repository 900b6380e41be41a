/*
 * Streams a file as an OkHttp request body in 2048-byte chunks, flushing after each chunk and
 * reporting the file length and bytes sent so far to an optional progress listener.
 */
package app.media;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody {
    
    private final File file;
    private final UploadProgressListener listener;
    private final String contentType;

    public FileRequestBody(File file, String contentType, UploadProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;

            // Each read moves at most 2048 bytes into the sink's buffer, and flushing right after
            // lets progress follow bytes handed on; a 5000-byte file reports 2048, 4096, then
            // 5000.
            while ((read = source.read(sink.buffer(), 2048)) != -1) {
                total += read;
                sink.flush();
                if (listener != null) {
                    listener.onProgress(contentLength(), total);
                }
            }
        } finally {
            Util.closeQuietly(source);
        }
    }
}
