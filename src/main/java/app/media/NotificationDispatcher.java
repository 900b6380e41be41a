/*
 * Turns a batch of stored message ids into at most one notification, working on a serial executor
 * and showing it on the main thread. Only the last id is loaded. The message is dropped if it is
 * missing, sent by the current user, of type 6, or if the current user id is negative, and an
 * unknown sender is fetched. Banned conversations are muted, and so are non-friend senders with
 * relation 1 outside conversation type 2. The subscription is handed to ChatSessionManager.
 */
package app.media;

import com.talnenia.directly.core.db.bean.MessageBean;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.ConvertUtils;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.logicmodel.User;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Dispatches messages to UI, filter those messages to pick out messages to display.
 */
class NotificationDispatcher {

    private static NotificationDispatcher instance;

    static NotificationDispatcher getInstance() {
        if (instance == null) {
            instance = new NotificationDispatcher();
        }
        return instance;
    }

    private NotificationDispatcher() {

    }

    void dispatchMessages(String... messageIds) {
        // last() keeps only the final id: dispatchMessages("a", "b", "c") loads only "c", and a
        // call with no ids signals NoSuchElementException to the subscriber's onError.
        Subscription subscription =
                Observable.from(messageIds)
                        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorE()))
                        .last()
                        .map(new Func1<String, Message>() {
                            @Override
                            public Message call(String messageId) {
                                MessageBean messageBean = ChatSessionManager.getInstance()
                                        .getUserDataStore()
                                        .getMessage(messageId);

                                // A missing message becomes null, which the filter below drops.
                                return messageBean != null ? ConvertUtils.convertFromBean(messageBean) : null;
                            }
                        })
                        .filter(new Func1<Message, Boolean>() {
                            @Override
                            public Boolean call(Message message) {
                                if (message != null) {
                                    long currentUserId = UserManager.getInstance().getCurrentUserId();
                                    // A negative current user id drops every message.
                                    return currentUserId >= 0 &&
                                            currentUserId != message.getSender() &&
                                            6 != message.getMsgType();
                                }
                                return false;
                            }
                        })
                        .flatMap(new Func1<Message, Observable<Message>>() {
                            @Override
                            public Observable<Message> call(final Message message) {
                                // A cached sender passes straight on. Otherwise the user is
                                // fetched and saved, and each value the fetch emits is replaced by
                                // the message.
                                if (ChatSessionManager.getInstance().getUser(message.getSender()) != null) {
                                    return Observable.just(message);
                                } else {
                                    // If the fetch emits nothing for 5 seconds, timeout switches
                                    // to validateSenderId. For a positive sender id that lets the
                                    // message through without user details; otherwise it ends the
                                    // chain with an error.
                                    return UserManager.fetchAndSaveUser(message.getSender())
                                            .timeout(5, TimeUnit.SECONDS, validateSenderId(message.getSender()))
                                            .flatMap(new Func1<Long, Observable<? extends Message>>() {
                                                @Override
                                                public Observable<? extends Message> call(Long aLong) {
                                                    return Observable.just(message);
                                                }
                                            });
                                }
                            }
                        })
                        .map(new Func1<Message, Message>() {
                            @Override
                            public Message call(Message message) {
                                // sender can still be null after the timeout path, in which case
                                // the relation check is skipped.
                                User sender = ChatSessionManager.getInstance().getUser(message.getSender());
                                Conversation conversation = ChatSessionManager.getInstance()
                                        .getConversation(message.getConversationId());
                                if (conversation != null) {
                                    if (conversation.isNotificationBanned()) {
                                        // Muted messages map to null rather than being filtered,
                                        // so onNext checks for null.
                                        return null;
                                    }

                                    // Conversation type 2 skips this check; in any other type, a
                                    // non-friend sender with relation 1 is muted. Without a cached
                                    // conversation every check is skipped and the message shows.
                                    if (message.getConversationType() != 2 &&
                                            !conversation.isFriend() &&
                                            sender != null && sender.hasRelation(1)) {
                                        return null;
                                    }
                                }
                                return message;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new SimpleSubscriber<Message>() {
                                    @Override
                                    public void onNext(Message message) {
                                        super.onNext(message);
                                        if (message != null) {
                                            ChatSessionManager.getInstance()
                                                    .showMessageNotification(message);
                                        }
                                    }
                                });

        // Registered with ChatSessionManager, which holds the running subscription.
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Emits the sender id if it is positive, otherwise fails with an IllegalArgumentException.
     */
    private Observable<Long> validateSenderId(final Long sender) {
        // The check runs at subscribe time, which here is only when the timeout fires.
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                if (sender != null && sender > 0) {
                    subscriber.onNext(sender);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new IllegalArgumentException());
                }
            }
        });
    }
}
