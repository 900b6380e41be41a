/*
 * Request body that streams a file from disk in chunks of at most 2048 bytes, flushing after each
 * one instead of loading the file whole.
 */
package com.talnenia.chatsdk.chat.common.upload;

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
    private final String mediaType;

    public FileRequestBody(File file, String mediaType) {
        this.file = file;
        this.mediaType = mediaType;
    }

    // content length
    @Override
    public long contentLength() {
        return file.length();
    }

    // content type
    @Override
    public MediaType contentType() {
        // MediaType.parse yields null for text it cannot parse.
        return MediaType.parse(mediaType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);

            while (source.read(sink.buffer(), 2048) != -1) {
                sink.flush();
            }
        } finally {
            // Runs even when a read fails, so the file handle is closed.
            Util.closeQuietly(source);
        }
    }
}
