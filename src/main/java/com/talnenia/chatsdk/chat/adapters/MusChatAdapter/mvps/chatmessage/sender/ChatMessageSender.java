/*
 * Sends chat messages through ChatMessageRepository and keeps the local copy and listeners in
 * step. sendMessage stores the caller's callback under a fresh request id and saves the message
 * with status 1. It then sends the message at once or, for file types whose files are not yet
 * uploaded, first uploads each file to cloud storage with tickets from the server. On success or
 * failure the message is saved again with status 2 or 3, a MessageEvent is posted on the default
 * EventBus, and the stored callback is reached by request id. Two more methods fetch messages by
 * id and move the remote cursor through the same repository.
 */
package com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatmessage.sender;

import com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatmessage.repository.ChatMessageRepository;
import com.talnenia.chatsdk.chat.common.exception.ChatBaseException;
import com.talnenia.chatsdk.chat.common.rx.MessageApi;
import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import com.talnenia.chatsdk.chat.common.upload.CloudUploader;
import com.talnenia.chatsdk.chat.common.upload.UploadResult;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.common.ChatCloudUploadParam;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks.ChatIMBaseCallback;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseFile;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseFileMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatMessageFactory;
import com.talnenia.chatsdk.chat.manager.ChatSequenceManager;
import com.talnenia.chatsdk.chat.manager.MessageManager;
import com.talnenia.chatsdk.chat.event.ChatEventManager;
import com.talnenia.chatsdk.chat.event.model.BaseChatEvent;
import com.talnenia.chatsdk.chat.event.model.MessageEvent;
import com.talnenia.lively.common.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;
import rx.functions.Func1;

public class ChatMessageSender implements MessageApi {

    private ChatMessageRepository remote = new ChatMessageRepository();

    @Override
    public Subscription sendMessage(final ChatBaseMessage message, ChatBaseConversation conversation, ChatIMBaseCallback<ChatBaseMessage> callback) {

        // The id ties this send to its callback in ChatEventManager; the later success and error
        // paths look the callback up by it.
        final String requestId = UUID.randomUUID().toString();
        ChatEventManager.getInstance().putCallback(requestId, callback);
        // A blank token marks the message failed with status 3 and reports to the callback
        // directly; otherwise status 1 is saved and listeners are notified before any network
        // work.
        if (MentionUtils.isBlank(conversation.getToken())) {
            message.setMsgStatus(3);
            callback.error(new ChatBaseException("", ""));
        } else {
            message.setMsgStatus(1);
            MessageManager.getInstance().saveAndNotify(message);
        }


        // types 2 and 4 carry files that have to be uploaded first
        switch (message.getMsgType()) {
            // Types 1 and 3, and any type not listed, go straight to the send request.
            case 1:
            case 3:
                return sendMessageRequest(message, conversation, requestId);
            case 2:
            case 4:

                ChatBaseFileMessage fileMessage = ChatMessageFactory.getInstance().convertFileMessage(message);

                // Files already on the server only need their references converted; the original
                // message object is then sent.
                if (fileMessage.hasFileUploaded()) {
                    fileMessage.convertNetFiles();
                    return sendMessageRequest(message, conversation, requestId);
                } else {
                    return uploadFilesThenSend(message, conversation, requestId);
                }

            default:
                return sendMessageRequest(message, conversation, requestId);
        }
    }

    /**
     * Posts the message with the conversation's id and token and expects a String reply. Success
     * saves status 2, sends an update to the stored callback and posts the event. It is called
     * directly and as the last step of uploadFilesThenSend.
     */
    public Subscription sendMessageRequest(final ChatBaseMessage message, ChatBaseConversation conversation, final String requestId) {

        return remote.sendMessage(message, conversation.getConversationId(), conversation.getToken()).subscribe(new BaseSubscriber() {
            @Override
            public void onNext(Object o) {
                onSuccess((String) o);
            }

            public void onSuccess(String o) {
                super.onNext(o);
                message.setMsgStatus(2);
                MessageManager.getInstance().saveAndNotify(message);
                ChatEventManager.getInstance().invokeCallbackUpdate(requestId, message);
                notifyMessageSent(message);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                message.setMsgStatus(3);
                MessageManager.getInstance().saveAndNotify(message);
                // Only a ChatBaseException reaches the stored callback; other throwables still
                // mark the message failed and post the event, but the callback gets no answer.
                if (e instanceof ChatBaseException) {
                    ChatEventManager.getInstance().invokeCallbackError(requestId, (ChatBaseException) e);
                }
                notifyMessageSent(message);
            }
        });
    }

