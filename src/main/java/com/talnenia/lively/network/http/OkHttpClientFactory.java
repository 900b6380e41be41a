/*
 * Builds and holds the single OkHttp client that the network layer uses, and handles the auth side
 * effects of its responses. initClient must run before getClient, enqueue or any Retrofit service
 * creation; until then getClient returns null and enqueue drops requests. Each call passes through
 * two interceptors in the order they were added. The signing one runs first and adds signature and
 * token headers for the app's own hosts. The error one then stores any new token hash from
 * WWW-Authenticate and posts bus events for 401 and 423 responses.
 */
package com.talnenia.lively.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.talnenia.lively.common.util.LiveStringUtils;
import com.talnenia.musically.common.config.AppConfig;
import app.media.BlockedEvent;
import app.media.TokenChangedEvent;
import app.media.AuthErrorEvent;
import app.media.NavigateEvent;
import com.talnenia.musically.common.jni.MusicallyNative;
import com.talnenia.musically.common.sign.RequestSigner;
import app.media.CookieManagerHolder;
import com.talnenia.musically.common.utils.ContextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import app.media.CookieJarAdapter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import com.talnenia.musically.common.rx.EventBus;

public class OkHttpClientFactory
{
  /**
   * Null until initClient runs; a later initClient replaces it, but Retrofit services already
   * cached keep the instance they were built with.
   */
  private static OkHttpClient client;
  /**
   * Built once at class load and shared by every client that initClient builds, so idle
   * connections outlive a rebuild.
   */
  private static ConnectionPool connectionPool;
  private static boolean refreshing;
  private static int refreshCount;
  private static long lastRefreshTime;

  static
  {
    long defaultKeepAliveDuration = 300000L;
    String keepAliveprop = System.getProperty("http.keepAlive");
    String keepAliveDurationprop = System.getProperty("http.keepAliveDuration");
    String maxConnectionsprop = System.getProperty("http.maxConnections");
    long keepAliveDuration = keepAliveDurationprop != null ? Long.parseLong(keepAliveDurationprop) : defaultKeepAliveDuration;
    // The pool size follows the standard http.* properties: keepAlive=false keeps no idle
    // connections, otherwise http.maxConnections, otherwise 5. Idle connections live
    // keepAliveDuration ms, 300000 (five minutes) by default; a non-numeric value throws during
    // class initialization.
    if ((keepAliveprop != null) && (!Boolean.parseBoolean(keepAliveprop)))
      connectionPool = new ConnectionPool(0, keepAliveDuration, TimeUnit.MILLISECONDS);
    else if (maxConnectionsprop != null)
      connectionPool = new ConnectionPool(Integer.parseInt(maxConnectionsprop), keepAliveDuration, TimeUnit.MILLISECONDS);
    else
      connectionPool = new ConnectionPool(5, keepAliveDuration, TimeUnit.MILLISECONDS);

    refreshing = false;
    refreshCount = 0;
    lastRefreshTime = 0L;
  }

  public static void initClient(Context context)
  {
    // Failed connections are not retried, and only HTTP/1.1 is offered.
    OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).retryOnConnectionFailure(false).connectionPool(connectionPool).proxySelector(ProxySelector.getDefault()).protocols(Arrays.asList(new Protocol[] { Protocol.HTTP_1_1 }));
    builder.cookieJar(new CookieJarAdapter(CookieManagerHolder.getInstance().getCookieManager()));
    File dir = new File(ContextUtils.app().getCacheDir(), "HttpCache");
    if (!dir.exists())
      dir.mkdirs();

    // A response cache of 104857600 bytes (100 MiB) in the app cache directory.
    builder.cache(new Cache(dir, 104857600L));
    CertificatePinner certificatePinner = null;
    try
    {
      certificatePinner = buildCertificatePinner(context);
      builder.certificatePinner(certificatePinner);
    }
    catch (Exception e)
    {
      // A keystore or pinning failure aborts initClient, so no client is built without pins.
      throw new RuntimeException("createCertificatePinner Failed!", e);
    }

    builder.addInterceptor(new SignRequestInterceptor());
    builder.addInterceptor(new ErrorResponseInterceptor());

