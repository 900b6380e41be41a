/*
 * Declares the Retrofit endpoints for chat tokens, session lookup and sync rules. Each call
 * returns an rx Observable of a ChatResponseDTO around the payload, so the request only runs once
 * something subscribes.
 */
package com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatconversation.apis;

import com.talnenia.chatsdk.chat.common.chatresponseDTO.ChatResponseDTO;
import com.talnenia.chatsdk.chat.dao.dto.ChatConversationDTO;
import com.talnenia.chatsdk.chat.dao.dto.ChatServerFetchRuleDTO;
import com.talnenia.chatsdk.chat.dao.dto.ChatServerFetchSendDTO;
import com.talnenia.chatsdk.chat.dao.dto.ChatTokenDTO;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

public interface ChatConversationApis {

    /**
     * 获取用户的token
     */
    @GET("/rest/lives/v1/im/comp/token/u/{userId}")
    Observable<ChatResponseDTO<ChatTokenDTO>> createChatConversationTokenByUserId(@Path("userId") long userId);


    /**
     * 根据session id生成token
     */
    @GET("/rest/lives/v1/im/comp/token/s/{sessionId}")
    Observable<ChatResponseDTO<ChatTokenDTO>> refreshChatConversationTokenWithSession(@Path("sessionId") String sessionId);


    /**
     * Fetches the conversation for a session id, which goes in the URL path.
     */
    @GET("/rest/lives/v1/im/comp/session/{sessionId}")
    Observable<ChatResponseDTO<ChatConversationDTO>> refreshConversationBySessionId(@Path("sessionId") String sessionId);


    /**
     * Posts the whole list as a JSON body, as the explicit content type says, and gets back a
     * single list of fetch rules for the batch.
     */
    @Headers("Content-Type: application/json")
    @POST("/rest/lives/v1/im/receive/sync")
    Observable<ChatResponseDTO<List<ChatServerFetchRuleDTO>>> getFetchRuleFromServer(@Body List<ChatServerFetchSendDTO> syncDTOS);

}
