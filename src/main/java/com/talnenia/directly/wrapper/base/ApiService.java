/*
 * Retrofit endpoint definitions; each call returns an Observable that emits a ResponseDTO. The url
 * path segment is not encoded, so callers pass a relative path whose slashes and query characters
 * go through as written.
 */
package com.talnenia.directly.wrapper.base;

import com.talnenia.directly.core.model.TagContentModel;

import java.util.Map;

import net.torberen.mus.dto.ResponseDTO;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;

import rx.Observable;

/**
 * Defines interface for the API service.
 *
 */

public interface ApiService {
    /**
     * The template appends "&tag=…&detail=true" directly after url, so the url passed in must
     * already carry a query string. tagName is encoded normally.
     */
    @GET("/{url}&tag={tagName}&detail=true")
    Observable<ResponseDTO<TagContentModel>> fetchHashTabWebViewURL(@Path(value = "url", encode = false) String url,
                                                                    @Path("tagName") String tagName);

    /**
     * The map is sent as the PUT body through the converter.
     */
    @PUT("/{url}")
    Observable<ResponseDTO<String>> reportAbuse(@Path(value = "url", encode = false) String url,
                                                            @Body Map body);
}
