/*
 * Hands out Retrofit service proxies built on the shared OkHttp client, caching one proxy per
 * service class, endpoint and converter name so that repeated calls reuse it. Every request made
 * through a proxy gets the common headers added at request time, so their values are read fresh
 * for each call. OkHttpClientFactory.initClient must run first; otherwise the build throws, the
 * exception is printed and createService returns null.
 */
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

public class ServiceFactory
{
  private static ServiceFactory instance = new ServiceFactory();
  private Map<String, Object> serviceCache = new HashMap();
  private String endpoint = "";

  private ServiceFactory()
  {
    // Default endpoint for the one-argument createService; setEndpoint changes it for later calls,
    // while proxies cached under the old endpoint stay cached.
    this.endpoint = AppConfig.getApiUrl();
  }

  public static ServiceFactory getInstance()
  {
    return instance;
  }

  public <T> void evictService(String cacheKey)
  {
    if (this.serviceCache.containsKey(cacheKey))
      this.serviceCache.remove(cacheKey);
  }

  public ServiceFactory setEndpoint(String endpoint)
  {
    this.endpoint = endpoint;
    return instance;
  }

  public <T> T createService(Class<T> serviceClass)
  {
    return createService(serviceClass, this.endpoint);
  }

  public <T> T createService(Class<T> serviceClass, String endpoint)
  {
    return buildService(serviceClass, endpoint, true, new GsonResponseConverter(CommonHeaders.getMapper()), "none");
  }

  private <T> T buildService(Class<T> serviceClass, String endpoint, boolean cacheable, Converter converter, String converterName)
  {
    String cacheKey = cacheKey(serviceClass.getName(), endpoint, converterName);
    Object client = this.serviceCache.get(cacheKey);
    if (client == null)
    {
      try
      {
        RestAdapter.Builder builder = new RestAdapter.Builder().setRequestInterceptor(new RequestInterceptor()
        {
          @Override
          public void intercept(RequestFacade requestFacade)
          {
            ServiceFactory.this.addHeaders(requestFacade);
          }
        }).setEndpoint(endpoint).setClient(new OkHttpClientAdapter(OkHttpClientFactory.getClient()));
        if (converter != null)
          builder.setConverter(converter);
        client = builder.build().create(serviceClass);
        evictService(cacheKey);

        // A failed build caches nothing, so the next call tries again.
        if (cacheable)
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
        // A failing entry, such as one with a non-String value, is skipped and the remaining
        // entries are still added.
        requestFacade.addHeader((String)entry.getKey(), (String)entry.getValue());
      }
      catch (Exception e)
      {
      }
    }
  }

  private String cacheKey(String serviceName, String endpoint, String converterName)
  {
    return String.format("%s_%s_%s", new Object[] { serviceName, endpoint, converterName });
  }
}
