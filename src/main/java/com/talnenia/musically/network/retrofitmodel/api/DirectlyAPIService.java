/*
 * A Retrofit 1 interface, using retrofit.http rather than retrofit2, with one GET. It puts the
 * account into the user path and returns a MusResponse Observable of the user details.
 */
package com.talnenia.musically.network.retrofitmodel.api;

import com.talnenia.musically.network.retrofitmodel.response.DirectlyUserBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface DirectlyAPIService {

    @GET("/user/{directAccount}")
    Observable<MusResponse<DirectlyUserBean>> getDirectUserInfo(@Path("directAccount") String account);

}
