/*
 * Sends outgoing chat messages and pulls incoming private and group messages in pages, saving them
 * to the user data store and telling DataManager which messages and conversations changed. start
 * registers with EventBusUtils, deletes the stored messages and starts two timers: a configurable
 * poll that asks the server which message streams changed, and a fixed 30-second check that
 * reports read cursors. A poll hit calls requestMessageLoad or requestGroupMessageLoad, which post
 * a cursor holder; the @Subscribe handlers fetch one page, parse and save it, move the stored
 * cursor and post the next holder until the pages run out. Two loading flags stop a second chain
 * of the same kind from starting while one runs, and stop clears both.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.db.bean.ConversationBean;
import com.talnenia.directly.core.db.bean.MessageBean;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.ConvertUtils;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.logicmodel.ParseUtils;
import com.talnenia.directly.core.logicmodel.SendFailReason;
import com.talnenia.directly.core.model.BaseFileModel;
import com.talnenia.directly.core.model.EmptyModel;
import com.talnenia.directly.core.model.FetchCheckModel;
import com.talnenia.directly.core.model.MessageModel;
import com.talnenia.directly.core.model.MessageModelWrapper;
import com.talnenia.directly.core.model.msgext.AudioStateModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;
import com.talnenia.directly.core.model.passcode.NewFriendRequestModel;
import com.talnenia.directly.core.model.passcode.UpdateGroupNicknameModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Singleton that sends chat messages and pulls new private and group messages page by page from
 * server cursors. It keeps the local store and DataManager in step. Most Rx chains it starts are
 * handed to ChatSessionManager.addSubscription. Public, as the event bus that hands it each page
 * request calls its @Subscribe methods from outside this package.
 */
public class MessageManager {

    /**
     * Created on the first getInstance call and then shared by every caller in the package.
     */
    private static MessageManager instance;
    /**
     * Set from the moment a private-message page chain is requested until parsePage sees an empty
     * page or the chain errors. While it is set, requestMessageLoad ignores further requests, so
     * repeated poll hits cannot stack up parallel fetches of the same stream.
     */
    private boolean loadingMessage;
    /**
     * Same guard for the group stream, shared by the live group pages and the history pages that
     * follow them. parseGroupPage hands over to the history chain without clearing it; only the
     * end of history, a group chain with no history cursor, or an error clears it.
     */
    private boolean loadingGroupMessage;
    /**
     * Kept so resetPolling can cancel the current poll timer before starting one with a fresh
     * interval; the sync timer has no handle of its own here.
     */
    private Subscription pollSubscription;

    private MessageManager() {
    }

    /**
     * Package-private, so only code in this package reaches the manager directly; the handlers are
     * reached through the registered instance.
     */
    static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    void start() {
        EventBusUtils.register(this);
        clearMessageTable();
        startCursorPolling();
        startSyncTimer();
    }

    /**
     * Unregistering stops page requests from reaching the handlers. Clearing both flags lets the
     * next start begin fresh chains even when a chain was cut off mid-way and never reached its
     * own clearing step.
     */
    void stop() {
        EventBusUtils.unregister(this);
        loadingMessage = false;
        loadingGroupMessage = false;
    }

