package com.talnenia.chatsdk.chat.manager;

import com.google.gson.JsonObject;
import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatconversation.apis.ChatConversationApis;
import com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatconversation.group.ChatGroupConversationManager;
import com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatmessage.sender.ChatMessageSender;
import com.talnenia.chatsdk.chat.common.exception.ChatBaseException;
import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import com.talnenia.chatsdk.chat.common.rx.ResponseObservableMapper;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatConversationFactory;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatConversationGroup;
import com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks.ChatIMBaseCallback;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseFile;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.dao.dto.ChatConversationDTO;
import com.talnenia.chatsdk.chat.dao.dto.ChatTokenDTO;

import com.talnenia.musically.chat.common.Md5Utils;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import app.media.ServiceFactory;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Conversation operations of the chat SDK against the IM server. Each result is saved through
 * ChatConversationManager before the callback hears of it; callbacks run on the main thread.
 */
public class ConversationManager extends ResponseObservableMapper {

    private ChatGroupConversationManager groupManager = new ChatGroupConversationManager();

    private ChatMessageSender messageSender = new ChatMessageSender();

    private ConversationManager() {
    }

    private static class Holder {
        public static final ConversationManager INSTANCE = new ConversationManager();
    }

    public static ConversationManager getInstance() {
        return Holder.INSTANCE;
    }

    private ChatConversationApis apis() {
        return ServiceFactory.getInstance().create(ChatConversationApis.class);
    }

    /**
     * Fetches the conversation by its session id and saves it.
     */
    private Observable<ChatBaseConversation> fetchBySessionId(String sessionId) {
        return apis().refreshConversationBySessionId(sessionId)
                .flatMap(this.<ChatConversationDTO>responseMapper())
                .map(new Func1<ChatConversationDTO, ChatBaseConversation>() {
                    @Override
                    public ChatBaseConversation call(ChatConversationDTO dto) {
                        ChatBaseConversation conversation = ChatConversationFactory.getInstance()
                                .createConversation(dto.getSessionType());
                        conversation.convert(dto);
                        ChatConversationManager.getInstance().saveConversation(conversation);
                        return conversation;
                    }
                });
    }

    /**
     * Loads the conversation with the given id from the server and saves it.
     */
    public void loadConversation(String conversationId, ChatIMBaseCallback<ChatBaseConversation> callback) {
        subscribe(fetchBySessionId(conversationId).subscribeOn(Schedulers.io()), callback);
    }

    /**
     * Sends the message in the conversation; the callback hears of the result.
     */
    public Subscription sendMessage(ChatBaseMessage message, ChatBaseConversation conversation,
                                    ChatIMBaseCallback<ChatBaseMessage> callback) {
        return messageSender.sendMessage(message, conversation, callback);
    }

    /**
     * Fetches a fresh token for the conversation and stores it on the saved conversation, which the
     * callback then receives. A conversation not stored yet is built from the token.
     */
    public void clearConversation(final String conversationId, ChatIMBaseCallback<ChatBaseConversation> callback) {
        Observable<ChatBaseConversation> observable = apis().refreshChatConversationTokenWithSession(conversationId)
                .subscribeOn(Schedulers.io())
                .flatMap(this.<ChatTokenDTO>responseMapper())
                .map(new Func1<ChatTokenDTO, ChatBaseConversation>() {
                    @Override
                    public ChatBaseConversation call(ChatTokenDTO tokenDTO) {
                        ChatBaseConversation conversation =
                                ChatConversationManager.getInstance().getConversation(conversationId);
                        if (conversation == null) {
                            conversation = ChatConversationFactory.getInstance()
                                    .createConversation(tokenDTO.getSessionType());
                            conversation.convert(tokenDTO);
                        } else {
                            conversation.setToken(tokenDTO.getToken());
                        }
                        ChatConversationManager.getInstance().saveConversation(conversation);
                        return conversation;
                    }
                });
        subscribe(observable, callback);
    }

    /**
     * Gets the token of the one-to-one session with the user, then fetches and saves that
     * conversation.
     */
    public void createConversationForUser(ChatBaseUser user, ChatIMBaseCallback<ChatBaseConversation> callback) {
        Observable<ChatBaseConversation> observable = apis().createChatConversationTokenByUserId(user.getUserId())
                .subscribeOn(Schedulers.io())
                .flatMap(this.<ChatTokenDTO>responseMapper())
                .flatMap(new Func1<ChatTokenDTO, Observable<ChatBaseConversation>>() {
                    @Override
                    public Observable<ChatBaseConversation> call(ChatTokenDTO tokenDTO) {
                        ChatBaseConversation conversation = ChatConversationFactory.getInstance()
                                .createConversation(tokenDTO.getSessionType());
                        conversation.convert(tokenDTO);
                        ChatConversationManager.getInstance().saveConversation(conversation);
                        return fetchBySessionId(tokenDTO.getSessionId());
                    }
                });
        subscribe(observable, callback);
    }

