/*
 * Keeps the logged-in user and a per-user map of friend requests, and moves user data between the
 * network, the user data store and DataManager through RxJava pipelines that run their work on the
 * CPU thread pool. Each pipeline's subscription is handed to ChatSessionManager. saveCurrentUser
 * starts a session: it resets the in-flight fetch set, listens for RelationChangedEvent and
 * computes the new-friend count. Relation edits read the stored user, build a new User holding
 * just the id and relation, save it and mark its conversation. Mutual scores are paged in
 * recursively into ChatPreferences, where ScoreComparator reads them to order friend ids.
 */
package app.media;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.talnenia.directly.core.db.bean.FriendRequestBean;
import com.talnenia.directly.core.db.bean.GroupUserBean;
import com.talnenia.directly.core.db.bean.UserBean;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.ConvertUtils;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.model.MutualScore;
import com.talnenia.directly.core.model.passcode.NewFriendRequestModel;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Manages users: caches user profiles and friend requests, and updates user relations,
 * such as follow, unfollow, unblock.
 */
class UserManager
{
    private static UserManager instance;
    private User currentUser; // current logged in user
    /**
     * Ids with a profile fetch in flight, used to drop duplicate requests; synchronized because
     * pool-thread callbacks add and remove ids while callers check them.
     */
    private Set<Long> fetchingUserIds = Collections.synchronizedSet(new HashSet<Long>());
    /**
     * Last count of distinct users with new, unaccepted requests, written on the main thread by
     * refreshNewFriendCount.
     */
    private int newFriendCount; // new friend request count
    /**
     * Gathers every page of one loadMutualScores chain; cleared when the chain ends or fails, so
     * it only holds data while a load runs.
     */
    private List<MutualScore> mutualScores;
    /**
     * True while a chain started from a first-page call is running; it blocks another first-page
     * call but not follow-up page calls that carry a cursor.
     */
    private boolean loadingMutualScores;
    /**
     * Requester id to all of that user's stored requests, rebuilt from scratch under its own lock
     * on each refreshNewFriendCount.
     */
    private Map<Long, List<FriendRequestBean>> friendRequestsByUser = new HashMap<>();

    static UserManager getInstance()
    {
        if (instance == null)
        {
            instance = new UserManager();
        }
        return instance;
    }

    private UserManager()
    {

    }

    /**
     * Get current user id.
     */
    public long getCurrentUserId()
    {
        // Falls back to AppGlobals before a user is saved, and to -1 when neither has an id;
        // fetchUserProfile rejects that value through its negative check.
        if (currentUser != null)
        {
            return currentUser.getUserId();
        } else
        {
            Long userId = AppGlobals.getCurrentUserId();
            return userId != null ? userId : -1;
        }
    }

    /**
     * Get current user nick name.
     */
    String getCurrentNickName()
    {
        // Returns an empty string, not null, when no user is saved.
        return currentUser != null ? currentUser.getNickName() : "";
    }

    /**
     * Save current user.
     */
    void saveCurrentUser(User user)
    {
        // Clearing before switching users stops in-flight ids from the earlier session from
        // blocking fetches of the same ids.
        fetchingUserIds.clear();
        this.currentUser = user;
        AppLog.info("UserManager", "save current user " + user.getUserId());
        // Asynchronous, so the user reaches the store and DataManager later, on the pool.
        saveUsers(user);
        // Subscribes before the first count so any later RelationChangedEvent recomputes it.
        subscribeRelationChanges();
        refreshNewFriendCount();
    }

    /**
     * Clear current user.
     */
    void clearCurrentUser()
    {
        fetchingUserIds.clear();
        currentUser = null;
    }

    /**
     * Get user information by user Id.
     */
    User getUserById(long userId)
    {
        // Reads the store on the caller's thread; null when the user is not stored.
        UserBean userBean = ChatSessionManager.getInstance().getUserDataStore().getUser(userId);
        return userBean == null ? null : ConvertUtils.convertFromBean(userBean);
    }

