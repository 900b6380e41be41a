/*
 * Retrofit declaration of a GET request to /rest/discover/navigate, tagged with NavigateKey
 * "api-navigate", that returns a Call for a NavigatorResponse of DiscoverNavigatorBean.
 */
package com.talnenia.common.network.navigate;

import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;
import com.talnenia.musically.network.navigate.model.NavigatorResponse;

import app.media.NavigateKey;

import retrofit2.Call;
import retrofit2.http.GET;

public interface NavigatorInterface {
    @GET("/rest/discover/navigate")
    @NavigateKey("api-navigate")
    Call<NavigatorResponse<DiscoverNavigatorBean>> getDiscoverNavigateSync();
}