    /**
     * Creates a group of the given users, then fetches and saves its conversation.
     */
    public void loadConversationsByIds(Collection<Long> userIds, ChatIMBaseCallback<ChatBaseConversation> callback) {
        Observable<ChatBaseConversation> observable = groupManager.createGroup(userIds)
                .observeOn(Schedulers.io())
                .flatMap(new Func1<ChatConversationGroup, Observable<ChatBaseConversation>>() {
                    @Override
                    public Observable<ChatBaseConversation> call(ChatConversationGroup group) {
                        return fetchBySessionId(group.getGroupId());
                    }
                });
        subscribe(observable, callback);
    }

    public void loadGroupConversation(String groupId, boolean containMembers,
                                      ChatIMBaseCallback<ChatConversationGroup> callback) {
        subscribe(groupManager.fetchGroupInfo(groupId, containMembers), callback);
    }

    /**
     * Delivers all member pages as one list once the last page has arrived.
     */
    public void loadGroupMembers(String groupId, final ChatIMBaseCallback<List<ChatBaseUser>> callback) {
        final List<ChatBaseUser> members = new LinkedList<>();
        groupManager.getMembers(groupId, 0).subscribe(new Subscriber<List<ChatBaseUser>>() {
            @Override
            public void onNext(List<ChatBaseUser> page) {
                members.addAll(page);
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.updateOrCreate(members);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.error(toChatException(e));
                }
            }
        });
    }

    /**
     * Adds the ids to the stored conversation's members. Nothing happens when it is not stored.
     */
    public void addMembers(String conversationId, Collection<Long> userIds) {
        ChatBaseConversation conversation = ChatConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        conversation.addMemberIds(userIds);
        ChatConversationManager.getInstance().saveConversation(conversation);
    }

    public void removeMembers(String conversationId, Collection<Long> userIds) {
        ChatBaseConversation conversation = ChatConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        conversation.removeMembers(userIds);
        ChatConversationManager.getInstance().saveConversation(conversation);
    }

    /**
     * Sends the group's notification switch to the server; the caller saves it locally.
     */
    public void setNotifyStatus(String groupId, boolean open) {
        groupManager.changeNotificationSetting(groupId, open).subscribe(new BaseSubscriber<Boolean>());
    }

    /**
     * Sends the new group name to the server; the caller saves it locally.
     */
    public void renameConversation(String groupId, String name) {
        groupManager.changeGroupName(groupId, name).subscribe(new BaseSubscriber<Boolean>());
    }

    /**
     * Uploads the image at the local path and reports it to the server as the group icon.
     */
    public void setConversationIcon(String groupId, String localPath) {
        File file = new File(localPath);
        ChatBaseFile iconFile = new ChatBaseFile();
        iconFile.createBaseFile(localPath, "image", file.length(), Md5Utils.fileToMd5Base64(file));
        groupManager.uploadIcon(groupId, iconFile).subscribe(new BaseSubscriber<String>());
    }

    /**
     * Takes the current user out of the group; the callback receives true once the server agreed.
     */
    public void leaveGroup(String groupId, ChatIMBaseCallback<Boolean> callback) {
        List<Long> me = new LinkedList<>();
        me.add(ChatAccountManager.getInstance().getCurrentUserId());
        Observable<Boolean> observable = groupManager.removeMembers(groupId, me)
                .map(new Func1<JsonObject, Boolean>() {
                    @Override
                    public Boolean call(JsonObject jsonObject) {
                        return true;
                    }
                });
        subscribe(observable, callback);
    }

    private <T> void subscribe(Observable<T> observable, final ChatIMBaseCallback<T> callback) {
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.error(toChatException(e));
                }
            }

            @Override
            public void onNext(T t) {
                if (callback != null) {
                    callback.updateOrCreate(t);
                }
            }
        });
    }

    private static ChatBaseException toChatException(Throwable e) {
        if (e instanceof ChatBaseException) {
            return (ChatBaseException) e;
        }
        return new ChatBaseException(e.getLocalizedMessage(), "");
    }
}
