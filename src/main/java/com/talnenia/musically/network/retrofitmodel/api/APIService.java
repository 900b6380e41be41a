/*
 * Declares the client's HTTP calls as Retrofit 1 interface methods, each returning an RxJava
 * Observable, most of them typed as a MusResponse wrapper around the payload. Two URL styles
 * appear: fixed paths such as "/rest/passport/v2/login", and a caller-supplied {url} inserted
 * unencoded with extra "&name={value}" pieces appended from the other arguments. Request data
 * travels as path pieces, @Query or @QueryMap parameters, form fields, multipart parts, or a JSON
 * @Body. A few calls carry a navigation key instead of a caller path, and a handful return raw
 * JSON or plain beans without the MusResponse wrapper. The interface holds no state, so calls need
 * no order among themselves.
 */
package com.talnenia.musically.network.retrofitmodel.api;

import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;
import com.talnenia.musically.network.request.MusicInfo;
import com.talnenia.musically.network.retrofitmodel.postbody.MusicalExifVo;
import com.talnenia.musically.network.retrofitmodel.postbody.ProfileVideoBody;
import com.talnenia.musically.network.retrofitmodel.postbody.SmsAuthBody;
import com.talnenia.musically.network.retrofitmodel.postbody.VerifyBody;
import com.talnenia.musically.network.retrofitmodel.response.ActivityConfig;
import com.talnenia.musically.network.retrofitmodel.response.AdConfigBean;
import com.talnenia.musically.network.retrofitmodel.response.BoardGiftsBean;
import com.talnenia.musically.network.retrofitmodel.response.CategoryLeaderSwitchBean;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTopUserBean;
import com.talnenia.musically.network.retrofitmodel.response.ContactMuersCountBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverExpandPageBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverTrendingBean;
import com.talnenia.musically.network.retrofitmodel.response.FeedsListBean;
import com.talnenia.musically.network.retrofitmodel.response.FollowPageActivityIdBean;
import com.talnenia.musically.network.retrofitmodel.response.FriendshipRequestedBean;
import com.talnenia.musically.network.retrofitmodel.response.LoginResponse;
import com.talnenia.musically.network.retrofitmodel.response.MusNotificationPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusNotificationSettingsBean;
import com.talnenia.musically.network.retrofitmodel.response.MusPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PartyBean;
import com.talnenia.musically.network.retrofitmodel.postbody.CreatePartyBody;
import com.talnenia.musically.network.retrofitmodel.response.MusicalBean;
import com.talnenia.musically.network.retrofitmodel.response.PageBean;
import com.talnenia.musically.network.retrofitmodel.response.RegisterResponse;
import com.talnenia.musically.network.retrofitmodel.response.ServerConfigBean;
import com.talnenia.musically.network.retrofitmodel.response.SmsLoginResponse;
import com.talnenia.musically.network.retrofitmodel.response.SuggestUserBean;
import com.talnenia.musically.network.retrofitmodel.response.TopBoardGiftsBean;
import com.talnenia.musically.network.retrofitmodel.response.UserBasicBean;
import com.talnenia.musically.network.retrofitmodel.response.custom.FindFriendsItem;
import com.talnenia.musically.network.retrofitmodel.response.custom.SongChartSwitch;
import com.talnenia.musically.network.retrofitmodel.response.discover.NavigateConfig;
import com.talnenia.musically.network.retrofitmodel.response.vo.BindDeviceVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.FeedsItemVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.MusicalVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.ProfileTicketVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.ProfileVideoVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.QqUnionidVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.ShowVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.SmartFeedsUnReadVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackLeaderVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackTagVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserDetailVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserPreviewVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserProfileVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserSocialVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import app.media.NavigateKey;

import net.torberen.mus.dto.CommentDTO;
import net.torberen.mus.dto.MusicalCreationDTO;
import net.torberen.mus.dto.OpenAdsDTO;
import net.torberen.mus.dto.TagDTO;
import net.torberen.mus.dto.UserBasicDTO;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

public interface APIService {


    /**
     * The url argument is inserted with encode=false, so its slashes and any "?" survive as
     * written. The appended "&userCode=" piece only forms a query parameter if the caller's path
     * already contains a "?". For example, "a/b?p=1" with userCode 42 gives
     * "/a/b?p=1&userCode=42".
     */
    @GET("/{url}&userCode={userCode}")
    Observable<MusResponse<UserDetailVO>> getUnLoginUserProfile(@Path(value = "url", encode = false)String urlPath, @Path("userCode") long userCode);


    @GET("/{url}&handle={handle}")
    Observable<MusResponse<UserDetailVO>> getUnLoginUserProfileByHandle(@Path(value = "url", encode = false)String urlPath, @Path("handle") String handle);

