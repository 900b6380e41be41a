/*
 * Declares the chat back end's HTTP endpoints for Retrofit, which builds an implementation whose
 * calls each return an RxJava Observable that makes the request when subscribed. Most responses
 * arrive wrapped in ResponseDTO; the Giphy and track search calls return their models directly.
 * Many endpoints take the whole relative path as a url argument inserted without encoding, so
 * callers pass server-given paths with any query string, and templates that append "&name={value}"
 * rely on that url already containing "?".
 */
package com.talnenia.directly.core.base;

import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.model.AmazonFileUploadModelWrapper;
import com.talnenia.directly.core.model.ChatCommand;
import com.talnenia.directly.core.model.FetchCheckModel;
import com.talnenia.directly.core.model.FetchCheckReqModel;
import com.talnenia.directly.core.model.FileUploadModel;
import com.talnenia.directly.core.model.GiphyInfoModel;
import com.talnenia.directly.core.model.GroupInfoModel;
import com.talnenia.directly.core.model.GroupInfoModelWrapper;
import com.talnenia.directly.core.model.GroupReqModelWrapper;
import com.talnenia.directly.core.model.GroupRequestInfoModel;
import com.talnenia.directly.core.model.GroupUserModel;
import com.talnenia.directly.core.model.MessageModel;
import com.talnenia.directly.core.model.MessageModelWrapper;
import com.talnenia.directly.core.model.MessageReqModelWrapper;
import com.talnenia.directly.core.model.MutualScore;
import com.talnenia.directly.core.model.ServerStickerDownloadModel;
import com.talnenia.directly.core.model.ServerZipDownloadModel;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.VideoCallHBReqModel;
import com.talnenia.directly.core.model.VideoCallInviteReqModel;
import com.talnenia.directly.core.model.VideoCallJoinReqModel;
import com.talnenia.directly.core.model.VideoCallOperateReqModel;
import com.talnenia.directly.core.model.VideoCallRequestModel;
import com.talnenia.directly.core.model.VideoSessionModel;
import com.talnenia.directly.core.model.track.SearchTrackModelWrapper;
import com.talnenia.directly.core.model.track.TrackModel;
import com.talnenia.directly.core.model.track.TrackTagModel;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;

import java.util.List;
import java.util.Map;

import com.talnenia.directly.core.model.EmptyModel;

import net.torberen.mus.dto.ResponseDTO;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * { Service请求接口 }
 */
public interface ApiService {

    /**
     * The list is sent as a JSON array body; sessionId is URL-encoded into the path.
     */
    @Headers("Content-Type: application/json")
    @POST("/rest/lives/v1/im/comp/sign/upload-file/v2/{sessionId}")
    Observable<ResponseDTO<List<AmazonFileUploadModelWrapper>>> upLoadFile(@Path("sessionId") String sessionId, @Body List<AmazonFileUploadModelWrapper> amazonFileUploadModelWrapperList);

    @POST("/rest/lives/v1/im/send/message")
    Observable<ResponseDTO<String>> sendMsg(@Body MessageReqModelWrapper messageReqModelWrapper);

    /**
     * Messages after a numeric cursor; the group variant also takes a long, while group history
     * takes its cursor as a String.
     */
    @GET("/rest/lives/v1/im/receive/messages")
    Observable<ResponseDTO<MessageModelWrapper<List<MessageModel>>>> fetchMessageList(@Query("cursor") long cursor);

    @GET("/rest/lives/v1/im/receive/his-messages/group")
    Observable<ResponseDTO<MessageModelWrapper<List<MessageModel>>>> fetchHistoryGroupMessageList(@Query("cursor") String cursor);

    /**
     * The explicit JSON header goes with the list body, which the adapter's converter serializes.
     */
    @Headers("Content-Type: application/json")
    @POST("/rest/lives/v1/im/receive/sync")
    Observable<ResponseDTO<List<FetchCheckModel>>> getFetchRuleFromServer(@Body List<FetchCheckReqModel> fetchCheckReqModelStrings);

    @GET("/rest/lives/v1/im/receive/messages/group")
    Observable<ResponseDTO<MessageModelWrapper<List<MessageModel>>>> fetchGroupMessageList(@Query("cursor") long cursor);

    @GET("/rest/lives/v1/im/comp/session/{sessionId}")
    Observable<ResponseDTO<Conversation>> refreshConversation(@Path("sessionId") String conversationId);

    @PUT("/rest/lives/v1/im/receive/cursor/{cursor}")
    Observable<ResponseDTO<EmptyModel>>  updateCursor(@Path("cursor") long cursor, @Body String body);

