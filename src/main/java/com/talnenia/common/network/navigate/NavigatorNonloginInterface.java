package com.talnenia.common.network.navigate;

import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;
import com.talnenia.musically.network.navigate.model.NavigatorResponse;

import unnamed.ApiCall;
import unnamed.ApiConfig;
import unnamed.ApiRoute;

/**
 * 页面请求接口.
 */
public interface NavigatorNonloginInterface {

  /**
   * 获取发现页面的设置接口.
   */
  @ApiRoute(path = "api-navigate-nonlogin")
  @ApiConfig(name = "api-navigate-nonlogin", version = 1)
  ApiCall<NavigatorResponse<DiscoverNavigatorBean>> getDiscoverNavigateSync();
}
