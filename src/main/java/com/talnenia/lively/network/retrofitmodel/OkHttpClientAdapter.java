/*
 * Lets Retrofit send its requests through an OkHttp client. Each execute converts the Retrofit
 * request to an OkHttp one, runs it synchronously on the calling thread and converts the response
 * back. Headers are copied in order, and bodies are wrapped rather than read up front.
 */
package com.talnenia.lively.network.retrofitmodel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Retrofit client that executes requests through an OkHttp client.
 */
public class OkHttpClientAdapter
  implements Client
{
  private final OkHttpClient client;

  public OkHttpClientAdapter(OkHttpClient client)
  {
    if (client == null)
      throw new NullPointerException("client == null");
    this.client = client;
  }

  @Override
  public Response execute(Request request)
    throws IOException
  {
    // Blocks until the response headers arrive; network errors and interceptor IOExceptions
    // propagate to Retrofit.
    okhttp3.Response response = this.client.newCall(toOkRequest(request)).execute();
    return toRetrofitResponse(response);
  }

  static okhttp3.Request toOkRequest(Request retrofitRequest)
  {
    okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(retrofitRequest.getUrl()).method(retrofitRequest.getMethod(), toRequestBody(retrofitRequest.getBody()));
    List<Header> headers = retrofitRequest.getHeaders();
    int size = headers.size();
    for (int i = 0; i < size; i++)
    {
      Header header = headers.get(i);
      String value = header.getValue();
      // OkHttp rejects null header values, so a null becomes an empty string; addHeader keeps
      // repeated names as separate entries.
      if (value == null)
        value = "";
      request.addHeader(header.getName(), value);
    }
    return request.build();
  }

  static Response toRetrofitResponse(okhttp3.Response response)
  {
    return new Response(response.request().url().toString(), response.code(), response.message(), toHeaders(response.headers()), toTypedInput(response.body()));
  }

  private static RequestBody toRequestBody(final TypedOutput body)
  {
    // OkHttp's method() rejects a null body for methods that require one, such as POST.
    if (body == null)
      return null;
    final MediaType mediaType = MediaType.parse(body.mimeType());
    return new RequestBody()
    {
      @Override
      public MediaType contentType()
      {
        return mediaType;
      }

      @Override
      public void writeTo(BufferedSink bufferedSink) throws IOException
      {
        // The Retrofit body writes into the sink's stream, so its bytes are produced only when
        // OkHttp sends the request.
        body.writeTo(bufferedSink.outputStream());
      }

      @Override
      public long contentLength()
      {
        // Retrofit's length is passed through; -1 tells OkHttp the length is unknown.
        return body.length();
      }
    };
  }

  private static TypedInput toTypedInput(final ResponseBody responseBody)
  {
    // A body of length 0 becomes no body for Retrofit, while an unknown length (-1) is still
    // wrapped.
    if (responseBody.contentLength() == 0L)
      return null;
    return new TypedInput()
    {
      @Override
      public String mimeType()
      {
        MediaType mediaType = responseBody.contentType();
        return mediaType == null ? null : mediaType.toString();
      }

      @Override
      public long length()
      {
        return responseBody.contentLength();
      }

      @Override
      public InputStream in() throws IOException
      {
        // The stream is handed over unread; whoever reads it must close it to release the
        // connection.
        return responseBody.byteStream();
      }
    };
  }

  private static List<Header> toHeaders(Headers headers)
  {
    int size = headers.size();
    // Keeps the order and repeated names, one Header per name-value pair.
    List header_list = new ArrayList(size);
    for (int i = 0; i < size; i++)
      header_list.add(new Header(headers.name(i), headers.value(i)));
    return header_list;
  }
}
