/*
 * Declares two Retrofit GET endpoints whose replies arrive as RxJava Observables wrapping
 * MusResponse lists: face mask products and resource package descriptions.
 */
package com.talnenia.musically.musresources;

import com.talnenia.musically.musresources.bean.FaceFilterBean;
import com.talnenia.musically.musresources.bean.MusResourcesBean;

import java.util.List;

import retrofit2.http.GET;

import rx.Observable;

public interface APIService {

    @GET("/rest/product/list?type=FACE_MASK")
    Observable<MusResponse<List<FaceFilterBean>>> getFaceFilters();

    @GET("/rest/product/resources")
    Observable<MusResponse<List<MusResourcesBean>>> getFaceFiltersResources();

}
