/*
 * A Retrofit 2 interface; each method returns an RxJava Observable for one HTTP call. Endpoints
 * come in three forms: absolute paths that start with '/', relative names tagged with a
 * NavigateKey whose value matches the path, and bare @GET or @PUT methods that take the whole
 * address from a @Url argument. Most replies are wrapped in MusResponse or ResponseDTO; the rest
 * come back as a raw Map, a JsonObject or a dedicated result type.
 */
package com.talnenia.musically.network.retrofitmodel.api;

import com.talnenia.musically.network.domain.itune.ItuneResponse;
import com.talnenia.musically.network.dto.MusMusicalDTO;
import com.talnenia.musically.network.dto.UserTaskDTO;
import com.talnenia.musically.network.request.MusicInfo;
import com.talnenia.musically.network.retrofitmodel.postbody.PhoneNumberPutBody;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PageBean;
import com.talnenia.musically.network.retrofitmodel.response.vo.BannerPageVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.MusicalVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.ProfileTicketVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import app.media.NavigateKey;

import net.torberen.mus.dto.CloudUploadParam;
import net.torberen.mus.dto.MusicDetectResultDTO;
import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;
import net.torberen.mus.dto.UserBasicDTO;
import net.torberen.mus.dto.direct.DirectRelationDTO;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface APIServiceV2 {

    /**
     * With encoded = true, device is put into the query as it is, without Retrofit
     * percent-encoding it. The timestamp goes in the query parameter named "_".
     */
    @GET("/device/suggest")
    Observable<Map> getSuggestInfo(@Query(value = "device", encoded = true) String device, @Query("_") long timestamp);

    /**
     * Retrofit resolves a relative path against the base URL. The query names differ from the Java
     * parameter names: for example, anchorId is sent as "anchor".
     */
    @GET("get_friends_and_bff")
    @NavigateKey("get_friends_and_bff")
    Observable<MusResponse<PageBean<UserVo>>> getFriendsAndBffbyAnchor(@Query("anchor") String anchorId, @Query("user_vo_relations") String relations);

    @GET
    Observable<MusResponse<PageBean<UserVo>>> getFriendsAndBffbyUrl(@Url String url);

    /**
     * The leading slash makes the path absolute, so it replaces any path part of the base URL.
     * offset is sent as a decimal query value.
     */
    @GET("/v2/search")
    Observable<ItuneResponse> list7DigtalTracksByKey(@Query("term") String key, @Query("offset") int offset);

    @POST("/detect")
    Observable<MusicDetectResultDTO> identifyTrack(@Body MusicInfo musicInfo);

    @GET("track_artist_blacklist")
    @NavigateKey("track_artist_blacklist")
    Observable<MusResponse<List<String>>> trackArtistBlackList();

    /**
     * Unlike most calls here, this reply is wrapped in ResponseDTO rather than MusResponse.
     */
    @GET("get_user_by_handle")
    @NavigateKey("get_user_by_handle")
    Observable<ResponseDTO<UserBasicDTO>> getUserByHandle(@Query("handle") String handle, @Query("user_vo_relations") String relations);

    /**
     * The musicals posted just now, for the happening-now list.
     */
    @GET("musicals_happening_now")
    @NavigateKey("musicals_happening_now")
    Observable<MusResponse<PageBean<MusicalVO>>> getHappeningNowMusicals();

    /**
     * The latest photo stories.
     */
    @GET("musicals_photo_story")
    @NavigateKey("musicals_photo_story")
    Observable<MusResponse<PageBean<MusicalVO>>> getPhotoStoryMusicals();

    /**
     * The id goes into the query as a string, so callers must turn numeric ids into text
     * themselves.
     */
    @GET("musicals_single")
    @NavigateKey("musicals_single")
    Observable<MusResponse<MusicalVO>> getSingleMusical(@Query("id") String id);

    @GET("config_banners")
    @NavigateKey("config_banners")
    Observable<MusResponse<PageBean<BannerPageVO>>> loadBannerPages();

    /**
     * The whole list is sent as one request body, labelled with the JSON Content-Type header
     * above. The reply type is a raw MusResponse with no type argument.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("upload_hash_contacts")
    @NavigateKey("upload_hash_contacts")
    Observable<MusResponse> uploadHashContacts(@Body List<PhoneNumberPutBody> bodies);

    /**
     * A PUT that carries the country code only in the query string, with no body.
     */
    @PUT("/rest/v2/users/country")
    Observable<MusResponse<UserBasicDTO>> changeCountryCode(@Query("code") String code);

    @FormUrlEncoded
    @POST("security_report")
    @NavigateKey("security_report")
    Observable<MusResponse<String>> putSecurityReport(@FieldMap Map<String, String> param);

    @GET("count_friends")
    @NavigateKey("count_friends")
    Observable<MusResponse<Long>> getMusFriendsCountBySocialType(@Query("type") String type);

    /**
     * {type} is replaced by the argument, percent-encoded because encoded is not set. A null type
     * makes Retrofit throw.
     */
    @GET("/rest/musicals/p/{type}")
    Observable<ResponseDTO<PageDTO<MusMusicalDTO>>> getPreLoad(@Path("type") String type);

    /**
     * This is the only absolute-path method that also carries a NavigateKey, and its value is
     * "none". The id is a boxed Long, so a null id fails like any null path value.
     */
    @POST("/rest/recommend/ignore/{targetId}")
    @NavigateKey("none")
    Observable<JsonObject> seeFewer(@Path("targetId") Long id, @Query("targetType") int type, @Query("source") String source);

    /**
     * Takes the full address from url and still appends the type query parameter to it.
     */
    @GET
    Observable<MusResponse<PageBean<MusicalVO>>> getHotMusicals(@Url String url, @Query("type") String relations);

    @GET
    Observable<MusResponse<List<UserBasicDTO>>> getLeaderBoardByUrl(@Url String url);

    /**
     * A PUT to an address the caller gives, with profileTicketVO as the body.
     */
    @PUT
    Observable<MusResponse<CloudUploadParam>> getUploadParams(@Url String url, @Body ProfileTicketVO profileTicketVO);


    /**
     * Both the body and the reply are raw Maps, so neither side has a typed model.
     */
    @POST("/device")
    Observable<Map> registerDevice(@Body Map sharedPrefs);

    /**
     * The fixed query values sit in the path string, and Retrofit appends deviceToken after them.
     * A token t gives "/logout.do?deviceType=Android&provider=google&deviceToken=t".
     */
    @GET("/logout.do?deviceType=Android&provider=google")
    Observable<MusResponse<String>> logout(@Query("deviceToken") String token);

    @GET("/rest/v2/graphs/social/facebook/friends")
    Observable<MusResponse<List<UserBasicDTO>>> getFacebookFriendsOnMus();

    /**
     * Paged through pageNo and pageSize query values; the reply wraps a PageDTO rather than a
     * PageBean.
     */
    @GET("/rest/v2/users/featured")
    Observable<MusResponse<PageDTO<UserBasicDTO>>> listFeaturedUsers(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("/rest/v2/users/completedTasks")
    Observable<MusResponse<List<UserTaskDTO>>> getCompletedTasks();

    @POST("/rest/v2/users/complete")
    Observable<MusResponse<Boolean>> unlockTask(@Query("taskId") int taskId);

    /**
     * Sends id in the query and the friend list as the body, with each map in the list becoming
     * one serialized object.
     */
    @PUT("/rest/v2/graphs/social/facebook/upload")
    Observable<MusResponse<Boolean>> uploadFacebookFriendsOnMusList(@Query("id") String id,
                                                                    @Body List<Map<String, Object>> friends);

    /**
     * userId is a primitive long, so a value is always sent and there is no null case.
     */
    @GET("/rest/v2/users/duetable")
    Observable<MusResponse<String>> userDuetable(@Query("userId") long userId);

    @GET("/rest/direct/user/directable")
    Observable<MusResponse<DirectRelationDTO>> directPermissionControl(@Query("userId") long userId);

}