    /**
     * The long categoryId is written as its decimal text, and the tab string is encoded. Both are
     * appended after the caller's path.
     */
    @GET("/{url}&categoryId={categoryId}&tab={tab}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getCategoryMusicalList(@Path(value = "url", encode = false)String urlPath, @Path("categoryId") long categoryId, @Path("tab") String tab);

    /**
     * Nothing is appended here. Any paging or tag parameters must already be part of urlPath,
     * which is how the next page is reached.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<TrackVo>>> getTracksByTagNextPage(@Path(value = "url", encode = false)String urlPath);

    /**
     * The whole request URL comes from the caller, so the server decides what the list holds.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<UserDetailVO>>> getCheckMyProfileList(@Path(value = "url", encode = false) String urlPath);

    /**
     * The placeholder name target_user_id, not the Java name user_id, is what links this argument
     * to the template.
     */
    @GET("/{url}&target_user_id={target_user_id}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getUnLoginUserMusicals(@Path(value = "url", encode = false)String urlPath, @Path("target_user_id") long user_id);

    /**
     * encode=false on a long has no visible effect, because a decimal number contains no
     * characters that need escaping.
     */
    @GET("/{url}&target_user_id={userId}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getUserMusicalList(@Path(value = "url", encode = false)String urlPath, @Path(value = "userId", encode = false) long userId);

    /**
     * The tag id is a boxed Long. Retrofit 1 rejects a null path replacement, so a null tag_id
     * fails when the request is built rather than sending an empty value.
     */
    @GET("/{url}&tagId={tagId}")
    Observable<MusResponse<DiscoverPageBean<TrackVo>>> findTracksByTag(@Path(value = "url", encode = false)String urlPath, @Path("tagId") Long tag_id);

    /**
     * The tag name is encoded explicitly, so characters such as "&", "=" or spaces in it cannot
     * corrupt the query. The boolean detail goes out as "true" or "false".
     */
    @GET("/{url}&tag={tag}&detail={detail}")
    Observable<MusResponse<TagDTO>> findTagByName(@Path(value = "url", encode = false)String urlPath, @Path(value = "tag", encode = true)String tagName, @Path("detail") boolean detail);

    /**
     * Both foreignId and source are encoded before being appended, so either may hold arbitrary
     * text.
     */
    @GET("/{url}&foreignId={foreignId}&source={source}")
    Observable<MusResponse<TrackVo>> getSingleTrack(@Path(value = "url", encode = false)String urlPath, @Path("foreignId") String foreignId, @Path("source") String source);

    /**
     * The ids travel in the URL, while the String extInfo is sent as the request body. The int
     * tagId limits tag ids to the int range on this call, whereas findTracksByTag takes a Long.
     */
    @POST("/{url}&musicalId={musicalId}&tagId={tagId}")
    Observable<MusResponse<Boolean>> bindTagToMusical(@Path(value = "url", encode = false)String urlPath, @Path("musicalId") long musicalId, @Path("tagId") int tagId, @Body String extInfo);

    /**
     * The literal "user_vo_relations=f,w" is part of the template and is sent exactly as written.
     * Only the keyword is encoded.
     */
    @GET("/{url}&keyword={keyword}&user_vo_relations=f,w")
    Observable<MusResponse<DiscoverPageBean<UserVo>>> findUser(@Path(value = "url", encode = false) String urlPath, @Path("keyword") String keyword);

    /**
     * This method has the same template and types as getFansList. Which list the server returns
     * depends solely on the urlPath passed in.
     */
    @GET("/{url}&target_user_id={userId}&user_vo_relations=f")
    Observable<MusResponse<DiscoverPageBean<UserVo>>> getFollowingList(@Path(value = "url", encode = false) String urlPath, @Path("userId") Long userId);

    /**
     * Identical in shape to getFollowingList; the caller's urlPath is the only thing that tells
     * the two apart.
     */
    @GET("/{url}&target_user_id={userId}&user_vo_relations=f")
    Observable<MusResponse<DiscoverPageBean<UserVo>>> getFansList(@Path(value = "url", encode = false) String urlPath, @Path("userId") Long userId);


    /**
     * The tag name is encoded here too, so a tag with spaces becomes an escaped query value.
     */
    @GET("/{url}&tag={tagName}&tab={tab}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getTagMusicalList(@Path(value = "url", encode = false)String urlPath, @Path("tagName") String tagName, @Path("tab") String tab);

    /**
     * The trackId is a primitive long, so it cannot be null and always appears as a decimal
     * number.
     */
    @GET("/{url}&trackId={trackId}&tab={tab}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getTrackMusicalList(@Path(value = "url", encode = false)String urlPath, @Path("trackId") long trackId, @Path("tab") String tab);

    /**
     * This call fixes the relations value at "f" in the template, whereas findPeopleYouMayKnow
     * lets the caller choose it.
     */
    @GET("/{url}&user_vo_relations=f")
    Observable<MusResponse<DiscoverPageBean<FindFriendsItem>>> findFriendsY(@Path(value = "url", encode = false) String urlPath);

    /**
     * The value is encoded, so a caller passing "f,w" sends "f%2Cw". This differs from the
     * unescaped comma in the literal templates of getCurrentUserFollowingList and
     * getCurrentUserFansList.
     */
    @GET("/{url}&user_vo_relations={user_vo_relations}")
    Observable<MusResponse<DiscoverPageBean<FindFriendsItem>>> findPeopleYouMayKnow(@Path(value = "url", encode = false) String urlPath, @Path("user_vo_relations") String user_vo_relations);

    /**
     * The relation flags are fixed in the template. No user id is appended, so the caller's path
     * decides whose following list comes back.
     */
    @GET("/{url}&user_vo_relations=f,w")
    Observable<MusResponse<DiscoverPageBean<UserVo>>> getCurrentUserFollowingList(@Path(value = "url", encode = false) String urlPath);

    /**
     * This has the same template as getCurrentUserFollowingList; only urlPath distinguishes the
     * two.
     */
    @GET("/{url}&user_vo_relations=f,w")
    Observable<MusResponse<DiscoverPageBean<UserVo>>> getCurrentUserFansList(@Path(value = "url", encode = false) String urlPath);


    /**
     * Unlike the two calls above, nothing is appended here, so any relation flags must already be
     * in urlPath.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<UserVo>>> getCurrentUserSocialList(@Path(value = "url", encode = false) String urlPath);

     /**
      * The payload is an untyped map from String to Object. Callers must look up the keys and cast
      * the values themselves.
      */
     @GET("/{url}")
     Observable<MusResponse<Map<String,Object>>> getFollowRequestCountAndHead(@Path(value="url",encode = false) String urlPath);

    /**
     * Each page item is a FriendshipRequestedBean; paging depends wholly on the urlPath given.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<FriendshipRequestedBean>>> getFollowRequestList(@Path(value = "url", encode = false) String urlPath);



    /**
     * This is a form-encoded POST, so incomingId and product go in the body, not the URL. Retrofit
     * 1 leaves out a form field whose value is null.
     */
    @FormUrlEncoded
    @POST("/{url}")
    Observable<MusResponse<Boolean>> follow(@Path(value = "url", encode = false) String urlPath, @Field("incomingId") Long incomingId, @Field("product") String product);


    /**
     * Same body shape as follow and block, so the server tells the three apart only by urlPath.
     */
    @FormUrlEncoded
    @POST("/{url}")
    Observable<MusResponse<Boolean>> watch(@Path(value = "url", encode = false) String urlPath, @Field("incomingId") Long incomingId, @Field("product") String product);

    /**
     * This has the same fields as follow and watch. The matching unblock sends these values in the
     * URL instead, because it is a DELETE.
     */
    @FormUrlEncoded
    @POST("/{url}")
    Observable<MusResponse<Boolean>> block(@Path(value = "url", encode = false) String urlPath, @Field("incomingId") Long incomingId, @Field("product") String product);


    /**
     * Fixed path. The response is read directly as JsonObject, not wrapped in MusResponse.
     */
    @GET("/rest/user/discovery")
    Observable<JsonObject> getLeaderBoardInformation();

    /**
     * A request header "Cache-Control: public, max-age=3600" is sent; 3600 seconds is one hour.
     * Whether any cache honours it depends on the HTTP stack behind the adapter.
     */
    @GET("/{url}")
    @Headers({"Cache-Control: public, max-age=3600"})
    Observable<MusResponse<DiscoverPageBean<TrackLeaderVo>>> getLeaderboardData(@Path(value = "url", encode = false) String urlPath);

    /**
     * Returns a SongChartSwitch from the caller's path, with nothing appended.
     */
    @GET("/{url}")
    Observable<MusResponse<SongChartSwitch>> getLeaderboardSwitch(@Path(value = "url", encode = false) String urlPath);


    /**
     * Returns paged CategoryTagBean items, fetched from urlPath alone.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<CategoryTagBean>>> getCategories(@Path(value = "url", encode = false) String urlPath);

    /**
     * The payload is a single DiscoverTrendingBean, not a paged list.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverTrendingBean>> getDiscoverTrending(@Path(value = "url", encode = false) String urlPath);

    /**
     * Returns paged ShowVO items; any paging parameters must already be in urlPath.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<ShowVO>>> getRecentShowList(@Path(value = "url", encode = false) String urlPath);

    /**
     * The showId is appended as a decimal long after the caller's path.
     */
    @GET("/{url}&showId={showId}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getShowMusicalList(@Path(value = "url", encode = false)String urlPath, @Path("showId") long showId);

    /**
     * The anchor is appended to the caller's path, which must already hold a "?" for it to become
     * a query parameter.
     */
    @GET("/{url}&anchor={anchor}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getPopularMusicalList(@Path(value = "url", encode = false)String urlPath, @Path("anchor") long anchor);


    /**
     * This overload appends a musicalId. The overload taking only urlPath expects any id to be
     * inside the path already.
     */
    @GET("/{url}&musicalId={musicalId}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getSimilarMusicalList(@Path(value = "url", encode = false)String urlPath, @Path("musicalId") long musicalId);

    /**
     * Returns paged UserBasicBean items, fetched from urlPath alone.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<UserBasicBean>>> getMutualFriendList(@Path(value = "url", encode = false) String urlPath);


    /**
     * The boxed Long musicalId must not be null, because Retrofit 1 refuses a null path
     * replacement.
     */
    @GET("/{url}&musicalId={musicalId}")
    Observable<MusResponse<DiscoverPageBean<UserVo>>> getViewerList(@Path(value = "url", encode = false)String urlPath, @Path("musicalId") Long musicalId);


    /**
     * The caller's url path, with musicalId, authorId and type as query parameters.
     */
    @GET("/{url}")
    Observable<MusResponse<PageBean<MusicalVO>>> getExploreSimilarMusical(@Path(value = "url", encode = false) String urlPath, @Query("musicalId") long musicalId, @Query("authorId") long authorId, @Query("type") String type);

    /**
     * Both getSimilarMusicalList overloads return the same page type, so callers can switch
     * between them when the next-page URL already carries the musical id.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getSimilarMusicalList(@Path(value = "url", encode = false)String urlPath);

    /**
     * The questionId is appended as a decimal long.
     */
    @GET("/{url}&questionId={questionId}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getQuestionMusicalList(@Path(value = "url", encode = false)String urlPath, @Path("questionId") long questionId);

    /**
     * The partyId is appended as a decimal long.
     */
    @GET("/{url}&partyId={partyId}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getPartyMusicalList(@Path(value = "url", encode = false)String urlPath, @Path("partyId") long partyId);


    /**
     * The device id is encoded, while the anchor is written as a decimal long. The payload is a
     * bare Integer count.
     */
    @GET("/{url}&anchor={anchor}&deviceid={deviceid}")
    Observable<MusResponse<Integer>> getUnLoginUnreadFeaturedMusicalCount(@Path(value = "url", encode = false)String urlPath, @Path("anchor") long anchor, @Path("deviceid") String deviceID);

    /**
     * Same template shape as getUnLoginUserMusicals; only the urlPath chooses liked musicals over
     * authored ones.
     */
    @GET("/{url}&target_user_id={user_id}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getLikedMusicalList(@Path(value = "url", encode = false)String urlPath, @Path(value = "user_id", encode = false) long user_id);

    /**
     * Both deviceid and country are encoded strings added after the caller's path.
     */
    @GET("/{url}&deviceid={deviceid}&country={country}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getUnLoginMusicalList(@Path(value = "url", encode = false)String urlPath, @Path("deviceid") String deviceID, @Path("country") String country);

    /**
     * The int displayMode is written as its decimal text.
     */
    @GET("/{url}&displayMode={displayMode}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getDiscoverList(@Path(value = "url", encode = false)String urlPath, @Path("displayMode") int displayMode);

    /**
     * No id is appended, so the next page's parameters must come inside urlPath.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<CategoryTopUserBean>>> getMoreCategoryLeaderUserList(@Path(value = "url", encode = false)String urlPath);

    /**
     * The {categoryId} placeholder fills the query name "category_id", with the number unencoded.
     */
    @GET("/{url}&category_id={categoryId}")
    Observable<MusResponse<DiscoverPageBean<CategoryTopUserBean>>> getCategoryLeaderUserList(@Path(value = "url", encode = false)String urlPath, @Path(value = "categoryId", encode = false)long categoryId);

    /**
     * The same long id fills the query name "category_list" here. So the caller passes one id, and
     * the server receives it under that name.
     */
    @GET("/{url}&category_list={categoryId}")
    Observable<MusResponse<CategoryLeaderSwitchBean>> getCategoryLeaderSwitch(@Path(value = "url", encode = false)String urlPath, @Path(value = "categoryId", encode = false)long categoryId);

    /**
     * This is the logged-in counterpart of getUnLoginUnreadFeaturedMusicalCount and does not send
     * a device id.
     */
    @GET("/{url}&anchor={anchor}")
    Observable<MusResponse<Integer>> getUnreadFeaturedMusicalCount(@Path(value = "url", encode = false)String urlPath, @Path("anchor") long anchor);

    /**
     * Both ids are boxed Longs and become part of the URL, so neither may be null.
     */
    @GET("/{url}&currentUserId={currentUserId}&musicalId={musicalId}")
    Observable<MusResponse<DiscoverPageBean<CommentDTO>>> getFindCommentByMusicalId(@Path(value = "url", encode = false)String urlPath, @Path("currentUserId") Long currentUserId, @Path("musicalId") Long musicalId);

    /**
     * Overload with no arguments, found by its navigation key. The two getMusicalList overloads
     * below take the caller's path.
     */
    @GET("/musicals_wow_v2")
    @NavigateKey("musicals_wow_v2")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getMusicalList();

    /**
     * The urlPath overload sends nothing beyond the caller's path.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getMusicalList(@Path(value = "url", encode = false)String urlPath);

    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getMusicalList(@Path(value = "url", encode = false)String urlPath, @Query("limit") int limit);

    /**
     * No argument, found by its navigation key; the String overload further down builds its URL
     * from the caller's path instead.
     */
    @GET("/none")
    @NavigateKey("feeds_follow")
    Observable<MusResponse<DiscoverExpandPageBean<FeedsItemVO, FollowPageActivityIdBean>>> getFollowMusicalList();

    /**
     * Same shape as getMusicalList(String); it returns the same page type from a caller-given URL.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<MusicalVO>>> getMusicalListByUrl(@Path(value = "url", encode = false) String urlPath);

    /**
     * The uid String is sent as the request body, with the JSON content type declared by the
     * header.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/{url}")
    Observable<MusResponse<String>> genBindToken(@Path(value = "url", encode = false) String urlPath, @Body String uid);

    @FormUrlEncoded
    @POST("/{url}")
    Observable<MusResponse<Void>> bindChinaThird(@Path(value = "url", encode = false) String urlPath,
                                                 @Field("social") String thirdPartyName, @Field("socialId") String thirdPartyId, @Field("socialToken") String uuidToken,
                                                 @Field("socialScreenname") String screenName, @Field("appId") String appId, @Field("appMapping") String imeiAppMapping,
                                                 @Field("sign") String appSign);


    /**
     * The email is sent as an encoded query parameter on a fixed path.
     */
    @GET("/rest/passport/register/verification/email")
    Observable<MusResponse<Void>> emailVerifyRequest(@Query("email") String email);

    /**
     * The birthday string is passed through as given, in whatever format the caller supplies.
     */
    @GET("/rest/passport/register/verification/age")
    Observable<MusResponse<Void>> ageVerifyRequest(@Query("birthday") String birthday);

    /**
     * This is the String overload of getFollowMusicalList; it returns the same expanded page type
     * as the keyed one.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverExpandPageBean<FeedsItemVO, FollowPageActivityIdBean>>> getFollowMusicalList(@Path(value = "url", encode = false) String urlPath);


    /**
     * This has the same template and type as getFollowMusicalList(String); only the caller's path
     * differs.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverExpandPageBean<FeedsItemVO, FollowPageActivityIdBean>>> getFollowMusicalListByUrl(@Path(value = "url", encode = false) String urlPath);

    /**
     * The anchor and limit are both query parameters on a fixed path.
     */
    @GET("/rest/feed/list")
    Observable<MusResponse<FeedsListBean>> getFeedsList(@Query("anchor") long anchor, @Query("limit") int limit);

    /**
     * Sends the email as an encoded query parameter on a fixed path.
     */
    @GET("/rest/passport/find-password-via-email")
    Observable<MusResponse<Boolean>> findPasswordByEmail(@Query("email") String email);


    /**
     * The anchor is appended to the caller's path; the result is a SmartFeedsUnReadVo, not a plain
     * count.
     */
    @GET("/{url}&anchor={anchor}")
    Observable<MusResponse<SmartFeedsUnReadVo>> getSmartFeesUnReadCount(@Path(value = "url", encode = false)String urlPath, @Path("anchor") long anchor);


    /**
     * Each map entry becomes one form field of the login POST, so the keys must be the server's
     * field names.
     */
    @FormUrlEncoded
    @POST("/rest/passport/v2/login")
    Observable<MusResponse<LoginResponse>> login(@FieldMap Map<String, String> params);


    /**
     * The map is sent as a JSON body, while the argument called deviceId goes out as the query
     * parameter "token".
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/rest/passport/v2/register")
    Observable<MusResponse<RegisterResponse>> register(@Body Map<String, Object> eparams, @Query("token") String deviceId);

    /**
     * Fixed path with no arguments; returns the signed-in user's profile.
     */
    @GET("/rest/user/me")
    Observable<MusResponse<UserProfileVO>> getMeInfo();

    /**
     * The uid is inserted unencoded inside a fixed path that already carries
     * "?user_vo_relations=all". A uid containing "/" or "?" would therefore change the path
     * itself.
     */
    @GET("/rest/user/{userId}?user_vo_relations=all")
    Observable<MusResponse<UserProfileVO>> getUserInfo(@Path(value = "userId", encode = false) String uid);


    /**
     * A PUT with the DTO as a JSON body; the server answers with a UserBasicDTO.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @PUT("/rest/user/")
    Observable<MusResponse<UserBasicDTO>> userEdit(@Body UserBasicDTO userBasicDTO);

    /**
     * Same body as userEdit, but the URL comes from the caller.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @PUT("/{url}")
    Observable<MusResponse<UserBasicDTO>> refreshUserEdit(@Path(value = "url", encode = false) String urlPath, @Body UserBasicDTO userBasicDTO);

    /**
     * Both passwords travel as form fields in the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("/rest/passport/change-password")
    Observable<MusResponse<String>> changePassword(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);


    /**
     * The SmsAuthBody is sent as JSON; the answer is a UserBasicBean.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/rest/user/smsauth")
    Observable<MusResponse<UserBasicBean>> smsAuth(@Body SmsAuthBody smsAuth);


    /**
     * The answer is a bare String from a fixed path. getSmsVerificationProviderHighVersion fetches
     * the same type from a caller's path.
     */
    @GET("/rest/passport/sms-verification/provider")
    Observable<MusResponse<String>> getSmsVerificationProvider();

    @FormUrlEncoded
    @POST("/{url}")
    Observable<MusResponse<Boolean>> approveFollow(@Path(value = "url", encode = false)
                                                   String urlPath, @Field("outgoingId") Long incomingId, @Field("product") String product);


    /**
     * Like approveFollow, the value goes out as the form field "outgoingId"; the two differ only
     * by urlPath.
     */
    @FormUrlEncoded
    @POST("/{url}")
    Observable<MusResponse<Boolean>> refuseFollow(@Path(value = "url", encode = false)
                                                  String urlPath, @Field("outgoingId") Long incomingId, @Field("product") String product);


    /**
     * The String named urlPath is sent as the request body; the URL itself is fixed.
     */
    @PUT("/rest/user/profile/completeness")
    Observable<MusResponse<Boolean>> triggleUserProfileMessage(@Body String urlPath);


    /**
     * Both values are form fields of a POST to a fixed path.
     */
    @FormUrlEncoded
    @POST("/rest/user/profile/instagram")
    Observable<MusResponse<Boolean>> bindInstagramAccount(@Field("instagramUserName") String instagramUserName, @Field("instagramData") String instagramData);

    /**
     * Removes the stored account with a DELETE on the same path that bindInstagramAccount posts
     * to.
     */
    @DELETE("/rest/user/profile/instagram")
    Observable<MusResponse<Boolean>> deleteInstagramAccount();


    /**
     * Returns the server time as a Long in the MusResponse payload.
     */
    @GET("/rest/misc/time")
    Observable<MusResponse<Long>> getServerTime();


    @Multipart
    @PUT("/rest/user/profile/youtube")
    Observable<MusResponse<Boolean>> saveYoutubeContent(@Part("googleAccount") String googleAccount, @Part("googleAccountDisplayName") String googleAccountDisplayName, @Part("youtubeChannelId") String youtubeChannelId, @Part("youtubeChannelTitle") String youtubeChannelTitle,
                                                        @Part("refreshToken") String refreshToken, @Part("tokenType") String tokenType);


    /**
     * Pairs with saveYoutubeContent on the same path, removing what that call stored.
     */
    @DELETE("/rest/user/profile/youtube")
    Observable<MusResponse<Boolean>> deleteYoutubeContent();

    /**
     * The ProfileTicketVO goes as JSON to a caller-given path, and a ProfileVideoVO comes back.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/{url}")
    Observable<MusResponse<ProfileVideoVO>> createProfileVideoRequest(@Path(value = "url", encode = false) String urlPath, @Body ProfileTicketVO profileTicketVO);

    /**
     * Overload found by its navigation key; the other createProfileVideoRequest takes an explicit
     * urlPath instead.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/video_icon_sign")
    @NavigateKey("video_icon_sign")
    Observable<MusResponse<ProfileVideoVO>> createProfileVideoRequest(@Body ProfileTicketVO profileTicketVO);

    /**
     * The ProfileVideoBody is sent as JSON; the answer is a Boolean.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/{url}")
    Observable<MusResponse<Boolean>> notifyProfileVideoUrl(@Path(value = "url", encode = false) String urlPath, @Body ProfileVideoBody profileVideoBody);

    /**
     * The caller's path alone decides which profile video is removed.
     */
    @DELETE("/{url}")
    Observable<MusResponse<Boolean>> removeProfileVideo(@Path(value = "url", encode = false) String urlPath);

    /**
     * musicalId is inserted unencoded and must not be null. The MusicInfo body is sent as JSON,
     * and the updated MusicalVO comes back.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @PUT("/{url}&musicalId={musicalId}")
    Observable<MusResponse<MusicalVO>> releasePrivate(@Path(value = "url", encode = false) String urlPath, @Path(value = "musicalId", encode = false) Long musicalId, @Body MusicInfo musicInfo);

    /**
     * The job id is sent as a String request body, while the musical id sits in the URL.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @PUT("/{url}&musicalId={musicalId}")
    Observable<MusResponse<Boolean>> notifyPrivateUploaded(@Path(value = "url", encode = false) String urlPath, @Path(value = "musicalId", encode = false) Long musicalId, @Body String jobId);

    /**
     * A DELETE with the musical id appended to the caller's path.
     */
    @DELETE("/{url}&musicalId={musicalId}")
    Observable<MusResponse<Boolean>> deletePrivateOnline(@Path(value = "url", encode = false) String urlPath, @Path(value = "musicalId", encode = false) Long musicalId);

    /**
     * A primitive long id here, so it cannot be null, unlike deletePrivateOnline's Long.
     */
    @DELETE("/{url}&musicalId={musicalId}")
    Observable<MusResponse<Boolean>> deleteMusical(@Path(value = "url", encode = false) String urlPath, @Path("musicalId") long musicalId);

    /**
     * No Content-Type header is declared, unlike releasePrivate, so the body's type is left to the
     * converter.
     */
    @PUT("/{url}&musicalId={musicalId}")
    Observable<MusResponse<Boolean>> notifyMusicalUploaded(@Path(value = "url", encode = false) String urlPath, @Path("musicalId") Long musicalId, @Body MusicalExifVo musicalMetaData);

    /**
     * The remix source and trackChanged flag are both strings appended to the URL, while the DTO
     * travels as the JSON body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/{url}&remixFrom={remixFrom}&trackChanged={trackChanged}")
    Observable<MusResponse<MusicalCreationDTO>> createMusical(@Path(value = "url", encode = false) String urlPath,
                                                              @Path("remixFrom") String remixFrom, @Path("trackChanged") String trackChanged, @Body MusicalCreationDTO musicalDTO);

    /**
     * Creates a party from the preview's party form; the answer is the new party. No navigation
     * key names this call, so it has a fixed path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/rest/party")
    Observable<MusResponse<PartyBean>> createParty(@Body CreatePartyBody createPartyBody);

    /**
     * The party's host takes a musical out of the party.
     */
    @DELETE("/rest/party/{partyId}/musicals/{musicalId}")
    Observable<MusResponse<Boolean>> removeFromParty(@Path("partyId") Long partyId, @Path("musicalId") Long musicalId);

    /**
     * The party's host features a musical in the party; the message goes with it.
     */
    @FormUrlEncoded
    @PUT("/rest/party/{partyId}/musicals/{musicalId}/promote")
    Observable<MusResponse<Boolean>> promotePartyMusical(@Path("partyId") Long partyId, @Path("musicalId") Long musicalId,
                                                         @Field("message") String message);

    /**
     * The party's host stops featuring a musical in the party.
     */
    @DELETE("/rest/party/{partyId}/musicals/{musicalId}/promote")
    Observable<MusResponse<Boolean>> demotePartyMusical(@Path("partyId") Long partyId, @Path("musicalId") Long musicalId);

    /**
     * Unlike createMusical, no remix or track parameters are appended; only the DTO is posted.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/{url}")
    Observable<MusResponse<MusicalCreationDTO>> createPrivateMusical(@Path(value = "url", encode = false) String urlPath, @Body MusicalCreationDTO musicalDTO);

    /**
     * Sends the same two form fields as follow, to the caller's path.
     */
    @FormUrlEncoded
    @POST("/{url}")
    Observable<MusResponse<Boolean>> addBFF(@Path(value = "url", encode = false) String urlPath, @Field("incomingId") Long incomingId, @Field("product") String product);

    /**
     * Being a DELETE, this call puts incomingId and product into the URL rather than into form
     * fields as addBFF does.
     */
    @DELETE("/{url}&incomingId={incomingId}&product={product}")
    Observable<MusResponse<Boolean>> removeBFF(@Path(value = "url", encode = false) String urlPath, @Path("incomingId") Long incomingId, @Path("product") String product);


    /**
     * Reverses follow. The same values move from form fields into URL pieces, and a null
     * incomingId fails rather than being skipped.
     */
    @DELETE("/{url}&incomingId={incomingId}&product={product}")
    Observable<MusResponse<Boolean>> unfollow(@Path(value = "url", encode = false) String urlPath, @Path("incomingId") Long incomingId, @Path("product") String product);

    /**
     * Same URL shape as unfollow; only the caller's path differs.
     */
    @DELETE("/{url}&incomingId={incomingId}&product={product}")
    Observable<MusResponse<Boolean>> unwatch(@Path(value = "url", encode = false) String urlPath, @Path("incomingId") Long incomingId, @Path("product") String product);

    /**
     * Sends outgoingId rather than incomingId, naming the other side of the relation.
     */
    @DELETE("/{url}&outgoingId={outgoingId}&product={product}")
    Observable<MusResponse<Boolean>> removeFans(@Path(value = "url", encode = false) String urlPath, @Path("outgoingId") Long outgoingId, @Path("product") String product);


    /**
     * Reverses block with the values placed in the URL.
     */
    @DELETE("/{url}&incomingId={incomingId}&product={product}")
    Observable<MusResponse<Boolean>> unblock(@Path(value = "url", encode = false) String urlPath, @Path("incomingId") Long incomingId, @Path("product") String product);

    /**
     * The literal "required=yes" is fixed in the template, while the musical id and type are
     * encoded strings. The String extData is sent as a JSON body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @PUT("/{url}&musical_id={musical_id}&required=yes&type={type}")
    Observable<MusResponse<Boolean>> likeMusical(@Path(value = "url", encode = false) String urlPath, @Path("musical_id") String musical_id,
                                                 @Path("type") String type, @Body String extData);

    /**
     * Keeps the same literal "required=yes" as likeMusical but sends no type and no body.
     */
    @DELETE("/{url}&musical_id={musical_id}&required=yes")
    Observable<MusResponse<Boolean>> unlikeMusical(@Path(value = "url", encode = false) String urlPath, @Path("musical_id") String musical_id);


    /**
     * The comment id is in the URL; the String named commentDTO is sent as the body.
     */
    @PUT("/{url}&commentId={commentId}")
    Observable<MusResponse<Boolean>> featureComment(@Path(value = "url", encode = false) String urlPath, @Path("commentId") Long commentId, @Body String commentDTO);

    /**
     * Reverses featureComment with a DELETE on the same URL shape.
     */
    @DELETE("/{url}&commentId={commentId}")
    Observable<MusResponse<Boolean>> unfeatureComment(@Path(value = "url", encode = false) String urlPath, @Path("commentId") Long commentId);


    /**
     * Found by its navigation key; commentId is passed as a query value left unencoded. A call of
     * the Retrofit 2 client (NavigatorClient), whose own annotations it carries.
     */
    @retrofit2.http.PUT("none")
    @NavigateKey("like_comment")
    Observable<MusResponse<Boolean>> likeComment(@retrofit2.http.Query(value = "commentId", encoded = true) Long commentId, @retrofit2.http.Body String commentDTO);


    /**
     * A DELETE with the comment id appended to the caller's path.
     */
    @DELETE("/{url}&commentId={commentId}")
    Observable<MusResponse<Boolean>> unlikeComment(@Path(value = "url", encode = false) String urlPath, @Path("commentId") Long commentId);


    /**
     * The CommentDTO is sent as JSON; the stored comment comes back as the payload.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @PUT("/{url}&currentUserId={currentUserId}")
    Observable<MusResponse<CommentDTO>> createComment(@Path(value = "url", encode = false) String urlPath, @Path("currentUserId") Long currentUserId, @Body CommentDTO commentDTO);

    /**
     * Both ids are boxed Longs appended to the URL, so neither may be null.
     */
    @DELETE("/{url}&currentUserId={currentUserId}&commentId={commentId}")
    Observable<MusResponse<Boolean>> deleteComment(@Path(value = "url", encode = false) String urlPath, @Path("currentUserId") Long currentUserId, @Path("commentId") Long commentId);


    /**
     * The type string is encoded; the result is a PageBean, not a DiscoverPageBean.
     */
    @GET("/{url}&type={type}")
    Observable<MusResponse<PageBean<UserSocialVo>>> requestSocialFriends(@Path(value = "url", encode = false) String urlPath, @Path("type") String type);

    /**
     * The limit caps the result at that many entries in the preview.
     */
    @GET("/{url}&type={type}&limit={limit}")
    Observable<MusResponse<UserPreviewVo>> requestSocialFriendsCountAndHead(@Path(value = "url", encode = false) String urlPath, @Path("type") String type, @Path("limit") int limit);

    /**
     * targetId is inserted unencoded into a fixed path, and the int targetType is sent as a
     * multipart part.
     */
    @Multipart
    @PUT("/rest/recommend/ignore/{targetId}")
    Observable<MusResponse<Boolean>> ignore(@Path(value = "targetId", encode = false) String targetId, @Part("targetType") int targetType, @Part("source") String source);


    /**
     * The list of maps is sent as a JSON array body, and type is appended to the URL.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @PUT("/{url}&type={type}")
    Observable<MusResponse<Boolean>> uploadWeiboFriends(@Path(value = "url", encode = false) String urlPath, @Path("type") String type, @Body List<Map<String, Object>> weibofriendIds);

    /**
     * Uses the raw MusResponse type, so its payload is not typed.
     */
    @Multipart
    @PUT("/rest/graph-social/contact/followAll")
    Observable<MusResponse> followAllContactsMuers(@Part("product") String product);


    /**
     * Paging is by page number and size here, not by anchor.
     */
    @GET("/rest/user/v1/recommend")
    Observable<MusResponse<MusPageBean<SuggestUserBean>>> getRecommendUsers(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);


    /**
     * The answer is a bare map with no MusResponse wrapper. The token and the id travel as query
     * parameters.
     */
    @GET("/{url}")
    Observable<Map<String, Object>> getWeiboFollowUserList(@Path(value = "url", encode = false) String urlPath,
                                                           @Query("access_token") String access_token, @Query("uid") long weiboId);


    /**
     * A fixed path with no arguments; returns the ServerConfigBean.
     */
    @GET("/rest/discover/config/static/single/1")
    Observable<MusResponse<ServerConfigBean>> getServerConfig();

    /**
     * pageNo and pageSize are appended as decimal ints after the caller's path.
     */
    @GET("/{url}&pageNo={pageNo}&pageSize={pageSize}")
    Observable<MusResponse<PageBean<UserBasicDTO>>> getRecommendFriends(@Path(value = "url", encode = false) String urlPath, @Path("pageNo") int pageNo, @Path("pageSize") int pageSize);

    /**
     * Same entry as getRecommendFriends, with the users read as UserBasicBean.
     */
    @GET("/{url}&pageNo={pageNo}&pageSize={pageSize}")
    Observable<MusResponse<com.talnenia.musically.network.retrofitmodel.response.PageUserBean>> getRecommendFriendsAsUserBeans(@Path(value = "url", encode = false) String urlPath, @Path("pageNo") int pageNo, @Path("pageSize") int pageSize);


    /**
     * The {limit} placeholder fills the query name "plimit", and the keyword is explicitly
     * encoded.
     */
    @GET("/{url}&pageNo={pageNo}&plimit={limit}&keyword={keyword}")
    Observable<MusResponse<List<TagDTO>>> findTags(@Path(value = "url", encode = false) String urlPath, @Path("pageNo") int pageNo, @Path("limit") int limit, @Path(value = "keyword", encode = true) String keyword);

    /**
     * Returns paged SuggestUserBean items from the caller's path.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<SuggestUserBean>>> getDiscoverPeople(@Path(value = "url", encode = false) String urlPath);

    /**
     * The Long userId fills the path and must not be null.
     */
    @DELETE("/rest/recommend/feeds/u/{userId}")
    Observable<MusResponse<Boolean>> removeRecommendUser(@Path("userId") Long userId);

    /**
     * A primitive long id, and a raw MusResponse with an untyped payload.
     */
    @DELETE("/rest/recommend/user/{userId}")
    Observable<MusResponse> ignoreRecommendUser(@Path("userId") long userId);

    /**
     * Returns paged TrackTagVo items from the caller's path.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<TrackTagVo>>> findAllTags(@Path(value = "url", encode = false) String urlPath);

    /**
     * The answer is a plain List of TagDTO, not a paged bean.
     */
    @GET("/{url}")
    Observable<MusResponse<List<TagDTO>>> getTrendingTagList(@Path(value = "url", encode = false) String urlPath);

    /**
     * The width and height are sent as query parameters.
     */
    @GET("/rest/adv/open_page")
    Observable<MusResponse<OpenAdsDTO>> getOpenPageConfig(@Query("width") int width, @Query("height") int height);

    /**
     * A fixed path with no arguments; returns an AdConfigBean.
     */
    @GET("/rest/adv/config")
    Observable<MusResponse<AdConfigBean>> getAdConfig();

    /**
     * The same four query values as getNavigateConfig, sent to the path for users not logged in.
     */
    @GET("/rest/discover/navigate/config/nonlogin")
    Observable<MusResponse<NavigateConfig>> getUnLoginNavigateConfig(@Query("longitude") double longitude, @Query("latitude") double latitude, @Query("timezone") String timezone, @Query("timestamp") long timestamp);

    /**
     * The logged-in counterpart of getUnLoginNavigateConfig, with identical parameters.
     */
    @GET("/rest/discover/navigate/config")
    Observable<MusResponse<NavigateConfig>> getNavigateConfig(@Query("longitude") double longitude, @Query("latitude") double latitude, @Query("timezone") String timezone, @Query("timestamp") long timestamp);

    /**
     * Takes the same location and time parameters but returns a DiscoverNavigatorBean.
     */
    @GET("/rest/discover/navigate/nonlogin")
    Observable<MusResponse<DiscoverNavigatorBean>> getUnLoginDiscoverNavigate(@Query("longitude") double longitude, @Query("latitude") double latitude, @Query("timezone") String timezone, @Query("timestamp") long timestamp);

    /**
     * Same payload type as getSmsVerificationProvider, fetched from a caller's path.
     */
    @GET("/{url}")
    Observable<MusResponse<String>> getSmsVerificationProviderHighVersion(@Path(value = "url", encode = false) String urlPath);

    /**
     * Uses the v2 fixed path; signUpValidateCaptcha posts the same body to v3.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("/rest/device-bind/v2/do-validate-captcha")
    Observable<MusResponse> validateCaptcha(@Body VerifyBody verifyBody);

    /**
     * Posts the same VerifyBody as validateCaptcha, to a caller-given path.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("/{url}")
    Observable<MusResponse> validatePhone(@Path(value = "url", encode = false) String urlPath, @Body VerifyBody verifyBody);

    /**
     * Sends the same VerifyBody as validateCaptcha, to the v3 path.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("/rest/device-bind/v3/do-validate-captcha")
    Observable<MusResponse> signUpValidateCaptcha(@Body VerifyBody verifyBody);


    /**
     * The sign-up counterpart of validatePhone, with the same body and a caller path.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("/{url}")
    Observable<MusResponse> signUpValidatePhone(@Path(value = "url", encode = false) String urlPath, @Body VerifyBody verifyBody);


    /**
     * The phone number is encoded into the URL, while param travels as the body.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("/{url}&phoneNo={phoneNo}")
    Observable<MusResponse<Void>> sendSmsVerificationCode(@Path(value = "url", encode = false) String urlPath, @Path("phoneNo") String phoneNo, @Body String param);

    /**
     * Both the phone number and the code are encoded into the URL; the String tokenVaild is the
     * body.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("/{url}&phoneNo={phoneNo}&verificationCode={verificationCode}")
    Observable<MusResponse<String>> verifySmsCode(@Path(value = "url", encode = false) String urlPath, @Path("phoneNo") String phoneNo, @Path("verificationCode") String verificationCode, @Body String tokenVaild);


    /**
     * The verification token and handle are query parameters, and the user data is sent as a
     * String body.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("/rest/passport/sms-register")
    Observable<MusResponse<UserProfileVO>> chinaPhoneRegister(@Query("verificationToken") String tokenVaild, @Query("handle") String handle, @Body String userBasicDTO);


    /**
     * The phone number and code go in the query, and the token is sent as the body.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("/rest/passport/sms-login")
    Observable<MusResponse<SmsLoginResponse>> chinaLoginRequest(@Query("phoneNo") String phoneNo, @Query("verificationCode") String verificationCode, @Body String tokenVaild);

    /**
     * Both social and socialId are appended as encoded strings.
     */
    @DELETE("/{url}&social={social}&socialId={socialId}")
    Observable<MusResponse<Void>> unBindChinaThird(@Path(value = "url", encode = false) String urlPath, @Path("social") String social, @Path("socialId") String socialId);

    /**
     * The answer is read as a plain QqUnionidVo with no MusResponse wrapper.
     */
    @GET("/oauth2.0/me")
    Observable<QqUnionidVo> getQqUnionId(@Query("access_token") String accessToken, @Query("unionid") String unionId);

    /**
     * The BindDeviceVo is posted as JSON to a caller-given path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/{url}")
    Observable<MusResponse<Boolean>> bindDevice(@Path(value = "url", encode = false) String urlPath, @Body BindDeviceVo deviceVo);


    /**
     * Same body as bindDevice, sent to a different caller path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/{url}")
    Observable<MusResponse<Boolean>> unLoginBindDevice(@Path(value = "url", encode = false) String urlPath, @Body BindDeviceVo deviceVo);

    /**
     * All three values are sent as form fields.
     */
    @FormUrlEncoded
    @POST("/rest/passport/updatePasswordViaPhone")
    Observable<MusResponse<String>> resetPassword(@Field("userId") Long userId, @Field("newPwd") String newPwd, @Field("token") String token);

    /**
     * A fixed path with a String sent as the JSON body.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("/auth-upgrade")
    Observable<MusResponse> upgradeAuth(@Body String str);

    /**
     * A GET with no arguments; the Void payload means only MusResponse's fields carry meaning.
     */
    @GET("/rest/passport/security/email/send")
    Observable<MusResponse<Void>> reVerifySecurityEmail();

    /**
     * The email goes in the query, and a String body goes along with it.
     */
    @POST("/rest/passport/security/email")
    Observable<MusResponse<Integer>> verifySecurityEmail(@Query("email") String email, @Body String str);

    /**
     * The new email is sent under the query name "newEmail".
     */
    @POST("/rest/passport/security/email/modify")
    Observable<MusResponse<Integer>> modifySecurityEmail(@Query("newEmail") String email, @Body String str);


    /**
     * The musical id is sent as a form field, not in the URL.
     */
    @FormUrlEncoded
    @POST("/{url}")
    Observable<MusResponse> notifyShareMusicalSuccess(@Path(value = "url", encode = false) String urlPath, @Field("musicalId") long musicalId);


    /**
     * Returns the notification settings as paged MusNotificationSettingsBean items.
     */
    @GET("/{url}")
    Observable<MusResponse<DiscoverPageBean<MusNotificationSettingsBean>>> getNotificationSettings(@Path(value = "url", encode = false) String urlPath);

    /**
     * Sends the settings list as a JSON array body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @PUT("/{url}")
    Observable<MusResponse<Boolean>> updateNotificationSettings(@Path(value = "url", encode = false) String urlpPath, @Body List<MusNotificationSettingsBean> param);

    /**
     * Same body type as updateNotificationSettings, sent to a different caller path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @PUT("/{url}")
    Observable<MusResponse<Boolean>> updateLivelyNotificationSettings(@Path(value = "url", encode = false) String urlPath, @Body List<MusNotificationSettingsBean> param);


    /**
     * Returns a PageBean of ActivityConfig from the caller's path.
     */
    @GET("/{url}")
    Observable<MusResponse<PageBean<ActivityConfig>>> getActivitiesConfig(@Path(value = "url", encode = false) String urlPath);


    /**
     * The answer is a bare ContactMuersCountBean, not wrapped in MusResponse.
     */
    @GET("/rest/graph-social/contact/count")
    Observable<ContactMuersCountBean> getContactMuersCount();


    /**
     * Pages by anchor id, with limit as the page size.
     */
    @GET("/rest/graph-social/contact/friends")
    Observable<MusResponse<List<UserBasicBean>>> getContactMusers(@Query("anchor") long anchorId, @Query("limit") int pageSize);


    /**
     * The ids go as a JSON array body, while product is a query parameter added by Retrofit.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/{url}")
    Observable<MusResponse<Boolean>> bulkFollow(@Path(value = "url", encode = false) String urlPath, @Body ArrayList<Long> ids, @Query("product") String product);


    /**
     * The argument named deviceID is sent as the query "token".
     */
    @GET("/rest/passport/usersOfBindPhone")
    Observable<MusResponse<List<UserBasicBean>>> getUsersOfBindPhone(@Query("token") String deviceID);


    /**
     * The userId fills the path, and pageNo goes in the query.
     */
    @GET("/rest/user/lb/gift_list/{userId}")
    Observable<MusResponse<List<BoardGiftsBean>>> getContributorsList(@Path("userId") long userId, @Query("pageNo") long pageNo);

    /**
     * Same userId path shape as getContributorsList, with no paging.
     */
    @GET("/rest/user/lb/gift_top/{userId}")
    Observable<MusResponse<List<TopBoardGiftsBean>>> getTopContributors(@Path("userId") long userId);


    /**
     * headReader and the boolean sys are written as text, and channelID is encoded.
     */
    @GET("/{url}&headReader={headReader}&channelID={channelID}&sys={sys}")
    Observable<MusResponse<MusNotificationPageBean>> getAllMessages(@Path(value = "url", encode = false) String urlPath, @Path("headReader") long headReader, @Path("channelID") String channelID, @Path("sys") boolean sys);


    /**
     * Each map entry becomes one form field, as in login.
     */
    @FormUrlEncoded
    @POST("/rest/passport/third-party-login")
    Observable<MusResponse<LoginResponse>> thirdPartyLogin(@FieldMap Map<String, String> params);

    /**
     * Although a Content-Type header is declared, a GET sends no body, so the map goes out as
     * query parameters.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @GET("/rest/passport/third-party-login/registered")
    Observable<MusResponse<Boolean>> thirdPartyLoginOrRegister(@QueryMap Map<String, String> params);

    /**
     * The {musicalId} placeholder fills the query name "targetId"; the String is sent as the body.
     */
    @PUT("/{url}&targetId={musicalId}")
    Observable<MusResponse<Boolean>> notifyForYouClick(@Path(value = "url", encode = false) String urlPath, @Path(value = "musicalId", encode = false) Long musicalId, @Body String str);
    /**
     * All five values are inserted unencoded. For example, musicalId 7, number 1500, number2 2,
     * number3 15000 and str "x" append
     * "&musicalId=7&lastTime=1500&loopCount=2&musicalDuration=15000&type=x".
     */
    @PUT("/{url}&musicalId={musicalId}&lastTime={lastTime}&loopCount={loopCount}&musicalDuration={musicalDuration}&type={type}")
    Observable<MusResponse<Boolean>> notifyForYouPlayData(@Path(value = "url", encode = false) String urlPath, @Path(value = "musicalId", encode = false) Long musicalId, @Path(value = "lastTime", encode = false) Long number, @Path(value = "loopCount", encode = false) int number2, @Path(value = "musicalDuration", encode = false) Long number3, @Path(value = "type", encode = false) String str, @Body String body);


    /**
     * The id is an encoded String, and a single MusicalVO comes back.
     */
    @GET("/{url}&id={id}")
    Observable<MusResponse<MusicalVO>> getSingleMusical(@Path(value = "url", encode = false) String urlPath, @Path("id") String id);

    /**
     * A party's musicals to pick for a mash-up: limit of them from offset on. Found by its
     * navigation key.
     */
    @GET("/musicals_party_mashup")
    @NavigateKey("musicals_party_mashup")
    Observable<MusResponse<List<MusicalBean>>> listMashupMusicals(@Query("partyId") Long partyId, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * A party's popular musicals, limit of them after the offset already shown.
     */
    @GET("/musicals_party_popular")
    @NavigateKey("musicals_party_popular")
    Observable<MusResponse<List<MusicalBean>>> listPartyPopularMusicals(@Query("partyId") Long partyId, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * A party's recent musicals, limit of them older than the anchor musical id.
     */
    @GET("/musicals_party_recent")
    @NavigateKey("musicals_party_recent")
    Observable<MusResponse<List<MusicalBean>>> listPartyRecentMusicals(@Query("partyId") Long partyId, @Query("anchor") long anchor, @Query("limit") int limit);

    /**
     * Invites the users to the party; the ids go in the body.
     */
    @POST("/party_invite")
    @NavigateKey("party_invite")
    Observable<MusResponse<String>> inviteToParty(@Query("partyId") Long partyId, @Body List<Long> userIds);

    /**
     * Whether the user has joined the party, as a party member may take part in it.
     */
    @GET("/party_joined")
    @NavigateKey("party_joined")
    Observable<MusResponse<Boolean>> userJoinedParty(@Query("partyId") Long partyId, @Query("userId") Long userId);

    /**
     * Whether the user has blocked the current user.
     */
    @GET("/user_blocked_by")
    @NavigateKey("user_blocked_by")
    Observable<MusResponse<Boolean>> isBlockedBy(@Query("userId") Long userId);

}