    /**
     * encode = false keeps "/" and "?" from the caller's url as given, so one argument can carry a
     * full relative path with query; the Map is the request body.
     */
    @PUT("/{url}")
    Observable<ResponseDTO<Boolean>> sendSessionRead(@Path(value = "url", encode = false) String url,
                                                     @Body Map map);


    /**
     * @param url command url
     */
    @GET("/{url}&anchor={anchor}&businessType={businessType}&limit={limit}")
    Observable<ResponseDTO<DiscoverPageBean<ChatCommand>>> fetchHistoryCommandWhenLogin(
            @Path(value = "url", encode = false) String url,
            @Path(value = "anchor", encode = false) long minId,
            @Path(value = "businessType", encode = false) String  businessType,
            @Path(value = "limit", encode = false) long limit);

    /**
     * The read position travels in the path; the String is sent as the body.
     */
    @PUT("/rest/lives/v1/im/receive/cursor/group/{cursor}")
    Observable<ResponseDTO<Boolean>> updateGroupReadCursor(@Path("cursor") long cursor, @Body String body);

    /**
     * get token
     */
    @GET("/rest/lives/v1/im/comp/token/u/{userId}")
    Observable<ResponseDTO<TokenModel>> createToken(@Path("userId") long userId);

    /**
     * Session-scoped token, beside the user-scoped createToken above.
     */
    @GET("/rest/lives/v1/im/comp/token/s/{sessionId}")
    Observable<ResponseDTO<TokenModel>> refreshConversationToken(@Path("sessionId") String sessionId);

    @POST("/rest/group")
    Observable<ResponseDTO<GroupInfoModelWrapper>> createGroupConversation(@Body GroupReqModelWrapper createGroupModel);

    /**
     * The flag is sent as members=true or members=false.
     */
    @GET("/rest/group/{groupId}")
    Observable<ResponseDTO<GroupInfoModel>> fetchChatGroupInfo(@Path("groupId") String groupId, @Query("members") boolean members);

    /**
     * iconUrl is URL-encoded as a query value, so a full address survives inside the query string.
     */
    @PUT("/rest/group/icon/uploaded")
    Observable<ResponseDTO<Boolean>> updateGroupIcon(@Query("groupId") String groupId, @Query("iconUrl") String iconUrl, @Body String body);

    @GET("/{url}")
    Observable<ResponseDTO<DiscoverPageBean<MutualScore>>> refreshMutualScore(
            @Path(value = "url", encode = false) String url);


    /**
     * The type filter is a fixed query written into the annotation, so the call takes no
     * arguments.
     */
    @GET("/rest/product/list?type=STICKER")
    Observable<ResponseDTO<List<ServerStickerDownloadModel>>> fetchStickerList();

    @GET("/rest/product/resourcesByApp")
    Observable<ResponseDTO<List<ServerZipDownloadModel>>> fetchZipResourcesList();


    /**
     *  Search Sticker Use Giphy api
     * */
    @GET("/v1/{searchPath}/search")
    Observable<GiphyInfoModel> searchGiphyStickers(@Path("searchPath") String searchPath,
                                                                @Query("api_key") String apiKey,
                                                                @Query("q") String query,
                                                                @Query("lang") String country,
                                                                @Query("limit") int limit);

    /**
     *  Fetch Giphy Trending Sticker
     * */
    @GET("/v1/{searchPath}/trending")
    Observable<GiphyInfoModel> fetchGiphyTrendingInfo(@Path("searchPath") String searchPath,
                                                               @Query("api_key") String apiKey,
                                                               @Query("lang") String country,
                                                               @Query("limit") int limit);


    /**
     * No ResponseDTO wrapper here; offset goes as a String query value.
     */
    @GET("/v2/search")
    Observable<SearchTrackModelWrapper> searchTrack(@Query("term") String term, @Query("offset") String offset);


    /**
     * url must already hold a query string: url "a/b?x=1" with tagId 7 requests
     * "/a/b?x=1&tagId=7". Later pages go through fetchTrackNextPage with the whole url.
     */
    @GET("/{url}&tagId={tagId}")
    Observable<ResponseDTO<DiscoverPageBean<TrackModel>>> fetchTrackByTagIdFirstPage(
            @Path(value = "url", encode = false) String url,
            @Path(value = "tagId", encode = false) long tagId
    );

    @GET("/{url}")
    Observable<ResponseDTO<DiscoverPageBean<TrackModel>>> fetchTrackNextPage(
            @Path(value = "url", encode = false) String url
    );

    @GET("/{url}")
    Observable<ResponseDTO<DiscoverPageBean<TrackTagModel>>> fetchTrackTagList(
            @Path(value = "url", encode = false) String url
    );

