/*
 * Retrofit interface for the chat message endpoints; every call returns an RxJava Observable of a
 * ChatResponseDTO that wraps its payload. It covers four calls: posting a message as JSON, pulling
 * messages from a numeric cursor, putting a new receive cursor in the path, and asking for upload
 * parameters for a session's files.
 */
package com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatmessage.apis;

import com.talnenia.chatsdk.chat.common.chatresponseDTO.BaseMessageResponse;
import com.talnenia.chatsdk.chat.common.chatresponseDTO.ChatResponseDTO;
import com.talnenia.chatsdk.chat.dao.domain.common.ChatCloudUploadParam;
import com.talnenia.chatsdk.chat.dao.dto.ChatSendMessageDTO;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface ChatMessageApis {

    // 发送消息
    @Headers("Content-Type: application/json")
    @POST("/rest/lives/v1/im/send/message")
    Observable<ChatResponseDTO<String>> sendChatMessage(@Body ChatSendMessageDTO messageDTO);

    // 拉取用户消息列表
    @GET("/rest/lives/v1/im/receive/messages")
    Observable<ChatResponseDTO<BaseMessageResponse>> fetchChatMessageList(@Query("cursor") long cursor);

    // 更新消息游标
    @PUT("/rest/lives/v1/im/receive/cursor/{cursor}")
    Observable<ChatResponseDTO<Boolean>> updateChatCursor(@Path("cursor") long cursor, @Body String ref);

    /**
     * The reply has the request's element type, ChatCloudUploadParam, which carries the key,
     * ticket and preview URL that ChatMessageSender reads while uploading files.
     */
    @Headers("Content-Type: application/json")
    @POST("/rest/lives/v1/im/comp/sign/upload-file/{sessionId}")
    Observable<ChatResponseDTO<List<ChatCloudUploadParam>>> upLoadFile(@Path("sessionId") String sessionId, @Body List<ChatCloudUploadParam> uploadParams);

}
