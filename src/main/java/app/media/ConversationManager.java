/*
 * Keeps a chat app's conversations and groups in step across three places: server calls made
 * through ChatSessionManager's event bus, the local user data store, and the DataManager caches.
 * Most methods build an RxJava chain that calls the server on executor C. The chain writes the
 * answer into conversation, group info and group member rows through the shared mapping functions
 * near the end of the class, then tells DataManager which session changed. Each subscription made
 * here is handed to ChatSessionManager. Conversation and token refreshes keep in-flight id sets,
 * each guarded by its own lock, so repeated requests for one id collapse. A few methods only read
 * stored rows and return at once on the caller's thread.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.directly.core.db.bean.ConversationBean;
import com.talnenia.directly.core.db.bean.GroupInfoBean;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.ConvertUtils;
import com.talnenia.directly.core.logicmodel.ParseUtils;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.model.GroupInfoModel;
import com.talnenia.directly.core.model.GroupReqModel;
import com.talnenia.directly.core.model.GroupReqModelWrapper;
import com.talnenia.directly.core.model.GroupRequestInfoModel;
import com.talnenia.directly.core.model.GroupUserModel;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.passcode.UpdateGroupNicknameModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ConversationManager {
  /**
   * Created lazily on the first getInstance call; the private constructor leaves getInstance as
   * the only way to obtain it.
   */
  private static ConversationManager instance;
  /**
   * Ids with a fetch in flight, used to hold back duplicate requests. Ids are added on the caller's
   * thread and removed on the executor C thread, in onNext or onError.
   */
  private Set<String> refreshingConversations = new HashSet<>();
  /**
   * Ids with a token refresh in flight, guarded by locking on this set itself.
   */
  private Set<String> refreshingTokens = new HashSet<>();
  // Ids asked for again while their fetch was in flight; fetched once more when it ends.
  private Set<String> refreshAgain = new HashSet<>();

  public static ConversationManager getInstance() {
    if (instance == null) {
      instance = new ConversationManager();
    }
    return instance;
  }

  private ConversationManager() {
  }

  /**
   * Clears both in-flight sets before registering for events, so an id left from an earlier
   * registration cannot make a new refresh of it look already pending and be skipped.
   */
  void register() {
    refreshingConversations.clear();
    refreshingTokens.clear();
    EventBusUtils.register(this);
  }

  /**
   * Clears the in-flight sets on the way out as well, for the same reason as register.
   */
  void unregister() {
    refreshingConversations.clear();
    refreshingTokens.clear();
    EventBusUtils.unregister(this);
  }

  /**
   * Opens the chat with one friend. fetchConversation builds the conversation from a new token and
   * then from the server's session data. The result, delivered on executor C, is announced as a
   * non-group change with true as the third updateConversation flag, where most other updates in
   * this class pass false.
   */
  void loadConversation(long friendId, final String tag) {
    Subscription subscription = fetchConversation(friendId)
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(new LoadingSubscriber(tag) {
          @Override
          public void onNext(Object o) {
            handleConversation((Conversation) o);
          }

          public void handleConversation(Conversation c) {
            super.onNext(c);
            notifyConversationChanged(c.getSessionId(), false, true);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * Works in four steps. createToken returns a token for the friend. tokenToConversation turns it
   * into a Conversation whose only member id is friendId. createConversationSaver stores the
   * token, type and that member id. The session is then fetched again by its new session id and
   * stored in full by createGroupConversationSaver. The flatMap needs the session id taken from
   * the token, so the token step must come first.
   */
  private Observable<Conversation> fetchConversation(final long friendId) {
    return ChatSessionManager.getInstance().getEventBus().createToken(friendId)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(tokenToConversation(friendId))
        .map(createConversationSaver())
        .flatMap(new Func1<Conversation, Observable<Conversation>>() {
          public Observable<Conversation> fetchSessionConversation(Conversation c) {
            return ChatSessionManager.getInstance().getEventBus().refreshConversation(c.getSessionId());
          }

          public Observable<Conversation> call(Conversation conversation) {
            return fetchSessionConversation(conversation);
          }
        })
        .map(createGroupConversationSaver());
  }

  /**
   * No subscribeOn is applied, so the deletes in deleteConversationData run during subscribe on
   * the thread that calls this method. Only after those deletes return are the in-memory
   * conversation, group and message caches and the cached files for the id cleared.
   */
  void removeConversation(final String conversationId) {
    Subscription subscription = Observable.just(conversationId)
        .map(new Func1<String, String>() {
          public String deleteData(String cid) {
            deleteConversationData(cid);
            return cid;
          }

          public String call(String cid) {
            return deleteData(cid);
          }
        })
        .subscribe(new SimpleSubscriber() {
          @Override
          public void onNext(Object o) {
            handleRemoved((String) o);
          }

          public void handleRemoved(String cid) {
            super.onNext(cid);
            DataManager.getInstance().removeConversation(cid);
            DataManager.getInstance().evictGroupInfo(cid);
            DataManager.getInstance().evictMessages(cid);
            ChatCacheManager.getInstance().clearFilesByKey(cid);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * Public entry for a refresh; it always passes false as the flag that
   * fetchAndRefreshConversation forwards to DataManager.updateConversation.
   */
  void refreshConversation(String conversationId) {
    fetchAndRefreshConversation(conversationId, false);
  }

  /**
   * Fetches one conversation, stores it with createGroupConversationSaver and notifies
   * DataManager; b is carried unchanged to every repeat and to the notification. Worked case:
   * calls for id A at t0, t1 and t2 while the t0 fetch is pending behave as follows. The t0 call
   * starts a fetch. The t1 call puts A into refreshAgain. The t2 call changes nothing, because
   * refreshAgain is a set. Exactly one more fetch runs once t0's answer or error arrives.
   */
  private void fetchAndRefreshConversation(final String conversationId, final boolean b) {
    // A second refresh for the same id waits for the pending one and then runs once, as its change
    // may have come after the pending one's answer. The id is freed only by onNext or onError.
    synchronized (refreshingConversations) {
      if (refreshingConversations.contains(conversationId)) {
        MusLogger.warn("ConversationManager", "already refreshing conversation " + conversationId);
        refreshAgain.add(conversationId);
        return;
      }
      refreshingConversations.add(conversationId);
    }
    // The saver sits before observeOn, so it runs on whichever thread the server answer arrives
    // on; only the subscriber callbacks are moved onto executor C.
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .refreshConversation(conversationId)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(createGroupConversationSaver())
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(new SimpleSubscriber() {
          @Override
          public void onNext(Object o) {
            handleFetched((Conversation) o);
          }

          public void handleFetched(Conversation conversation) {
            super.onNext(conversation);
            // Frees the id, and starts any queued repeat, before notifying; the notification still
            // reports this answer even if the repeat is already under way.
            refreshDone(conversationId, b);
            // session type 2 is a group chat
            notifyConversationChanged(conversation.getSessionId(), conversation.getSessionType() == 2, b);
          }

          // An error also frees the id and runs a queued repeat. Without this the id would stay in
          // refreshingConversations, and every later refresh of it would only be queued and never
          // run.
          public void onError(Throwable t) {
            super.onError(t);
            refreshDone(conversationId, b);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * Removes the id from the in-flight set and, under the same lock, checks and clears its
   * refreshAgain mark. The removal must come before the new fetch, or fetchAndRefreshConversation
   * would find the id still in flight, queue it again and return without fetching. The new fetch
   * starts only after the lock is released.
   */
  private void refreshDone(String conversationId, boolean b) {
    synchronized (refreshingConversations) {
      refreshingConversations.remove(conversationId);
      if (!refreshAgain.remove(conversationId)) {
        return;
      }
    }
    fetchAndRefreshConversation(conversationId, b);
  }

  /**
   * Refreshes the stored token for one conversation. The doOnNext notification gets the raw token
   * model before tokenToSessionId writes it into the conversation row. Both run before the hop to
   * executor C, on the thread that delivers the answer.
   */
  void refreshToken(final String conversationId) {
    synchronized (refreshingTokens) {
      // A second call while one is pending is logged and dropped, not queued, so a change that
      // lands after the pending answer is not fetched by this call.
      if (refreshingTokens.contains(conversationId)) {
        MusLogger.warn("ConversationManager", "already refreshing token " + conversationId);
        return;
      }
      refreshingTokens.add(conversationId);
    }
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .refreshConversationToken(conversationId)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .doOnNext(new Action1<Object>() {
          public void saveToken(TokenModel tokenModel) {
            ChatSessionManager.getInstance().notifyTokenUpdated(tokenModel);
          }

          public void call(Object o) {
            saveToken((TokenModel) o);
          }
        })
        .map(tokenToSessionId())
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(new SimpleSubscriber() {
          @Override
          public void onNext(Object o) {
            handleTokenSaved((String) o);
          }

          public void handleTokenSaved(String sessionId) {
            super.onNext(sessionId);
            synchronized (refreshingTokens) {
              refreshingTokens.remove(conversationId);
            }
            // Notifies like the conversation refresh it may race with, whose change it would
            // otherwise take in silently.
            DataManager.getInstance().updateConversation(sessionId, true, false);
          }

          // Freeing the id on error keeps a failed refresh from blocking every later token refresh
          // for that conversation.
          public void onError(Throwable t) {
            super.onError(t);
            synchronized (refreshingTokens) {
              refreshingTokens.remove(conversationId);
            }
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * Makes the same server call and token save as refreshToken, but with no in-flight check, no
   * token notification and no DataManager update. The caller's subscriber receives the session id
   * on executor C and decides what follows.
   */
  void fetchToken(String sessionId, SimpleSubscriber<String> subscriber) {
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .refreshConversationToken(sessionId)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(tokenToSessionId())
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(subscriber);
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * Stores the friend flag for an existing chat with the user, on executor D rather than C. If no
   * conversation with that user exists, the map returns null and nothing is saved. The empty check
   * below then ends the chain without a DataManager update.
   */
  void markConversationFriend(final User user) {
    Subscription subscription = Observable.just(user)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorD()))
        .map(new Func1<User, String>() {
          public String findSessionId(User user) {
            Conversation conversation = ChatSessionManager.getInstance().getConversationWith(user.getUserId());
            String sessionId = null;
            if (conversation != null) {
              ConversationBean bean = new ConversationBean();
              bean.setConversationId(conversation.getSessionId());
              bean.setIsFriend(user.hasRelation(1) ? 1 : 0);
              ChatSessionManager.getInstance().getUserDataStore().saveConversation(bean);
              sessionId = conversation.getSessionId();
            }
            return sessionId;
          }

          public String call(User user) {
            return findSessionId(user);
          }
        })
        .observeOn(Schedulers.from(ThreadPools.serialExecutorD()))
        .subscribe(new SimpleSubscriber() {
          @Override
          public void onNext(Object o) {
            handleSessionId((String) o);
          }

          public void handleSessionId(String sessionId) {
            super.onNext(sessionId);
            if (TextUtils.isEmpty(sessionId)) {
              return;
            }
            DataManager.getInstance().updateConversation(sessionId, true, false);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * Creates a group on the server, then syncs it locally in four chained steps: the create
   * request, the group info save, a token refresh and a conversation refresh with save.
   * allMemberIds puts the current user first and is the list stored locally, while the server
   * request carries only memberIds. For example, memberIds [7, 9] with current user 3 stores [3,
   * 7, 9] and sends [7, 9].
   */
  void createGroup(List<Long> memberIds, final String tag) {
    List<Long> allMemberIds = new ArrayList<>();
    allMemberIds.add(UserManager.getInstance().getCurrentUserId());
    allMemberIds.addAll(memberIds);
    Subscription subscription = Observable.just(memberIds)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .flatMap(new Func1<List<Long>, Observable<GroupInfoModel>>() {
          public Observable<GroupInfoModel> buildGroupRequest(List<Long> memberIds) {
            UserManager userManager = UserManager.getInstance();
            GroupReqModel groupReqModel = new GroupReqModel();
            // The name starts with the current user's nickname and appends each member's nickname
            // after a comma; members not found, or with an empty nickname, are left out. With own
            // nickname Me, one member P and one unknown id, the name is Me, P.
            String groupName = userManager.getCurrentNickName();
            for (Long id : memberIds) {
              User user = userManager.getUserById(id);
              if (user != null && !TextUtils.isEmpty(user.getNickName())) {
                groupName += ", " + user.getNickName();
              }
            }
            groupReqModel.setOwnerId(userManager.getCurrentUserId());
            groupReqModel.setName(groupName);
            groupReqModel.setType(2);
            groupReqModel.setStatus(1);
            GroupReqModelWrapper wrapper = new GroupReqModelWrapper();
            wrapper.setGroupDTO(groupReqModel);
            wrapper.setMembers(memberIds);
            // The wrapper sends the group fields plus memberIds; the current user is not in that
            // list and is set as owner instead.
            return ChatSessionManager.getInstance().getEventBus().createGroup(wrapper);
          }

          public Observable<GroupInfoModel> call(List<Long> memberIds) {
            return buildGroupRequest(memberIds);
          }
        })
        .map(groupInfoToSessionId(allMemberIds))
        .flatMap(new Func1<String, Observable<String>>() {
          public Observable<String> fetchGroupToken(String sessionId) {
            return ChatSessionManager.getInstance().getEventBus().refreshConversationToken(sessionId)
                .map(tokenToSessionId());
          }

          public Observable<String> call(String sessionId) {
            return fetchGroupToken(sessionId);
          }
        })
        .flatMap(new Func1<String, Observable<Conversation>>() {
          public Observable<Conversation> fetchSessionConversation(String sessionId) {
            return ChatSessionManager.getInstance().getEventBus().refreshConversation(sessionId);
          }

          public Observable<Conversation> call(String sessionId) {
            return fetchSessionConversation(sessionId);
          }
        })
        .map(createGroupConversationSaver())
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(new LoadingSubscriber(tag) {
          @Override
          public void onNext(Object o) {
            handleGroupCreated((Conversation) o);
          }

          public void handleGroupCreated(Conversation conversation) {
            super.onNext(conversation);
            DataManager.getInstance().updateConversation(conversation.getSessionId(), true, true);
            DataManager.getInstance().updateGroupInfo(conversation.getSessionId());
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * Fetches the conversation with no saver in the chain and a plain SimpleSubscriber, so nothing
   * here stores or announces it; any effect comes from refreshConversation itself.
   */
  void fetchConversationSilently(String sessionId) {
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .refreshConversation(sessionId)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(new SimpleSubscriber());
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * The server answer reaches groupTitleUpdater, which writes the passcode value into the stored
   * title fields only for a true answer. It passes the session id on either way, so the
   * DataManager refreshes below run for true and false answers alike.
   */
  void joinGroup(final String sessionId, String passcode, final String tag) {
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .renameGroup(String.valueOf(sessionId), passcode)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(groupTitleUpdater(sessionId, passcode))
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(new LoadingSubscriber(tag) {
          @Override
          public void onNext(Object o) {
            handleJoined((String) o);
          }

          public void handleJoined(String sessionId) {
            super.onNext(sessionId);
            DataManager.getInstance().updateConversation(sessionId, true, false);
            DataManager.getInstance().updateGroupInfo(sessionId);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * Fetches group info and stores it through groupInfoToSessionId with a null list. The saver then
   * falls back to the member ids in the answer, and writes none if those are null too. addUid is
   * only forwarded to the server call.
   */
  void updateGroupInfo(String sessionId, boolean addUid) {
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .fetchGroupInfo(sessionId, addUid)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        // stored on C in turn with the nickname saves, not on the network thread that answers
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(groupInfoToSessionId(null))
        .subscribe(new SimpleSubscriber() {
          @Override
          public void onNext(Object o) {
            handleUpdated((String) o);
          }

          public void handleUpdated(String sessionId) {
            super.onNext(sessionId);
            DataManager.getInstance().updateConversation(sessionId, true, false);
            DataManager.getInstance().updateGroupInfo(sessionId);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * After the server call emits, the new user ids are added to the group's local member rows. The
   * map returns null, which is what onNext receives, and only the group info cache is refreshed.
   */
  void addGroupMembers(final String sessionId, List<Long> users, final String tag) {
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .addGroupMembers(sessionId, users)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(new Func1<List<Long>, Object>() {
          public Object appendMembers(List<Long> users) {
            ChatSessionManager.getInstance().getUserDataStore().addGroupUsers(sessionId, users);
            return null;
          }

          public Object call(List<Long> users) {
            return appendMembers((List) users);
          }
        })
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(new LoadingSubscriber<Object>(tag) {
          @Override
          public void onNext(Object o) {
            super.onNext(o);
            DataManager.getInstance().updateGroupInfo(sessionId);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * The removed ids are deleted from the local member rows only after the server call emits; on
   * error the local rows are kept.
   */
  void removeGroupMembers(final String sessionId, final List<Long> memberIds, final String tag) {
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .removeGroupMembers(sessionId, memberIds)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(new Func1<Object, Object>() {
          public Object call(Object o) {
            ChatSessionManager.getInstance().getUserDataStore().deleteGroupUsersIn(sessionId, memberIds);
            return null;
          }
        })
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(new LoadingSubscriber<Object>(tag) {
          @Override
          public void onNext(Object o) {
            super.onNext(o);
            DataManager.getInstance().updateGroupInfo(sessionId);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * The single empty-string item only starts the chain on executor C. The server call removes the
   * current user from the group. The local conversation, group and message data are deleted after
   * it emits, and only then are the DataManager caches for the session evicted.
   */
  void quitGroup(final String sessionId, final String tag) {
    Subscription subscription = Observable.just("")
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .flatMap(new Func1<String, Observable<?>>() {
          public Observable<?> leaveGroup(String unused) {
            List<Long> members = new ArrayList<>();
            members.add(UserManager.getInstance().getCurrentUserId());
            return ChatSessionManager.getInstance()
                .getEventBus()
                .removeGroupMembers(sessionId, members);
          }

          public Observable<?> call(String unused) {
            return leaveGroup(unused);
          }
        })
        .map(new Func1<Object, Object>() {
          public Object call(Object o) {
            deleteConversationData(sessionId);
            return null;
          }
        })
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(new LoadingSubscriber<Object>(tag) {
          @Override
          public void onNext(Object o) {
            super.onNext(o);
            DataManager.getInstance().removeConversation(sessionId);
            DataManager.getInstance().evictGroupInfo(sessionId);
            DataManager.getInstance().evictMessages(sessionId);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * The bean carries only the id, the draft and, for a non-empty draft, the current time; a null
   * or empty draft is saved without setting an update time.
   */
  void saveDraft(final String sessionId, final String draft) {
    Subscription subscription = Observable.just(sessionId)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(new Func1<String, String>() {
          public String saveDraftBean(String sessionId) {
            ConversationBean bean = new ConversationBean();
            bean.setConversationId(sessionId);
            bean.setDraft(draft);
            if (!TextUtils.isEmpty(draft)) {
              bean.setLastUpdateTime(System.currentTimeMillis());
            }
            ChatSessionManager.getInstance().getUserDataStore().saveConversation(bean);
            return sessionId;
          }

          public String call(String sessionId) {
            return saveDraftBean(sessionId);
          }
        })
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(new SimpleSubscriber() {
          @Override
          public void onNext(Object o) {
            handleDraftSaved((String) o);
          }

          public void handleDraftSaved(String sessionId) {
            super.onNext(sessionId);
            DataManager.getInstance().updateConversation(sessionId, true, false);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  void publishGroupUpdate(String action, long groupId) {
    GreenrobotEventBus.getInstance().post(new NameIdPair(action, groupId));
  }

  /**
   * Stores the pinned flag as 1 or 0, with the current time, once the server call emits. The
   * Boolean answer is not checked, so any emitted value leads to the local save.
   */
  void setStickyTop(final String sessionId, final boolean top) {
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .setConversationTop(sessionId, top)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(new Func1<Boolean, String>() {
          public String saveStickyTop(Boolean ok) {
            ConversationBean bean = new ConversationBean();
            bean.setConversationId(sessionId);
            bean.setStickyTop(top ? 1 : 0);
            bean.setLastUpdateTime(System.currentTimeMillis());
            ChatSessionManager.getInstance().getUserDataStore().saveConversation(bean);
            return sessionId;
          }

          public String call(Boolean ok) {
            return saveStickyTop(ok);
          }
        })
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(new SimpleSubscriber() {
          @Override
          public void onNext(Object o) {
            handleStickyTopSaved((String) o);
          }

          public void handleStickyTopSaved(String sessionId) {
            super.onNext(sessionId);
            DataManager.getInstance().updateConversation(sessionId, true, false);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * Handles NameIdPair events. The name serves as the session id for storage and notifications,
   * and the name and id together select the members on the server. The steps run in order: fetch,
   * save every member as a user, save the group member rows when the list is non-empty, then
   * refresh caches only when rows were saved.
   */
  @Subscribe
  public void loadMemberOfGroup(final NameIdPair groupsPair) {
    Subscription subscription = Observable.just(groupsPair)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .flatMap(new Func1<NameIdPair, Observable<List<GroupUserModel>>>() {
          public Observable<List<GroupUserModel>> fetchMembers(NameIdPair groupsPair) {
            return ChatSessionManager.getInstance().getEventBus()
                .getGroupMembers(groupsPair.getName(), groupsPair.getId());
          }

          public Observable<List<GroupUserModel>> call(NameIdPair groupsPair) {
            return fetchMembers(groupsPair);
          }
        })
        // stored on C in turn with the nickname saves, not on the network thread that answers
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(new Func1<List<GroupUserModel>, List<GroupUserModel>>() {
          // A null or empty list still calls saveUsers, with an empty list, and then yields false
          // in the next step, so neither cache is refreshed.
          public List<GroupUserModel> toUserList(List<GroupUserModel> models) {
            List<User> users = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(models)) {
              for (GroupUserModel gum : models) {
                users.add(ParseUtils.parseFromModel(gum));
              }
            }
            ChatSessionManager.getInstance().getUserDataStore().saveUsers(
                users);
            return models;
          }

          public List<GroupUserModel> call(List<GroupUserModel> list) {
            return toUserList((List) list);
          }
        })
        .map(new Func1<List<GroupUserModel>, Boolean>() {
          public Boolean saveMembers(List<GroupUserModel> models) {
            if (models != null && models.size() > 0) {
              ChatSessionManager.getInstance().getUserDataStore().saveGroupUserModels(
                  groupsPair.getName(), models);
              return true;
            } else {
              return false;
            }
          }

          public Boolean call(List<GroupUserModel> list) {
            return saveMembers((List) list);
          }
        })
        .subscribe(new SimpleSubscriber() {
          @Override
          public void onNext(Object o) {
            handleMembersSaved((Boolean) o);
          }

          public void handleMembersSaved(Boolean hasMember) {
            super.onNext(hasMember);
            if (hasMember) {
              // The name is the session id here, so both caches are refreshed for the group whose
              // members were just stored.
              DataManager.getInstance().reloadConversation(groupsPair.getName());
              DataManager.getInstance().updateGroupInfo(groupsPair.getName());
            }
          }

          // The fetch mark is set only when the chain completes, which in RxJava never follows
          // onError, so a failed fetch leaves the group unmarked; deleteConversationData clears
          // the mark again.
          public void onCompleted() {
            super.onCompleted();
            ChatPreferences.getInstance().markFetchGroupMember(groupsPair.getName());
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * groupNotifyUpdater stores the requested flag as 1 or 0 in both the group info and conversation
   * rows, whatever Boolean the server call emits; both caches are then refreshed.
   */
  void setGroupNotification(final String sessionId, final boolean notify) {
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .setConversationNotification(sessionId, notify)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(groupNotifyUpdater(sessionId, notify))
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(new SimpleSubscriber<Object>() {
          @Override
          public void onNext(Object o) {
            super.onNext(o);
            DataManager.getInstance().updateGroupInfo(sessionId);
            DataManager.getInstance().updateConversation(sessionId, true, false);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * The icon is written to the conversation row and then the group info row; the updater returns
   * null, so onNext only triggers the group info refresh.
   */
  void updateGroupAvatar(final String sessionId, final String icon, final String tag) {
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .updateGroupIcon(sessionId, icon)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(groupIconUpdater(sessionId, icon))
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(new LoadingSubscriber<Object>(tag) {
          @Override
          public void onNext(Object o) {
            super.onNext(o);
            DataManager.getInstance().updateGroupInfo(sessionId);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * The local group read cursor moves to timestamp only after the server call emits; on error the
   * stored cursor keeps its old value.
   */
  void notifyConversationLoaded(final long timestamp) {
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .updateGroupReadCursor(timestamp)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .subscribe(new SimpleSubscriber<Object>() {
          @Override
          public void onNext(Object o) {
            super.onNext(o);
            CursorPreferences.getInstance().setGroupReadCursor(timestamp);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * Asks the server to join by card id and hands the request model to the callback on the main
   * thread. The card id is set on the model first, so the callback receives it with the answer.
   */
  void loadGroupRequest(final long cardId, final GroupJoinCallback callback, final String tag) {
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .joinGroup(cardId)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .flatMap(new Func1<GroupRequestInfoModel, Observable<GroupRequestInfoModel>>() {
          public Observable<GroupRequestInfoModel> resolveRequest(final GroupRequestInfoModel model) {
            model.setCardId(cardId);
            // sync token and conversation when newly joined, or already joined but not stored locally
            if (model.isJoinSuccess() || (model.isAlreadyJoined()
                && ChatSessionManager.getInstance().getConversation(String.valueOf(model.getGroupId())) == null)) {
              String sessionId = String.valueOf(model.getGroupId());
              // zip waits for both the token save and the conversation save, then emits the
              // original model and drops the two results. If either call fails, the whole chain
              // fails and the callback is not reached.
              return Observable.zip(
                  ChatSessionManager.getInstance().getEventBus()
                      .refreshConversationToken(sessionId)
                      .map(tokenToSessionId()),
                  ChatSessionManager.getInstance().getEventBus()
                      .refreshConversation(sessionId)
                      .map(createGroupConversationSaver()),
                  new Func2<String, Conversation, GroupRequestInfoModel>() {
                    public GroupRequestInfoModel combineRequest(String ids, Conversation c) {
                      return model;
                    }

                    public GroupRequestInfoModel call(String s, Conversation c) {
                      return combineRequest(s, c);
                    }
                  });
            } else {
              // Any other outcome is passed on unchanged, without a sync.
              return Observable.just(model);
            }
          }

          public Observable<GroupRequestInfoModel> call(GroupRequestInfoModel groupRequestInfoModel) {
            return resolveRequest(groupRequestInfoModel);
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new LoadingSubscriber(tag) {
          @Override
          public void onNext(Object o) {
            handleRequestLoaded((GroupRequestInfoModel) o);
          }

          public void handleRequestLoaded(GroupRequestInfoModel model) {
            super.onNext(model);
            // A null callback is allowed; the loading subscriber still receives the result.
            if (callback != null) {
              callback.onResult(model);
            }
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * Fetches one join request by id and delivers it on the main thread. After the loading
   * subscriber has seen the model, its card id is set to requestId, so the callback gets a model
   * that carries the request id in that field.
   */
  void loadGroupRequestDetail(long requestId, final GroupJoinCallback callback, String tag) {
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .fetchGroupRequestInfo(requestId)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new LoadingSubscriber(tag) {
          @Override
          public void onNext(Object o) {
            handleDetailLoaded((GroupRequestInfoModel) o);
          }

          public void handleDetailLoaded(GroupRequestInfoModel model) {
            super.onNext(model);
            model.setCardId(requestId);
            if (callback != null) {
              callback.onResult(model);
            }
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * Returns the chain without subscribing: the caller must subscribe, and no subscription is added
   * to ChatSessionManager here. The description is saved locally for any emitted answer. The group
   * info refresh runs on the main thread only for true.
   */
  Observable<Boolean> updateGroupDescription(final String sessionId, final String content) {
    return ChatSessionManager.getInstance().getEventBus()
        .sendGroupNotice(sessionId, content)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(new Func1<Boolean, Boolean>() {
          public Boolean saveDescription(Boolean ok) {
            GroupInfoBean bean = new GroupInfoBean();
            bean.setGroupId(sessionId);
            bean.setDescription(content);
            ChatSessionManager.getInstance().getUserDataStore().saveGroupInfo(bean);
            return ok;
          }

          public Boolean call(Boolean aBoolean) {
            return saveDescription(aBoolean);
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(new Action1<Boolean>() {
          public void handleDescriptionUpdated(Boolean ok) {
            if (ok) {
              DataManager.getInstance().updateGroupInfo(sessionId);
            }
          }

          public void call(Boolean aBoolean) {
            handleDescriptionUpdated(aBoolean);
          }
        });
  }

  /**
   * Changes the current user's nickname in one group. The local member row is updated only for a
   * true answer, but the session id is passed on either way, so the conversation is reloaded on
   * the main thread for true and false alike. Errors go to ErrorToastSubscriber.
   */
  void updateMemberNickname(final String sessionId, final String nickname) {
    Subscription subscription = ChatSessionManager.getInstance().getEventBus()
        .changeGroupNickname(sessionId, nickname)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        // stored on C in turn with the group info and member answers, so one that came before is not stored after
        .observeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(new Func1<Boolean, String>() {
          public String saveNickname(Boolean ok) {
            if (ok) {
              ChatSessionManager.getInstance()
                  .getUserDataStore()
                  .updateGroupUserNickName(sessionId, ChatSessionManager.getInstance().getLoginUserId(), nickname);
            }
            return sessionId;
          }

          public String call(Boolean aBoolean) {
            return saveNickname(aBoolean);
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ErrorToastSubscriber() {
          @Override
          public void onNext(Object o) {
            handleNicknameUpdated((String) o);
          }

          public void handleNicknameUpdated(String sessionId) {
            super.onNext(sessionId);
            DataManager.getInstance().reloadConversation(sessionId);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * Applies a nickname change described by the model, with no server call. The member row is
   * updated on executor C. Groups with no stored conversation are then filtered out, so only
   * stored conversations are reloaded on the main thread.
   */
  void updateGroupNickname(final UpdateGroupNicknameModel model) {
    Subscription subscription = Observable.just(model)
        .subscribeOn(Schedulers.from(ThreadPools.serialExecutorC()))
        .map(new Func1<UpdateGroupNicknameModel, String>() {
          public String saveNickname(UpdateGroupNicknameModel model) {
            ChatSessionManager.getInstance()
                .getUserDataStore()
                .updateGroupUserNickName(model.getGroupId(), model.getUserId(), model.getName());
            return model.getGroupId();
          }

          public String call(UpdateGroupNicknameModel updateGroupNicknameModel) {
            return saveNickname(updateGroupNicknameModel);
          }
        })
        .filter(new Func1<String, Boolean>() {
          public Boolean hasConversation(String groupId) {
            return ChatSessionManager.getInstance()
                .getUserDataStore()
                .getConversation(groupId) != null;
          }

          public Boolean call(String groupId) {
            return hasConversation(groupId);
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber() {
          @Override
          public void onNext(Object o) {
            handleNicknameUpdated((String) o);
          }

          public void handleNicknameUpdated(String groupId) {
            super.onNext(groupId);
            // Values that pass the filter already have a stored conversation, so this only guards
            // against a null or empty group id in the model.
            if (TextUtils.isEmpty(groupId)) {
              return;
            }
            DataManager.getInstance().reloadConversation(groupId);
          }
        });
    ChatSessionManager.getInstance().addSubscription(subscription);
    // The search event is posted on the calling thread without waiting for the save, and it is
    // posted even for groups the filter drops.
    FtsEvent.ofType1004(model.getUserId(), model.getName(), model.getGroupId()).post();
  }

  /**
   * Builds the conversation for a new single chat: fields parsed from the token, the friend as the
   * only member id, and the current time as last update time.
   */
  private Func1<TokenModel, Conversation> tokenToConversation(final long friendId) {
    return new Func1<TokenModel, Conversation>() {
      public Conversation toConversation(TokenModel tokenModel) {
        Conversation c = ParseUtils.parseFromModel(tokenModel);
        List<Long> members = new ArrayList<>();
        members.add(friendId);
        c.setMemberIds(members);
        c.setLastUpdateTime(System.currentTimeMillis());
        return c;
      }

      public Conversation call(TokenModel tokenModel) {
        return toConversation(tokenModel);
      }
    };
  }

  /**
   * Stores the token, type and friend flag with a last update time of -1, plus the conversation's
   * member ids. Title, icon and other session fields are not written here;
   * createGroupConversationSaver writes them after the server fetch that follows in
   * fetchConversation.
   */
  private Func1<Conversation, Conversation> createConversationSaver() {
    return new Func1<Conversation, Conversation>() {
      public Conversation saveConversation(Conversation c) {
        ConversationBean bean = new ConversationBean();
        bean.setConversationId(c.getSessionId());
        bean.setToken(c.getToken());
        bean.setSessionType(c.getSessionType());
        bean.setIsFriend(c.isFriend() ? 1 : 0);
        bean.setLastUpdateTime(-1);
        ChatSessionManager.getInstance()
            .getUserDataStore()
            .saveGroupUserIds(c.getSessionId(), c.getMemberIds());
        ChatSessionManager.getInstance().getUserDataStore().saveConversation(bean);
        return c;
      }

      public Conversation call(Conversation conversation) {
        return saveConversation(conversation);
      }
    };
  }

  /**
   * Used by every path in this class that stores a conversation fetched from the server. Group
   * sessions also get a group info row. Member data is stored in one of two ways, and the
   * conversation row itself is saved only in the cases the rule below allows.
   */
  private Func1<Conversation, Conversation> createGroupConversationSaver() {
    return new Func1<Conversation, Conversation>() {
      public Conversation saveGroupConversation(Conversation group) {
        ConversationBean cb = new ConversationBean();
        cb.setConversationId(group.getSessionId());
        cb.setSessionType(group.getSessionType());
        cb.setConversationTitle(group.getSessionTitle());
        cb.setConversationIcon(group.getRealSessionIcon());
        cb.setNotifyStatus(group.getSessionNotify());
        cb.setStickyTop(group.isStickyTop() ? 1 : 0);
        // session type 2 is a group chat
        if (group.getSessionType() == 2) {
          GroupInfoBean gb = new GroupInfoBean();
          gb.setGroupId(group.getSessionId());
          gb.setGroupIcon(group.getRealSessionIcon());
          gb.setName(group.getSessionTitle());
          gb.setType(2);
          gb.setNotification(group.getSessionNotify());
          ChatSessionManager.getInstance().getUserDataStore().saveGroupInfo(gb);
        }
        // When member objects come with the conversation, they are saved as users and only the
        // first one's id is linked to the session. Otherwise the stored member ids are cut down to
        // getMemberIds and then saved, so ids missing from the answer are removed.
        if (group.getMembers() != null && group.getMembers().size() > 0) {
          ChatSessionManager.getInstance().getUserDataStore().saveUsers(
              group.getMembers());
          List<Long> frdIds = new ArrayList<>();
          frdIds.add(group.getMembers().get(0).getUserId());
          ChatSessionManager.getInstance().getUserDataStore().saveGroupUserIds(group.getSessionId(), frdIds);
        } else {
          ChatSessionManager.getInstance()
              .getUserDataStore()
              .deleteGroupUsersNotIn(group.getSessionId(), group.getMemberIds());
          ChatSessionManager.getInstance()
              .getUserDataStore()
              .saveGroupUserIds(group.getSessionId(), group.getMemberIds());
        }
        // keep single chats, and group chats only while the current user is a member
        if (group.getSessionType() == 1
            || group.getSessionType() == 2
            && group.getMemberIds() != null
            && group.getMemberIds().contains(UserManager.getInstance().getCurrentUserId())) {
          ChatSessionManager.getInstance().getUserDataStore().saveConversation(cb);
        }
        return group;
      }

      public Conversation call(Conversation conversation) {
        return saveGroupConversation(conversation);
      }
    };
  }

  /**
   * Writes the token, type and friend flag from a token answer into the conversation row and
   * passes on its session id, which lets a following step fetch that session.
   */
  private Func1<TokenModel, String> tokenToSessionId() {
    return new Func1<TokenModel, String>() {
      public String saveTokenSession(TokenModel tokenModel) {
        ConversationBean cb = new ConversationBean();
        cb.setConversationId(tokenModel.getSessionId());
        cb.setIsFriend(tokenModel.getIsFriend());
        cb.setSessionType(tokenModel.getSessionType());
        cb.setToken(tokenModel.getToken());
        ChatSessionManager.getInstance().getUserDataStore().saveConversation(cb);
        return tokenModel.getSessionId();
      }

      public String call(TokenModel tokenModel) {
        return saveTokenSession(tokenModel);
      }
    };
  }

  /**
   * Stores one group answer in three places. The group info row gets the answer's fields. The
   * conversation row gets session type 2, friend flag 1 and the current time. A group member row
   * for the logged-in user gets the nickname and role from the answer. A non-null members list
   * takes the place of the answer's member ids; with both null, no member ids are written.
   */
  private Func1<GroupInfoModel, String> groupInfoToSessionId(final List<Long> members) {
    return new Func1<GroupInfoModel, String>() {
      public String saveGroupInfo(GroupInfoModel groupInfoModel) {
        GroupInfoBean gb = new GroupInfoBean();
        gb.setGroupId(groupInfoModel.getGroupId());
        gb.setOwnerId(groupInfoModel.getOwnerId());
        gb.setGroupIcon(groupInfoModel.getIcon());
        gb.setType(groupInfoModel.getType());
        gb.setStatus(groupInfoModel.getStatus());
        gb.setName(groupInfoModel.getName());
        gb.setDescription(groupInfoModel.getDescription());
        gb.setNotification(groupInfoModel.getNotification());
        ConversationBean cb = new ConversationBean();
        cb.setConversationId(groupInfoModel.getGroupId());
        cb.setConversationTitle(groupInfoModel.getName());
        cb.setConversationIcon(groupInfoModel.getIcon());
        cb.setSessionType(2);
        cb.setIsFriend(1);
        cb.setLastUpdateTime(System.currentTimeMillis());
        cb.setNotifyStatus(groupInfoModel.getNotification());
        if (members != null || groupInfoModel.getMemberIds() != null) {
          ChatSessionManager.getInstance()
              .getUserDataStore()
              .saveGroupUserIds(groupInfoModel.getGroupId(), members != null
                  ? members
                  : groupInfoModel.getMemberIds());
        }
        ChatSessionManager.getInstance().getUserDataStore().saveConversation(cb);
        ChatSessionManager.getInstance().getUserDataStore().saveGroupInfo(gb);
        GroupUserModel gum = new GroupUserModel();
        gum.setGroupNickName(groupInfoModel.getNickName());
        gum.setRole(groupInfoModel.getRole());
        gum.setUserId(ChatSessionManager.getInstance().getLoginUserId());
        ChatSessionManager.getInstance().getUserDataStore().saveGroupUser(groupInfoModel.getGroupId(), gum);
        return groupInfoModel.getGroupId();
      }

      public String call(GroupInfoModel groupInfoModel) {
        return saveGroupInfo(groupInfoModel);
      }
    };
  }

  /**
   * Writes title to the conversation and group info rows only for a true answer; null or false
   * skip the writes, and the session id is returned in every case.
   */
  private Func1<Boolean, String> groupTitleUpdater(final String sessionId, final String title) {
    return new Func1<Boolean, String>() {
      public String updateTitle(Boolean ok) {
        if (ok != null && ok) {
          GroupInfoBean gb = new GroupInfoBean();
          gb.setGroupId(sessionId);
          gb.setName(title);
          ConversationBean cb = new ConversationBean();
          cb.setConversationId(sessionId);
          cb.setConversationTitle(title);
          ChatSessionManager.getInstance().getUserDataStore().saveConversation(cb);
          ChatSessionManager.getInstance().getUserDataStore().saveGroupInfo(gb);
          return sessionId;
        }
        return sessionId;
      }

      public String call(Boolean aBoolean) {
        return updateTitle(aBoolean);
      }
    };
  }

  private Func1<Boolean, String> groupNotifyUpdater(final String sessionId, final boolean notify) {
    return new Func1<Boolean, String>() {
      public String applyNotify(Boolean ok) {
        GroupInfoBean gb = new GroupInfoBean();
        gb.setGroupId(sessionId);
        gb.setNotification(notify ? 1 : 0);
        ChatSessionManager.getInstance().getUserDataStore().saveGroupInfo(gb);
        ConversationBean cb = new ConversationBean();
        cb.setConversationId(sessionId);
        cb.setNotifyStatus(notify ? 1 : 0);
        ChatSessionManager.getInstance().getUserDataStore().saveConversation(cb);
        return sessionId;
      }

      public String call(Boolean aBoolean) {
        return applyNotify(aBoolean);
      }
    };
  }

  private Func1<Boolean, Object> groupIconUpdater(final String sessionId, final String icon) {
    return new Func1<Boolean, Object>() {
      public Object applyIcon(Boolean ok) {
        GroupInfoBean gb = new GroupInfoBean();
        gb.setGroupId(sessionId);
        gb.setGroupIcon(icon);
        ConversationBean cb = new ConversationBean();
        cb.setConversationId(sessionId);
        cb.setConversationIcon(icon);
        ChatSessionManager.getInstance().getUserDataStore().saveConversation(cb);
        ChatSessionManager.getInstance().getUserDataStore().saveGroupInfo(gb);
        return null;
      }

      public Object call(Boolean aBoolean) {
        return applyIcon(aBoolean);
      }
    };
  }

  /**
   * Reads the token from the stored conversation row on the caller's thread; with no row it
   * returns an empty string rather than null.
   */
  public String getConversationToken(String sessionId) {
    ConversationBean bean = ChatSessionManager.getInstance().getUserDataStore().getConversation(sessionId);
    if (bean != null) {
      return bean.getToken();
    }
    return "";
  }

  /**
   * Converts every stored conversation row on the caller's thread. A row whose conversion throws
   * is skipped without logging. A null or empty result from the store gives an empty list, never
   * null.
   */
  List<Conversation> getAllConversations() {
    List<ConversationBean> cbs = ChatSessionManager.getInstance()
        .getUserDataStore()
        .getAllConversations();
    List<Conversation> cs = new ArrayList<>();
    if (cbs == null || cbs.size() == 0) {
      return cs;
    }
    for (ConversationBean cb : cbs) {
      try {
        Conversation c = ConvertUtils.convertFromBeanSimple(cb);
        cs.add(c);
      } catch (Exception e) {
      }
    }
    return cs;
  }

  /**
   * Same rules as getAllConversations, limited to the newest conversations (the argument is the
   * row limit). Never returns null, and rows that fail to convert are skipped.
   */
  List<Conversation> getConversationsForUser(long userId) {
    List<ConversationBean> cbs = ChatSessionManager.getInstance().getUserDataStore().getRecentConversations(userId);
    List<Conversation> cs = new ArrayList<>();
    if (cbs == null || cbs.size() == 0) {
      return cs;
    }
    for (ConversationBean cb : cbs) {
      try {
        Conversation c = ConvertUtils.convertFromBeanSimple(cb);
        cs.add(c);
      } catch (Exception e) {
      }
    }
    return cs;
  }

  /**
   * Removes everything stored for one session: the conversation row, group info, group members,
   * messages, the full-text search entry and the member-fetch mark set by loadMemberOfGroup.
   * Callers clear the DataManager caches only after this returns.
   */
  private void deleteConversationData(String sessionId) {
    ChatSessionManager.getInstance().getUserDataStore().deleteConversation(sessionId);
    ChatSessionManager.getInstance().getUserDataStore().deleteGroupInfo(sessionId);
    ChatSessionManager.getInstance().getUserDataStore().deleteGroupUsers(sessionId);
    ChatSessionManager.getInstance().getUserDataStore().deleteMessagesOfConversation(sessionId);
    FtsSearchManager.getInstance().deleteSearchEntry(sessionId);
    ChatPreferences.getInstance().clearFetchGroupMember(sessionId);
  }

  /**
   * Returns null when no group info row exists for the session.
   */
  GroupInfoModel getGroupInfo(String sessionId) {
    GroupInfoBean bean = ChatSessionManager.getInstance()
        .getUserDataStore()
        .getGroupInfo(sessionId);
    return bean != null ? ConvertUtils.convertFromBean(bean) : null;
  }

  /**
   * Always asks DataManager to update the conversation, passing b as the third flag; the group
   * info cache is refreshed only when group is true.
   */
  private void notifyConversationChanged(String sessionId, boolean group, boolean b) {
    DataManager.getInstance().updateConversation(sessionId, true, b);
    if (group) {
      DataManager.getInstance().updateGroupInfo(sessionId);
    }
  }
}
