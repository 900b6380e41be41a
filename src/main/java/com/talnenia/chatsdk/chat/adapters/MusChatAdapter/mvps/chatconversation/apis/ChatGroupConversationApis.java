/*
 * Declares the Retrofit endpoints for group chats: pulling history and newest group messages,
 * creating a group, reading and changing its info and members, signing and confirming an icon
 * upload, and moving the group read cursor. Every method returns an rx Observable of a
 * ChatResponseDTO, so nothing is sent until a subscriber attaches. ChatGroupConversationManager
 * builds these calls through ServiceFactory and unwraps the envelope.
 */
package com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatconversation.apis;

import com.google.gson.JsonObject;
import com.talnenia.chatsdk.chat.common.chatresponseDTO.BaseChatIMResponse;
import com.talnenia.chatsdk.chat.common.chatresponseDTO.BaseMessageResponse;
import com.talnenia.chatsdk.chat.common.chatresponseDTO.ChatResponseDTO;
import com.talnenia.chatsdk.chat.dao.dto.ChatGroupDTO;
import com.talnenia.chatsdk.chat.dao.dto.ChatUserDTO;
import com.talnenia.chatsdk.chat.dao.dto.CreateChatGroupDTO;
import com.talnenia.chatsdk.chat.dao.dto.GroupDTO;

import java.util.List;

import net.torberen.mus.dto.CloudUploadParam;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface ChatGroupConversationApis {


    /**
     * IM 拉取群聊历史消息
     */
    @GET("/rest/lives/v1/im/receive/his-messages/group")
    Observable<ChatResponseDTO<BaseMessageResponse>>  fetchHistoryGroupMessages(@Query("cursor") String rule);

    /**
     * IM拉取群聊的最新消息
     */
    @GET("/rest/lives/v1/im/receive/messages/group")
    Observable<ChatResponseDTO<BaseMessageResponse>> fetchNewestGroupMessages(@Query("cursor") long cursor);





    @POST("/rest/group")
    Observable<ChatResponseDTO<ChatGroupDTO>> createGroupCreate(@Body CreateChatGroupDTO createChatGroupDTO);

    /**
     * members chooses whether the returned GroupDTO should carry member data, and is sent in the
     * query string as true or false.
     */
    @GET("/rest/group/{groupId}")
    Observable<ChatResponseDTO<GroupDTO>> fetchChatGroupInfo(@Path("groupId") String groupId, @Query("members") boolean members);

    /**
     * Sends the ids as one multipart form field, which the caller has already joined with commas
     * and stripped of brackets.
     */
    @Multipart
    @PUT("/rest/group/{groupId}/members")
    Observable<ChatResponseDTO<JsonObject>> addUserListToGroupInfo(@Path("groupId") String groupId, @Part("memberIds") String userList);

    /**
     * encodeValue = false keeps the comma-joined id string unescaped in the query.
     */
    @DELETE("/rest/group/{groupId}/members")
    Observable<ChatResponseDTO<JsonObject>> removeUserListFromGroupInfo(@Path("groupId") String groupId, @Query(value = "memberIds", encodeValue = false) String memberIds);

    @Multipart
    @PUT("/rest/group/{groupId}/name")
    Observable<ChatResponseDTO<Boolean>> changeChatGroupName(@Path("groupId") String groupId, @Part("name") String name);

    /**
     * on carries 1 to turn notifications on and 0 to turn them off, as the caller maps its
     * boolean.
     */
    @Multipart
    @PUT("/rest/group/{groupId}/notification")
    Observable<ChatResponseDTO<Boolean>> changeNotificationSettingForGroupChat(@Path("groupId") String groupId, @Part("on") int userStatus);

    /**
     * cursor selects the page. The response carries the next cursor, which the caller follows
     * until it is 0 or the page is empty.
     */
    @GET("/rest/group/{groupId}/members")
    Observable<ChatResponseDTO<BaseChatIMResponse<List<ChatUserDTO>>>> getUserListFromGroupInfo(@Path("groupId") String groupId, @Query("cursor") long cursor);

    /**
     * First step of an icon upload: the body holds the file's md5 and length, and the returned
     * CloudUploadParam is what the uploader then uses.
     */
    @POST("/rest/group/icon_sign")
    Observable<ChatResponseDTO<CloudUploadParam>> uploadIconFile(@Query("groupId") String groupId, @Body CloudUploadParam uploadParam);

    @PUT("/rest/group/icon/uploaded")
    Observable<ChatResponseDTO<Boolean>> updateGroupIcon(@Query("groupId") String groupId, @Query("iconUrl") String iconUrl, @Body String str);

    @PUT("/rest/lives/v1/im/receive/cursor/group/{cursor}")
    Observable<ChatResponseDTO<Boolean>> updateGroupChatReadCursor(@Path("cursor") long cursor, @Body String str);

}
