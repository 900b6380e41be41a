package com.talnenia.musically.musservice.api;

import com.talnenia.musically.musservice.callback.ConfigCallback;
import com.talnenia.musically.musservice.domain.ConfigItem;
import com.talnenia.musically.network.base.ErrorCallback;
import com.talnenia.musically.network.base.ResponseCallback;
import com.talnenia.musically.network.config.Apis;
import com.talnenia.musically.network.request.ApiRequest;
import com.talnenia.musically.network.request.NetworkClient;
import com.talnenia.musically.network.request.RequestParams;

import net.torberen.mus.dto.ResponseDTO;

/**
 * Both methods query CONFIG_GET with the config key in the "key" query value. getParametersConfig
 * behaves like getConfig("parameters").
 */
public class ConfigApi {

  /**
   * 获取配置
   * 
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void getParametersConfig(ResponseCallback<ResponseDTO<ConfigItem>> callback,
      ErrorCallback errorCallback) {
    ConfigCallback configCallback = new ConfigCallback(callback);
    ApiRequest request =
        NetworkClient.getInstance().createRequest(Apis.CONFIG_GET, RequestParams.configResponse(),
            configCallback, errorCallback);
    request.addQueryValue("key", "parameters");
    request.execute();
  }

  /**
   * 获取配置
   * 
   * @param key 配置key
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void getConfig(String key, ResponseCallback<ResponseDTO<ConfigItem>> callback,
      ErrorCallback errorCallback) {
    ConfigCallback configCallback = new ConfigCallback(callback);
    ApiRequest request =
        NetworkClient.getInstance().createRequest(Apis.CONFIG_GET, RequestParams.configResponse(),
            configCallback, errorCallback);
    // The key is sent exactly as passed, with no check for null or blank.
    request.addQueryValue("key", key);
    request.execute();
  }
}
