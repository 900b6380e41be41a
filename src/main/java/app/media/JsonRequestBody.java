/*
 * Sends JSON from either a file or a string as a gzip-compressed OkHttp request body. Length is
 * reported as -1 because the compressed size is unknown until written, so OkHttp sends it without
 * a fixed Content-Length. writeTo wraps the caller's sink in a GzipSink and copies the source
 * through it in 2048-byte reads.
 */
package app.media;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;
import okio.Source;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class JsonRequestBody extends RequestBody {
    private File file = null;
    private String content;
    private String contentType;

    private static final String
            jsonContentType = String.format("application/json; charset=%s", "utf-8");

    public JsonRequestBody(File file) {
        this.file = file;
        this.contentType = jsonContentType;
    }

    public JsonRequestBody(String content) {
        this.content = content;
        this.contentType = jsonContentType;
    }

    @Override
    public long contentLength() {
        return -1;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        GzipSink gzipSink = new GzipSink(sink);
        BufferedSink compressedSink = Okio.buffer(gzipSink);
        Source source = null;
        try {
            // The file takes priority; content is read only when no file was given, so the string
            // constructor needs non-null content.
            if (file != null) {
                source = Okio.source(file);
            }
            else {
                InputStream in = new ByteArrayInputStream(content.getBytes());
                source = Okio.source(in);
            }

            while (source.read(compressedSink.buffer(), 2048) != -1) {
                compressedSink.flush();
            }

            // Closing the buffered gzip sink writes the gzip trailer and also closes the caller's
            // sink beneath it.
            compressedSink.close();
        } finally {
            Util.closeQuietly(source);
            // Ends the deflater without closing the caller's sink, so a failed write is not sent
            // as a complete body.
            gzipSink.deflater().end();
        }
    }
}
