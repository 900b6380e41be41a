package com.talnenia.lively.network.retrofitmodel;

import com.talnenia.lively.network.CommonHeaders;
import com.talnenia.lively.network.http.OkHttpClientFactory;
import com.talnenia.lively.network.retrofitmodel.converter.GsonResponseConverter;
import com.talnenia.musically.common.config.AppConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.Converter;

/**
 * Builds Retrofit service proxies on the shared OkHttp client. They are cached by interface,
 * endpoint and converter label. The cache is not synchronized.
 */
public class ServiceFactory
{
  private static ServiceFactory instance = new ServiceFactory();
  private Map<String, Object> serviceCache = new HashMap();
  private String endpoint = "";

  private ServiceFactory()
  {
    this.endpoint = AppConfig.getApiUrl();
  }

  public static ServiceFactory getInstance()
  {
    return instance;
  }

  public <T> void evictService(String paramString)
  {
    if (this.serviceCache.containsKey(paramString))
      this.serviceCache.remove(paramString);
  }

  /**
   * Affects only later createService(Class) calls. Services cached for the old endpoint stay under
   * their old keys.
   */
  public ServiceFactory setEndpoint(String paramString)
  {
    this.endpoint = paramString;
    return instance;
  }

  public <T> T createService(Class<T> paramClass)
  {
    return createService(paramClass, this.endpoint);
  }

  public <T> T createService(Class<T> paramClass, String paramString)
  {
    // Services built here are always cached. "none" only forms part of the cache key.
    return buildService(paramClass, paramString, true, new GsonResponseConverter(CommonHeaders.getMapper()), "none");
  }

  private <T> T buildService(Class<T> paramClass, String paramString1, boolean paramBoolean, Converter paramConverter, String paramString2)
  {
    String cacheKey = cacheKey(paramClass.getName(), paramString1, paramString2);
    Object client = this.serviceCache.get(cacheKey);
    if (client == null)
    {
      try
      {
        RestAdapter.Builder builder = new RestAdapter.Builder().setRequestInterceptor(new RequestInterceptor()
        {
          @Override
          public void intercept(RequestFacade paramRequestFacade)
          {
            // Common headers are gathered fresh for each request, not once at build time.
            ServiceFactory.this.addHeaders(paramRequestFacade);
          }
        }).setEndpoint(paramString1).setClient(new OkHttpClientAdapter(OkHttpClientFactory.getClient()));
        if (paramConverter != null)
          builder.setConverter(paramConverter);
        client = builder.build().create(paramClass);
        evictService(cacheKey);

        if (paramBoolean)
          this.serviceCache.put(cacheKey, client);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return (T)client;
  }

  private void addHeaders(RequestInterceptor.RequestFacade requestFacade)
  {
    Map headers = new HashMap();
    CommonHeaders.fillHeaders(headers);
    Iterator iterator = headers.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      try
      {
        // An entry that cannot be added, such as a non-string value, is skipped without affecting
        // the others.
        requestFacade.addHeader((String)entry.getKey(), (String)entry.getValue());
      }
      catch (Exception e)
      {
      }
    }
  }

  private String cacheKey(String paramString1, String paramString2, String paramString3)
  {
    return String.format("%s_%s_%s", new Object[] { paramString1, paramString2, paramString3 });
  }
}
