/*
 * OkHttp request body that gzips JSON read from either a file or an in-memory string while
 * writing. It declares a UTF-8 JSON media type. The file takes precedence when both sources could
 * apply.
 */
package com.talnenia.lively.network.body;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import okio.GzipSink;

/**
 * Json请求的RequestBody
 */
public class JsonRequestBody extends RequestBody {
    private static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s",
            "utf-8");

    private File file = null;
    private String content;

    private String contentType;

    public JsonRequestBody(File file) {
        this.file = file;
        this.contentType = JSON_CONTENT_TYPE;
    }

    public JsonRequestBody(String requestBody) {
        this.content = requestBody;
        this.contentType = JSON_CONTENT_TYPE;
    }

    @Override
    public long contentLength() {
        // -1 tells OkHttp the length is unknown, which fits here because the compressed size is
        // only known after writing.
        return -1;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        GzipSink gzipSink = new GzipSink(bufferedSink);
        BufferedSink sink = Okio.buffer(gzipSink);

        Source source = null;
        try {
            if (file != null) {
                source = Okio.source(file);
            } else {
                // The string is wrapped in an in-memory stream so both sources share the same copy
                // loop.
                source = Okio.source(new ByteArrayInputStream(content.getBytes()));
            }
            // Each read moves up to 2048 bytes into the buffered gzip sink, and each chunk is
            // flushed through the compressor. read returns -1 at end of input.
            while (source.read(sink.buffer(), (long) 2048) != -1) {
                sink.flush();
            }

            // Closing the buffered sink finishes the gzip stream. This point is reached only when
            // every read succeeded.
            sink.close();
        } finally {
            // Close errors on the source are swallowed, so an exception from the copy loop is the
            // one that propagates.
            Util.closeQuietly(source);
            // Ends the deflater without closing the caller's sink, so a failed write is not sent
            // as a complete body.
            gzipSink.deflater().end();
        }
    }
}
