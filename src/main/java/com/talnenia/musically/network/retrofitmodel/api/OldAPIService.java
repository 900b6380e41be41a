/*
 * A Retrofit 1 interface that fetches server config for an app key, typed as an Observable of an
 * org.json JSONObject.
 */
package com.talnenia.musically.network.retrofitmodel.api;

import org.json.JSONObject;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface OldAPIService {

	@GET("/rest/v2/config")
	Observable<JSONObject> getServerConfig(@Query("key") String appKey);

}
