/*
 * Shows a user's profile screen, which may be the signed-in user's own. It reads the user id from
 * the launching intent and shows any cached user at once. It then fetches the server copy and
 * binds it again. After that fetch succeeds it loads top contributors. Unless the profile is
 * private and not followed, it also zips three requests into one result that fills the grid
 * adapter: latest live or channel, private musicals, and the first page of posted musicals. Later
 * pages load when the grid stops at the bottom, steered by the shared pageCursor, hasMore and
 * isLoading fields, while a menu of integer codes drives block, best-fan, notification, share and
 * report actions.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import be.webelite.ion.IconView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.lively.channel.view.ChannelView;
import com.talnenia.lively.channel.view.LiveNavigationView;
import app.media.ServerErrorHandler;
import app.media.Navigator;
import app.media.Callback;
import app.media.ApiError;
import app.media.ChannelApi;
import com.talnenia.lively.service.dto.LatestLiveOrChannelDTO;
import com.talnenia.lively.service.storage.domain.Channel;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.musically.R;
import app.media.DiscoverNavigator;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.util.ScrollUtils;
import com.talnenia.musically.adapter.PicFrameDecoration;
import com.talnenia.musically.adapter.ProfileContentAdapter;
import com.talnenia.musically.chat.chatnormal.relation.FollowingSync;
import com.talnenia.musically.callback.UserProfileCallback;
import com.talnenia.musically.common.statistics.AppHooks;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.useroperate.UserOperateType;
import com.talnenia.musically.common.utils.ContextUtils;
import app.media.FrescoImageHelper;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.customview.headview.UserProfileHeadView;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.api.UserApi;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.NetworkToast;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.muscenter.service.CenterServiceHolder;
import app.media.DiscoverApi;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.mvp.LiveOrChannelItem;
import com.talnenia.musically.mvp.presenter.PostNotifyPresenter;
import com.talnenia.musically.mvp.presenter.TopContributorsLoader;
import com.talnenia.musically.mvp.view.GiftIconView;
import com.talnenia.musically.mvp.view.PostNotifyView;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.utils.ActivityLauncher;
import app.media.MusicalHelper;
import com.talnenia.musically.utils.MusicalProvider;
import com.talnenia.musically.activity.util.ViewUtils;
import app.media.ProfileShareHelper;

import java.util.LinkedList;
import java.util.List;

import net.torberen.mus.dto.ResponseDTO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * 其他用户主页.
 *
 */
public class UserProfileActivity extends BaseFragmentActivity implements View.OnClickListener, ChannelView, LiveNavigationView, PostNotifyView, GiftIconView {

    /**
     * ButterKnife fills the bound views in onCreate, right after setContentView, so they are null
     * before that call.
     */
    @BindView(R.id.closeIcon)
    View mcloseView;
    @BindView(R.id.listview)
    RecyclerView mRecyclerView;
    @BindView(R.id.icontx_more)
    IconView mMoreView;
    @BindView(R.id.user_titleName)
    AvenirTextView userTitleName;
    @BindView(R.id.profile_titleDiv)
    RelativeLayout titleDiv;

    /**
     * Its circle image is swapped by onPostNotifyChanged, and it anchors the tip shown by
     * onLoginRequired.
     */
    @BindView(R.id.btn_followpost)
    SimpleDraweeView mBtnFollowpost;

    /**
     * Hidden on the user's own profile; on other profiles a tap toggles post notification for the
     * shown user.
     */
    @BindView(R.id.follow_post_div)
    RelativeLayout mFollowPostDiv;

    // 头部布局
    private UserProfileHeadView headView;
    /**
     * Parsed from the "id" string extra when that is non-blank, else read from the "USER_ID" long
     * extra; the profile, block and best-fan requests are all keyed by it.
     */
    private Long userId;
    private ProfileContentAdapter adapter;
    /**
     * Starts as the locally cached copy, which may be null, and is replaced by the server copy in
     * fetchUserInfo; menu actions read it directly.
     */
    private User user;

    /**
     * Passed to the head view only when the profile is not the user's own.
     */
    private String followSource;
    private boolean isMyProfile;
    private TopContributorsLoader channelPresenter;

    private IconTextView headerIcon = null;

    private PostNotifyPresenter postNotifyPresenter;