    /**
     * Cache user in database.
     */
    void saveUsers(User... users)
    {
        // Users are saved one at a time on the pool, and toList gathers their ids so DataManager
        // gets a single updateUsers call, in input order.
        Subscription subscription = Observable.from(users).subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(
                        new Func1<User, Long>()
                        {
                            @Override
                            public Long call(User user)
                            {
                                ChatSessionManager.getInstance().getUserDataStore().saveUser(user);
                                return user.getUserId();
                            }
                        })
                .toList().observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<List<Long>>()
                {
                    @Override
                    public void onNext(List<Long> userIds)
                    {
                        super.onNext(userIds);
                        DataManager.getInstance().updateUsers(userIds);
                    }
                });
        // Registered so the session can unsubscribe it; the same holds for every addSubscription
        // call below.
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Cache user in database and publish event.
     */
    void saveUserRelation(User user)
    {
        // Same flow as saveUsers for one user, but DataManager gets the relation handed in through
        // refreshUser instead of a plain update.
        Subscription subscription = Observable.just(user).subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(new Func1<User, User>()
                {
                    @Override
                    public User call(User user)
                    {
                        ChatSessionManager.getInstance().getUserDataStore().saveUser(user);
                        return user;
                    }
                }).observeOn(Schedulers.from(ThreadPools.cpuPool())).subscribe(new SimpleSubscriber<User>()
                {
                    @Override
                    public void onNext(User user)
                    {
                        super.onNext(user);
                        DataManager.getInstance().refreshUser(user.getUserId(), user.getRelation());
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Save user list to database.
     */
    void saveUserList(List<User> users)
    {
        // Runs on the caller's thread; fetchDiscoverUsers calls it from its pool map step.
        ChatSessionManager.getInstance().getUserDataStore().saveUsers(users);
    }

    /**
     * Fetch user profile.
     */
    void fetchUserProfile(final Long userId)
    {
        // A second call for an id already in flight logs a warning and returns without a request.
        if (fetchingUserIds.contains(userId))
        {
            AppLog.warn("UserManager", "already getting user profile " + userId);
            return;
        }

        // Null ids and negative ids, such as -1 from getCurrentUserId, are ignored.
        if (userId == null || userId < 0)
        {
            return;
        }

        Subscription subscription = fetchAndSaveUser(userId)
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<Long>()
                {
                    @Override
                    public void onStart()
                    {
                        // onStart runs at subscription time, before any response, so the id is
                        // marked in flight from the start.
                        super.onStart();
                        fetchingUserIds.add(userId);
                    }

                    @Override
                    public void onNext(Long userId)
                    {
                        super.onNext(userId);
                        // Removes the id the pipeline emitted, which is the id of the saved user
                        // from the response.
                        fetchingUserIds.remove(userId);
                        DataManager.getInstance()
                                .updateUsers(Collections.singletonList(userId));
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        // On failure the id is released so a later call can retry.
                        fetchingUserIds.remove(userId);
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Fetch discover users.
     */
    Observable<DiscoverPageBean<Long>> fetchDiscoverUsers(String cursor, String keyword)
    {
        // Cold: nothing is fetched until the caller subscribes, and the caller owns that
        // subscription since it is not registered here. The page is fetched and stored on the pool
        // and its ids reach the caller on the main thread.
        return ChatSessionManager.getInstance().getDataRefresher()
                .fetchUserList(cursor, keyword)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(new Func1<DiscoverPageBean<User>, DiscoverPageBean<Long>>()
                {
                    @Override
                    public DiscoverPageBean<Long> call(DiscoverPageBean<User> pageBean)
                    {
                        // A null or empty page leaves this list empty and skips both caching
                        // steps.
                        List<Long> userIds = new ArrayList<>();
                        if (pageBean != null && CollectionUtils.isNotEmpty(pageBean.getList()))
                        {
                            for (User user : pageBean.getList())
                            {
                                userIds.add(user.getUserId());
                            }
                            // cache data to store and memory
                            saveUserList(pageBean.getList());
                            DataManager.getInstance().cacheUsers(userIds);
                        }
                        // The original page bean is passed along, so the result keeps the
                        // response's paging fields with users replaced by their ids.
                        return ConvertUtils.convertBean(userIds, pageBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Static and cold: fetches one user, saves it on the pool and emits its id; callers choose the
     * thread that sees the result.
     */
    static Observable<Long> fetchAndSaveUser(final Long userId)
    {
        return ChatSessionManager.getInstance().getDataRefresher()
                .fetchUser(userId)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(new Func1<User, Long>()
                {
                    @Override
                    public Long call(User user)
                    {
                        ChatSessionManager.getInstance().getUserDataStore().saveUser(user);
                        return user.getUserId();
                    }
                });
    }

    /**
     * Get group ids of user.
     */
    List<String> getGroupIdsOfUser(Long userId)
    {
        // Only groups whose conversation is loaded and has session type 2 are kept; memberships
        // without a loaded conversation are dropped.
        List<GroupUserBean> groupUserBeanList = ChatSessionManager.getInstance().getUserDataStore().getGroupUsersByUser(userId);
        List<String> groupIds = new ArrayList<>();
        if (groupUserBeanList != null)
        {
            for (GroupUserBean groupUserBean : groupUserBeanList)
            {
                String groupId = groupUserBean.getGroupId();
                Conversation conversation = ChatSessionManager.getInstance()
                        .getConversation(groupId);
                if (conversation != null && conversation.getSessionType() == 2)
                {
                    groupIds.add(groupUserBean.getGroupId());
                }
            }
        }
        return groupIds;
    }

    /**
     * Get id list of all users.
     */
    List<Long> getAllUserIds()
    {
        // Every stored user id in store order; the list is empty, not null, when the store returns
        // null.
        List<UserBean> dbUsers = ChatSessionManager.getInstance().getUserDataStore().getAllUsers();
        List<Long> userIds = new ArrayList<>();
        if (dbUsers != null)
        {
            for (UserBean userBean : dbUsers)
            {
                userIds.add(userBean.getUserId());
            }
        }

        return userIds;
    }

    /**
     * Get friends of current user.
     */
    List<Long> getFriendIds(boolean sortByAmount)
    {
        // Also loads each friend into DataManager's cache. With sortByAmount the ids go from
        // highest to lowest stored mutual score; for scores A=5, B=9 and none for C the result is
        // B, A, C.
        List<UserBean> dbUsers = ChatSessionManager.getInstance().getUserDataStore().getFriends();
        List<Long> userIds = new ArrayList<>();
        if (dbUsers != null)
        {
            for (UserBean bean : dbUsers)
            {
                long userId = bean.getUserId();
                userIds.add(userId);
                DataManager.getInstance().cacheUser(userId, ConvertUtils.convertFromBean(bean));
            }
            if (sortByAmount)
            {
                Collections.sort(userIds, new ScoreComparator());
            }
        }
        return userIds;
    }

    void postRelationChanged()
    {
        // Posts pass through the two-second debounce in subscribeRelationChanges, so a burst of
        // posts yields one recount.
        EventBus.getInstance().post(new RelationChangedEvent());
    }

    /**
     * Refresh new friend request.
     */
    private void refreshNewFriendCount()
    {
        // The empty string only triggers the chain, so the store read runs on the pool rather than
        // the caller's thread.
        Subscription subscription = Observable
                .just("")
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(new Func1<String, List<FriendRequestBean>>()
                {
                    @Override
                    public List<FriendRequestBean> call(String s)
                    {
                        return ChatSessionManager.getInstance().getUserDataStore().getFriendRequests();
                    }
                })
                .map(new Func1<List<FriendRequestBean>, Integer>()
                {
                    @Override
                    public Integer call(List<FriendRequestBean> friendRequestBeans)
                    {
                        // A set, so several requests from one user count once; two new requests
                        // from user 7 and one from user 8 give a count of 2.
                        Set<Long> newRequestUserIds = new HashSet<>();
                        long lastReadAt = ChatPreferences.getInstance().getFriendRequestTimestamp();
                        synchronized (friendRequestsByUser)
                        {
                        // The map is cleared and refilled under one lock, so no reader holding
                        // that lock sees it half-built.
                        friendRequestsByUser.clear();
                        for (FriendRequestBean requestBean : friendRequestBeans)
                        {
                            long userId = requestBean.getUserId();
                            User user = ChatSessionManager.getInstance().getUser(userId);
                            // A request counts only if it is newer than the last-read timestamp,
                            // not accepted, and its sender is unknown or lacks relation 17.
                            if (requestBean.getInsertTime() > lastReadAt
                                    && !requestBean.hasAccepted()
                                    && (user == null || !user.hasRelation(17)))
                            {
                                newRequestUserIds.add(userId);
                            }

                            // Groups requests by sender, keeping store order within each list.
                            if (friendRequestsByUser.containsKey(userId))
                            {
                                friendRequestsByUser.get(userId).add(requestBean);
                            } else
                            {
                                List<FriendRequestBean> requests = new ArrayList<>();
                                requests.add(requestBean);
                                friendRequestsByUser.put(requestBean.getUserId(), requests);
                            }
                        }
                        }
                        return newRequestUserIds.size();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Integer>()
                {
                    @Override
                    public void onNext(Integer unreadCount)
                    {
                        super.onNext(unreadCount);
                        // The count is stored and announced on the main thread.
                        newFriendCount = unreadCount;
                        ChatSessionManager.getInstance().notifyUnreadCountChanged(unreadCount);
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Subscribe relation changes.
     */
    private void subscribeRelationChanges()
    {
        // debounce waits for two seconds with no new event, so five events posted within one
        // second cause a single refresh.
        Subscription subscription = EventBus.getInstance().toObservable(RelationChangedEvent.class)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .debounce(2L, TimeUnit.SECONDS)
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<RelationChangedEvent>()
                {
                    @Override
                    public void onNext(RelationChangedEvent event)
                    {
                        super.onNext(event);
                        refreshNewFriendCount();
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Save friend request to database.
     */
    void saveFriendRequest(final NewFriendRequestModel friendRequest, final boolean reporter)
    {
        // The sender's profile fetch starts beside the save; fetchUserProfile skips it when one is
        // in flight.
        fetchUserProfile(friendRequest.getFromId());

        Subscription subscription = Observable.just(friendRequest)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(new Func1<NewFriendRequestModel, Long>()
                {
                    @Override
                    public Long call(NewFriendRequestModel newFriendRequest)
                    {
                        // The captured friendRequest is the same object the map receives, since
                        // the stream starts from just(friendRequest).
                        ChatSessionManager.getInstance().getUserDataStore()
                                .saveFriendRequest(friendRequest, reporter);
                        return newFriendRequest.getFromId();
                    }
                })
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<Long>()
                {
                    @Override
                    public void onNext(Long userId)
                    {
                        super.onNext(userId);
                        // Triggers a debounced recount instead of calling refreshNewFriendCount
                        // directly.
                        postRelationChanged();
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Remove friend request.
     */
    void removeFriendRequest(final long userId)
    {
        Subscription subscription = Observable.just(userId)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(new Func1<Long, Long>()
                {
                    @Override
                    public Long call(Long userId)
                    {
                        // Deletes every stored request from this user before the recount.
                        ChatSessionManager.getInstance().getUserDataStore().deleteFriendRequests(userId);
                        return userId;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Long>()
                {
                    @Override
                    public void onNext(Long userId)
                    {
                        super.onNext(userId);
                        // Recounts at once, without the debounce used for posted events.
                        refreshNewFriendCount();
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    /**
     * Load mutual scores.
     */
    void loadMutualScores(String next)
    {
        // A first-page call (empty cursor) during a running chain is dropped; follow-up calls from
        // onNext carry a cursor and go through.
        if (loadingMutualScores && TextUtils.isEmpty(next))
        {
            return;
        }

        if (TextUtils.isEmpty(next))
        {
            // Only a first-page call raises the flag; follow-up pages inherit it.
            loadingMutualScores = true;
        }

        if (mutualScores == null)
        {
            mutualScores = new ArrayList<>();
        }

        Subscription subscription = ChatSessionManager.getInstance().getEventBus()
                .refreshMutualScore(next)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .observeOn(Schedulers.from(ThreadPools.cpuPool()))
                .subscribe(new SimpleSubscriber<DiscoverPageBean<MutualScore>>()
                {
                    // Set when this page starts the next one, so this subscriber's onCompleted
                    // leaves the shared list and flag to the next page's subscriber.
                    private boolean requestedNext;

                    @Override
                    public void onNext(DiscoverPageBean<MutualScore> pageBean)
                    {
                        super.onNext(pageBean);
                        List<MutualScore> list = pageBean.getList();
                        if (CollectionUtils.isNotEmpty(list))
                        {
                            mutualScores.addAll(list);
                        }

                        // Each page adds to mutualScores and requests the next page by its URL;
                        // only the last page saves the whole list. Pages of 50, 50 and 20 save 120
                        // scores in one call.
                        if (pageBean.isHasNext() && pageBean.getNext() != null)
                        {
                            requestedNext = true;
                            loadMutualScores(pageBean.getNext().getUrl());
                        } else
                        {
                            ChatPreferences.getInstance().saveMutualScores(mutualScores);
                            loadingMutualScores = false;
                            // Cleared after saving so the next chain starts empty.
                            mutualScores.clear();
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        // A failed page ends the chain and drops any pages already gathered.
                        loadingMutualScores = false;
                        mutualScores.clear();
                    }

                    @Override
                    public void onCompleted()
                    {
                        super.onCompleted();
                        // Covers a stream that completes with no onNext; a last page has already
                        // saved and cleared in onNext.
                        if (!requestedNext)
                        {
                            loadingMutualScores = false;
                            mutualScores.clear();
                        }
                    }
                });
        ChatSessionManager.getInstance().addSubscription(subscription);
    }

    private void addMutualScore(long userId)
    {
        // The saved score holds only the user id.
        MutualScore score = new MutualScore(userId);
        ChatPreferences.getInstance().saveMutualScores(Collections.singletonList(score));
    }

    /**
     * Cache unblock user relation.
     */
    void unblockUser(long userId)
    {
        // Relation edits act only on users already stored; unknown ids are ignored without any
        // error.
        UserBean dbUser = ChatSessionManager.getInstance().getUserDataStore().getUser(userId);
        if (dbUser != null)
        {
            // The new User holds just the id and updated relation, and that object is what gets
            // saved and passed to markConversationFriend.
            User unblockUser = new User();
            unblockUser.setUserId(userId);
            unblockUser.setRelation(dbUser.getRelation());
            // Keeps the stored relation except for value 16.
            unblockUser.removeRelation(16);
            addMutualScore(userId);
            saveUserAndSync(unblockUser);
        }
    }

    /**
     * Cache request relation.
     */
    void setRelationRequested(long userId)
    {
        UserBean dbUser = ChatSessionManager.getInstance().getUserDataStore().getUser(userId);
        if (dbUser != null)
        {
            User requestedUser = new User();
            requestedUser.setUserId(userId);
            // Replaces the whole relation with 17 rather than adding to it as followUser does.
            requestedUser.setRelation(17);
            saveUserAndSync(requestedUser);
        }
    }

    /**
     * Cache current user follow user.
     */
    void followUser(long userId)
    {
        UserBean dbUser = ChatSessionManager.getInstance().getUserDataStore().getUser(userId);
        if (dbUser != null)
        {
            User user = new User();
            user.setUserId(userId);
            user.setRelation(dbUser.getRelation());
            // Adds 1 to the stored relation, keeping what was already there.
            user.addRelation(1);
            saveUserAndSync(user);
        }
    }

    /**
     * Cache current user unfollow user.
     */
    void unfollowUser(long userId)
    {
        UserBean dbUser = ChatSessionManager.getInstance().getUserDataStore().getUser(userId);
        if (dbUser != null)
        {
            User user = new User();
            user.setUserId(userId);
            user.setRelation(dbUser.getRelation());
            user.removeRelation(1);
            saveUserAndSync(user);
        }
    }

    /**
     * Cache requested relation.
     */
    void setRelationRequestedIfExists(long userId)
    {
        UserBean dbUser = ChatSessionManager.getInstance().getUserDataStore().getUser(userId);
        if (dbUser != null)
        {
            User sentUser = new User();
            sentUser.setUserId(userId);
            // Same effect as setRelationRequested: the relation is replaced with 17.
            sentUser.setRelation(17);
            saveUserAndSync(sentUser);
        }
    }

    /**
     * Remove friend request and cache user with no relation.
     */
    void clearRelation(long userId)
    {
        // The request removal runs asynchronously; the reset below does not wait for it.
        removeFriendRequest(userId);
        UserBean dbUser = ChatSessionManager.getInstance().getUserDataStore().getUser(userId);
        if (dbUser != null)
        {
            User rejectedUser = new User();
            rejectedUser.setUserId(userId);
            rejectedUser.setRelation(0);
            saveUserAndSync(rejectedUser);
        }
    }

    /**
     * Cache user and sync to conversation.
     */
    private void saveUserAndSync(User user)
    {
        // The save is asynchronous while the conversation is marked right away, so the
        // conversation can change before the store write ends.
        saveUserRelation(user);
        ConversationManager.getInstance().markConversationFriend(user);
    }

    /**
     * Scores are read once at construction, so one comparator sorts against one snapshot of the
     * stored scores.
     */
    class ScoreComparator implements Comparator<Long>
    {
        private LongSparseArray<Long> scores;

        @Override
        public int compare(Long user1, Long user2)
        {
            return compareScores(user1, user2);
        }

        ScoreComparator()
        {
            List<MutualScore> dbScores = ChatPreferences.getInstance().getMutualScores();
            if (CollectionUtils.isNotEmpty(dbScores))
            {
                // scores stays null when nothing is stored, and compareScores then returns 0 for
                // every pair, so the sort keeps store order.
                scores = new LongSparseArray<>();
                for (MutualScore score : dbScores)
                {
                    scores.append(score.getUserId(), score.getScore());
                }
            }
        }

        public int compareScores(Long userId1, Long userId2)
        {
            int result = 0;
            if (scores != null && scores.size() != 0)
            {
                // Users without a stored score count as 0.
                Long score1 = scores.get(userId1, 0L);
                Long score2 = scores.get(userId2, 0L);
                // Reversed so higher scores come first: 9 against 5 gives -1, placing the first id
                // ahead.
                result = score1 < score2 ? 1 : (score1 > score2 ? -1 : 0);
            }
            return result;
        }
    }
}
