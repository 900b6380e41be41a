package app.media;

import com.talnenia.musically.musservice.domain.MentionUser;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PageBean;
import com.talnenia.musically.network.retrofitmodel.response.RelationType;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the current user's friends and best friends, page after page, into the mention user
 * table, which the mention search reads. One load runs at a time; callbacks registered through
 * refresh are told when it starts and when it ends.
 */
public class FriendsManager {

    public interface Callback {
        void onStart();

        void onComplete();
    }

    private static final String RELATIONS = RelationType.FRIENDSHIP.name() + "," + RelationType.BEST_FAN_FOREVER.name();

    private static final FriendsManager instance = new FriendsManager();

    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean loading;

    public static FriendsManager getInstance() {
        return instance;
    }

    private FriendsManager() {
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean shouldRefresh() {
        return AppPrefs.getInstance().isMentionUserNeedRefresh();
    }

    /**
     * Starts a load, or joins the one running, and tells the callback about it.
     */
    public void refresh(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        if (loading) {
            if (callback != null) {
                callback.onStart();
            }
            return;
        }
        loadFriends();
    }

    public synchronized void loadFriends() {
        if (loading) {
            return;
        }
        loading = true;
        for (Callback callback : callbacks) {
            callback.onStart();
        }
        Observable.fromCallable(new Callable<List<MentionUser>>() {
            @Override
            public List<MentionUser> call() throws Exception {
                return fetchAll();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<MentionUser>>() {
                    @Override
                    public void onNext(List<MentionUser> users) {
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        finish();
                    }
                });
    }

    private void finish() {
        loading = false;
        for (Callback callback : callbacks) {
            callback.onComplete();
        }
        callbacks.clear();
    }

    /**
     * Reads every page, then replaces the stored mention users with them. A failed page stops the
     * load and leaves the stored users as they were.
     */
    private List<MentionUser> fetchAll() {
        APIServiceV2 service = NavigatorClient.getInstance().createService(APIServiceV2.class);
        List<MentionUser> users = new ArrayList<>();
        MusResponse<PageBean<UserVo>> response = service.getFriendsAndBffbyAnchor(null, RELATIONS).toBlocking().first();
        while (true) {
            if (response == null || !response.isSuccess()) {
                throw new IllegalStateException(response == null ? "no response" : response.getErrorMsg());
            }
            PageBean<UserVo> page = response.getResult();
            if (page == null) {
                break;
            }
            if (page.getList() != null) {
                for (UserVo vo : page.getList()) {
                    MentionUser user = toMentionUser(vo);
                    if (user != null) {
                        users.add(user);
                    }
                }
            }
            if (!page.isHasNext() || page.getNext() == null || StringUtils2.isBlank(page.getNext().getUrl())) {
                break;
            }
            response = service.getFriendsAndBffbyUrl(page.getNext().getUrl()).toBlocking().first();
        }
        UserCache dao = DaoFactory.getResourceDao();
        dao.clearMentionUsers();
        dao.saveMentionUsers(users);
        AppPrefs.getInstance().setMentionUserRefreshTime(System.currentTimeMillis());
        AppPrefs.getInstance().setMentionUserNeedRefresh(false);
        return users;
    }

    private static MentionUser toMentionUser(UserVo vo) {
        if (vo == null || vo.getUserId() == null) {
            return null;
        }
        MentionUser user = new MentionUser();
        user.setUserId(vo.getUserId());
        user.setUserBid(vo.getUserIdBid());
        user.setNickName(vo.getNickName());
        user.setHandle(vo.getHandle());
        user.setIconURL(vo.getIcon());
        user.setUserDesc(vo.getUserDesc());
        user.setFeatured(Boolean.TRUE.equals(vo.getFeatured()));
        user.setSecret(Boolean.TRUE.equals(vo.isSecret()));
        user.setFollowed(vo.isFollowed());
        boolean bff = vo.getRelationsFromMe() != null
                && vo.getRelationsFromMe().contains(RelationType.BEST_FAN_FOREVER.name());
        user.setWeight(bff ? MentionUser.WEIGHT_BBF : MentionUser.WEIGHT_DEFAULT);
        return user;
    }
}
