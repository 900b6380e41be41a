/*
 * Sends device information to the device URL from AppConfig and requests suggestions for a device,
 * with both responses returned as a raw Map.
 */
package com.talnenia.musically.musservice.api;

import com.talnenia.musically.common.config.AppConfig;
import com.talnenia.musically.network.base.ErrorCallback;
import com.talnenia.musically.network.base.ResponseCallback;
import com.talnenia.musically.network.request.ApiRequest;
import com.talnenia.musically.network.request.NetworkClient;
import com.talnenia.musically.network.request.RequestParams;

import java.util.Date;
import java.util.Map;

/**
 * 推荐接口
 * 
 */
public class SuggestApi {
  /**
   * 更新设备信息
   * 
   * @param body 更新内容
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void updateDevice(Map<String, Object> body, ResponseCallback<Map> callback,
      ErrorCallback errorCallback) {
    // The map goes as the request body, with method code 2 on the device URL itself.
    ApiRequest request =
        NetworkClient.getInstance().createUrlRequest(2,
            AppConfig.getDeviceUrl(), RequestParams.mapResponse(), callback, errorCallback);
    request.setBody(body);
    request.execute();
  }

  /**
   * 刷新设备推荐
   * 
   * @param num 请求参数device的值
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void refreshSuggestions(String num, ResponseCallback<Map> callback, ErrorCallback errorCallback) {
    // The current time in milliseconds is appended as the "_" query value, so each refresh builds
    // a different URL; this call passes method code 0.
    ApiRequest request =
        NetworkClient.getInstance().createUrlRequest(
            0,
            AppConfig.getDeviceUrl() + "/suggest?_=" + (new Date()).getTime(),
            RequestParams.mapResponse(), callback, errorCallback);
    // num is sent as the "device" query value.
    request.addQueryValue("device", num);
    request.execute();
  }
}
