/*
 * Shows suggested users during onboarding and loads every page of them in one chain. initState
 * adds the header, builds the adapter, and either fetches at once when UserDiscoverRepository
 * gives a usable navigate result or waits for an EmptyPlaceholder event on the EventBus and tries
 * again then. Each successful page fills or extends the adapter, bulk-follows the users flagged
 * for auto-follow, and, while the response names a next URL, moves navigateResult to it and
 * fetches again. The needRefresh flag makes the first page replace the list and later pages merge
 * in. The back key is consumed and swipe-back is off, so the Done button ends the onboarding
 * session and opens the main screen.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.facebook.CallbackManager;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.adapter.SuggestUserAdapter;
import com.talnenia.musically.customview.headview.SuggestHeadView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.SuggestUserBean;
import com.talnenia.musically.network.retrofitmodel.response.discover.Entry;

import java.util.ArrayList;
import java.util.List;

import app.media.AppPrefs;
import app.media.CoinsManager;
import app.media.CollectionUtils;
import app.media.DaoFactory;
import app.media.EmptyPlaceholder;
import app.media.EventBus;
import app.media.AppNavigator;
import app.media.OnboardingSession;
import app.media.ServiceRegistry;
import app.media.SimpleSubscriber;
import app.media.SocialRelations;
import app.media.StringUtils2;
import app.media.SuggestedUser;
import app.media.UserDiscoverRepository;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RecommendUsersActivity extends BaseTitlebarFragmentActivity implements PullToRefreshBase.OnRefreshListener2 {
    @BindView(R.id.pulllistview_search_findfriends) PullToRefreshListView mListView;

    private SuggestUserAdapter userAdapter;
    /**
     * Kept so the event handler can cancel its own EventBus subscription once a load has started.
     */
    private Subscription subscription;
    /**
     * Base URL and path of the page to fetch next; its path is rewritten after each page, and it
     * becomes null when a response has no next URL.
     */
    private BaseNavigateResult navigateResult;
    /**
     * True until a successful response arrives: the first page replaces the adapter items, later
     * pages are merged in without duplicates.
     */
    private boolean needRefresh;

    /**
     * Created in initState and handed to the header view; onActivityResult forwards every result
     * to it.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off so that, with the back key also consumed, Done is the way off
        // this screen.
        getSwipeBackLayout().setEnableGesture(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_users;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        setPage(SPage.PAGE_DISCOVER_PEOPLE);
        CoinsManager.getInstance().refresh();
        setTitleBarButtons(R.string.discover_people, R.string.done_cap);
        resetTitleBar();
    }

    @Override
    protected void initState() {
        super.initState();
        callbackManager = CallbackManager.Factory.create();
        // Clears the preference that asks for this page as soon as the page is being set up.
        AppPrefs.getInstance().setNeedShowDiscoverPage(false);
        // The header view is added here, before setupAdapter sets the adapter on the list, an
        // order older ListView versions require.
        usesCustomTitleBar();
        setupAdapter();
    }

    @Override
    public void onRightClicked() {
        // The success event is sent before reset() so that it is still tied to the current
        // onboarding session.
        OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", (Object) "SUGGEST_USER_DONE")).send();

        AppNavigator.openMainShow(this);
        OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", (Object) "ONBOARDING_SESSION_SUCCESS")).send();
        OnboardingSession.getInstance().reset();

        finish();
    }

    private void usesCustomTitleBar() {
        // The loading view runs from here until loadSuggestUsers gets a response or an error.
        mLoadingView.setColor(Color.WHITE);
        mLoadingView.setNeedBlackBg(true);
        mLoadingView.startLoading();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳过列表头部
                int realPosition = position - 2;
                if (realPosition >= 0 && realPosition < userAdapter.getItems().size()) {
                    SuggestedUser suggestedUser = userAdapter.getItems().get(realPosition);
                    User user = suggestedUser.getUser();

                    // A suggestion without a user opens nothing and sends no event.
                    if (user != null) {
                        AppNavigator.openProfile(currentActivity, user.getUserId());
                        OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", (Object) "SUGGEST_USER_CLICK_PROFILE"))
                                .putData("user_id", user.getUserId()).putData("scm", user.getScm()).send();
                    }
                }
            }
        });

        SuggestHeadView headView = new SuggestHeadView(this);
        headView.init(callbackManager, mLoadingView, false);
        mListView.getRefreshableView().addHeaderView(headView);
    }

    private void setupAdapter() {
        // The stored user is logged into the music service before any fetch; with no stored user
        // or no id this does nothing.
        loginCurrentUser();
        userAdapter = new SuggestUserAdapter(this);
        // Pull gestures are off, so the two refresh callbacks stay empty; further pages come from
        // the next-URL chain instead.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(this);
        mListView.setAdapter(userAdapter);
        needRefresh = true;

        // When the result is invalid now, loading waits for the next EmptyPlaceholder event.
        navigateResult = UserDiscoverRepository.discoverPeopleNavigate();
        if (!BaseNavigateResult.isInvalid(navigateResult)) {
            loadSuggestUsers();
        } else {
            subscribeLoginEvent();
        }
    }

    private void loginCurrentUser() {
        User user = DaoFactory.getResourceDao().getCurrentUser();
        if (user != null && user.getUserId() != null) {
            ServiceRegistry.getMusicService().login(user);
        }
    }

    private void subscribeLoginEvent() {
        subscription = EventBus.getInstance().observe(EmptyPlaceholder.class).doOnNext(new Action1<Object>() {
            @Override
            public void call(Object o) {
                handleLoginEvent((EmptyPlaceholder) o);
            }

            public void handleLoginEvent(EmptyPlaceholder loginEvent) {
                // Each usable event resets the flag so its first page replaces, rather than merges
                // into, the list.
                needRefresh = true;
                navigateResult = UserDiscoverRepository.discoverPeopleNavigate();
                // An invalid result keeps the subscription alive, so the next event tries again.
                if (BaseNavigateResult.isInvalid(navigateResult)) {
                    return;
                }
                loadSuggestUsers();
                // Unsubscribing after the first usable event means later events never start a second
                // load chain.
                subscription.unsubscribe();
            }
        }).subscribe(new SimpleSubscriber());

        addSubscription(subscription);
    }

    private void loadSuggestUsers() {
        // The untyped observable emits MusResponse objects, which onNext casts.
        Observable observable = UserDiscoverRepository.fetchDiscoverPeople(navigateResult.getBaseUrl(), navigateResult.getPath());

        // Results are handled on the main thread because the handler updates the list and loading
        // views.
        addSubscription(observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object obj) {
                MusResponse response = (MusResponse) obj;
                handleResponse(response);
            }

            public void handleResponse(MusResponse<DiscoverPageBean<SuggestUserBean>> response) {
                // The refresh state is ended whether or not the response succeeded.
                mListView.onRefreshComplete();
                if (response.isSuccess()) {
                    List<SuggestUserBean> suggestUserBeans = response.getResult().getList();
                    // A null or empty list leaves the adapter untouched, but the page still counts
                    // and the chain still advances.
                    if (suggestUserBeans != null && !suggestUserBeans.isEmpty()) {
                        followAutoFollowUsers(suggestUserBeans);

                        if (needRefresh) {
                            userAdapter.setItems(SuggestedUser.fromList(suggestUserBeans));
                        } else {
                            // Later pages skip users the adapter already contains: if page two
                            // holds five users and two are already shown, three are appended and
                            // the list is redrawn once.
                            List<SuggestedUser> toBeAdded = SuggestedUser.fromList(suggestUserBeans);
                            for (int i = 0; i < toBeAdded.size(); i++) {
                                if (!userAdapter.contains(toBeAdded.get(i))) {
                                    userAdapter.add(toBeAdded.get(i));
                                }
                            }
                            userAdapter.notifyDataSetChanged();
                        }
                    }
                    // Cleared after any successful response, even an empty one, so every later
                    // page appends.
                    needRefresh = false;
                    Entry next = response.getResult().getNext();
                    // Only the path moves to the next URL and the base URL stays; a missing entry
                    // or blank URL nulls navigateResult instead.
                    if (next != null && StringUtils2.isNotBlank(next.getUrl())) {
                        navigateResult.setPath(next.getUrl());
                    } else {
                        navigateResult = null;
                    }

                    if (!BaseNavigateResult.isInvalid(navigateResult)) {
                        // Fetches the next page right away, so pages load back to back rather than
                        // on scroll.
                        loadSuggestUsers();
                    }
                }
                // Stopped also when the response reports failure; in that case no further page is
                // requested.
                mLoadingView.stopLoading();
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the chain with no retry, and the views are returned to their idle
                // state.
                e.printStackTrace();
                mListView.onRefreshComplete();
                mLoadingView.stopLoading();
            }
        }));
    }

    /**
     * Collects ids of every auto-follow user. The count only includes those whose getSecret() is
     * false. Both are sent in one bulk request.
     */
    private void followAutoFollowUsers(List<SuggestUserBean> beans) {
        if (CollectionUtils.isEmpty(beans)) {
            return;
        }
        // Example: three beans, two flagged auto-follow and one of those secret, give two ids and
        // a count of 1; users that fromUserBasicBean turns into null are skipped, and the request
        // is sent even when no id was collected.
        ArrayList<Long> autoFollowUsers = new ArrayList<Long>();
        int follow = 0;
        for (SuggestUserBean suggestedUserBean : beans) {
            User user = User.fromUserBasicBean(suggestedUserBean.getUser());
            if (null != user) {
                if (suggestedUserBean.isAutoFollow()) {
                    autoFollowUsers.add(user.getUserId());
                    if (!user.getSecret()) {
                        follow++;
                    }
                }
            }
        }

        addSubscription(SocialRelations.bulkFollowUsers(autoFollowUsers, follow).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object obj) {
                // The Boolean result is only passed on to SimpleSubscriber; nothing here acts on
                // it.
                Boolean success = (Boolean) obj;
                handleFollowResult(success);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            public void handleFollowResult(Boolean success) {
                super.onNext(success);
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing results to callbackManager lets the Facebook flow started from the header view
        // finish.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so onboarding can't be left without going through Done.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截返回事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are redrawn on every return to this screen, for example after a profile opened from
        // the list.
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
    }
}