    /**
     * Same shape as sendSessionRead: caller-built path plus a Map body.
     */
    @PUT("/{url}")
    Observable<ResponseDTO<EmptyModel>> updateCommandCursor(
            @Path(value = "url", encode = false) String url,
            @Body Map map
    );

    /*--------群邀请相关---------*/

    /*获取群相关邀请信息*/
    @GET("/{url}&cardId={cardId}")
    Observable<ResponseDTO<GroupRequestInfoModel>> groupRequestInfo(@Path(value = "url", encode = false) String url, @Path("cardId") long cardId);

    @PUT("/{url}")
    Observable<ResponseDTO<Boolean>> sendGroupNotice(@Path(value = "url", encode = false) String url, @Body Map map);

    /**
     * groupId is a query value; the FileUploadModel goes as the body and comes back from the
     * server as a filled FileUploadModel.
     */
    @POST("/rest/group/icon_sign")
    Observable<ResponseDTO<FileUploadModel>> uploadGroupIcon(@Query("groupId") String groupId, @Body FileUploadModel fileUploadModel);

    /*------------群聊modify api--------*/

    @Multipart
    @PUT("/rest/group/{groupId}/name")
    Observable<ResponseDTO<Boolean>> renameGroup(@Path("groupId") String groupId, @Part("name") String path);

    /**
     * Members are paged by a long cursor, with results in the same wrapper type as message lists.
     */
    @GET("/rest/group/{groupId}/members")
    Observable<ResponseDTO<MessageModelWrapper<List<GroupUserModel>>>> getMemberList(@Path("groupId") String groupId, @Query("cursor") long cursor);

    /**
     * Multipart form request; the String argument is the body of the memberIds part, sent as text.
     */
    @Multipart
    @PUT("/rest/group/{groupId}/members")
    Observable<ResponseDTO<List<Long>>> addMemberToGroup(@Path("groupId") String groupId, @Part("memberIds") String path);

    /**
     * encodeValue = false inserts the memberIds string unescaped, so any separators the caller
     * puts in stay literal.
     */
    @DELETE("/rest/group/{groupId}/members")
    Observable<ResponseDTO<EmptyModel>> removeMemberFromGroup(@Path("groupId") String groupId, @Query(value = "memberIds", encodeValue = false) String path);

    @PUT("/{url}")
    Observable<ResponseDTO<GroupRequestInfoModel>> joinGroup(@Path(value = "url", encode = false) String url,
                                                             @Body Map map);

    @PUT("/{url}")
    Observable<ResponseDTO<Boolean>> changeGroupNickname(@Path(value = "url", encode = false) String url,@Body Map body);

    @PUT("/{url}")
    Observable<ResponseDTO<Boolean>> changeConversationSetting(@Path(value = "url",encode = false) String url,@Body Map body);

    /*视频传情*/

    @POST("/{url}")
    Observable<ResponseDTO<VideoSessionModel>> createVideoCall(@Path(value = "url", encode = false) String url,
                                                               @Body VideoCallRequestModel videoCallRequestModel);

    /**
     * GET on the caller-built url with no body or extra query.
     */
    @GET("/{url}")
    Observable<ResponseDTO<VideoSessionModel>> syncVideoCall( @Path(value = "url", encode = false) String url);


    @POST("/{url}")
    Observable<ResponseDTO<VideoSessionModel>> inviteMember(@Path(value = "url", encode = false) String url,
                                                            @Body VideoCallInviteReqModel videoCallInviteReqModel);

    /**
     * PUT on the caller-built url with the join request as body.
     */
    @PUT("/{url}")
    Observable<ResponseDTO<VideoSessionModel>> joinVideoCall(@Path(value = "url", encode = false) String url,
                                                             @Body VideoCallJoinReqModel videoCallJoinReqModel);


    /*状态同步*/
    @PUT("/{url}")
    Observable<ResponseDTO<Boolean>> updateVideoCallState(@Path(value = "url", encode = false) String url,
                                                          @Body VideoCallOperateReqModel videoCallOperateReqModel);

    /*心跳*/
    @PUT("/{url}")
    Observable<ResponseDTO<Boolean>> videoCallHeartBeat(@Path(value = "url", encode = false) String url,
                                                        @Body VideoCallHBReqModel videoCallHBReqModel);

    /**
     * url must already end in a query string, as vsId and sessionId are appended with "&" and
     * inserted unencoded.
     */
    @GET("/{url}&vsId={vsId}&sessionId={sessionId}")
    Observable<ResponseDTO<VideoSessionModel>> getVideoCallState(@Path(value = "url", encode = false) String url,
                                                                 @Path(value = "vsId", encode = false) Long vsId,
                                                                 @Path(value = "sessionId", encode = false) String sessionId);

}