    /**
     * Call after the polling interval in the config changes: the live timer is cancelled and a new
     * one is built from the current value. If the new interval is zero or negative, no timer is
     * started and polling stays off.
     */
    void resetPolling() {
        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
            pollSubscription = null;
        }
        startCursorPolling();
    }

    private void startCursorPolling() {
        // Interval in seconds, read from the session config each time polling starts.
        final int interval = ChatSessionManager.getInstance()
                .getConfig().getCursorPollingInterval();
        // Zero or a negative interval means no polling; pollSubscription then keeps its previous
        // value, which is null after resetPolling has cancelled a live timer.
        if (interval > 0) {
            // First tick after 1 second, then one every interval seconds; with an interval of 5
            // the polls fire at about 1, 6, 11 and so on. Each tick only starts a server request,
            // so a slow reply does not hold back the next tick.
            pollSubscription = Observable.interval(1, interval, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                    .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                    .subscribe(new SimpleSubscriber<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            super.onNext(aLong);
                            pollCursorChanges();
                        }
                    });
            // The timer is also handed to the session's subscription set; resetPolling still
            // cancels it through the field.
            ChatSessionManager.getInstance().addSubscription(pollSubscription);
        }
    }

    private void startSyncTimer() {
        // Fixed 30-second period with the first run after 1 second. Unlike the poll it has no
        // config switch and no field, so resetPolling leaves it running.
        Subscription subscription = Observable.interval(1, 30, TimeUnit.SECONDS)
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        checkSyncCursors();
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Compares each server cursor with the cursor last reported as read. Example: base cursor 120
     * and read cursor 100 lead to updateCursor(120); only a successful report stores 120 as the
     * read cursor, so a failed report is tried again on the next 30-second tick.
     */
    void checkSyncCursors() {
        // Nothing is checked while the current user id is zero or negative.
        if (UserManager.getInstance().getCurrentUserId() > 0) {
            long serverCursor = CursorPreferences.getInstance().getServerBaseCursor();
            long readCursor = CursorPreferences.getInstance().getServerReadCursor();
            if (readCursor < serverCursor) {
                MessageManager.getInstance().updateCursor(serverCursor);
            }
            // The group side goes to ConversationManager.notifyConversationLoaded with the server
            // group cursor; this method itself does not write the group read cursor.
            long serverGroupCursor = CursorPreferences.getInstance().getGroupMessageCursor();
            long groupReadCursor = CursorPreferences.getInstance().getGroupReadCursor();
            if (groupReadCursor < serverGroupCursor) {
                ConversationManager.getInstance().notifyConversationLoaded(serverGroupCursor);
            }
        }
    }

    /**
     * getMessageByUuid and getMessageByLocalId take a conversation id and return its first unread
     * and its latest message. Each of these lookups returns null when the store has no matching row.
     */
    Message getMessageByUuid(String uuid) {
        MessageBean bean = ChatSessionManager.getInstance().getUserDataStore().getFirstUnreadMessage(uuid);
        return bean == null ? null : ConvertUtils.convertFromBean(bean);
    }

    Message getMessageByLocalId(String localId) {
        MessageBean bean = ChatSessionManager.getInstance().getUserDataStore().getLatestMessage(localId);
        return bean == null ? null : ConvertUtils.convertFromBean(bean);
    }

    /**
     * Null when the store has no row with that id; otherwise the bean is converted to a Message.
     */
    Message getMessageById(long messageId) {
        MessageBean bean = ChatSessionManager.getInstance().getUserDataStore().getMessageById(messageId);
        return bean != null ? ConvertUtils.convertFromBean(bean) : null;
    }

    /**
     * Looks up through the store's getMessage, the same call markAudioRead makes with a uuid.
     */
    Message getMessageByClientId(String clientId) {
        MessageBean bean = ChatSessionManager.getInstance().getUserDataStore().getMessage(clientId);
        return bean != null ? ConvertUtils.convertFromBean(bean) : null;
    }

    /**
     * Runs the shared clear mapper over every conversation id DataManager knows. Ids with no
     * unread messages come back as "" and are filtered out, so DataManager is only told about
     * conversations whose status was reset.
     */
    void clearAllUnread() {
        Subscription subscription = Observable.from(DataManager.getInstance().getConversationIds())
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(createClearUnreadFunc())
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        if (!TextUtils.isEmpty(s)) {
                            DataManager.getInstance().updateConversation(s, true, false);
                        }
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Single-conversation form of clearAllUnread; handlePassThrough also calls it for the
     * session-read pass-through code.
     */
    void clearUnreadConversation(final String conversationId) {
        Subscription subscription = Observable.just(conversationId)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(createClearUnreadFunc())
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // "" means the conversation was unknown or had nothing unread, so no
                        // refresh is sent.
                        if (!TextUtils.isEmpty(s)) {
                            DataManager.getInstance().updateConversation(s, true, false);
                        }
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Returns a mapper that, for a known conversation with unread messages, saves a bean carrying
     * the id and local status 0 and resets the status of the conversation's messages in the store,
     * then returns the id. For an unknown conversation, or one with an unread count of zero, it
     * returns "" as a "nothing changed" marker, and both callers rely on that marker to skip the
     * DataManager refresh.
     */
    private Func1<String, String> createClearUnreadFunc() {
        return new Func1<String, String>() {
            @Override
            public String call(String conversationId) {
                Conversation conversation = ChatSessionManager.getInstance()
                        .getConversation(conversationId);
                if (conversation != null && conversation.getUnReadMsgCount() > 0) {
                    ConversationBean bean = new ConversationBean();
                    bean.setConversationId(conversationId);
                    bean.setLocalStatus(0);
                    ChatSessionManager.getInstance().getUserDataStore().saveConversation(bean);
                    ChatSessionManager.getInstance().getUserDataStore()
                            .resetConversationMessagesStatus(conversationId);
                } else {
                    // Reassigning the parameter makes the mapper emit the empty marker.
                    conversationId = "";
                }
                return conversationId;
            }
        };
    }

    /**
     * Sets the conversation's local status from its last message, 1 when that message is a mention
     * and 0 otherwise, and marks the last message read in the store. Unlike the clear mapper it
     * returns the id even for an unknown conversation, so DataManager is still asked to refresh
     * it.
     */
    void updateMentionStatus(final String conversationId) {
        Subscription subscription = Observable.just(conversationId)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String conversationId) {
                        Conversation conversation = ChatSessionManager.getInstance()
                                .getConversation(conversationId);
                        if (conversation != null) {
                            ConversationBean bean = new ConversationBean();
                            bean.setConversationId(conversationId);
                            Message lastMessage = conversation.getLastMessage();
                            if (lastMessage != null && lastMessage.isMention()) {
                                bean.setLocalStatus(1);
                            } else {
                                bean.setLocalStatus(0);
                            }
                            ChatSessionManager.getInstance().getUserDataStore().saveConversation(bean);
                            ChatSessionManager.getInstance().getUserDataStore()
                                    .markLastMessageRead(conversationId);
                        }
                        return conversationId;
                    }
                })
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        if (!TextUtils.isEmpty(s)) {
                            DataManager.getInstance().updateConversation(s, true, false);
                        }
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Runs on the caller's thread, inside start; clearAllMessages is the form that runs on the CPU
     * pool.
     */
    private void clearMessageTable() {
        ChatSessionManager.getInstance().getUserDataStore().deleteAllMessages();
    }

    /**
     * Sets the read flag in the message's ext JSON and saves the message again, then passes its
     * uuid to DataManager.appendMessages with the flags false, false, whereas the save paths pass
     * true as the first flag.
     */
    void markAudioRead(final String uuid) {
        Subscription subscription = Observable.just(uuid)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String uuid) {
                        MessageBean bean = ChatSessionManager.getInstance().getUserDataStore()
                                .getMessage(uuid);
                        if (bean != null) {
                            AudioStateModel model;
                            // If parsing throws, a fresh model is used and its JSON then replaces
                            // the old ext.
                            try {
                                model = GsonProvider.getGson()
                                        .fromJson(bean.getExt(), AudioStateModel.class);
                            } catch (Exception e) {
                                model = new AudioStateModel();
                            }
                            // Gson returns null for a null or empty string, so this covers a
                            // message that had no ext yet.
                            if (model == null) {
                                model = new AudioStateModel();
                            }
                            model.setRead(true);
                            bean.setExt(GsonProvider.getGson().toJson(model));
                            ChatSessionManager.getInstance().getUserDataStore()
                                    .saveMessageBean(bean);
                        } else {
                            // "" tells the subscriber no row was found, so nothing is appended.
                            uuid = "";
                        }
                        return uuid;
                    }
                })
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        if (!TextUtils.isEmpty(s)) {
                            DataManager.getInstance().appendMessages(false, false, new String[]{s});
                        }
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Off-thread form of clearMessageTable; the "" item only drives the map step and carries no
     * data, and the subscriber does nothing with the result.
     */
    void clearAllMessages() {
        Subscription subscription = Observable.just("")
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        ChatSessionManager.getInstance().getUserDataStore().deleteAllMessages();
                        return s;
                    }
                })
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<String>());
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Entry point for outgoing messages. Virtual messages are only stored locally, and messages
     * with a negative sender are neither stored nor sent. For the rest the conversation token
     * decides: with no token the message is stored at once with status 3, the value every failure
     * path here sets; with a token it is stored with status 1 and then sent, by the upload path
     * for types 2, 4 and 15 and by the plain path for every other type. Those paths later set
     * status 2 or 3.
     */
    void sendMessage(Message message, String requestTag) {
        if (message.isVirtual()) {
            saveMessage(message);
        } else if (message.getSender() >= 0) {
            String token = ConversationManager.getInstance()
                    .getConversationToken(message.getConversationId());
            if (StringUtils2.isBlank(token)) {
                // No token means no request is attempted at all.
                message.setNetStatus(3);
                saveMessage(message);
            } else {
                // The status-1 save is queued before the network call, so the message is in the
                // store before any reply can set its final status.
                message.setNetStatus(1);
                saveMessage(message);
                // resendAfterSync repeats this same type split; a new type that needs uploading
                // has to be added to both.
                switch (message.getMsgType()) {
                    case 2:
                    case 4:
                    case 15:
                        sendFileMessage(message, requestTag);
                        break;
                    default:
                        sendNormalMessage(message, requestTag);
                        break;
                }
            }
        }
    }

    /**
     * Copies the message with Message.copyNew and passes the copy to sendMessage, so it goes
     * through the virtual check, the token check and the status saves as a new send. Both the copy
     * and the send start on serialExecutorA.
     */
    void resendMessage(final Message message, final String requestTag) {
        Subscription subscription = Observable.just(message)
                .subscribeOn(Schedulers.from(ThreadPools.serialExecutorA()))
                .map(new Func1<Message, Message>() {
                    @Override
                    public Message call(Message message) {
                        return Message.copyNew(message);
                    }
                })
                .observeOn(Schedulers.from(ThreadPools.serialExecutorA()))
                .subscribe(new SimpleSubscriber<Message>() {
                    @Override
                    public void onNext(Message message) {
                        super.onNext(message);
                        sendMessage(message, requestTag);
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Given a message uuid, deletes that message from the store, drops its full-text search entry
     * and its cached files, removes it from DataManager's list for the conversation and then asks
     * DataManager to refresh the conversation. An empty uuid does nothing.
     */
    void markConversationRead(String uuid, final String conversationId) {
        if (!TextUtils.isEmpty(uuid)) {
            Subscription subscription = Observable.just(uuid)
                    .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                    .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                    .subscribe(new SimpleSubscriber<String>() {
                        @Override
                        public void onNext(String uuid) {
                            super.onNext(uuid);
                            ChatSessionManager.getInstance().getUserDataStore().deleteMessage(uuid);
                            FtsSearchManager.getInstance().clearSearchEntry(uuid);
                            // remove message cache
                            ChatCacheManager.getInstance().clearFilesByOwner(uuid);
                            // The conversation refresh comes last, after the message is gone from
                            // the store and from DataManager's list.
                            DataManager.getInstance().removeMessage(conversationId, uuid);
                            DataManager.getInstance().updateConversation(conversationId, true, false);
                        }
                    });
            ChatSessionManager.getInstance().addSubscription(subscription);
        }
    }

    /**
     * Sends a message without files. Success saves it with status 2. On failure a token-refresh
     * error hands the message to resendAfterSync and returns without saving, so it keeps status 1
     * until that retry ends; a not-friend error attaches a fail reason carrying the server's error
     * text; every path other than the token retry saves status 3. requestTag goes to
     * LoadingSubscriber and is passed on to the retry unchanged.
     */
    private void sendNormalMessage(final Message message, final String requestTag) {
        Subscription subscription = ChatSessionManager.getInstance().getEventBus()
                .sendMessage(message)
                .subscribeOn(Schedulers.from(ThreadPools.serialExecutorA()))
                .observeOn(Schedulers.from(ThreadPools.serialExecutorA()))
                .subscribe(new LoadingSubscriber<String>(requestTag) {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        message.setNetStatus(2);
                        saveMessage(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof ChatBaseException) {
                            // The return skips the failure save below; the retry path sets the
                            // final status instead.
                            if (((ChatBaseException) e).isRefreshTokenError()) {
                                resendAfterSync(message, requestTag);
                                return;
                            }
                            // The reason is set before the status-3 save below, so it is stored
                            // with the failed message.
                            if (((ChatBaseException) e).isNotFriendError()) {
                                message.setSendFailReason(SendFailReason
                                        .newBuilderYouAreNotFriend(((ChatBaseException) e).getErrorMsg()));
                            }
                        }
                        message.setNetStatus(3);
                        saveMessage(message);
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Uploads the message's files first, then sends the message with the returned file models in
     * place of the local ones. "-1" is an in-chain marker for a bad upload: it flows through the
     * map and onNext like a reply and ends as status 3 without raising an error. Errors thrown by
     * the upload or the send get the same handling as in sendNormalMessage.
     */
    private void sendFileMessage(final Message message, final String requestTag) {
        Subscription subscription = ChatSessionManager.getInstance().getEventBus()
                .uploadFiles(message.getFileList(), message.getConversationId())
                .subscribeOn(Schedulers.from(ThreadPools.serialExecutorA()))
                .observeOn(Schedulers.from(ThreadPools.serialExecutorA()))
                .flatMap(new Func1<List<BaseFileModel>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<BaseFileModel> fileModels) {
                        Observable<String> observable;
                        // The upload counts as good only when it returns one model per local file;
                        // with 3 files and 2 returned models the message is not sent and "-1" is
                        // emitted. A null list takes the same branch.
                        if (fileModels != null && fileModels.size() == message.getFileList().size()) {
                            // Replacing the list before sendMessage means the request carries the
                            // uploaded models, and the message keeps them for its later status
                            // save.
                            message.setFileList(fileModels);
                            observable = ChatSessionManager.getInstance().getEventBus()
                                    .sendMessage(message);
                        } else {
                            observable = Observable.just("-1");
                        }
                        return observable;
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // After a successful audio send, each local file whose Base64 MD5 matches
                        // the uploaded model's MD5 is passed to deleteRelatedAudio; a missing
                        // file, or one whose hash differs from the upload, is left alone. This
                        // runs before onNext saves the status.
                        if (!"-1".equals(s) && message.isAudio()) {
                            List<BaseFileModel> fileModels = message.getFileList();
                            if (fileModels != null && !fileModels.isEmpty()) {
                                for (BaseFileModel fileModel : fileModels) {
                                    File file = ChatSessionManager.getInstance().getLocalFile(
                                            message.getConversationId(), message.getUuid(),
                                            fileModel.getDisplayType());
                                    if (file != null && file.exists()) {
                                        String md5 = MediaFiles.getFileMd5Base64(file);
                                        if (StringUtils2.isEqual(md5, fileModel.getMd5())) {
                                            ChatCacheManager.getInstance().deleteRelatedAudio(
                                                    file.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                        }
                        return s;
                    }
                })
                .subscribe(new LoadingSubscriber<String>(requestTag) {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // A short upload ends as a failure even though the chain itself completed
                        // without an error.
                        if ("-1".equals(s)) {
                            message.setNetStatus(3);
                        } else {
                            message.setNetStatus(2);
                        }
                        saveMessage(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof ChatBaseException) {
                            if (((ChatBaseException) e).isRefreshTokenError()) {
                                resendAfterSync(message, requestTag);
                                return;
                            }
                            if (((ChatBaseException) e).isNotFriendError()) {
                                message.setSendFailReason(SendFailReason
                                        .newBuilderYouAreNotFriend(((ChatBaseException) e).getErrorMsg()));
                            }
                        }
                        message.setNetStatus(3);
                        saveMessage(message);
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Fetches a fresh conversation token and, on success, sends the same message object again with
     * the same type split as sendMessage. It does not go through sendMessage, so no new status-1
     * save is made. If the retried send hits another token error, it comes back here again.
     */
    private void resendAfterSync(final Message message, final String requestTag) {
        ConversationManager.getInstance().fetchToken(message.getConversationId(),
                new LoadingSubscriber<String>(requestTag) {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        switch (message.getMsgType()) {
                            case 2:
                            case 4:
                            case 15:
                                sendFileMessage(message, requestTag);
                                break;
                            default:
                                sendNormalMessage(message, requestTag);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed token fetch ends the message with status 3.
                        message.setNetStatus(3);
                        saveMessage(message);
                    }
                });
    }

    /**
     * Asks the server which message streams have changes. A check rule with the first code in the
     * loop requests the next private page from the stored base cursor, one with the second code
     * the next group page from the stored group cursor, and other codes are ignored. Each request
     * only posts an event when no chain of that kind is already running.
     */
    private void pollCursorChanges() {
        Subscription subscription = ChatSessionManager.getInstance()
                .getEventBus().fetchCheckRules()
                .subscribeOn(Schedulers.from(ThreadPools.serialExecutorB()))
                .observeOn(Schedulers.from(ThreadPools.serialExecutorB()))
                .subscribe(new LoadingSubscriber<List<FetchCheckModel>>("NET_TAG_POLLING") {
                    @Override
                    public void onNext(List<FetchCheckModel> fetchCheckModels) {
                        super.onNext(fetchCheckModels);
                        // One reply can hold both codes, and then both streams are requested in
                        // the same pass.
                        for (FetchCheckModel fetchCheckModel : fetchCheckModels) {
                            if (fetchCheckModel.getCode() == 100101001) {
                                long cursor = CursorPreferences.getInstance().getServerBaseCursor();
                                requestMessageLoad(cursor);
                            }
                            if (fetchCheckModel.getCode() == 100101002) {
                                long cursor = CursorPreferences.getInstance().getGroupMessageCursor();
                                requestGroupMessageLoad(cursor);
                            }
                        }
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * The flag is set before posting, so later poll hits do nothing until the current private
     * chain ends. The TimestampHolder reaches loadMessage through the bus, the same route
     * parsePage uses for each following page.
     */
    void requestMessageLoad(long cursor) {
        if (!loadingMessage) {
            loadingMessage = true;
            GreenrobotEventBus.getInstance().post(new TimestampHolder(cursor));
        }
    }

    /**
     * Group counterpart of requestMessageLoad; the LongValueHolder reaches loadGroupMessage.
     */
    void requestGroupMessageLoad(long cursor) {
        if (!loadingGroupMessage) {
            loadingGroupMessage = true;
            GreenrobotEventBus.getInstance().post(new LongValueHolder(cursor));
        }
    }

    /**
     * Fetches one private page from the holder's cursor, parses and saves it in parsePage, then
     * passes the saved messages to updateConversations. parsePage posts the next holder itself, so
     * each page is its own chain. An error in the fetch or the parse clears loadingMessage so the
     * next poll can restart from the stored cursor, which only moves for pages already saved.
     */
    @Subscribe
    public void loadMessage(TimestampHolder holder) {
        Subscription subscription = Observable.just(holder)
                .subscribeOn(Schedulers.from(ThreadPools.serialExecutorB()))
                .flatMap(new Func1<TimestampHolder, Observable<MessageModelWrapper<List<MessageModel>>>>() {
                    @Override
                    public Observable<MessageModelWrapper<List<MessageModel>>> call(TimestampHolder timestampHolder) {
                        return ChatSessionManager.getInstance().getEventBus()
                                .fetchMessages(timestampHolder.getValue());
                    }
                })
                .flatMap(new Func1<MessageModelWrapper<List<MessageModel>>, Observable<List<Message>>>() {
                    @Override
                    public Observable<List<Message>> call(MessageModelWrapper<List<MessageModel>> wrapper) {
                        return parsePage(wrapper);
                    }
                })
                .observeOn(Schedulers.from(ThreadPools.serialExecutorB()))
                .subscribe(new SimpleSubscriber<List<Message>>() {
                    @Override
                    public void onNext(List<Message> list) {
                        super.onNext(list);
                        updateConversations(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingMessage = false;
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    @Subscribe
    public void loadGroupMessage(LongValueHolder holder) {
        // Same shape for group pages, with RxTransforms.messageDelayer placed between the fetch
        // and the parse. parseGroupPage then decides whether to fetch another live page, switch to
        // history pages or end the chain.
        Subscription subscription = Observable.just(holder)
                .subscribeOn(Schedulers.from(ThreadPools.serialExecutorB()))
                .flatMap(new Func1<LongValueHolder, Observable<MessageModelWrapper<List<MessageModel>>>>() {
                    @Override
                    public Observable<MessageModelWrapper<List<MessageModel>>> call(LongValueHolder longHolder) {
                        return ChatSessionManager.getInstance().getEventBus()
                                .fetchGroupMessages(longHolder.getValue());
                    }
                })
                .flatMap(RxTransforms.messageDelayer())
                .flatMap(new Func1<MessageModelWrapper<List<MessageModel>>, Observable<List<Message>>>() {
                    @Override
                    public Observable<List<Message>> call(MessageModelWrapper<List<MessageModel>> wrapper) {
                        return parseGroupPage(wrapper);
                    }
                })
                .observeOn(Schedulers.from(ThreadPools.serialExecutorB()))
                .subscribe(new SimpleSubscriber<List<Message>>() {
                    @Override
                    public void onNext(List<Message> list) {
                        super.onNext(list);
                        updateConversations(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingGroupMessage = false;
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    @Subscribe
    public void loadHistoryGroupMessage(StringValueHolder holder) {
        // Fetches a history group page by the string cursor the previous page carried. It shares
        // loadingGroupMessage with the live group chain, so an error here also frees the group
        // stream for the next poll.
        Subscription subscription = Observable.just(holder)
                .subscribeOn(Schedulers.from(ThreadPools.serialExecutorB()))
                .flatMap(new Func1<StringValueHolder, Observable<MessageModelWrapper<List<MessageModel>>>>() {
                    @Override
                    public Observable<MessageModelWrapper<List<MessageModel>>> call(StringValueHolder stringHolder) {
                        return ChatSessionManager.getInstance().getEventBus()
                                .fetchHistoryGroupMessages(stringHolder.getValue());
                    }
                })
                .flatMap(RxTransforms.messageDelayer())
                .flatMap(new Func1<MessageModelWrapper<List<MessageModel>>, Observable<List<Message>>>() {
                    @Override
                    public Observable<List<Message>> call(MessageModelWrapper<List<MessageModel>> wrapper) {
                        return parseHistoryPage(wrapper);
                    }
                })
                .observeOn(Schedulers.from(ThreadPools.serialExecutorB()))
                .subscribe(new SimpleSubscriber<List<Message>>() {
                    @Override
                    public void onNext(List<Message> list) {
                        super.onNext(list);
                        updateConversations(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingGroupMessage = false;
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Returns true when the model is a delete instruction, so the page parsers skip it as a
     * message. The target uuid is read from the "uuid" field of the JSON body and that message is
     * deleted from the store. Bad JSON or a missing field is printed and swallowed, yet true is
     * still returned, so the instruction is never stored as a message.
     */
    boolean handleForceDelete(MessageModel message) {
        boolean shouldDelete = message.isDeleteMessage();
        if (shouldDelete) {
            try {
                JSONObject object = new JSONObject(message.getMessageStr());
                String uuid = object.getString("uuid");
                MusLogger.info("MessageManager", "should force delete uuid " + uuid);
                ChatSessionManager.getInstance().getUserDataStore().deleteMessage(uuid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shouldDelete;
    }

    /**
     * Returns true when the model is a pass-through, so the page parsers skip it as a message. The
     * "c" field of its JSON picks the action: call status, group nickname, new friend request,
     * friend request read, and session read, create and delete. Each payload model is parsed by
     * Gson from the same JSON text. Unknown codes and bad JSON do nothing but still count as
     * handled.
     */
    boolean handlePassThrough(MessageModel message) {
        boolean process = message.isPassThrough();
        if (process) {
            try {
                String json = message.getMessageStr();
                JSONObject object = new JSONObject(json);
                int code = object.getInt("c");
                switch (code) {
                    case MessageModel.PASS_CODE_CALL_UPDATE:
                    case MessageModel.PASS_CODE_CALL_CLEAR:
                        CallStatusModel model = GsonProvider.getGson().fromJson(object.toString(), CallStatusModel.class);
                        // Only call updates the model reports as supported reach
                        // VideoCallController.
                        if (model.support()) {
                            VideoCallController.getInstance().updateCallStatus(model);
                        }
                        break;
                    case MessageModel.PASS_CODE_UPDATE_GROUP_NICKNAME:
                        UpdateGroupNicknameModel model1 = GsonProvider.getGson().fromJson(object.toString(), UpdateGroupNicknameModel.class);
                        ConversationManager.getInstance().updateGroupNickname(model1);
                        break;
                    case MessageModel.PASS_CODE_NEW_FRIEND_REQUEST:
                        NewFriendRequestModel model2 = GsonProvider.getGson().fromJson(object.toString(), NewFriendRequestModel.class);
                        // The second argument to saveFriendRequest is false for a new request and
                        // true for the read notice; null or invalid payloads are dropped.
                        if (model2 != null && model2.isValid()) {
                            UserManager.getInstance().saveFriendRequest(model2, false);
                        }
                        break;
                    case MessageModel.PASS_CODE_FRIEND_REQUEST_READ:
                        NewFriendRequestModel model3 = GsonProvider.getGson().fromJson(object.toString(), NewFriendRequestModel.class);
                        if (model3 != null && model3.isValid()) {
                            UserManager.getInstance().saveFriendRequest(model3, true);
                        }
                        break;
                    case MessageModel.PASS_CODE_SESSION_READ:
                        // Runs the same unread reset as a local clear, on the pushed session id.
                        clearUnreadConversation(message.getSessionId());
                        break;
                    case MessageModel.PASS_CODE_SESSION_CREATE:
                        // A created session gets both its details and its token refreshed, the
                        // same pair updateConversations requests for a row with no token.
                        ConversationManager.getInstance().refreshConversation(message.getSessionId());
                        ConversationManager.getInstance().refreshToken(message.getSessionId());
                        break;
                    case MessageModel.PASS_CODE_SESSION_DELETE:
                        ConversationManager.getInstance().removeConversation(message.getSessionId());
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return process;
    }

    /**
     * Turns one live group page into stored messages and picks the next step. Each model that
     * supports pull goes to the force-delete and pass-through handlers, either of which consumes
     * it; the rest are parsed with the page's read cursor. The kept list is saved in one call, and
     * a failed save ends with onError before the cursor moves, so the same page is fetched again
     * later. Then the group cursor is advanced, the list emitted and the next request posted.
     */
    private Observable<List<Message>> parseGroupPage(final MessageModelWrapper<List<MessageModel>> wrapper) {
        return Observable.create(new Observable.OnSubscribe<List<Message>>() {
            @Override
            public void call(Subscriber<? super List<Message>> subscriber) {
                List<MessageModel> list = wrapper.getContent();
                List<Message> messageList = new ArrayList<>();
                Message message;
                long targetCursor = wrapper.getCursor();
                // The emptiness check sits in the loop condition, so null or empty content skips
                // the loop, and the empty list is still saved, emitted and handled for cursors.
                for (int i = 0; CollectionUtils.isNotEmpty(list) && i < list.size(); i++) {
                    // A model that throws is skipped on its own and the rest of the page is still
                    // read; an action a handler already took for it stays done.
                    try {
                        MessageModel messageModel = list.get(i);
                        // Models that do not support pull are skipped without reaching either
                        // handler.
                        if (messageModel != null && messageModel.supportInPull()) {
                            // check force delete
                            if (!handleForceDelete(messageModel) && !handlePassThrough(messageModel)) {
                                // The && order means parsing only runs when neither handler
                                // consumed the model, and a delete instruction is never also
                                // checked as a pass-through.
                                message = ParseUtils.parseFromModel(messageModel, wrapper.getReadCursor());
                                if (17 == message.getMsgType()
                                        && !CallAvailability.isEnabled()) {
                                    // Type 17 is dropped while CallAvailability is off; all three
                                    // parsers and both range readers apply this rule.
                                    continue;
                                }
                                // Type 7 is never stored or emitted by any of the three parsers.
                                if (message.getMsgType() != 7) {
                                    messageList.add(message);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                try {
                    ChatSessionManager.getInstance().getUserDataStore()
                            .saveMessages(messageList);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                long cachedCursor = CursorPreferences.getInstance().getGroupMessageCursor();
                // The group cursor only moves forward: with 500 stored, a page cursor of 450 or 0
                // leaves 500, while 650 replaces it.
                if (targetCursor > 0 && targetCursor > cachedCursor) {
                    CursorPreferences.getInstance().setGroupMessageCursor(targetCursor);
                }
                subscriber.onNext(messageList);
                // process next page
                if (!wrapper.isEmpty()) {
                    // A non-empty wrapper posts the next live page from this page's cursor while
                    // loadingGroupMessage stays set.
                    GreenrobotEventBus.getInstance().post(new LongValueHolder(targetCursor));
                } else {
                    // process his page
                    String cursor = wrapper.getHisCursor();
                    // Once the live pages run out, a non-blank history cursor starts
                    // loadHistoryGroupMessage under the same flag; only with no history cursor
                    // does the group chain end here.
                    if (StringUtils2.isNotBlank(cursor)) {
                        GreenrobotEventBus.getInstance().post(new StringValueHolder(cursor));
                    } else {
                        loadingGroupMessage = false;
                    }
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Private-message counterpart of parseGroupPage with the same filters and single save. It has
     * no history step, and it stores any positive page cursor as the new base cursor. A non-empty
     * wrapper posts the next TimestampHolder; an empty one clears loadingMessage and ends the
     * chain.
     */
    private Observable<List<Message>> parsePage(final MessageModelWrapper<List<MessageModel>> wrapper) {
        return Observable.create(new Observable.OnSubscribe<List<Message>>() {
            @Override
            public void call(Subscriber<? super List<Message>> subscriber) {
                List<MessageModel> list = wrapper.getContent();
                List<Message> messageList = new ArrayList<>();
                Message message;
                long targetCursor = wrapper.getCursor();
                for (int i = 0; CollectionUtils.isNotEmpty(list) && i < list.size(); i++) {
                    try {
                        MessageModel messageModel = list.get(i);
                        if (messageModel != null && messageModel.supportInPull()) {
                            // check force delete
                            if (!handleForceDelete(messageModel) && !handlePassThrough(messageModel)) {
                                message = ParseUtils.parseFromModel(messageModel, wrapper.getReadCursor());
                                if (17 == message.getMsgType()
                                        && !CallAvailability.isEnabled()) {
                                    continue;
                                }
                                if (message.getMsgType() != 7) {
                                    messageList.add(message);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                try {
                    ChatSessionManager.getInstance().getUserDataStore()
                            .saveMessages(messageList);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                // Unlike the group parsers there is no forward-only check: with 900 stored, a page
                // cursor of 850 becomes the base cursor, while 0 leaves 900.
                if (targetCursor > 0) {
                    CursorPreferences.getInstance().setServerBaseCursor(targetCursor);
                }
                subscriber.onNext(messageList);
                // process next page
                if (!wrapper.isEmpty()) {
                    GreenrobotEventBus.getInstance().post(new TimestampHolder(targetCursor));
                } else {
                    loadingMessage = false;
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * History counterpart of parseGroupPage. It moves the group cursor under the same forward-only
     * rule and goes on only while the page is non-empty and carries a non-blank next history
     * cursor; otherwise it clears loadingGroupMessage, which ends the whole group chain begun in
     * loadGroupMessage.
     */
    private Observable<List<Message>> parseHistoryPage(final MessageModelWrapper<List<MessageModel>> wrapper) {
        return Observable.create(new Observable.OnSubscribe<List<Message>>() {
            @Override
            public void call(Subscriber<? super List<Message>> subscriber) {
                List<MessageModel> list = wrapper.getContent();
                List<Message> messageList = new ArrayList<>();
                Message message;
                long targetCursor = wrapper.getCursor();
                for (int i = 0; CollectionUtils.isNotEmpty(list) && i < list.size(); i++) {
                    try {
                        MessageModel messageModel = list.get(i);
                        if (messageModel != null && messageModel.supportInPull()) {
                            // check force delete
                            if (!handleForceDelete(messageModel) && !handlePassThrough(messageModel)) {
                                message = ParseUtils.parseFromModel(messageModel, wrapper.getReadCursor());
                                if (17 == message.getMsgType()
                                        && !CallAvailability.isEnabled()) {
                                    continue;
                                }
                                if (message.getMsgType() != 7) {
                                    messageList.add(message);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                try {
                    ChatSessionManager.getInstance().getUserDataStore()
                            .saveMessages(messageList);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                long cachedCursor = CursorPreferences.getInstance().getGroupMessageCursor();
                if (targetCursor > 0 && targetCursor > cachedCursor) {
                    CursorPreferences.getInstance().setGroupMessageCursor(targetCursor);
                }
                subscriber.onNext(messageList);
                // process his page
                if (!wrapper.isEmpty() && StringUtils2.isNotBlank(wrapper.getHisCursor())) {
                    GreenrobotEventBus.getInstance().post(
                            new StringValueHolder(wrapper.getHisCursor()));
                } else {
                    loadingGroupMessage = false;
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Reports the cursor to the server as read and, only on success, stores it as the read cursor,
     * which stops checkSyncCursors from reporting it again. On failure the stored read cursor is
     * unchanged.
     */
    private void updateCursor(final long cursor) {
        ChatSessionManager.getInstance().getEventBus().updateCursor(cursor)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<EmptyModel>() {
                    @Override
                    public void onNext(EmptyModel result) {
                        super.onNext(result);
                        CursorPreferences.getInstance().setServerReadCursor(cursor);
                    }
                });
    }

    /**
     * Converts the store's rows for the range into messages in the order the store returns,
     * skipping rows that convert to null and type 17 while calls are off. The result is never
     * null: it is empty when the store returns null or no rows.
     */
    List<Message> getMessagesInRange(String conversationId, long rangeStart, long rangeEnd) {
        List<MessageBean> list = ChatSessionManager.getInstance().getUserDataStore()
                .queryMessages(conversationId, rangeStart, rangeEnd);
        List<Message> messageList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            Message message;
            for (MessageBean bean : list) {
                message = ConvertUtils.convertFromBean(bean);
                if (message != null) {
                    // check call
                    if (message.getMsgType() == 17
                            && !CallAvailability.isEnabled()) {
                        continue;
                    }
                    messageList.add(message);
                }
            }
        }

        return messageList;
    }

    /**
     * Reads rows through getMessagesAfter for the range and, like getMessagesInRange, never
     * returns null.
     */
    List<Message> getMessagesInRangeReversed(String conversationId, long rangeStart, long rangeEnd) {
        List<MessageBean> list = ChatSessionManager.getInstance().getUserDataStore()
                .getMessagesAfter(conversationId, rangeStart, rangeEnd);
        List<Message> messageList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            Message message;
            // Walks the result from its end, so the list comes back in the opposite order to what
            // getMessagesAfter returns (newest first). The same filters as in getMessagesInRange apply.
            for (int i = list.size() - 1; i >= 0; i--) {
                message = ConvertUtils.convertFromBean(list.get(i));
                if (message != null) {
                    // check call
                    if (message.getMsgType() == 17
                            && !CallAvailability.isEnabled()) {
                        continue;
                    }
                    messageList.add(message);
                }
            }
        }

        return messageList;
    }

    /**
     * Runs after a pulled page is saved. It first passes the page's uuids to DataManager, then, on
     * serialExecutorB, makes sure each message's conversation has a row whose last-update time is
     * not older than the message, collecting the beans in a set. Each bean is then emitted on its
     * own: rows with no token get token and details refreshed, and every row gets a DataManager
     * refresh. A null or empty list does nothing.
     */
    private void updateConversations(List<Message> messageList) {
        if (!CollectionUtils.isEmpty(messageList)) {
            removeMessagesByUuid(messageList);
            Subscription subscription = Observable.just(messageList)
                    .subscribeOn(Schedulers.from(ThreadPools.serialExecutorB()))
                    .map(new Func1<List<Message>, Set<ConversationBean>>() {
                        @Override
                        public Set<ConversationBean> call(List<Message> messages) {
                            // Keeps the order conversations first appear in; whether two beans for
                            // one conversation collapse to one entry depends on ConversationBean's
                            // equals.
                            Set<ConversationBean> set = new LinkedHashSet<>();
                            ConversationBean bean;
                            for (Message message : messages) {
                                bean = ChatSessionManager.getInstance().getUserDataStore()
                                        .getConversation(message.getConversationId());
                                // A new row takes its session type, friend flag, mention status
                                // and time from the first message seen for that conversation.
                                if (bean == null) {
                                    bean = new ConversationBean();
                                    bean.setConversationId(message.getConversationId());
                                    bean.setSessionType(message.getConversationType());
                                    bean.setIsFriend(message.isFriend() ? 1 : 0);
                                    if (message.isMention()) {
                                        bean.setLocalStatus(1);
                                    }
                                    bean.setLastUpdateTime(message.getSendTime());
                                    ChatSessionManager.getInstance().getUserDataStore()
                                            .saveConversation(bean);
                                } else if (bean.getLastUpdateTime() < message.getSendTime()) {
                                    // a row made after the message was saved (a session refresh) gets its time here
                                    bean.setLastUpdateTime(message.getSendTime());
                                    ChatSessionManager.getInstance().getUserDataStore().saveConversation(bean);
                                }
                                set.add(bean);
                            }
                            return set;
                        }
                    })
                    .flatMap(new Func1<Set<ConversationBean>, Observable<ConversationBean>>() {
                        @Override
                        public Observable<ConversationBean> call(Set<ConversationBean> set) {
                            return Observable.from(set);
                        }
                    })
                    .observeOn(Schedulers.from(ThreadPools.serialExecutorB()))
                    .subscribe(new SimpleSubscriber<ConversationBean>() {
                        @Override
                        public void onNext(ConversationBean conversationBean) {
                            super.onNext(conversationBean);
                            String conversationId = conversationBean.getConversationId();
                            // A row with no token, which includes every row created just above,
                            // gets both its token and its details refreshed.
                            if (TextUtils.isEmpty(conversationBean.getToken())) {
                                ConversationManager.getInstance().refreshToken(conversationId);
                                ConversationManager.getInstance().refreshConversation(conversationId);
                            }
                            DataManager.getInstance()
                                    .updateConversation(conversationId, true, false);
                        }
                    });
            ChatSessionManager.getInstance().addSubscription(subscription);
        }
    }

    /**
     * Gathers the page's uuids in order without repeats and passes them to
     * DataManager.appendMessages in a single call with the first flag true.
     */
    private void removeMessagesByUuid(List<Message> list) {
        Set<String> uuids = new LinkedHashSet<>();
        for (Message message : list) {
            uuids.add(message.getUuid());
        }
        DataManager.getInstance().appendMessages(true, false, uuids.toArray(new String[0]));
    }

    /**
     * Every status change of an outgoing message comes through here: the store write with its
     * DataManager append, then a conversation check. The two are separate chains on different
     * executors with no ordering between them.
     */
    private void saveMessage(final Message message) {
        MusLogger.info("MessageManager", "save msg " + message.toString());
        saveMessageToDb(message);
        updateConversationForMessage(message);
    }

    /**
     * When the store has no row for the message's conversation, its token and details are
     * refreshed through ConversationManager; when a row exists, DataManager refreshes the
     * conversation instead.
     */
    private void updateConversationForMessage(final Message message) {
        Subscription subscription = Observable.just(message.getConversationId())
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(new Func1<String, ConversationBean>() {
                    @Override
                    public ConversationBean call(String s) {
                        return ChatSessionManager.getInstance().getUserDataStore()
                                .getConversation(message.getConversationId());
                    }
                })
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<ConversationBean>() {
                    @Override
                    public void onNext(ConversationBean bean) {
                        super.onNext(bean);
                        // RxJava 1 lets map emit null, so a missing row reaches onNext as null.
                        if (bean == null) {
                            ConversationBean bean1 = new ConversationBean();
                            bean1.setConversationId(message.getConversationId());
                            bean1.setIsFriend(message.isFriend() ? 1 : 0);
                            ConversationManager.getInstance().refreshToken(message.getConversationId());
                            ConversationManager.getInstance()
                                    .refreshConversation(message.getConversationId());
                        } else {
                            DataManager.getInstance()
                                    .updateConversation(message.getConversationId(), true, false);
                        }
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Stores the message first, then hands its uuid to DataManager.appendMessages. The store
     * writes run one at a time on the send executor, so a message's states (sending, then sent or
     * failed) land in the order they were set.
     */
    private void saveMessageToDb(final Message message) {
        Subscription subscription = Observable.just(message)
                .subscribeOn(Schedulers.from(ThreadPools.serialExecutorA()))
                .map(new Func1<Message, String>() {
                    @Override
                    public String call(Message message) {
                        // Returns the uuid so the subscriber can name the message to DataManager.
                        ChatSessionManager.getInstance().getUserDataStore().saveMessage(message);
                        return message.getUuid();
                    }
                })
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // DataManager is called on the CPU pool after the store write has
                        // returned, with the first flag true as for pulled pages.
                        DataManager.getInstance().appendMessages(true, false, new String[]{s});
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

}
