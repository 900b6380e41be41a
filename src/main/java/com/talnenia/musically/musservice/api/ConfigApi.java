/*
 * Fetches configuration entries from the CONFIG_GET endpoint by key, with the key "parameters" as
 * a fixed shortcut. Both methods wrap the caller's callback in ConfigCallback, because the request
 * parses a ConfigItemDTO response while the caller expects a ConfigItem.
 */
package com.talnenia.musically.musservice.api;

import com.talnenia.musically.musservice.callback.ConfigCallback;
import com.talnenia.musically.musservice.domain.ConfigItem;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.config.Apis;
import com.talnenia.musically.network.request.JsonRequest;
import com.talnenia.musically.network.request.RequestFactory;
import com.talnenia.musically.network.request.TypeReferences;

import net.torberen.mus.dto.ConfigItemDTO;

import net.torberen.mus.dto.ResponseDTO;

public class ConfigApi {

  /**
   * 获取配置
   * 
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void getParametersConfig(ResultCallback<ResponseDTO<ConfigItem>> callback,
      ErrorCallback errorCallback) {
    ConfigCallback configCallback = new ConfigCallback(callback);
    JsonRequest<ResponseDTO<ConfigItemDTO>> request =
        RequestFactory.getInstance().createRequest(Apis.CONFIG_GET, TypeReferences.configResponseRef(),
            configCallback, errorCallback);
    // Apart from this fixed key, the method is the same as getConfig("parameters", ...).
    request.addParam("key", "parameters");
    request.execute();
  }

  /**
   * 获取配置
   * 
   * @param key 配置key
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void getConfig(String key, ResultCallback<ResponseDTO<ConfigItem>> callback,
      ErrorCallback errorCallback) {
    ConfigCallback configCallback = new ConfigCallback(callback);
    JsonRequest<ResponseDTO<ConfigItemDTO>> request =
        RequestFactory.getInstance().createRequest(Apis.CONFIG_GET, TypeReferences.configResponseRef(),
            configCallback, errorCallback);
    // The key is sent as given, with no null or blank check.
    request.addParam("key", key);
    request.execute();
  }
}
