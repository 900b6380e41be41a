package com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatmessage.repository;

import com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatconversation.apis.ChatGroupConversationApis;
import com.talnenia.chatsdk.chat.common.chatresponseDTO.BaseMessageResponse;
import com.talnenia.chatsdk.chat.common.rx.ResponseObservableMapper;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.manager.ChatSequenceManager;
import com.talnenia.chatsdk.chat.manager.MessageManager;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.ServiceFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The group message calls against the IM server, run on the io scheduler and delivered on the
 * main thread.
 */
public class GroupMessageRepository extends ResponseObservableMapper {

    private ChatGroupConversationApis apis() {
        return ServiceFactory.getInstance().create(ChatGroupConversationApis.class);
    }

    /**
     * Fetches the group messages after the stored group cursor, saves the ones not stored yet and
     * moves the cursor to the one the server returns. Gives the new messages.
     */
    public Observable<List<ChatBaseMessage>> fetchNewestMessages() {
        return apis().fetchNewestGroupMessages(ChatSequenceManager.getInstance().getRemoteSeq())
                .subscribeOn(Schedulers.io())
                .flatMap(this.<BaseMessageResponse>responseMapper())
                .map(new Func1<BaseMessageResponse, List<ChatBaseMessage>>() {
                    @Override
                    public List<ChatBaseMessage> call(BaseMessageResponse response) {
                        CopyOnWriteArrayList<ChatBaseMessage> messages =
                                new CopyOnWriteArrayList<>(ChatMessageRepository.toMessages(response));
                        MessageManager.getInstance().filterNewMessages(messages);
                        MessageManager.getInstance().saveMessages(messages);
                        ChatSequenceManager.getInstance().updateMaxMsgId(response.getCursor());
                        return new LinkedList<ChatBaseMessage>(messages);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
