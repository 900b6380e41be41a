/*
 * Wraps either a file or a string as a request body labelled UTF-8 JSON, and writes it
 * gzip-compressed into the sink OkHttp supplies; when a file is set it takes priority over the
 * string.
 */
package com.talnenia.lively.network.http;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import okio.GzipSink;

public class JsonRequestBody extends RequestBody
{
  private static final String CONTENT_TYPE = String.format("application/json; charset=%s", new Object[] { "utf-8" });
  private String metaType;
  private File file = null;
  private String content;

  public JsonRequestBody(File file)
  {
    this.file = file;
    this.metaType = CONTENT_TYPE;
  }

  public JsonRequestBody(String content)
  {
    this.content = content;
    this.metaType = CONTENT_TYPE;
  }

  @Override
  public long contentLength()
  {
    // Returns -1, meaning unknown, because the compressed size is only known once the body has
    // been written.
    return -1L;
  }

  @Override
  public MediaType contentType()
  {
    return MediaType.parse(this.metaType);
  }

  // Streams the file, or else the string content, in 2048-byte chunks
  @Override
  public void writeTo(BufferedSink sink)
    throws IOException
  {
    GzipSink gzipSink = new GzipSink(sink);
    // Bytes read from the source land in this buffer, then pass through the gzip sink into the
    // caller's sink.
    BufferedSink bufferedSink = Okio.buffer(gzipSink);
    Source source = null;
    try
    {
      if (this.file != null)
        source = Okio.source(this.file);
      else
        source = Okio.source(new ByteArrayInputStream(this.content.getBytes()));
      while (source.read(bufferedSink.buffer(), 2048L) != -1L)
        bufferedSink.flush();
      // Closing finishes the gzip stream and writes its trailer; if a read throws, this is skipped
      // and only the finally block runs.
      bufferedSink.close();
    }
    finally
    {
      Util.closeQuietly(source);
      // The deflater is ended without closing the caller's sink.
      gzipSink.deflater().end();
    }
  }
}
