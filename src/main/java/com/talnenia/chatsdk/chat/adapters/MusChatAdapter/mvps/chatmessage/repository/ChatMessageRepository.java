package com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatmessage.repository;

import com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatmessage.apis.ChatMessageApis;
import com.talnenia.chatsdk.chat.common.chatresponseDTO.BaseMessageResponse;
import com.talnenia.chatsdk.chat.common.rx.ResponseObservableMapper;
import com.talnenia.chatsdk.chat.dao.domain.common.ChatCloudUploadParam;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseFile;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatMessageFactory;
import com.talnenia.chatsdk.chat.dao.dto.ChatMessageDTO;
import com.talnenia.chatsdk.chat.dao.dto.ChatSendMessageDTO;

import java.util.LinkedList;
import java.util.List;

import app.media.ServiceFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The chat message calls against the IM server, each run on the io scheduler and delivered on the
 * main thread with the response unwrapped to its result.
 */
public class ChatMessageRepository extends ResponseObservableMapper {

    private ChatMessageApis apis() {
        return ServiceFactory.getInstance().create(ChatMessageApis.class);
    }

    public Observable<String> sendMessage(ChatBaseMessage message, String conversationId, String token) {
        ChatSendMessageDTO dto = new ChatSendMessageDTO();
        dto.setSessionId(conversationId);
        dto.setToken(token);
        dto.setMessage(message.getMessageSenderJson());
        return apis().sendChatMessage(dto)
                .subscribeOn(Schedulers.io())
                .flatMap(this.<String>responseMapper())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks for one upload parameter per file, keyed by the file's display type.
     */
    public Observable<List<ChatCloudUploadParam>> uploadFiles(List<ChatBaseFile> files, String conversationId) {
        List<ChatCloudUploadParam> params = new LinkedList<>();
        for (ChatBaseFile file : files) {
            ChatCloudUploadParam param = new ChatCloudUploadParam();
            param.setKey(file.getDisplayType());
            params.add(param);
        }
        return apis().upLoadFile(conversationId, params)
                .subscribeOn(Schedulers.io())
                .flatMap(this.<List<ChatCloudUploadParam>>responseMapper())
                .observeOn(Schedulers.io());
    }

    /**
     * Fetches the messages after the cursor and turns each into the message of its type.
     */
    public Observable<List<ChatBaseMessage>> fetchMessages(long cursor) {
        return apis().fetchChatMessageList(cursor)
                .subscribeOn(Schedulers.io())
                .flatMap(this.<BaseMessageResponse>responseMapper())
                .map(new Func1<BaseMessageResponse, List<ChatBaseMessage>>() {
                    @Override
                    public List<ChatBaseMessage> call(BaseMessageResponse response) {
                        return toMessages(response);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns each message of the response into the message of its type.
     */
    static List<ChatBaseMessage> toMessages(BaseMessageResponse response) {
        List<ChatBaseMessage> messages = new LinkedList<>();
        if (response.getContent() != null) {
            for (ChatMessageDTO dto : response.getContent()) {
                ChatBaseMessage message = ChatMessageFactory.getInstance()
                        .createMessage(dto.getMessage() == null ? 0 : dto.getMessage().getType());
                message.convertMessage(dto);
                messages.add(message);
            }
        }
        return messages;
    }

    public Observable<Boolean> updateCursor(long cursor) {
        return apis().updateChatCursor(cursor, "")
                .subscribeOn(Schedulers.io())
                .flatMap(this.<Boolean>responseMapper())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