    /**
     * Gets upload parameters for the conversation from the repository. The map step pairs each
     * file with a parameter whose key equals the file's display type and uploads the file with
     * that ticket. It keeps the files that succeeded.
     */
    public Subscription uploadFilesThenSend(final ChatBaseMessage message, final ChatBaseConversation conversation, final String requestId) {
        final ChatBaseFileMessage fileMessage = ChatMessageFactory.getInstance().convertFileMessage(message);

        return remote.uploadFiles(fileMessage.mChatBaseFiles, conversation.getConversationId()).map(new Func1<List<ChatCloudUploadParam>, List<ChatBaseFile>>() {
            @Override
            public List<ChatBaseFile> call(List<ChatCloudUploadParam> uploadParams) {
                final List<ChatBaseFile> successList = new LinkedList<ChatBaseFile>();
                // A copy-on-write list lets a used parameter be removed while the inner loop
                // iterates, so each parameter serves at most one file. For example, two files of
                // the same display type and two matching parameters take one each, in list order.
                CopyOnWriteArrayList<ChatCloudUploadParam> params = new CopyOnWriteArrayList<ChatCloudUploadParam>();
                params.addAll(uploadParams);
                for (ChatBaseFile f : fileMessage.mChatBaseFiles) {
                    for (ChatCloudUploadParam p : params) {
                        // A failed upload leaves the parameter in the list and moves on to the
                        // next matching one; a file with no matching key, or with no successful
                        // upload, is left out of the result.
                        if (MentionUtils.isSameString(p.getKey(), f.getDisplayType())) {
                            UploadResult result = new UploadResult();
                            // Before upload, the file's remote URL field holds the local path read
                            // here.
                            result.file = new File(f.getRemoteURL());
                            // The upload runs synchronously inside the map step, on whatever
                            // thread the repository Observable emits on.
                            CloudUploader.upload(p.getTicket(), result);
                            if (CloudUploader.isSuccessful(result)) {
                                f.setRemoteURL(p.getPreviewUrl());
                                LogUtils.error("pic url %s", p.getPreviewUrl());
                                successList.add(f);
                                params.remove(p);
                                break;
                            }
                        }
                    }
                }


                return successList;
            }
        }).subscribe(new BaseSubscriber() {
            @Override
            public void onNext(Object o) {
                onSuccess((List) o);
            }

            public void onSuccess(List<ChatBaseFile> successList) {
                super.onNext(successList);
                // The send continues only when every file of the message was uploaded. Any other
                // count goes through the failure path below with a ChatBaseException.
                if (successList.size() != fileMessage.mChatBaseFiles.size()) {
                    // Calls this subscriber's own onError, so a short upload count takes the same
                    // failure path as a stream error.
                    onError(new ChatBaseException("", ""));
                } else {
                    // The file list is rebuilt from the successful entries, which now hold preview
                    // URLs, and the network JSON is refreshed before the file message is sent.
                    fileMessage.mChatBaseFiles.clear();
                    fileMessage.mChatBaseFiles.addAll(successList);
                    fileMessage.updateNetFileJson();
                    // The Subscription of this send is not returned; the one given to the caller
                    // covers only the upload chain.
                    sendMessageRequest(fileMessage, conversation, requestId);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                message.setMsgStatus(3);
                MessageManager.getInstance().saveAndNotify(message);
                if (e instanceof ChatBaseException) {
                    ChatEventManager.getInstance().invokeCallbackError(requestId, (ChatBaseException) e);
                }
                notifyMessageSent(message);
            }
        });
    }

    /**
     * Asks the repository for messages by id. When the list is not empty, it posts the list as a
     * MessageEvent built with 2 on the default EventBus; errors are only printed.
     */
    @Override
    public Subscription deleteMessage(long id) {
        return remote.fetchMessages(id).subscribe(new BaseSubscriber() {
            @Override
            public void onNext(Object o) {
                onSuccess((List) o);
            }

            public void onSuccess(List<ChatBaseMessage> o) {
                super.onNext(o);
                if (!CollectionUtils.isEmpty(o)) {
                    BaseChatEvent<List<ChatBaseMessage>> event = new MessageEvent(2, o);
                    EventBus.getDefault().post(event);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
            }
        });
    }

    /**
     * Moves the remote receive cursor to id. Only after the server accepts does
     * ChatSequenceManager store id as the server read cursor.
     */
    @Override
    public Subscription recallMessage(final long id) {

        return remote.updateCursor(id).subscribe(new BaseSubscriber() {
            @Override
            public void onNext(Object o) {
                onSuccess((Boolean) o);
            }

            public void onSuccess(Boolean aBoolean) {
                super.onNext(aBoolean);
                ChatSequenceManager.getInstance().setSyncTarget(id);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Wraps the single message in a list so listeners get the same List payload as in
     * deleteMessage; type 2 is also set explicitly.
     */
    private void notifyMessageSent(ChatBaseMessage message) {

        List<ChatBaseMessage> list = new LinkedList<>();
        list.add(message);

        BaseChatEvent<List<ChatBaseMessage>> event = new MessageEvent(2, list);
        event.setType(2);
        EventBus.getDefault().post(event);
    }
}