    if (AppConfig.enabled)
      builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));

    // The app's executor runs async calls only if it is an ExecutorService; otherwise OkHttp's
    // default dispatcher stays.
    Executor executor = ContextUtils.getExecutor();
    if ((executor != null) && ((executor instanceof ExecutorService)))
      builder.dispatcher(new Dispatcher((ExecutorService)executor));

    client = builder.build();
  }

  public static OkHttpClient getClient()
  {
    return client;
  }

  public static void enqueue(Request request, Callback callback)
  {
    // Before initClient the request is dropped and the callback never fires.
    if (client != null)
      client.newCall(request).enqueue(callback);
  }

  /**
   * Adds one pin per keystore alias, and all of them apply to hosts matching the wildcard pattern.
   */
  private static CertificatePinner buildCertificatePinner(Context context)
    throws Exception
  {
    KeyStore keyStore = loadKeyStore(context);
    Enumeration aliases = keyStore.aliases();
    ArrayList mPins = new ArrayList(1);
    while (aliases.hasMoreElements())
        mPins.add(CertificatePinner.pin(keyStore.getCertificate((String)aliases.nextElement())));

    CertificatePinner.Builder builder = new CertificatePinner.Builder();
    builder.add("*.service.example", (String[])mPins.toArray(new String[0]));
    return builder.build();
  }

  private static KeyStore loadKeyStore(Context context)
    throws Exception
  {
    InputStream in = null;
    try
    {
      in = context.getAssets().open("musically.bks");
      KeyStore keyStore = KeyStore.getInstance("BKS");
      // The password comes from the native helper; the asset stream is closed whether or not
      // loading succeeds.
      keyStore.load(in, MusicallyNative.getInstance().getCertKey(ContextUtils.app()).toCharArray());
      return keyStore;
    }
    finally
    {
      IOUtils.closeQuietly(in);
    }
  }

  /**
   * Example: the header 'M-TOKEN "hash"=abc' splits on spaces into 'M-TOKEN' and '"hash"=abc',
   * giving hash 'abc'; if the stored hash differs, 'abc' is saved and a TokenChangedEvent is
   * posted. Only the first field containing the marker is used, and any exception is printed and
   * swallowed so the response still reaches the caller.
   */
  private static void updateMTokenHash(Response response)
  {
    try
    {
      String authentication_header = response.headers().get("WWW-Authenticate");
      if (LiveStringUtils.isNotEmpty(authentication_header))
      {
        String[] fields = TextUtils.split(authentication_header, " ");
        String field;
        int i = fields.length;
        for (int j = 0; j < i; j++)
        {
          field = fields[j];
          if (!field.contains("\"hash\"="))
            continue;
          String hash = field.substring("\"hash\"=".length());
          String old_hash = ContextUtils.getMTokenHash();
          if (LiveStringUtils.isNotEmpty(hash) && (!old_hash.equals(hash)))
          {
            ContextUtils.setMTokenHash(hash);
            EventBus.getInstance().post(new TokenChangedEvent());
          }
          break;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private static class ErrorResponseInterceptor
    implements Interceptor
  {
    @Override
    public Response intercept(Chain chain)
      throws IOException
    {
      Request originalRequest = chain.request();
      // Runs after the rest of the chain, so it sees the response to the already-signed request.
      Response response = chain.proceed(originalRequest);
      OkHttpClientFactory.updateMTokenHash(response);
      String statusCode = String.valueOf(response.code());

      // A 401 outside the login and register paths posts AuthErrorEvent, closes the response and
      // throws, so the caller gets a failure instead of a body; on those two paths the 401 is
      // returned as it is.
      if ("401".equals(statusCode))
      {
        String path = response.request().url().uri().getPath();
        if (!(StringUtils.endsWithAny(path, new CharSequence[]{"/login", "/register"})))
        {
          EventBus.getInstance().post((new AuthErrorEvent()));
          response.close();
          throw new IOException();
        }
      }
      else if ("423".equals(statusCode))
      {
        // A missing X-Block-Type or "0" means a plain account lock. Other values are parsed and
        // posted as a NavigateEvent; non-numeric ones are printed and dropped.
        String extra = response.header("X-Block-Type", "0");
        if ("0".equals(extra))
        {
          EventBus.getInstance().post(new BlockedEvent());
        }
        else
        {
          try
          {
            int blockType = Integer.parseInt(extra);
            NavigateEvent blockTypeHolder = new NavigateEvent();
            blockTypeHolder.setType(blockType);
            EventBus.getInstance().post(blockTypeHolder);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
      // Every other status reaches the caller unchanged, including a 423 after its event has been
      // posted.
      return response;
    }
  }

  private static class SignRequestInterceptor
    implements Interceptor
  {
    @Override
    public Response intercept(Chain chain)
      throws IOException
    {
      // Stays true only for login and register paths; it tells the signer which kind of request it
      // is signing.
      boolean isAssets = true;
      Response response;
      Request originalRequest = chain.request();
      String path = originalRequest.url().uri().getPath();
      // Only requests to the app's own hosts are signed, except the time endpoint; a host counts
      // when it is under one of the app's domains, not when it merely contains its name.
      String host = originalRequest.url().host();
      if ((host.endsWith(".service.example") || host.endsWith(".messaging.example") || (host.startsWith("live-long-conn") && host.endsWith(".messenger.example"))) && !StringUtils.endsWith(path, "/time/"))
      {
        if(StringUtils.endsWithAny(path, "/login", "/register"))
        {
          RandomStringUtils.random(4, true, true);
        }
        else
        {
          isAssets = false;
        }
        // A fresh UUID per request is sent as X-Request-ID and is also part of the signed info
        // string.
        String requestId = UUID.randomUUID().toString();
        String info = RequestSigner.getInstance().buildHeaders(isAssets, originalRequest.method(), originalRequest.url().toString(), requestId);
        String sign1 = RequestSigner.getInstance().sign(info);
        Request.Builder requestBuilder = originalRequest.newBuilder().header("X-Request-ID", requestId).header("X-Request-Info5", info).header("X-Request-Sign5", sign1);
        // Authorization is added only once a hash has been stored from a WWW-Authenticate header.
        if (LiveStringUtils.isNotEmpty(ContextUtils.getMTokenHash()))
          requestBuilder.header("Authorization", "M-TOKEN \"hash\"=" + ContextUtils.getMTokenHash());
        response = chain.proceed(requestBuilder.build());
      }else
          response = chain.proceed(originalRequest);
      return response;
    }
  }
}
