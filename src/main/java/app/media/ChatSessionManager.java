/*
 * Ties one logged-in chat session together as a lazily created, process-wide singleton. login
 * records the user id, builds a fresh subscription composite and a per-user DAO, then starts the
 * sticker, user, message, conversation, long-connection, data, messenger, command-sync,
 * call-status and full-text-search managers; logout undoes most of that. Other classes in the
 * package report events through the package-private notify methods, which fan each event out to
 * one typed listener set, or to a callback looked up by request id. Most public methods are single
 * calls forwarded to another singleton. setConfig has to run before login, isStandalone,
 * showMessageNotification or the first CommandSyncManager use, because each of them reads config.
 */
package app.media;

import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.common.videocall.OperateType;
import com.talnenia.directly.core.db.bean.LocalFileBean;
import com.talnenia.directly.core.event.FTSSearchResult;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.Giphy;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.logicmodel.VideoCall;
import com.talnenia.directly.core.logicmodel.VideoConversation;
import com.talnenia.directly.core.model.ChatStickerPackageModel;
import com.talnenia.directly.core.model.GroupInfoModel;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.VideoCallModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;
import com.talnenia.directly.core.model.track.Track;
import com.talnenia.directly.core.model.track.TrackTagModel;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ChatSessionManager {

  /**
   * Created on the first getInstance call and then reused for the rest of the process.
   */
  private static ChatSessionManager instance;

  /**
   * Set from outside; CommandSyncManager calls reset on it when a cache-invalidation command
   * arrives, so it must be set before commands are synced.
   */
  private UserDataSource dataRefresher;
  /**
   * Receives every video conversation event passed to notifyVideoConversation, instead of a
   * listener set.
   */
  private VideoConversationHandler videoSession = new VideoConversationHandler();
  /**
   * Supplies the standalone flag, the direct topic subscribed at login and the showNotification
   * sink, and is dereferenced without a null check in each of those places.
   */
  private MusicService config;
  /**
   * Turns a message into the value passed to config.showNotification; must be set before
   * showMessageNotification runs.
   */
  private MessageInfo notificationBuilder;
  /**
   * Built in the constructor, so getEventBus never returns null; CommandSyncManager fetches
   * history commands and posts cursor updates through it.
   */
  private ChatRepository eventBus;
  /**
   * Null until the first login. login replaces it and logout unsubscribes it without clearing the
   * field. On an unsubscribed RxJava 1 composite, add unsubscribes the new subscription at once,
   * so subscriptions added between logout and the next login stop right away.
   */
  private CompositeSubscription subscriptions;
  /**
   * Per-user DAO. login rebuilds it for the new id. getUserDataStore creates it on demand, and
   * logout leaves it in place.
   */
  private DaoHelper dbHelper;
  /**
   * -1 means no user is logged in; login compares against it to ignore a repeated login, and
   * logout sets it back.
   */
  private long loginUserId = -1;
  /**
   * Each listener collection is a HashSet, so registering the same listener twice keeps one entry,
   * and notify methods call listeners in no fixed order.
   */
  private Set<ConversationListener> chatListeners = new HashSet<>();
  private Set<MessageListener> messageListeners = new HashSet<>();
  private Set<GroupInfoListener> groupListeners = new HashSet<>();
  private Set<DeleteListener> presenceListeners = new HashSet<>();
  private Set<GiphySearchListener> giphyListeners = new HashSet<>();
  /**
   * Keyed by request id. An entry stays until removeRequestCallback is called, because the
   * onRequest methods only look callbacks up and never remove them.
   */
  private Map<String, SendCallback> requestCallbacks = new HashMap<>();
  private Set<DownloadCallback> friendListeners = new HashSet<>();
  private Set<EmotionCallback> lifecycleListeners = new HashSet<>();
  private Set<UnreadCountListener> syncListeners = new HashSet<>();
  private Set<ConversationUpdateListener> conversationListeners = new HashSet<>();
  private Set<UnreadChangeListener> unreadListeners = new HashSet<>();
  private Set<CallListener> callListeners = new HashSet<>();


  /**
   * Creates the instance on the first call; later calls return the same object.
   */
  public static ChatSessionManager getInstance() {
    if (instance == null) {
      instance = new ChatSessionManager();
    }
    return instance;
  }

  private ChatSessionManager() {
    eventBus = new ChatRepository();
  }

  ChatRepository getEventBus() {
    return eventBus;
  }

  public void setConfig(MusicService config) {
    this.config = config;
  }

  public MusicService getConfig() {
    return config;
  }

  public void setNotificationBuilder(MessageInfo notificationBuilder) {
    this.notificationBuilder = notificationBuilder;
  }

  public MessageInfo getNotificationBuilder() {
    return notificationBuilder;
  }

  public void setDataRefresher(UserDataSource dataRefresher) {
    this.dataRefresher = dataRefresher;
  }

  public UserDataSource getDataRefresher() {
    return dataRefresher;
  }

  /**
   * When no login has built the DAO yet, this creates it for the id that UserManager reports as
   * the current user, and keeps it until the next login replaces it.
   */
  public DaoHelper getUserDataStore() {
    if (dbHelper == null) {
      dbHelper = new DaoHelper(AppGlobals.getContext(), UserManager.getInstance().getCurrentUserId());
    }
    return dbHelper;
  }

  /**
   * While no login has happened, the subscription is not stored, so neither logout nor a later
   * login will unsubscribe it; the caller keeps responsibility for it.
   */
  void addSubscription(Subscription subscription) {
    if (subscriptions != null) {
      subscriptions.add(subscription);
    }
  }

  public void login(User user) {
    // A second login with the same id is ignored. A different id goes ahead, and the previous
    // composite is unsubscribed before it is replaced.
    if (this.loginUserId == user.getUserId()) {
      MusLogger.warnCaller("user already login " + loginUserId);
      return;
    }
    // Stored before the managers start, so code they run that calls getLoginUserId already sees
    // the new id.
    loginUserId = user.getUserId();
    if (subscriptions != null && !subscriptions.isUnsubscribed()) {
      subscriptions.unsubscribe();
    }
    // The new composite must exist before CommandSyncManager.start and the other starts below,
    // because their subscriptions are added to it.
    subscriptions = new CompositeSubscription();
    // Rebuilt for the new id so file records are written to the store of the user now logged in.
    dbHelper = new DaoHelper(AppGlobals.getContext(), loginUserId);
    StickerPackageManager.getInstance().register();
    UserManager.getInstance().saveCurrentUser(user);
    MessageManager.getInstance().start();
    ConversationManager.getInstance().register();
    LongConnectManager.getInstance().register();
    DataManager.getInstance().reload();
    // The messenger is initialized with the user id as a string, the device id and the cookie
    // before topics are subscribed on the next line.
    Messenger.getInstance().initialize(String.valueOf(loginUserId),
        EnvironmentConfig.getDeviceId(), AppGlobals.getSliderCookie());
    // Subscribes one topic taken from config, with an empty second array; a null config fails
    // here.
    Messenger.getInstance().subscribeTopics(new String[]{config.getDirectTopic()}, new String[]{});
    // The first getInstance of CommandSyncManager reads config.isStandalone to fix its command
    // category, and start then syncs history commands into the new composite.
    CommandSyncManager.getInstance().start();
    VideoCallController.getInstance().refreshCallStatuses();
    loadInitialStickers();
    FtsSearchManager.getInstance().subscribe();
  }

  /**
   * Resets the id first, so a later login with the same user is not mistaken for a repeat.
   * Messenger topics, command sync and call state are not touched here.
   */
  public void logout() {
    loginUserId = -1;
    Messenger.getInstance().onAppStateChanged(1);
    // Cancels every stream collected since login, including the command-sync fetches.
    if (subscriptions != null) {
      if (!subscriptions.isUnsubscribed()) {
        subscriptions.unsubscribe();
      }
    }
    LongConnectManager.getInstance().unregister();
    ConversationManager.getInstance().unregister();
    MessageManager.getInstance().stop();
    UserManager.getInstance().clearCurrentUser();
    DataManager.getInstance().clearConversations();
    StickerPackageManager.getInstance().unregister();
    FtsSearchManager.getInstance().unsubscribe();
  }

  /**
   * Static shortcut that reads the flag from config and throws a NullPointerException if setConfig
   * was never called.
   */
  public static boolean isStandalone() {
    return ChatSessionManager.getInstance().getConfig().isStandalone();
  }

  public void addChatListener(ConversationListener listener) {
    chatListeners.add(listener);
  }

  public void removeChatListener(ConversationListener listener) {
    chatListeners.remove(listener);
  }

  public void addMessageListener(MessageListener listener) {
    messageListeners.add(listener);
  }

  public void removeMessageListener(MessageListener listener) {
    messageListeners.remove(listener);
  }

  public void addSyncListener(UnreadCountListener listener) {
    syncListeners.add(listener);
  }

  public void removeSyncListener(UnreadCountListener listener) {
    syncListeners.remove(listener);
  }

  public void addGroupListener(GroupInfoListener listener) {
    groupListeners.add(listener);
  }

  public void removeGroupListener(GroupInfoListener listener) {
    groupListeners.remove(listener);
  }

  public void addDeleteListener(DeleteListener listener) {
    presenceListeners.add(listener);
  }

  public void removeDeleteListener(DeleteListener listener) {
    presenceListeners.remove(listener);
  }

  public void addGiphyListener(GiphySearchListener listener) {
    giphyListeners.add(listener);
  }

  public void removeGiphyListener(GiphySearchListener listener) {
    giphyListeners.remove(listener);
  }

  public void putRequestCallback(String key, SendCallback callback) {
    requestCallbacks.put(key, callback);
  }

  public void removeRequestCallback(String requestId) {
    requestCallbacks.remove(requestId);
  }

  public void addFriendListener(DownloadCallback listener) {
    friendListeners.add(listener);
  }

  public void removeFriendListener(DownloadCallback listener) {
    friendListeners.remove(listener);
  }

  public void removeLifecycleListener(EmotionCallback listener) {
    lifecycleListeners.remove(listener);
  }

  public void addLifecycleListener(EmotionCallback listener) {
    lifecycleListeners.add(listener);
  }

  public void addCallListener(CallListener listener) {
    callListeners.add(listener);
  }

  public void removeCallListener(CallListener listener) {
    callListeners.remove(listener);
  }

  public void addConversationListener(ConversationUpdateListener listener) {
    conversationListeners.add(listener);
  }

  public void removeConversationListener(ConversationUpdateListener listener) {
    conversationListeners.remove(listener);
  }

  /**
   * Passes both the message key and the reply key to each listener.
   */
  void notifyMessageChanged(String messageKey, String replyKey) {
    for (MessageListener listener : messageListeners) {
      listener.onMessageLoaded(messageKey, replyKey);
    }
  }

  void notifyMessagesReceived(List<Message> messages, boolean fullSync) {
    for (MessageListener listener : messageListeners) {
      listener.onMessagesReceived(messages, fullSync);
    }
  }

  /**
   * Only messageKey reaches the listeners.
   */
  void notifyMessageRemoved(String messageKey, String replyKey) {
    for (MessageListener listener : messageListeners) {
      listener.onMessageRemoved(messageKey);
    }
  }

  void notifySyncFinished() {
    for (UnreadCountListener listener : syncListeners) {
      listener.onUnreadCountChanged();
    }
  }

  /**
   * A null conversation is dropped before any listener is called.
   */
  void notifyConversationChanged(Conversation session, boolean synced) {
    if (session != null) {
      for (ConversationListener listener : chatListeners) {
        listener.onConversationChanged(session, synced);
      }
    }
  }

  /**
   * A null token is dropped before any listener is called.
   */
  void notifyTokenUpdated(TokenModel token) {
    if (token != null) {
      for (ConversationListener listener : chatListeners) {
        listener.onTokenUpdated(token);
      }
    }
  }

  void notifyUnreadCount(int count) {
    for (ConversationListener listener : chatListeners) {
      listener.onUnreadCountChanged(count);
    }
  }

  void notifyUserChanged(String previousId) {
    for (ConversationListener listener : chatListeners) {
      listener.onUserChanged(previousId);
    }
  }

  /**
   * Goes to ConversationUpdateListener instances, not to chatListeners.
   */
  void notifyConversationAdded(Conversation session) {
    for (ConversationUpdateListener listener : conversationListeners) {
      listener.onConversationUpdated(session);
    }
  }

  void notifyCallStatusChanged(CallStatusModel status) {
    for (ConversationListener listener : chatListeners) {
      listener.onCallStatusChanged(status);
    }
  }

  /**
   * A null group is dropped before any listener is called.
   */
  void notifyGroupInfoChanged(GroupInfoModel group) {
    if (group != null) {
      for (GroupInfoListener listener : groupListeners) {
        listener.onGroupInfoChanged(group);
      }
    }
  }

  /**
   * Listeners are called only for a non-null, non-empty id list.
   */
  void notifyPresenceChanged(List<Long> states) {
    if (states != null && states.size() != 0) {
      for (DeleteListener listener : presenceListeners) {
        listener.onUsersDeleted(states);
      }
    }
  }

  void notifyStatusChanged(long userId, int status) {
    // No DeleteListener takes a status; refreshUser reports the user through
    // notifyPresenceChanged.
  }

  /**
   * Uuid of the last message shown as a notification, used to suppress an immediate repeat.
   */
  private String lastNotifiedUuid;

  /**
   * Only a uuid that differs from the previous one is shown. For example, A then A shows one
   * notification, while A, B, A shows three, because only the last uuid is remembered. Both
   * getConfig and notificationBuilder have to be set here.
   */
  void showMessageNotification(Message message) {
    if (message != null && !message.getUuid().equals(lastNotifiedUuid)) {
      lastNotifiedUuid = message.getUuid();
      ChatSessionManager.getInstance().getConfig().showNotification(notificationBuilder.describeMessage(message));
    }
  }

  void notifyLifecycleReady() {
    for (EmotionCallback listener : lifecycleListeners) {
      listener.onStickersChanged();
    }
  }

  void notifyUnreadCountChanged(int count) {
    for (UnreadChangeListener listener : unreadListeners) {
      listener.onUnreadChanged(count);
    }
  }

  /**
   * An unknown request id is ignored. A matched callback stays registered, so it can also receive
   * onComplete and must be removed with removeRequestCallback.
   */
  public void onRequestSuccess(String requestId) {
    if (requestCallbacks.containsKey(requestId)) {
      requestCallbacks.get(requestId).onSuccess();
    }
  }

  /**
   * Same lookup as onRequestSuccess, delivering the exception to onError.
   */
  public void onRequestFailed(String requestId, ChatBaseException exception) {
    if (requestCallbacks.containsKey(requestId)) {
      requestCallbacks.get(requestId).onError(exception);
    }
  }

  /**
   * Same lookup as onRequestSuccess, calling onComplete.
   */
  public void onRequestComplete(String requestId) {
    if (requestCallbacks.containsKey(requestId)) {
      requestCallbacks.get(requestId).onComplete();
    }
  }

  void notifyGiphyLoaded(String keyword, List<Giphy> dataList, String category) {
    for (GiphySearchListener listener : giphyListeners) {
      listener.onSearchResult(keyword, dataList, category);
    }
  }

  void notifyGiphyResults(List<Giphy> stickers) {
    for (GiphySearchListener listener : giphyListeners) {
      listener.onTrendingLoaded(stickers);
    }
  }

  void notifyGiphyLoadedMore(String keyword, List<Giphy> data, String category) {
    for (GiphySearchListener listener : giphyListeners) {
      listener.onSearchMore(keyword, data, category);
    }
  }

  /**
   * Listeners are told the panel closed before GiphyManager cancels its search.
   */
  public void onGiphyPanelClosed() {
    for (GiphySearchListener listener : giphyListeners) {
      listener.onPanelClosed();
    }
    GiphyManager.getInstance().cancelSearch();
  }

  public void clearStickerCache() {
    GiphyManager.getInstance().resetKeywords();
  }

  void notifyFriendAdded(String friendName) {
    for (DownloadCallback listener : friendListeners) {
      listener.onDownloadComplete(friendName);
    }
  }

  void notifyFriendRemoved(String requestId) {
    for (DownloadCallback listener : friendListeners) {
      listener.onCopyrightRestricted(requestId);
    }
  }

  void notifyFriendBlocked(String frinendId) {
    for (DownloadCallback listener : friendListeners) {
      listener.onDownloadFailed(frinendId);
    }
  }

  void notifyFriendUnblocked(String status) {
    for (DownloadCallback listener : friendListeners) {
      listener.onLoadFailed(status);
    }
  }

  /**
   * Forwards the conversation and the accepted flag to the shared video handler.
   */
  void notifyVideoConversation(VideoConversation video, boolean accepted) {
    videoSession.onVideoConversation(video, accepted);

  }

  /**
   * The call id is passed through unchanged, boxed as a Long.
   */
  public void dismissVideoCall(Long videoCallId) {
    VideoCallController.getInstance().notifyCallEnded(videoCallId);
  }

  void handleVideoOperation(OperateType operate, VideoCallModel videoCall) {
    VideoCallController.getInstance().notifyCallAction(operate, videoCall);
  }

  void reportVideoOperation(OperateType operate, VideoCallModel videoCall) {
    VideoCallController.getInstance().notifyLocalCallAction(operate, videoCall);
  }

  public long getLoginUserId() {
    return loginUserId;
  }

  /**
   * Reads the user from DataManager.
   */
  public User getUser(Long userId) {
    return DataManager.getInstance().getUser(userId);
  }

  /**
   * Copies the list into an array for UserManager; a null list throws here.
   */
  public void saveUsers(List<User> userList) {
    UserManager.getInstance().saveUsers(userList.toArray(new User[]{}));
  }

  public void removeUser(Long userId) {
    UserManager.getInstance().fetchUserProfile(userId);
  }

  public List<Long> getAllUserIds() {
    return UserManager.getInstance().getAllUserIds();
  }

  public List<Long> getFollowingIds() {
    return UserManager.getInstance().getFriendIds(false);
  }

  public List<Long> getBlockedIds() {
    return UserManager.getInstance().getFriendIds(true);
  }

  public Observable<DiscoverPageBean<Long>> loadDiscoverPage(String syncScene, String next) {
    return UserManager.getInstance().fetchDiscoverUsers(syncScene, next);
  }

  public List<String> getUserTags(Long userId) {
    return UserManager.getInstance().getGroupIdsOfUser(userId);
  }

  public void clearLocalMessages() {
    MessageManager.getInstance().resetPolling();
  }

  public void refreshMessages() {
    MessageManager.getInstance().checkSyncCursors();
  }

  public Message getMessageById(long messageId) {
    return MessageManager.getInstance().getMessageById(messageId);
  }

  public Message getMessageByUuid(String uuid) {
    return MessageManager.getInstance().getMessageByClientId(uuid);
  }

  public void saveMessage(Message message, String sourceId) {
    MessageManager.getInstance().sendMessage(message, sourceId);
  }

  public void updateMessage(Message message, String token) {
    MessageManager.getInstance().resendMessage(message, token);
  }

  public void updateMessageContent(String previousUuid, String uuid) {
    MessageManager.getInstance().markConversationRead(previousUuid, uuid);
  }

  public List<Message> getMessagesByConversation(String sessionId) {
    return DataManager.getInstance().getMessages(sessionId);
  }

  public void deleteConversationMessages(String sessionId) {
    DataManager.getInstance().loadNewerMessages(sessionId);
  }

  public Observable<List<Message>> observeMessages(String sessionId) {
    return DataManager.getInstance().loadEarlierMessages(sessionId);
  }

  public void updateConversationField(String sessionId, String fieldName) {
    DataManager.getInstance().loadMessageContext(sessionId, fieldName);
  }

  public void flushMessages() {
    MessageManager.getInstance().clearAllUnread();
  }

  public void deleteMessage(String sessionId) {
    MessageManager.getInstance().clearUnreadConversation(sessionId);
    ConversationManager.getInstance().fetchConversationSilently(sessionId);
  }

  public void markMessageRead(String sessionId) {
    MessageManager.getInstance().updateMentionStatus(sessionId);
  }

  public void markMessageSent(String messageId) {
    MessageManager.getInstance().markAudioRead(messageId);
  }

  public Message findMessage(String uuid) {
    return MessageManager.getInstance().getMessageByUuid(uuid);
  }

  public Message findMessageByClientId(String clientId) {
    return MessageManager.getInstance().getMessageByLocalId(clientId);
  }

  public void clearMessageSendQueue() {
    MessageManager.getInstance().clearAllMessages();
  }

  /**
   * true returns the friend count from DataManager and false the stranger count.
   */
  public int getConversationCount(boolean isFriend) {
    return isFriend ?
        DataManager.getInstance().getFriendUnreadCount() :
        DataManager.getInstance().getStrangerUnreadCount();
  }

  public int getUnreadCount() {
    return DataManager.getInstance().getMutedFriendUnreadCount();
  }

  /**
   * Exactly one id loads a conversation with that user. Any other size, including an empty list,
   * goes to createGroup with a new ArrayList copy of the ids, so later changes to the caller's
   * list do not reach that call.
   */
  public void addConversationMembers(List<Long> userIds, String initialContent) {
    if (userIds.size() == 1) {
      ConversationManager.getInstance().loadConversation(userIds.get(0).longValue(), initialContent);
    } else {
      List<Long> list = new ArrayList<>();
      for (Long id : userIds) {
        list.add(id);
      }
      ConversationManager.getInstance().createGroup(list, initialContent);
    }
  }

  public void clearConversationUnread(String sessionId) {
    ConversationManager.getInstance().removeConversation(sessionId);
  }

  /**
   * Session id the caller marks as selected. It is only stored and returned here, and logout does
   * not clear it.
   */
  private String selectedSessionId;

  public void setSelectedSessionId(String sessionId) {
    selectedSessionId = sessionId;
  }

  public String getSelectedSessionId() {
    return selectedSessionId;
  }

  /**
   * Builds the two-party key with the smaller id first. For example, with current user 42 and
   * userId 7 the key is "7:42", and it is the same when the roles are swapped.
   */
  public Conversation getConversationWith(Long userId) {
    long currId = UserManager.getInstance().getCurrentUserId();
    String key = currId < userId ? currId + ":" + userId : userId + ":" + currId;
    return getConversation(key);
  }

  public Conversation getConversation(String sessionId) {
    return DataManager.getInstance().getConversation(sessionId);
  }

  /**
   * Returns a new ArrayList, so a caller can modify the result without changing DataManager's
   * collection.
   */
  public List<String> getAllConversationIds() {
    return new ArrayList<>(DataManager.getInstance().getFriendSessionIds());
  }

  public List<String> getActiveConversationIds() {
    return DataManager.getInstance().getStrangerSessionIds();
  }

  public void setConversationName(String sessionId, String content) {
    ConversationManager.getInstance().saveDraft(sessionId, content);
  }

  public void pinConversation(String sessionId) {
    ConversationManager.getInstance().refreshToken(sessionId);
  }

  public void removeConversation(String sessionId) {
    ConversationManager.getInstance().refreshConversation(sessionId);
  }

  public GroupInfoModel getGroupInfo(String sessionId) {
    return DataManager.getInstance().getGroupInfo(sessionId);
  }

  public void updateGroupInfo(String sessionId, String content, String name) {
    ConversationManager.getInstance().joinGroup(sessionId, content, name);
  }

  public void setConversationMuted(String sessionId, boolean muted) {
    ConversationManager.getInstance().setGroupNotification(sessionId, muted);
  }

  public void updateConversationMeta(String sessionId, String content) {
    ConversationManager.getInstance().quitGroup(sessionId, content);
  }

  public void removeGroupMembers(String content, List<Long> userIds, String sessionId) {
    ConversationManager.getInstance().removeGroupMembers(content, userIds, sessionId);
  }

  public void addGroupMembers(String content, List<Long> userIds, String sessionId) {
    ConversationManager.getInstance().addGroupMembers(content, userIds, sessionId);
  }

  public void markConversationRead(String conversationId) {
    ConversationManager.getInstance().updateGroupInfo(conversationId, false);
  }

  /**
   * Publishes a group update with 0L only when ChatPreferences says members should be fetched for
   * this conversation; otherwise nothing happens.
   */
  public void activateConversation(String conversationId) {
    if (ChatPreferences.getInstance().shouldFetchGroupMember(conversationId)) {
      ConversationManager.getInstance().publishGroupUpdate(conversationId, 0L);
    }
  }

  public void updateConversationAttrs(String conversationId, String content, String name) {
    ConversationManager.getInstance().updateGroupAvatar(conversationId, content, name);
  }

  public void setConversationFlag(String conversationId, boolean flag) {
    ConversationManager.getInstance().setStickyTop(conversationId, flag);
  }

  public void fetchMessagesBefore(long messageId, GroupJoinCallback callback, String queryString) {
    ConversationManager.getInstance().loadGroupRequestDetail(messageId, callback, queryString);
  }

  public void fetchMessagesAfter(long messageId, GroupJoinCallback callback, String category) {
    ConversationManager.getInstance().loadGroupRequest(messageId, callback, category);
  }

  public Observable<Boolean> checkConversationExists(String conversationId, String message) {
    return ConversationManager.getInstance().updateGroupDescription(conversationId, message);
  }

  public void setConversationSortKey(String content, String category) {
    ConversationManager.getInstance().updateMemberNickname(content, category);
  }

  /**
   * The DAO takes the file type before the user id, the reverse of this method's parameter order.
   */
  public void saveLocalFile(String userId, String fileType, String fileUrl, String filePath,
                            long fileSize, String fileName) {
    getUserDataStore().saveFile(fileType, userId, fileUrl, filePath, fileSize, fileName);
  }

  /**
   * The lookup key is the three strings joined with no separator. For example, promotionId "p",
   * userId "12" and url "x" give "p12x".
   */
  public File getLocalFile(String promotionId, String userId, String url) {
    return getUserDataStore().getLocalFile(promotionId + userId + url);
  }

  public void addLocalFileRecord(String fileType, String fileUrl, String filePath) {
    getUserDataStore().resetLocalFilePath(fileType, fileUrl, filePath);
  }

  public List<LocalFileBean> getLocalFiles(String userId) {
    return getUserDataStore().getLocalFilesByConversation(userId);
  }

  public List<LocalFileBean> getLocalFilesOfConversation(String sessionId) {
    return getUserDataStore().getMediaFilesByConversation(sessionId);
  }

  public void resetTransfers() {
    ChatCacheManager.getInstance().trimCacheIfNeeded();
  }

  public Observable<Long> observeUnreadTotal() {
    return ChatCacheManager.getInstance().calculateCacheSize();
  }

  public Observable<Boolean> observeSyncState() {
    return ChatCacheManager.getInstance().clearAllCaches();
  }

  /**
   * The returned Subscription is not added to the session composite, so the caller must
   * unsubscribe it.
   */
  public Subscription startVideoCall(String deviceToken, String key, int status,
                                     List<Long> targetList, VideoConversationCallback session) {
    return VideoCallController.getInstance().startOutgoingCall(deviceToken, key, status, targetList, session);
  }

  public void acceptVideoCall(VideoCall videoCall) {
    VideoCallController.getInstance().addPublisherCall(videoCall);
  }

  public void rejectVideoCall(VideoCall videoCall) {
    VideoCallController.getInstance().addSubscriberCall(videoCall);
  }

  public void endVideoCall(VideoCall videoCall) {
    VideoCallController.getInstance().removeSubscriberCall(videoCall);
  }

  /**
   * As with startVideoCall, the returned Subscription is the caller's to unsubscribe.
   */
  public Subscription startGroupVideoCall(String sessionId, List<Long> targetList, Long videoCallId,
                                          String callbackUrl, VideoConversationCallback session) {
    return VideoCallController.getInstance().updateVideoSession(sessionId, targetList, videoCallId, callbackUrl, session);
  }

  public void releaseVideoResources() {
    VideoCallController.getInstance().startEngine();
  }

  /**
   * As with startVideoCall, the returned Subscription is the caller's to unsubscribe.
   */
  public Subscription joinVideoCall(Long videoCallId, String token,
                                    VideoConversationCallback session) {
    return VideoCallController.getInstance().joinVideoCall(videoCallId, token, session);
  }

  public void setVideoMuted(boolean muted) {
    VideoCallController.getInstance().setEngineMuted(muted);
  }

  public void stopVideoCall() {
    VideoCallController.getInstance().pauseEngine();
  }

  public void cleanupVideoCall() {
    VideoCallController.getInstance().stopEngine();
  }

  /**
   * Passes the listener to VideoCallController's setter instead of storing it in a local set.
   */
  public void addVideoListener(CallEventListener listener) {
    VideoCallController.getInstance().setCallEventListener(listener);
  }

  public void addVideoStateListener(VideoCallListener listener) {
    VideoCallController.getInstance().setCallActionListener(listener);
  }

  public void removeVideoListener(CallEventListener listener) {
    VideoCallController.getInstance().removeCallEventListener(listener);
  }

  public void removeVideoStateListener(VideoCallListener listener) {
    VideoCallController.getInstance().removeCallActionListener(listener);
  }

  public void cancelCall(long targetId) {
    VideoCallController.getInstance().notifyCallStart(targetId);
  }

  public void hangUpCall(long targetId) {
    VideoCallController.getInstance().notifyCallEnd(targetId);
  }

  public void setVideoState(boolean key, boolean muted) {
    VideoCallController.getInstance().endPick(key, muted);
  }

  public void startVideoConversation(VideoConversation videoConversation) {
    VideoCallController.getInstance().startPick(videoConversation);
  }

  public void startVideoConversationWith(VideoConversation videoConversation, VideoSessionBase session, boolean mute) {
    VideoCallController.getInstance().startVideoCall(videoConversation, session, mute);
  }

  public void setSpeakerOn(boolean key) {
    VideoCallController.getInstance().endVideoCall(key);
  }

  public boolean isInCall(String sessionId) {
    return VideoCallController.getInstance().hasCallStatus(sessionId);
  }

  public CallStatusModel getCallStatus(String sessionId) {
    return VideoCallController.getInstance().getCallStatus(sessionId);
  }

  public void clearCallStatus(String sessionId) {
    VideoCallController.getInstance().markCallStatusEnded(sessionId);
  }

  public void resetVideo() {
    VideoCallController.getInstance().resetCallingSession();
  }

  public void downloadSticker(String url) {
    GiphyManager.getInstance().search(url, false);
  }

  public void pauseVideoCall() {
    VideoCallController.getInstance().declineIncomingCall();
  }

  public boolean hasStickerPackage(String packageId) {
    return StickerPackageManager.getInstance().isDownloading(packageId);
  }

  /**
   * As with startVideoCall, the returned Subscription is the caller's to unsubscribe.
   */
  public Subscription joinGroupCall(Long videoCallId, String token,
                                    VideoConversationCallback session) {
    return VideoCallController.getInstance().fetchVideoCallState(videoCallId, token, session);
  }

  public void stopStickerDownloads() {
    GiphyManager.getInstance().loadTrending();
  }

  /**
   * Called as the second-to-last step of login, just before the full-text search manager
   * subscribes.
   */
  private void loadInitialStickers() {
    GiphyManager.getInstance().checkForUpdates();
  }

  public Observable<List<ChatStickerPackageModel>> getStickerPackages() {
    return StickerPackageManager.getInstance().getPackagesObservable();
  }

  public void saveStickerPackage(String groupId, String url) {
    StickerPackageManager.downloadPackage(groupId, url);
  }

  public Subscription loadTrackTags(String category, SimpleSubscriber<DiscoverPageBean<TrackTagModel>> subscriber) {
    return TrackManager.getInstance().getTrackTags(category, subscriber);
  }

  public Subscription loadTracks(String query, int pageNo, SimpleSubscriber<List<Track>> subscriber) {
    return TrackManager.getInstance().searchTracks(query, pageNo, subscriber);
  }

  public Subscription loadTrackPage(String keyword, long cursor, SimpleSubscriber<DiscoverPageBean<Track>> subscriber) {
    return TrackManager.getInstance().fetchTrackPage(keyword, cursor, subscriber);
  }

  public boolean isTrackDownloaded(String url) {
    return TrackManager.getInstance().hasDownloadedFile(url);
  }

  public void saveTrack(String url, String path) {
    TrackManager.getInstance().downloadTrackFile(url, path);
  }

  public File getTrackFile(String url) {
    return TrackManager.getInstance().findDownloadedFile(url);
  }

  public File getTrackCacheFile(String promotionId) {
    return MediaDownloader.getInstance().findDownloaded(promotionId);
  }

  public void saveTrackFile(String promotionId, String url) {
    MediaDownloader.getInstance().download(promotionId, url);
  }

  public boolean isTrackCached(String promotionId) {
    return MediaDownloader.getInstance().hasDownloaded(promotionId);
  }

  public void removeSticker(String tags) {
    GiphyManager.getInstance().searchLocal(tags);
  }

  public void resumeStickers() {
    GiphyManager.getInstance().sendPingback();
  }

  public void clearStickerDownloads() {
    GiphyManager.getInstance().initPingbackData();
  }

  public void addSticker(String groupId, String url) {
    GiphyManager.getInstance().recordAction(groupId, url);
  }

  public void deleteStickerPack(String responseId) {
    GiphyManager.getInstance().setResponseId(responseId);
  }

  /**
   * FtsSearchManager is subscribed at login and unsubscribed at logout.
   */
  public Observable<List<FTSSearchResult>> searchFTS(String keyword) {
    return FtsSearchManager.getInstance().search(keyword);
  }

  public boolean isSearchIndexReady() {
    return ChatPreferences.getInstance().isChatDiversion();
  }

  public void resetSearchIndex() {
    ChatPreferences.getInstance().setChatDiversion(false);
  }
}