    /**
     * URL of the next page of posted musicals: it starts at the owned-musicals URL, and each
     * loaded page replaces it with that page's next URL. A blank value means no further pages.
     */
    private String pageCursor;
    private String ownedPrivateMusicalsKey;

    /**
     * Musical ids collected across pages: the first load clears and refills it, each later page
     * appends, and the whole list is handed to the adapter every time.
     */
    private List<Long> contributorIds = new LinkedList<>();

    /**
     * Set before a page request and cleared on success or error, so the scroll listener never
     * starts a second request while one is running.
     */
    private boolean isLoading = false;

    /**
     * True only while the last loaded page reported a non-blank next URL.
     */
    private boolean hasMore = false;

    /**
     * Read only on the user's own profile, to supply the private musical entry.
     */
    private MusicalProvider profileHelper = new MusicalProvider();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the page for statistics before any view is built.
        setPage(SPage.PAGE_OTHERS_PROFILE);

        setContentView(R.layout.activity_userprofile);
        // Binding must come before initViews and initContent, which both touch the bound views.
        ButterKnife.bind(this);

        // initViews has to run first: it creates headView, headerIcon and postNotifyPresenter,
        // which bindUser, the adapter and onDestroy all use.
        initViews();
        initContent();
    }

    public void initViews() {
        setTitlePaddingForAPi19_Plus(titleDiv);
        headView = new UserProfileHeadView(this);
        // This icon view is later set as the adapter footer for profiles whose content may be
        // shown.
        headerIcon = ViewUtils.bindPlaceholderText(null, null, this, true);
        postNotifyPresenter = new PostNotifyPresenter(this, this);
    }

    public void initContent() {
        pageCursor = DiscoverNavigator.getOwnedMusicalsUrl();
        ownedPrivateMusicalsKey = DiscoverNavigator.getActionUrl("owned_private_musicals");
        Intent intent = getIntent();
        // A non-blank "id" extra takes priority; a value such as "12a" makes parseLong throw. The
        // activity then finishes and returns before the adapter exists, which is why onPause and
        // onResume check adapter for null.
        if (StringHelper.isNotBlank(intent.getStringExtra("id"))) {
            try {
                userId = Long.parseLong(intent.getStringExtra("id"));
            } catch (Exception e) {
                e.printStackTrace();
                //身份ID 不合法，则关闭当前界面
                finish();
                return;
            }
        } else {
            // Bundle.getLong yields 0 when the "USER_ID" key is absent.
            userId = intent.getExtras().getLong("USER_ID");
        }
        followSource = getIntent().getStringExtra("FOLLOW_SOURCE");

        // Decided once here; it controls the notify button, the menu items and the private musical
        // entry.
        isMyProfile = ContextUtils.userIsMe(userId);

        // A cache miss leaves user null, so the first bind waits for the network response.
        user = ServiceLocator.getMusicalService().findUserById(userId);

        adapter = new ProfileContentAdapter(this, mRecyclerView, this, this, isMyProfile);
        // Three columns. The lookup asks the adapter for each position's span, so a position whose
        // sectionSize is 3 fills a whole row and one returning 1 fills a single cell.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.sectionSize(position);
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new PicFrameDecoration(this));
        // scrollListener is a field initializer, so it is already set when this line runs.
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.setAdapter(adapter);
        adapter.setUserId(userId);
        adapter.setSource(pageCursor);
        adapter.setHeaderView(headView);

        // Binding the cached copy shows the profile at once; fetchUserInfo binds the fresh copy
        // over it.
        if (user != null) {
            bindUser(user);
        }

        fetchUserInfo();


        titleDiv.setOnClickListener(this);
        mMoreView.setOnClickListener(this);
        mcloseView.setOnClickListener(this);
        if (isMyProfile) {
            mFollowPostDiv.setVisibility(View.GONE);
        } else {
            mFollowPostDiv.setOnClickListener(this);
            mFollowPostDiv.setVisibility(View.VISIBLE);
            // The view event is sent only for other users' profiles, and carries the scm value
            // only when the cached user has a non-blank one.
            if (user != null && !StringHelper.isBlank(user.getScm())) {
                createUserEvent("USER_CLICK", "VIEW_OTHER_PROFILE").putData("user_id", userId).putData("scm", user.getScm()).send();
            } else {
                createUserEvent("USER_CLICK", "VIEW_OTHER_PROFILE").putData("user_id", userId).send();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // adapter is null when initContent finished early on a bad id.
        if (adapter != null) {
            adapter.setActive(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume before the adapter becomes active again.
        AppHooks.getInstance().onRestore(this);
        if (adapter != null) {
            adapter.setActive(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headView != null) {
            // headView is created in initViews, which runs before any early finish, so the null
            // check only guards a failed creation.
            headView.refreshBackground();
        }
        postNotifyPresenter.hideNotifyTip();
    }

    private void fetchUserInfo() {
        // Results are delivered on the main thread because the callbacks touch views and the
        // adapter directly.
        RetrofitManager.getInstance().create(APIService.class).getUserInfo(String.valueOf(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserProfileCallback() {
                    @Override
                    public void onProfileLoaded(User u) {
                        super.onProfileLoaded(u);
                        // The server copy replaces the cached one before binding, so bindUser and
                        // the private check below both see fresh flags.
                        user = u;
                        bindUser(user);

                        // Pushes the server's follow flag into the chat layer's copy of this user.
                        FollowingSync.toChatBaseUser(user, user.isFollowed());

                        bindUser(user);
                        loadChannels();
                        CenterServiceHolder.getService().refreshUser(user);
                        // For a private profile the viewer does not follow, bindUser has already
                        // shown the user view, so musicals and live data are not requested.
                        if (!isPrivateAndNotFollowing()) {
                            loadProfileExtras();
                        }
                    }

                    @Override
                    public void onProfileError(MusResponse musResponse) {
                        super.onProfileError(musResponse);
                        // On any error the screen keeps whatever the cached copy showed.
                        showResponseError(musResponse);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        showError(new Exception(error));
                    }
                });
    }

    private void loadChannels() {
        // Created lazily once; later profile reloads reuse the same loader.
        if (channelPresenter == null) {
            channelPresenter = new TopContributorsLoader(this);
        }

        channelPresenter.loadTopContributors(userId);
    }

    @Override
    public void showIcons(final List<String> contributorUrls) {
        // Callback from the contributors loader; it is ignored once the activity is finishing.
        if (!isViewActive() || headView == null) return;

        headView.setTopContributors(contributorUrls);
        headView.requestLayout();
        // The contributor row changes the head view's height, so the background is resized after
        // the next layout pass.
        requestHeadLayout(headView);
    }

    @Override
    public void showEmpty() {
        // With no contributors the leaderboard area is hidden instead.
        if (!isViewActive() || headView == null) return;

        headView.hideLeaderBoard();
    }

    private void bindUser(User user) {
        // Checked on every bind, so either the cached copy or the server copy can close the
        // screen.
        if (user.isDisabled() || user.isSuspicious()) {
            //身份被封或嫌疑，则关闭当前界面
            finish();
            return;
        }
        userTitleName.setText(user.getNickName());
        // Own profiles get a null follow source.
        headView.bindUserWithSource(user, isMyProfile ? null : followSource, this);
        mFollowPostDiv.setVisibility(isMyProfile ? View.GONE : View.VISIBLE);
        requestHeadLayout(headView);
        // A private, unfollowed profile gets the user view in place of content; any other profile
        // gets the footer icon.
        if (isPrivateAndNotFollowing()) {
            adapter.setUserView(this.user);
        } else {
            adapter.setFooterView(headerIcon);
        }
    }

    private void loadProfileExtras() {
        // Set before the request so a scroll to the bottom cannot start a page load while the
        // first page is pending.
        isLoading = true;
        buildProfileObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object liveOrChannel) {
                        // The zipped stream emits one combined item, which is cast back to its
                        // real type here.
                        onLoaded((LiveOrChannelItem) liveOrChannel);
                    }

                    public void onLoaded(LiveOrChannelItem resultMap) {
                        LatestLiveOrChannelDTO liveOrChannel = resultMap.getLiveOrChannel();
                        // The adapter's user id is refreshed from the server copy before the live
                        // or channel data is set.
                        adapter.setUserId(user.getUserId());
                        adapter.setLiveOrChannel(liveOrChannel);

                        MusicalPageData musicalPageData = resultMap.getInfo();
                        if (musicalPageData != null) {
                            // The next URL becomes the new cursor; a blank one turns hasMore off
                            // so the scroll listener stops paging.
                            pageCursor = musicalPageData.getNextUrl();
                            adapter.setSource(pageCursor);
                            if (StringHelper.isBlank(pageCursor)) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }

                            // Clearing first makes this load replace any earlier ids instead of
                            // adding to them.
                            contributorIds.clear();
                            contributorIds.addAll(musicalPageData.getDataList());
                            adapter.setMusicals(Musical.loadByIds(contributorIds));
                        }

                        if (isMyProfile) {
                            adapter.setPrivateMusical(profileHelper.getLoginUserMusical());
                        }
                        // The footer notice is shown whether or not a page was returned.
                        adapter.showFooterNotice();
                        // With a live or channel entry the grid gets a black background and an
                        // unblurred header; without one it is transparent with a blurred header,
                        // and the adapter shows the user view.
                        if (adapter.hasLiveOrChannel()) {
                            showLoadingState();
                        } else {
                            hideLoadingState();
                            adapter.setUserView(user);
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Clearing the flag on error keeps it from being left stuck at true.
                        isLoading = false;
                    }
                });
    }

    //滑动到底部时加载下一页
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Paging starts only when scrolling settles at the bottom. For example, two flings
            // that both end at the bottom while one page is in flight start just one request,
            // because isLoading is still true.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && ScrollUtils.isAtBottom(recyclerView)) {
                if (hasMore && !isLoading) {
                    adapter.showFooterTip();
                    loadMorePosts();
                }
            }
            // Adapter work is paused by onScrolled during movement and resumed here once scrolling
            // stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE)
                adapter.setScrollPaused(false);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            adapter.setScrollPaused(true);
        }
    };

    private void loadMorePosts() {
        // A blank cursor means no page is left, so only the footer notice is shown.
        if (StringHelper.isBlank(pageCursor)) {
            adapter.showFooterNotice();
        } else {
            isLoading = true;
            DiscoverApi.loadMusicalIdPage(pageCursor)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object musicalPageData) {
                            onPageLoaded((MusicalPageData) musicalPageData);
                        }

                        public void onPageLoaded(MusicalPageData musicalPageData) {
                            // New ids are appended and the full list is reloaded: after pages of 3
                            // and 4 ids, the adapter receives 7 musicals.
                            contributorIds.addAll(musicalPageData.getDataList());
                            adapter.setMusicals(Musical.loadByIds(contributorIds));
                            pageCursor = musicalPageData.getNextUrl();

                            // The last page resets the footer; otherwise the notice stays for the
                            // next load.
                            if (StringHelper.isBlank(pageCursor)) {
                                hasMore = false;
                                adapter.resetFooter();
                            } else {
                                hasMore = true;
                                adapter.showFooterNotice();
                            }
                            // The adapter source follows the cursor, so it is blank after the last
                            // page.
                            adapter.setSource(pageCursor);
                            isLoading = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            isLoading = false;
                        }
                    });
        }
    }

    public MusIosDialog.OnItemSelectedListener dialogListener = new MusIosDialog.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int position, final int value, Object unique) {
            // The value is one of the codes that showMoreMenu put in the item list; any code not
            // listed here does nothing.
            switch (value){
                case 10:
                    // Codes 10 and 11 both call the same toggle; they differ only in the status
                    // reported to statistics.
                    createUserEvent("USER_CLICK", "TURN_ON_POST_NOTIFICATION").putData("status", "turn_on").send();
                    postNotifyPresenter.togglePostNotify(user);
                    break;
                case 11:
                    createUserEvent("USER_CLICK", "TURN_ON_POST_NOTIFICATION").putData("status", "turn_off").send();
                    postNotifyPresenter.togglePostNotify(user);
                    break;
                case 8:
                    ProfileShareHelper.showProfileShareDialog(UserProfileActivity.this, user.getUserId());
                    break;
                case 207:
                    // Code 207 opens a second action sheet that reports its picks back through
                    // this same listener.
                    MusDialogs.showActionSheet(UserProfileActivity.this, user, dialogListener);
                    break;
                case 204:
                    createUserEvent("USER_CLICK", "MAKE_BFF").putData("status", "make_bff").send();
                    makeBestFan();
                    break;
                case 205:
                    createUserEvent("USER_CLICK", "MAKE_BFF").putData("status", "take_back_bff").send();
                    removeBestFan();
                    break;
                case 202:
                    createUserEvent("USER_CLICK", "BLOCK_USER").putData("status", "block").send();
                    blockUser();
                    break;
                case 203:
                    createUserEvent("USER_CLICK", "BLOCK_USER").putData("status", "unblock").send();
                    unblockUser();
                    break;
                // The four report codes are mapped by ReportAbuseActivity.mapAbuseType before the
                // report screen opens.
                case 209:
                case 210:
                case 211:
                case 212:
                    ActivityLauncher.openReportContentAbuse(UserProfileActivity.this, ReportAbuseActivity.mapAbuseType(value), user.getUserBid());
                    break;
            }
        }
    };

    private void showMoreMenu() {
        // No menu is shown until a user has been loaded, either from cache or from the server.
        if(null == user){
            return;
        }
        List<Integer> itemList = new LinkedList<>();
        // The user's own profile gets only the share code 8. For another user who is followed, not
        // complimented, not blocked and has notifications off, the list is [10, 204, 8, 202, 207].
        if (isMyProfile) {
            itemList.add(8);
        } else {
            itemList.add(user.isPostNotify() ? 11 : 10);

            // The best-fan entry appears only when the user is followed.
            if (user.isFollowing()) {
                itemList.add(user.isComplimented() ? 205 : 204);
            }
            itemList.add(8);
            itemList.add(user.isBlocked() ? 203 : 202);
            itemList.add(207);
        }
        MusDialogs.createIosDialog(
                this, user, dialogListener, "", itemList.size() - 1, itemList).create();
    }

    private boolean isPrivateAndNotFollowing() {
        // Returns false while user is null, and always false on the user's own profile.
        return user != null && !user.isFollowed() && user.getSecret() && !isMyProfile;
    }

    private void blockUser() {
        UserApi.blockUser(userId, new ResultCallback<ResponseDTO<Boolean>>() {

            @Override
            public void onResult(ResponseDTO<Boolean> responseDTO) {
                // A successful block sets the local flag, clears chat friend status, saves the
                // user, shows a toast and syncs the relationship with the center service; a failed
                // response goes to handleResponse.
                if (responseDTO.isSuccess()) {
                    user.setBlocked(true);
                    UserManager.getInstance().setFriendStatus(false, user.getUserId());
                    ServiceLocator.getMusicalService().updateUser(user);
                    NetworkToast.showToast(UserProfileActivity.this, getString(R.string.block_user_warning));
                    CenterServiceHolder.getService().syncRelationship(user, UserOperateType.BLOCK);
                } else
                    handleResponse(responseDTO);
            }

        }, new ErrorCallback() {

            @Override
            public void onRequestError(Exception error) {
                showError(error);
            }
        });
    }

    private void unblockUser() {
        UserApi.unblockUser(userId, new ResultCallback<ResponseDTO<Boolean>>() {

            @Override
            public void onResult(ResponseDTO<Boolean> responseDTO) {
                if (responseDTO.isSuccess()) {
                    user.setBlocked(false);
                    // Unblocking also sets chat friend status to false; it then saves the user and
                    // syncs UN_BLOCK.
                    UserManager.getInstance().setFriendStatus(false, user.getUserId());
                    ServiceLocator.getMusicalService().updateUser(user);
                    NetworkToast.showToast(UserProfileActivity.this, getString(R.string.unblock_user_warning));
                    CenterServiceHolder.getService().syncRelationship(user, UserOperateType.UN_BLOCK);
                } else {
                    handleResponse(responseDTO);
                }
            }
        }, new ErrorCallback() {

            @Override
            public void onRequestError(Exception error) {
                showError(error);
            }
        });
    }

    private void makeBestFan() {
        // Chat following and friend status are set before the request is sent, so they change
        // while the request is still pending.
        FollowingSync.toChatBaseUser(user, true);
        UserManager.getInstance().setFriendStatus(true, user.getUserId());
        UserApi.complimentUser(userId, new ResultCallback<ResponseDTO<String>>() {

            @Override
            public void onResult(ResponseDTO<String> responseDTO) {
                if (responseDTO.isSuccess()) {
                    // Only a successful response sets the complimented flag, saves the user, fires
                    // the best-fan-added hook and syncs MAKE_BFF.
                    user.setComplimented(true);
                    ServiceLocator.getMusicalService().updateUser(user);
                    ServiceLocator.getMusicalService().onBestFanAdded(user);
                    CenterServiceHolder.getService().syncRelationship(user, UserOperateType.MAKE_BFF);
                    NetworkToast.showToast(UserProfileActivity.this, getString(R.string.make_best_fan_success));
                } else
                    handleResponse(responseDTO);
            }
        }, new ErrorCallback() {

            @Override
            public void onRequestError(Exception error) {
                // Transport failures show a fixed failure toast instead of the generic error
                // handling.
                NetworkToast.showToast(UserProfileActivity.this, getString(R.string.make_best_fan_failed));
            }
        });
    }

    private void removeBestFan() {
        // Chat friendship is cleared only when user.isFollowed() is false; a followed user keeps
        // the chat friend status.
        if (!user.isFollowed()) {
            FollowingSync.toChatBaseUser(user, false);
            UserManager.getInstance().setFriendStatus(false, user.getUserId());
        }
        UserApi.uncomplimentUser(userId, new ResultCallback<ResponseDTO<String>>() {

            @Override
            public void onResult(ResponseDTO<String> responseDTO) {
                if (responseDTO.isSuccess()) {
                    // On success the complimented flag is cleared, the user is saved and the
                    // removal hook and UN_MAKE_BFF sync run.
                    user.setComplimented(false);
                    ServiceLocator.getMusicalService().updateUser(user);
                    ServiceLocator.getMusicalService().onBestFanRemoved(user);
                    CenterServiceHolder.getService().syncRelationship(user, UserOperateType.UN_MAKE_BFF);
                    NetworkToast.showToast(UserProfileActivity.this, getString(R.string.unmake_best_fan_sucess));
                } else
                    handleResponse(responseDTO);
            }
        }, new ErrorCallback() {

            @Override
            public void onRequestError(Exception error) {
                NetworkToast.showToast(UserProfileActivity.this, getString(R.string.unmake_best_fan_failed));
            }
        });
    }

    private void showLoadingState() {
        // Skipped after finishing, since the head view and list may be going away.
        if (!isViewActive()) return;

        headView.resetBackgroundBlur();
        mRecyclerView.setBackgroundColor(Color.BLACK);
    }

    private void hideLoadingState() {
        if (!isViewActive()) return;

        headView.applyBackgroundBlur();
        mRecyclerView.setBackgroundColor(Color.TRANSPARENT);
    }

    private Observable<LiveOrChannelItem> buildProfileObservable() {
        // zip emits only after each of the three sources has emitted one item. Any error anywhere
        // becomes an empty LiveOrChannelItem, so the subscriber receives an item instead of an
        // error.
        return Observable
                .zip(
                        buildLatestLiveObservable(),
                        buildPrivateMusicalsObservable(),
                        buildChannelObservable(),
                        new Func3<LatestLiveOrChannelDTO, MusicalPageData, MusicalPageData, LiveOrChannelItem>() {
                            @Override
                            public LiveOrChannelItem call(LatestLiveOrChannelDTO liveOrChannelDTO,
                                                          MusicalPageData ownedMusicals, MusicalPageData musicalPageData) {
                                return new LiveOrChannelItem(liveOrChannelDTO, musicalPageData);
                            }
                        }
                )
                .onErrorReturn(new Func1<Throwable, LiveOrChannelItem>() {
                    @Override
                    public LiveOrChannelItem call(Throwable throwable) {
                        return new LiveOrChannelItem();
                    }
                });
    }

    private Observable<MusicalPageData> buildPrivateMusicalsObservable() {
        // When private upload is off, a single null is emitted so the zip still gets its second
        // item.
        if (!MusicalHelper.isPrivateUploadEnabled()) {
            return Observable.just(null);
        }

        // Requested with a limit argument of 1, keyed by the private-musicals action URL.
        return DiscoverApi.loadLimitedMusicalIdPage(ownedPrivateMusicalsKey, 1);
    }

    private Observable<LatestLiveOrChannelDTO> buildLatestLiveObservable() {
        // Wraps the callback-style channel API in an Observable; the call itself starts only when
        // the zip subscribes.
        return Observable.create(new Observable.OnSubscribe<LatestLiveOrChannelDTO>() {
            @Override
            public void call(final Subscriber<? super LatestLiveOrChannelDTO> subscriber) {
                ChannelApi channelApi = new ChannelApi();
                channelApi.getUserLatestLiveOrChannel(user.getUserId(), new Callback<LatestLiveOrChannelDTO>() {
                    @Override
                    public void onSuccess(LatestLiveOrChannelDTO liveOrChannelDTO) {
                        subscriber.onNext(liveOrChannelDTO);
                    }

                    @Override
                    public void onError(ApiError error) {
                        super.onError(error);
                        // An API error emits null instead of failing, so the zip still produces a
                        // result without live data.
                        subscriber.onNext(null);
                    }
                });
            }
        });
    }

    private Observable<MusicalPageData> buildChannelObservable() {
        // Reads pageCursor when the stream is built, which on the first load is still the
        // owned-musicals URL.
        return DiscoverApi.loadUserMusicalIdPage(pageCursor, user.getUserId());
    }

    public void requestHeadLayout(final View headView) {
        // A one-shot listener: it removes itself on the first layout pass, so each call resizes
        // the background exactly once.
        headView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Reads the activity's field rather than the parameter, so the resize is skipped
                // if that field is null.
                if (UserProfileActivity.this.headView != null) {
                    UserProfileActivity.this.headView.resizeBackground();
                }
            }
        });
    }

    @Override
    public void finish() {
        // Every exit path, including a bad id or a banned user, returns RESULT_OK with the
        // original intent.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIcon:
                finish();
                break;
            case R.id.profile_titleDiv:
                // Tapping the title bar jumps the grid back to its first position.
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.icontx_more:
                showMoreMenu();
                break;
            case R.id.follow_post_div:
                // Uses the same toggle as menu codes 10 and 11.
                postNotifyPresenter.togglePostNotify(user);
                break;
        }
    }

    @Override
    public void showLive(Live live) {
        Navigator.openAudienceRoom(this, live, false);
    }

    @Override
    public void showChannel(Channel channel) {
        Navigator.openChannel(this, channel, null);
    }

    @Override
    public void showChannelUpdate(Channel channel) {
        Navigator.openMyChannel(this, channel, null);
    }

    @Override
    public void showChannelCreated(Channel channel) {

    }

    @Override
    public void showServerError(ApiError error) {
        ServerErrorHandler.showServerError(this, error);
    }

    @Override
    public boolean isViewActive() {
        // Callbacks from loaders and presenters check this so that nothing is drawn after finish
        // begins.
        return !isFinishing();
    }

    @Override
    public void onFollowRequired() {
        if (headView != null) {
            // A follow demand from a presenter is forwarded as a click on the head view's follow
            // button.
            headView.clickFollowButton();
        }
    }

    @Override
    public void showErrorDialog(String title, String message) {
        showMessageDialog(title, message);
    }

    @Override
    public void showMessage(String message) {
        if (StringHelper.isNotBlank(message)) {
            NetworkToast.showToast(this, message);
        }
    }

    @Override
    public void onPostNotifyChanged(boolean isSelected) {
        // The button shows the selected or normal notification drawable, loaded as a circle image.
        if (isSelected) {
            FrescoImageHelper.loadCircleUri(
                    FrescoImageHelper.getResourceUri(R.drawable.post_notification_selected, this),
                    mBtnFollowpost);
        } else {
            FrescoImageHelper.loadCircleUri(
                    FrescoImageHelper.getResourceUri(R.drawable.post_notification_normal, this),
                    mBtnFollowpost);
        }
    }

    @Override
    public void onLoginRequired() {
        // Shows the notify tip anchored on the notification button unless the activity is
        // finishing.
        if (!isFinishing()) {
            postNotifyPresenter.showNotifyTip(mBtnFollowpost);
        }
    }

    public Long getProfileUserId() {
        // Null when the "id" extra was present but could not be parsed.
        return userId;
    }
}
