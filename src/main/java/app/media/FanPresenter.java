/*
 * Drives a user profile screen through FanContract.View2. It loads a given user or the signed-in
 * user, fills in the top-contributor icons, and changes best-fan and block relations, each as an
 * Rx request whose result is observed on the Android main thread. Every callback checks view for
 * null before touching it. refreshUser chains into loadTopContributors when it is called with
 * refreshContribution false. startDebouncedRefresh and cancelDebounce bracket a debounced stream
 * whose only effect is to clear the refresh indicator.
 */
package app.media;

import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.error.CommonErrorAction;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.TopBoardGiftsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class FanPresenter {
    private FanContract.View2 view;
    /**
     * Emitter of the debounced stream. It is assigned inside OnSubscribe when
     * startDebouncedRefresh subscribes, so it is null before that call. Each value pushed into it
     * restarts the 100 ms quiet window.
     */
    private Subscriber debounceSubscriber;
    /**
     * Handle used by cancelDebounce; only startDebouncedRefresh assigns it.
     */
    private Subscription debounceSubscription;

    public FanPresenter(FanContract.View2 view) {
        this.view = view;
    }

    /**
     * A value pushed through debounceSubscriber reaches onNext only after 100 ms with no newer
     * value. For example, signals at 0, 40 and 90 ms yield a single setRefreshing(false) at about
     * 190 ms, on the main thread.
     */
    public void startDebouncedRefresh() {
        debounceSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriberLocal) {
                // Observable.create runs this callback when subscribe is called at the end of this
                // same statement, so the emitter is captured at once.
                debounceSubscriber = subscriberLocal;
            }
        })
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        view.setRefreshing(false);
                    }
                });
    }

    /**
     * Fetches the user by id, stores it through the music service, then shows it. With
     * refreshContribution false it also sets the follow button and loads top contributors for the
     * same id; with true, only the user is refreshed.
     */
    public void refreshUser(final Long userId, final boolean refreshContribution) {
        UserDiscoverRepository.fetchUserInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber<User>() {
                    @Override
                    public void onNext(User user) {
                        super.onNext(user);
                        // The save happens before the view check, so the fetched user is stored
                        // even when no view is attached.
                        ServiceRegistry.getMusicService().saveUser(user);
                        if (view != null) {
                            view.showUser(user);
                            if (!refreshContribution) {
                                if (!UserDtoMapper.isFollowable(user, false)) {
                                    view.showFollowButton();
                                } else {
                                    view.hideFollowButton();
                                }
                                loadTopContributors(userId);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // Errors go to a CommonErrorAction built from the view's context; with
                            // no view, the error is dropped.
                            new CommonErrorAction(view.getContext()).handleError(e);
                        }
                    }
                });
    }

    /**
     * Loads the signed-in user and only shows it. Unlike refreshUser, it does not save the user or
     * touch the follow button or the contributors.
     */
    public void loadCurrentUser() {
        UserDiscoverRepository.fetchMeInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber<User>() {
                    @Override
                    public void onNext(User user) {
                        super.onNext(user);
                        if (view != null) {
                            view.showUser(user);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            new CommonErrorAction(view.getContext()).handleError(e);
                        }
                    }
                });
    }

    /**
     * Reduces the top-contributor response to a list of icon strings. A null or failed response,
     * an empty list, or beans that are all null or have blank icons all give an empty list and a
     * call to hideContributors. For example, four beans where one is null and one has a blank icon
     * show two icons.
     */
    public void loadTopContributors(Long userId) {
        APIService userService = RetrofitApiClient.getInstance().createService(APIService.class);
        userService.getTopContributors(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<List<TopBoardGiftsBean>>>() {
                    @Override
                    public void onNext(MusResponse<List<TopBoardGiftsBean>> response) {
                        ArrayList<String> iconList = new ArrayList<>();
                        if (response != null && response.isSuccess()) {
                            List<TopBoardGiftsBean> topBoardGiftsBeanList = response.getResult();
                            if (CollectionUtils.isNotEmpty(topBoardGiftsBeanList)) {
                                for (TopBoardGiftsBean topBoardGiftsBean : topBoardGiftsBeanList) {
                                    if (topBoardGiftsBean != null && StringUtils2.isNotBlank(topBoardGiftsBean.getIcon())) {
                                        iconList.add(topBoardGiftsBean.getIcon());
                                    }
                                }
                            }
                        }
                        if (view != null) {
                            if (CollectionUtils.isEmpty(iconList)) {
                                view.hideContributors();
                            } else {
                                view.showTopContributors(iconList);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request error is treated like an empty result: the contributors row is
                        // hidden.
                        super.onError(e);
                        if (view != null) {
                            view.hideContributors();
                        }
                    }
                });
    }

    /**
     * Precondition: startDebouncedRefresh must have run, because debounceSubscription is assigned
     * only there. Unsubscribing also drops any debounced value still pending.
     */
    public void cancelDebounce() {
        debounceSubscription.unsubscribe();
    }

    /**
     * A true result marks the view as best fan. A false result or an error both show the
     * make_best_fan_failed text, read from the application context rather than the view.
     */
    public void makeBestFan(long userId) {
        SocialRelations.addBff(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.showMessage(AppGlobals.getContext().getString(R.string.make_best_fan_failed));
                        }
                    }

                    @Override
                    public void onNext(Boolean succeed) {
                        super.onNext(succeed);
                        if (view != null) {
                            if (succeed) {
                                view.setBestFan(true);
                            } else {
                                view.showMessage(AppGlobals.getContext().getString(R.string.make_best_fan_failed));

                            }
                        }
                    }
                });
    }

    /**
     * Mirror of makeBestFan: true clears the best-fan flag, while false or an error shows
     * unmake_best_fan_failed.
     */
    public void unmakeBestFan(long userId) {
        SocialRelations.removeBff(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.showMessage(AppGlobals.getContext().getString(R.string.unmake_best_fan_failed));
                        }
                    }

                    @Override
                    public void onNext(Boolean succeed) {
                        super.onNext(succeed);
                        if (view != null) {
                            if (succeed) {
                                view.setBestFan(false);
                            } else {
                                view.showMessage(AppGlobals.getContext().getString(R.string.unmake_best_fan_failed));
                            }
                        }
                    }
                });
    }

    /**
     * Only a true result sets the blocked state. False changes and shows nothing, while an error
     * is passed as-is to showException.
     */
    public void blockUser(long userId) {
        SocialRelations.blockUser(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.showException(e);
                        }
                    }

                    @Override
                    public void onNext(Boolean succeed) {
                        super.onNext(succeed);
                        if (view != null && succeed) {
                            view.setBlocked(true);
                        }
                    }
                });
    }

    /**
     * Mirror of blockUser: true clears the blocked state, false is silent, and errors go to
     * showException.
     */
    public void unblockUser(long userId) {
        SocialRelations.unblock(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.showException(e);
                        }
                    }

                    @Override
                    public void onNext(Boolean succeed) {
                        super.onNext(succeed);
                        if (view != null && succeed) {
                            view.setBlocked(false);
                        }
                    }
                });
    }
}
