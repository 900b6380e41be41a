package app.media;

import android.text.TextUtils;
import android.util.LruCache;

import com.talnenia.directly.core.db.bean.ConversationBean;
import com.talnenia.directly.core.db.bean.MessageBean;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.ConvertUtils;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.model.GroupInfoModel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class DataManager {
    private static DataManager instance;

    static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    private DataManager() {
    }

    private boolean loading;

    private Comparator<String> conversationComparator = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return compareSessions(o1, o2);
        }

        public int compareSessions(String sessionId1, String sessionId2) {
            int ret;
            Conversation conversation1 = conversations.get(sessionId1);
            Conversation conversation2 = conversations.get(sessionId2);

            if (conversation1 == null || conversation2 == null) {
                // missing conversations sort first
                ret = conversation1 == null ? -1 : 1;
            } else if (conversation1.isStickyTop() && !conversation2.isStickyTop()) {
                ret = -1;
            } else if (!conversation1.isStickyTop() && conversation2.isStickyTop()) {
                ret = 1;
            } else if (conversation1.getLastUpdateTime() < conversation2.getLastUpdateTime()) {
                ret = 1;
            } else if (conversation1.getLastUpdateTime() > conversation2.getLastUpdateTime()) {
                ret = -1;
            } else {
                ret = 0;
            }
            return ret;
        }
    };

    private ConcurrentHashMap<String, Conversation> conversations = new ConcurrentHashMap<String, Conversation>();
    private List<String> friendSessionIds = new ArrayList<String>();
    private List<String> strangerSessionIds = new ArrayList<String>();

    private LruCache<String, List<Message>> messageCache = new LruCache<String, List<Message>>(10);
    private LruCache<String, GroupInfoModel> groupInfoCache = new LruCache<String, GroupInfoModel>(10);
    private volatile LruCache<Long, User> userCache = new LruCache<Long, User>(2000);

    private int friendUnreadCount;
    private int strangerUnreadCount;
    private int mutedFriendUnreadCount;


    void reload() {
        friendUnreadCount = strangerUnreadCount = mutedFriendUnreadCount = 0;
        conversations.clear();
        friendSessionIds.clear();
        strangerSessionIds.clear();
        subscribeMessageEvents();
        subscribeRefreshEvents();
        loadConversations(true);
    }

    void clearConversations() {
        conversations.clear();
        try {
            friendSessionIds.clear();
            strangerSessionIds.clear();
        } catch (Exception e) {
        }
        clearCaches();
    }

    public void clearCaches() {
        messageCache.evictAll();
        groupInfoCache.evictAll();
        userCache.evictAll();
    }

    void cacheUser(long userId, User user) {
        if (userId > 0 && user != null) {
            userCache.put(userId, user);
        }
    }

    private void loadConversations(final boolean initial) {
        Subscription subscription = Observable.just(initial)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .map(new Func1<Boolean, String>() {
                    @Override
                    public String call(Boolean aBoolean) {
                        return reloadSessions(aBoolean);
                    }

                    public String reloadSessions(Boolean initial) {
                        List<Conversation> list;
                        if (initial) {
                            list = ConversationManager.getInstance().getConversationsForUser(50);
                        } else {
                            list = ConversationManager.getInstance().getAllConversations();
                        }
                        if (list != null && list.size() > 0) {
                            for (Conversation conversation : list) {
                                conversations.put(conversation.getSessionId(), conversation);
                            }
                        }
                        for (Conversation conversation : conversations.values()) {
                            String sessionId = conversation.getSessionId();
                            if (conversation.isFriend() && !friendSessionIds.contains(sessionId)) {
                                if (strangerSessionIds.contains(sessionId)) {
                                    strangerSessionIds.remove(sessionId);
                                }
                                if (conversation.getLastUpdateTime() != -1) {
                                    // conversations without an update time stay out of the list
                                    friendSessionIds.add(sessionId);
                                }

                            } else if (!conversation.isFriend() && !strangerSessionIds.contains(sessionId)) {
                                if (friendSessionIds.contains(sessionId)) {
                                    friendSessionIds.remove(sessionId);
                                }
                                if (conversation.getLastUpdateTime() != -1) {
                                    // conversations without an update time stay out of the list
                                    strangerSessionIds.add(sessionId);
                                }

                            }
                        }
                        return "";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {


                    @Override
                    public void onNext(String s) {
                        onSessionsLoaded(s);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loading = true;
                    }

                    public void onSessionsLoaded(String sessionId) {
                        super.onNext(sessionId);
                        ChatSessionManager.getInstance().notifyUnreadCount(1);
                        refreshConversationDetails();
                        if (initial) {
                            loadConversations(false);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loading = false;
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    private void refreshConversationDetails() {
        final List<String> list = new ArrayList<String>(((AbstractMap<String, Conversation>) conversations).keySet());
        Subscription subscription = Observable.from(list)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return refreshDetail(s);
                    }

                    public Boolean refreshDetail(String sessionId) {
                        Conversation conversation = conversations.get(sessionId);
                        conversation.setUnReadMsgCount(ChatSessionManager.getInstance().getUserDataStore().countUnreadMessages(sessionId));
                        Message firstUnreadMessage = MessageManager.getInstance().getMessageByUuid(sessionId);
                        if (firstUnreadMessage != null) {
                            conversation.setFirstUnreadMessage(firstUnreadMessage);
                        }
                        Message lastMessage = MessageManager.getInstance().getMessageByLocalId(sessionId);
                        conversation.setLastMessage(lastMessage);
                        return true;
                    }
                })
                .buffer(20)
                .map(new Func1<List<Boolean>, List<Boolean>>() {
                    @Override
                    public List<Boolean> call(List<Boolean> booleans) {
                        return sortAll(booleans);
                    }

                    public List<Boolean> sortAll(List<Boolean> booleans) {
                        sortSessions(friendSessionIds);
                        sortSessions(strangerSessionIds);
                        return booleans;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<Boolean>>() {

                    @Override
                    public void onNext(List<Boolean> list) {
                        onDetailsRefreshed(list);
                    }

                    public void onDetailsRefreshed(List<Boolean> objectList) {
                        super.onNext(objectList);
                        ChatSessionManager.getInstance().notifyUnreadCount(2);
                        EventBus.getInstance().post(new RefreshEvent());
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    private void sortSessions(List<String> sessionIds) {
        Subscription subscription = Observable.just(sessionIds)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .map(new Func1<List<String>, Boolean>() {
                    @Override
                    public Boolean call(List<String> strings) {
                        return sortList(strings);
                    }

                    public Boolean sortList(List<String> strings) {
                        Collections.sort(strings, conversationComparator);
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Boolean>() {

                    @Override
                    public void onNext(Boolean aBoolean) {
                        onSorted(aBoolean);
                    }

                    public void onSorted(Boolean ok) {
                        super.onNext(ok);
                        ChatSessionManager.getInstance().notifyUnreadCount(3);
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    private void subscribeMessageEvents() {
        Subscription subscription = EventBus.getInstance()
                .observe(MessageListHolder.class)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .debounce(2, TimeUnit.SECONDS)
                .observeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .subscribe(new SimpleSubscriber<MessageListHolder>() {

                    @Override
                    public void onNext(MessageListHolder messageListHolder) {
                        onMessagesChanged(messageListHolder);
                    }

                    public void onMessagesChanged(MessageListHolder holder) {
                        super.onNext(holder);
                        if (!loading) {
                            if (CollectionUtils.isNotEmpty(holder.getMessages())) {
                                updateConversationsFromMessages(holder.getMessages());
                            } else {
                                sortSessions(friendSessionIds);
                                sortSessions(strangerSessionIds);
                            }
                        }
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    private void subscribeRefreshEvents() {
        Subscription subscription = EventBus.getInstance()
                .observe(RefreshEvent.class)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .debounce(ChatSessionManager.getInstance().getConfig().isStandalone() ? 300 : 3000, TimeUnit.MILLISECONDS)
                .map(new Func1<RefreshEvent, RefreshEvent>() {
                    @Override
                    public RefreshEvent call(RefreshEvent refreshEvent) {
                        return updateCounts(refreshEvent);
                    }

                    public RefreshEvent updateCounts(RefreshEvent refreshEvent) {
                        updateUnreadCounts();
                        return refreshEvent;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<RefreshEvent>() {

                    @Override
                    public void onNext(RefreshEvent refreshEvent) {
                        onRefreshed(refreshEvent);
                    }

                    public void onRefreshed(RefreshEvent refreshEvent) {
                        super.onNext(refreshEvent);
                        ChatSessionManager.getInstance().notifySyncFinished();
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    private void updateUnreadCounts() {
        int mutedFriend = 0;
        int stranger = 0;
        int friend = 0;
        for (String key : ((AbstractMap<String, Conversation>) conversations).keySet()) {
            Conversation conversation = conversations.get(key);
            if (conversation != null) {
                if (conversation.isFriend()) {
                    if (conversation.isNotificationBanned()) {
                        mutedFriend += conversation.getUnReadMsgCount();
                    } else {
                        friend += conversation.getUnReadMsgCount();
                    }
                } else {
                    stranger += conversation.getUnReadMsgCount();
                }
            }
        }
        this.friendUnreadCount = friend;
        this.strangerUnreadCount = stranger;
        this.mutedFriendUnreadCount = mutedFriend;
    }

    Conversation getConversation(String sessionId) {
        Conversation conversation;
        if (conversations.containsKey(sessionId)) {
            conversation = conversations.get(sessionId);
        } else {
            ConversationBean conversationBean = ChatSessionManager.getInstance().getUserDataStore().getConversation(sessionId);
            conversation = conversationBean != null ? ConvertUtils.convertFromBean(conversationBean) : null;
        }
        return conversation;
    }

    Set<String> getConversationIds() {
        return ((AbstractMap<String, Conversation>) conversations).keySet();
    }

    private void updateConversationsFromMessages(List<Message> messages) {
        Subscription subscription = Observable.from(messages)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .map(new Func1<Message, Conversation>() {
                    @Override
                    public Conversation call(Message o) {
                        return toConversation(o);
                    }

                    public Conversation toConversation(Message message) {
                        return conversations.get(message.getConversationId());
                    }
                })
                .filter(new Func1<Conversation, Boolean>() {
                    @Override
                    public Boolean call(Conversation conversation) {
                        return isVisible(conversation);
                    }

                    public Boolean isVisible(Conversation conversation) {
                        return conversation != null && !conversation.isStickyTop();
                    }
                })
                .toList()
                .map(new Func1<List<Conversation>, List<Conversation>>() {
                    @Override
                    public List<Conversation> call(List<Conversation> conversationList) {
                        return dedupe(conversationList);
                    }

                    public List<Conversation> dedupe(List<Conversation> conversationList) {
                        List<Conversation> list = new ArrayList<Conversation>();
                        Set<String> metSet = new HashSet<String>();
                        for (Conversation conversation : conversationList) {
                            if (!metSet.contains(conversation.getSessionId())) {
                                list.add(conversation);
                                metSet.add(conversation.getSessionId());
                            }
                        }
                        return list;
                    }
                })
                .map(createSortFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Boolean>() {

                    @Override
                    public void onNext(Boolean aBoolean) {
                        onUpdated(aBoolean);
                    }

                    public void onUpdated(Boolean conversationChanged) {
                        super.onNext(conversationChanged);
                        if (conversationChanged) {
                            ChatSessionManager.getInstance().notifyUnreadCount(3);
                        }
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    List<String> getStrangerSessionIds() {
        return strangerSessionIds;
    }

    List<String> getFriendSessionIds() {
        return friendSessionIds;
    }

    synchronized void updateConversation(final String sessionId, final boolean notifyChange, final boolean clearState) {

        // One update at a time, in the order asked, so a copy loaded before a later save is not cached after it;
        // not on executor C, where ConversationManager's refreshes would wait behind the loads.
        Subscription subscription = Observable.just(sessionId)
                .subscribeOn(Schedulers.from(ThreadPools.serialExecutorE()))
                .map(new Func1<String, Conversation>() {
                    @Override
                    public Conversation call(String s) {
                        return loadConversation(s);
                    }

                    public Conversation loadConversation(String sessionId) {
                        Conversation conversation = ConvertUtils.convertFromBean(ChatSessionManager.getInstance().getUserDataStore().getConversation(sessionId));
                        if (conversation.isFriend() && !friendSessionIds.contains(sessionId)) {
                            if (strangerSessionIds.contains(sessionId)) {
                                strangerSessionIds.remove(sessionId);
                            }
                            if (conversation.getLastUpdateTime() != -1) {
                                // conversations without an update time stay out of the list
                                friendSessionIds.add(0, sessionId);
                            }

                        } else if (!conversation.isFriend() && !strangerSessionIds.contains(sessionId)) {
                            if (friendSessionIds.contains(sessionId)) {
                                friendSessionIds.remove(sessionId);
                            }
                            if (conversation.getLastUpdateTime() != -1) {
                                // conversations without an update time stay out of the list
                                strangerSessionIds.add(0, sessionId);
                            }

                        }
                        return conversation;
                    }
                })
                .map(new Func1<Conversation, Conversation>() {
                    @Override
                    public Conversation call(Conversation conversation) {
                        return applyConversation(conversation);
                    }

                    public Conversation applyConversation(Conversation conversation) {
                        if (conversations.containsKey(conversation.getSessionId())
                                && conversation.equals(conversations.get(conversation.getSessionId()))
                                && !clearState) {
                            MusLogger.warn("DataManager", "got same conversation update " + conversation.toString());
                            conversation = null;
                        } else {
                            conversations.put(conversation.getSessionId(), conversation);
                            sortSessions(friendSessionIds);
                            sortSessions(strangerSessionIds);
                        }
                        return conversation;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Conversation>() {

                    @Override
                    public void onNext(Conversation conversation) {
                        onConversationLoaded(conversation);
                    }

                    public void onConversationLoaded(final Conversation conversation) {
                        super.onNext(conversation);
                        if (notifyChange && conversation != null) {
                            MusLogger.info("DataManager", "updateConversation - onNext: " + conversation.toString());
                            ChatSessionManager.getInstance().notifyConversationChanged(conversation, clearState);
                            EventBus.getInstance().post(new RefreshEvent());
                        }
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    synchronized void removeConversation(final String sessionId) {
        Subscription subscription = Observable.just(sessionId)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return removeSession(s);
                    }

                    public String removeSession(String sessionId) {
                        if (conversations.containsKey(sessionId)) {
                            conversations.remove(sessionId);
                        }
                        if (friendSessionIds.contains(sessionId)) {
                            friendSessionIds.remove(sessionId);
                        }
                        if (strangerSessionIds.contains(sessionId)) {
                            strangerSessionIds.remove(sessionId);
                        }
                        return sessionId;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {

                    @Override
                    public void onNext(String s) {
                        onRemoved(s);
                    }

                    public void onRemoved(String sessionId) {
                        super.onNext(sessionId);
                        MusLogger.info("DataManager", "removeConversation - onNext: " + sessionId);
                        ChatSessionManager.getInstance().notifyUserChanged(sessionId);
                        EventBus.getInstance().post(new RefreshEvent());
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    synchronized void reloadConversation(final String sessionId) {
        // In turn with updateConversation, so a copy loaded before this one is not cached after it.
        Subscription subscription = Observable.just(sessionId)
                .subscribeOn(Schedulers.from(ThreadPools.serialExecutorE()))
                .map(new Func1<String, Conversation>() {
                    @Override
                    public Conversation call(String s) {
                        return loadFromDb(s);
                    }

                    public Conversation loadFromDb(String sessionId) {
                        Conversation conversation = ConvertUtils.convertFromBean(ChatSessionManager.getInstance().getUserDataStore().getConversation(sessionId));
                        conversations.put(sessionId, conversation);
                        return conversation;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Conversation>() {


                    @Override
                    public void onNext(Conversation conversation) {
                        onReloaded(conversation);
                    }

                    public void onReloaded(Conversation conversation) {
                        super.onNext(conversation);
                        if (conversation != null) {
                            ChatSessionManager.getInstance().notifyConversationAdded(conversation);
                        }
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    // MESSAGES

    List<Message> getMessages(String sessionId) {
        List<Message> messages;
        if (messageCache.get(sessionId) == null) {
            loadMessages(sessionId);
            messages = Collections.emptyList();
        } else {
            messages = messageCache.get(sessionId);
        }
        return messages;
    }

    private void loadMessages(final String sessionId) {
        Subscription subscription = Observable.just(sessionId)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return fetchMessages(s);
                    }

                    public Boolean fetchMessages(String sessionId) {
                        List<Message> messages = MessageManager.getInstance().getMessagesInRange(sessionId, 50, Long.MAX_VALUE);
                        if (messages != null) {
                            messageCache.put(sessionId, messages);
                        }
                        return messages != null && messages.size() > 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Boolean>() {


                    @Override
                    public void onNext(Boolean aBoolean) {
                        onMessagesFetched(aBoolean);
                    }

                    public void onMessagesFetched(Boolean hasMessages) {
                        super.onNext(hasMessages);
                        if (hasMessages) {
                            ChatSessionManager.getInstance().notifyMessageChanged(sessionId, "");
                        }
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    synchronized void loadNewerMessages(final String sessionId) {
        Subscription subscription = Observable.just(sessionId)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .map(new Func1<String, List<Message>>() {
                    @Override
                    public List<Message> call(String s) {
                        return fetchNewer(s);
                    }

                    public List<Message> fetchNewer(String sessionId) {
                        List<Message> latestMessages = messageCache.get(sessionId);
                        List<Message> messages = null;
                        if (latestMessages != null && latestMessages.size() != 0) {
                            Message lastMsg = latestMessages.get(latestMessages.size() - 1);
                            messages = MessageManager.getInstance().getMessagesInRange(sessionId, 50, lastMsg.getMessageId());
                            latestMessages.addAll(messages);
                            messageCache.put(sessionId, latestMessages);
                        }
                        return messages;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<Message>>() {

                    @Override
                    public void onNext(List<Message> messages) {
                        onNewerLoaded(messages);
                    }

                    public void onNewerLoaded(List<Message> newerMsgs) {
                        super.onNext(newerMsgs);
                        if (newerMsgs != null && newerMsgs.size() != 0) {
                            ChatSessionManager.getInstance().notifyMessagesReceived(newerMsgs, false);
                        }
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    synchronized Observable<List<Message>> loadEarlierMessages(final String sessionId) {
        return Observable.just(sessionId)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .map(new Func1<String, List<Message>>() {
                    @Override
                    public List<Message> call(String s) {
                        return fetchEarlier(s);
                    }

                    public List<Message> fetchEarlier(String sessionId) {
                        List<Message> messages = messageCache.get(sessionId);
                        List<Message> earlierMessages = null;
                        if (messages != null && messages.size() != 0) {
                            Message firstMsg = messages.get(0);
                            earlierMessages = MessageManager.getInstance().getMessagesInRangeReversed(sessionId, 50, firstMsg.getMessageId());
                            if (CollectionUtils.isEmpty((Collection<?>) earlierMessages)) {
                                earlierMessages = null;
                            } else {
                                messages.addAll(0, earlierMessages);
                                messageCache.put(sessionId, messages);
                            }
                        }
                        return earlierMessages;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    synchronized void loadMessageContext(final String sessionId, final String uuid) {
        Subscription subscription = Observable.just(sessionId)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .map(new Func1<String, List<Message>>() {
                    @Override
                    public List<Message> call(String s) {
                        return loadContext(s);
                    }

                    public List<Message> loadContext(final String sessionId) {
                        MessageBean message = ChatSessionManager.getInstance().getUserDataStore().getMessage(uuid);
                        long count = ChatSessionManager.getInstance().getUserDataStore().countMessagesAfter(sessionId, message.getMessageId());
                        List<Message> messages;
                        if (count <= 50) {
                            messages = MessageManager.getInstance().getMessagesInRange(sessionId, 50, Long.MAX_VALUE);
                        } else {
                            messages = MessageManager.getInstance().getMessagesInRangeReversed(sessionId, 50, message.getMessageId());
                            messages.add(ConvertUtils.convertFromBean(message));
                        }
                        messageCache.put(sessionId, messages);
                        return messages;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<Message>>() {

                    @Override
                    public void onNext(List<Message> messages) {
                        onContextLoaded(messages);
                    }

                    public void onContextLoaded(List<Message> messages) {
                        super.onNext(messages);
                        ChatSessionManager.getInstance().notifyMessageChanged(sessionId, uuid);
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    synchronized void appendMessages(final boolean fromHistory, boolean dispatch, String... uuids) {
        // One at a time on the executor that stores them, so a message read before its later state is not cached after it.
        Subscription subscription = Observable.from(uuids)
                .subscribeOn(Schedulers.from(ThreadPools.serialExecutorA()))
                .map(createMessageMapper())
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        return isPresent(message);
                    }

                    public Boolean isPresent(Message message) {
                        return message != null;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<Message>>() {

                    @Override
                    public void onNext(List<Message> messages) {
                        onAppended(messages);
                    }

                    public void onAppended(List<Message> messages) {
                        super.onNext(messages);
                        if (messages != null && messages.size() != 0) {
                            MusLogger.info("DataManager", "appendMessage - onNext: " + messages.toString());
                            ChatSessionManager.getInstance().notifyMessagesReceived(messages, fromHistory);
                            EventBus.getInstance().post(new RefreshEvent());
                            EventBus.getInstance().post(new MessageListHolder(messages));
                        }
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
        if (dispatch) {
            NotificationDispatcher.getInstance().dispatchMessages(uuids);
        }
    }

    synchronized void removeMessage(final String sessionId, final String uuid) {
        Subscription subscription = Observable.just(uuid)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return removeByUuid(s);
                    }

                    public String removeByUuid(String uuid) {
                        List<Message> messages = messageCache.get(sessionId);
                        if (messages != null && messages.size() != 0) {
                            for (Message message : messages) {
                                if (message.getUuid().equals(uuid)) {
                                    messages.remove(message);
                                    return uuid;
                                }
                            }
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {

                    @Override
                    public void onNext(String uuid) {
                        onMessageRemoved(uuid);
                    }

                    public void onMessageRemoved(String uuid) {
                        super.onNext(uuid);
                        if (!TextUtils.isEmpty(uuid)) {
                            ChatSessionManager.getInstance().notifyMessageRemoved(uuid, sessionId);
                        }
                        EventBus.getInstance().post(new RefreshEvent());
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    synchronized void evictMessages(String sessionId) {
        messageCache.remove(sessionId);
    }

    // GROUP INFO

    GroupInfoModel getGroupInfo(String groupId) {
        GroupInfoModel info = groupInfoCache.get(groupId);
        if (info == null) {
            info = ConversationManager.getInstance().getGroupInfo(groupId);
            if (info != null)
                groupInfoCache.put(groupId, info);
        }
        return groupInfoCache.get(groupId);
    }

    synchronized void updateGroupInfo(String groupId) {
        Subscription subscription = Observable.just(groupId)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .map(new Func1<String, GroupInfoModel>() {
                    @Override
                    public GroupInfoModel call(String s) {
                        return loadGroupInfo(s);
                    }

                    public GroupInfoModel loadGroupInfo(String groupId) {
                        GroupInfoModel groupInfoModel = ConvertUtils.convertFromBean(ChatSessionManager.getInstance().getUserDataStore().getGroupInfo(groupId));
                        GroupInfoModel copy = groupInfoModel;
                        groupInfoCache.put(copy.getGroupId(), copy);
                        return groupInfoModel;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<GroupInfoModel>() {

                    @Override
                    public void onNext(GroupInfoModel groupInfoModel) {
                        onGroupInfoUpdated(groupInfoModel);
                    }

                    public void onGroupInfoUpdated(GroupInfoModel info) {
                        super.onNext(info);
                        MusLogger.info("DataManager", "updateGroupInfo - onNext: " + info.toString());
                        ChatSessionManager.getInstance().notifyGroupInfoChanged(info);
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    void evictGroupInfo(String groupId) {
        groupInfoCache.remove(groupId);
    }

    // USERS

    User getUser(Long userId) {
        if (userId == null) {
            return null;
        }
        User user = userCache.get(userId);
        if (user == null) {
            user = UserManager.getInstance().getUserById(userId);
            if (user != null)
                userCache.put(userId, user);
        }
        if (user == null) {
            ChatSessionManager.getInstance().removeUser(userId);
        }
        return user;
    }

    void updateUsers(List<Long> userIds) {
        Subscription subscription = Observable.from(userIds)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return fetchUser(aLong);
                    }

                    public Long fetchUser(Long userId) {
                        User user = UserManager.getInstance().getUserById(userId);
                        if (user != null) {
                            userCache.put(userId, user);
                            if (ChatSessionManager.getInstance().getLoginUserId() != userId.longValue()) {
                                FtsEvent.ofType1001(userId, user.getHandle()).post();
                                FtsEvent.ofType1002(userId, user.getNickName()).post();
                                FtsEvent.ofType1003(userId, user.getTagName()).post();
                            }
                        }
                        return userId;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new SimpleSubscriber<List<Long>>() {

                    @Override
                    public void onNext(List<Long> longs) {
                        onUsersUpdated(longs);
                    }

                    public void onUsersUpdated(List<Long> userIds) {
                        super.onNext(userIds);
                        ChatSessionManager.getInstance().notifyPresenceChanged(userIds);
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    void refreshUser(Long userId, final int status) {
        Subscription subscription = Observable.just(userId)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPoolB()))
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return fetchUser(aLong);
                    }

                    public Long fetchUser(Long userId) {
                        User user = UserManager.getInstance().getUserById(userId);
                        if (user != null) {
                            userCache.put(userId, user);
                        }
                        return userId;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Long>() {

                    @Override
                    public void onNext(Long userId) {
                        onUserRefreshed(userId);
                    }

                    public void onUserRefreshed(Long userId) {
                        super.onNext(userId);
                        ChatSessionManager.getInstance().notifyPresenceChanged(Collections.singletonList(userId));
                        ChatSessionManager.getInstance().notifyStatusChanged(userId, status);
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    void cacheUsers(List<Long> userIds) {
        if (userIds != null && !userIds.isEmpty()) {
            for (Long userId : userIds) {
                User user = UserManager.getInstance().getUserById(userId);
                if (user != null) {
                    userCache.put(userId, user);
                }
            }
        }
    }

    // UNREAD COUNTS

    int getFriendUnreadCount() {
        return friendUnreadCount;
    }

    int getStrangerUnreadCount() {
        return strangerUnreadCount;
    }

    int getMutedFriendUnreadCount() {
        return mutedFriendUnreadCount;
    }

    // HELPERS

    private synchronized Func1<String, Message> createMessageMapper() {
        return new Func1<String, Message>() {
            @Override
            public Message call(String uuid) {
                return mapMessage(uuid);
            }

            public Message mapMessage(String uuid) {
                Message message = ConvertUtils.convertFromBean(ChatSessionManager.getInstance().getUserDataStore().getMessage(uuid));
                List<Message> messages = messageCache.get(message.getConversationId());
                if (messages != null) {
                    boolean messageFound = false;
                    int index = 0;
                    int msgIndex = -1;
                    while (!messageFound && index < messages.size()) {
                        final Message tempMsg = messages.get(index);
                        if (message.getMessageId() < tempMsg.getMessageId()) {
                            msgIndex = index;
                        }
                        if (StringUtils2.isEqual(tempMsg.getUuid(), message.getUuid())) {
                            messageFound = true;
                            if (tempMsg.equals(message)) {
                                MusLogger.warn("DataManager", "got same message update " + message.toString());
                                message = null;
                            } else {
                                messages.set(index, message);
                            }
                        }
                        index++;
                    }
                    if (!messageFound) {
                        messages.add(msgIndex + 1, message);
                    }
                }
                return message;
            }
        };
    }

    private synchronized Func1<List<Conversation>, Boolean> createSortFunction() {
        return new Func1<List<Conversation>, Boolean>() {
            @Override
            public Boolean call(List<Conversation> conversationList) {
                return sortConversations(conversationList);
            }

            public Boolean sortConversations(List<Conversation> conversationList) {
                boolean changed;
                try {
                    List<String> stickyTopFriends = new ArrayList<String>();
                    List<String> stickyTopStrangers = new ArrayList<String>();
                    for (String key : ((AbstractMap<String, Conversation>) conversations).keySet()) {
                        Conversation c = conversations.get(key);

                        if (c.isFriend() && !stickyTopFriends.contains(key) && c.isStickyTop()) {
                            stickyTopFriends.add(key);
                        } else if (!c.isFriend() && !stickyTopStrangers.contains(key) && c.isStickyTop()) {
                            stickyTopStrangers.add(key);
                        }
                    }

                    List<String> upperFriends = new ArrayList<String>();
                    List<String> upperStrangers = new ArrayList<String>();
                    for (Conversation conversation : conversationList) {
                        String sessionId = conversation.getSessionId();
                        if (conversation.isFriend() && !upperFriends.contains(sessionId)) {
                            upperFriends.add(sessionId);
                        } else if (!conversation.isFriend() && !upperStrangers.contains(sessionId)) {
                            upperStrangers.add(sessionId);
                        }
                    }

                    changed = true;
                    if (CollectionUtils.isNotEmpty(stickyTopFriends)) {
                        friendSessionIds.removeAll(stickyTopFriends);
                        Collections.sort(stickyTopFriends, conversationComparator);
                        friendSessionIds.addAll(0, stickyTopFriends);
                    }
                    if (CollectionUtils.isNotEmpty(upperFriends)) {
                        friendSessionIds.removeAll(upperFriends);
                        Collections.sort(upperFriends, conversationComparator);
                        friendSessionIds.addAll(stickyTopFriends.size(), upperFriends);
                    }

                    if (CollectionUtils.isNotEmpty(stickyTopStrangers)) {
                        strangerSessionIds.removeAll(stickyTopStrangers);
                        Collections.sort(stickyTopStrangers, conversationComparator);
                        strangerSessionIds.addAll(0, stickyTopStrangers);
                    }
                    if (CollectionUtils.isNotEmpty(upperStrangers)) {
                        strangerSessionIds.removeAll(upperStrangers);
                        Collections.sort(upperStrangers, conversationComparator);
                        strangerSessionIds.addAll(stickyTopStrangers.size(), upperStrangers);
                    }

                } catch (Exception e) {
                    changed = false;
                }
                return changed;
            }
        };
    }
}
