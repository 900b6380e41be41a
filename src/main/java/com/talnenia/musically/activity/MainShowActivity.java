/*
 * Runs the app's main screen: a four-page pager driven by a bottom menu, a comment panel, and a
 * side sheet that slides in the profile of the author of the musical shown on page 0. Startup goes
 * from onCreate through initApp and afterMainPageShown. Those steps log in services, send the
 * region and language to the server until a call succeeds, load categories and activity
 * configuration, and route the launch intent's key_fragment extra to a page; onNewIntent repeats
 * initState and initApp for each new intent. Event-bus handlers and IndexedValue sheet events
 * write shared fields such as currentMusical, canSlideSheet and sideSheetOpened, which the side
 * sheet callbacks read. Portrait is locked in onPause, on the side sheet's state 6 and on pages 1
 * to 3, and restored through landscapeFlag; the broadcast receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.talnenia.musically.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.MainViewPagerAdapter;
import com.talnenia.musically.customview.MyDisScrollViewPager;
import com.talnenia.musically.feeds.BaseFeedsFragment;
import com.talnenia.musically.feeds.FeedsPageContainerFragment;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.init.MusInfoStructureManager;
import com.talnenia.musically.muscenter.channel.ModuleRegistry;
import com.talnenia.musically.musicalcomment.view.MusicalCommentFragment;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.behavior.SideSheetBehavior;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.ActivityConfig;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PageBean;
import com.talnenia.musically.postmusical.PostMusicalManager;
import com.talnenia.musically.profile.ui.UserProfileFragment;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.media.TokenChangedEvent;
import app.media.AccountHelper;
import com.talnenia.musically.musad.MusAdHelper;
import app.media.RetrofitApiClient;
import app.media.AppGlobals;
import app.media.AppInitHelper;
import app.media.AppPrefs;
import app.media.BackgroundTask;
import app.media.CategoryLeaderBoardSubscriber;
import app.media.CategorySubscriber;
import app.media.ChatSessionManager;
import app.media.ContactVerifier;
import app.media.ScrollToTopEvent;
import app.media.CreateSheetPresenter;
import app.media.DaoFactory;
import app.media.DeviceInfoUtils;
import app.media.ConfirmDialogHelper;
import app.media.MusicalDialogs;
import app.media.DiscoverNavigator;
import app.media.EventBus;
import app.media.EventLogger;
import app.media.UmengEventTracker;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import app.media.FriendsManager;
import app.media.IndexedValue;
import app.media.JsonHelper;
import app.media.LaunchTimer;
import app.media.LiveJoinEvent;
import app.media.LoadingSheetHost;
import app.media.LocalVideoManager;
import app.media.MusLogger;
import app.media.MusicalPlayEvent;
import app.media.MusicalSelectedEvent;
import app.media.AppNavigator;
import app.media.NetworkDurationEvent;
import app.media.OrientationUtils;
import app.media.PinkGradientDrawable;
import app.media.PromptGate;
import app.media.PushTagManager;
import app.media.SchemeRouter;
import app.media.ScreenUtils;
import app.media.ServerConfigCache;
import app.media.ServiceRegistry;
import app.media.ShareManager;
import app.media.ShootFirstEvent;
import app.media.AuthErrorEvent;
import app.media.SignOutManager;
import app.media.SimpleSubscriber;
import app.media.NavigateLoadedEvent;
import app.media.StringUtils2;
import app.media.StringUtils3;
import app.media.SysResponseTracker;
import app.media.UnreadCountListener;
import app.media.UpgradeManager;
import app.media.UserDtoMapper;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainShowActivity extends BaseFragmentActivity implements View.OnClickListener, LoadingSheetHost {
    /**
     * Menu view ids indexed by pager position, so tabIds[position] in updateMenuIcons picks the
     * icon to tint dark; the order must match the pages 0 to 3 that onClick selects.
     */
    private int[] tabIds = new int[]{R.id.btn_home, R.id.btn_discover, R.id.btn_notifications, R.id.btn_profile};
    /**
     * Deep link taken from the tag_scheme extra by initState; openScheme opens it on resume and
     * clears it only once it has been opened.
     */
    private String scheme = null;
    /**
     * Set from the from_message extra and consumed once in onResume, which reports the push click
     * and resets it to false.
     */
    private boolean fromMessage = false;
    private MyDisScrollViewPager viewPager;
    private ImageView homeButton;           //主界面信息流按钮
    private ImageView discoverButton;       //发现按钮
    private ImageView createButton;         //中间分享按钮
    private ImageView notificationsButton;  //通知按钮
    private ImageView profileButton;        //个人页面按钮
    private MainViewPagerAdapter pagerAdapter;

    private View feedsRefreshView;
    /**
     * Time of the back press that last showed the exit toast; a second press less than 4000 ms
     * later leaves the activity.
     */
    private long lastBackTime = 0L;
    private ViewGroup profileContainer;
    private View menuLayout;
    private View menuDivider;
    private View menuLine;
    private ImageView fakeMenuImage;
    private View menuShadow;
    /**
     * Non-null only between showComment and hideCommentFragment; a back press or a rotation to
     * landscape removes it first.
     */
    private Fragment commentFragment;
    private UserProfileFragment profileFragment;
    /**
     * True while the side sheet sits in state 3. closeSideSheet checks it so the hide steps run
     * once per opening even when several closing callbacks arrive, and isEnabled returns false
     * while it is false.
     */
    private boolean sideSheetOpened = false;
    /**
     * Cleared and set by IndexedValue events 1 and 2 that carry this activity; while false,
     * isEnabled keeps the side sheet from sliding.
     */
    private boolean canSlideSheet = true;
    private SideSheetBehavior sideSheet;
    /**
     * Musical delivered by the last IndexedValue event with position 3; the side sheet builds,
     * reports and compares against its author and id.
     */
    public Musical currentMusical;
    /**
     * Pager position last chosen, kept by onPageSelected; updateMenuIcons ignores calls for any
     * other position.
     */
    private int currentTab = 0;
    /**
     * Whether the requested orientation was SCREEN_ORIENTATION_USER when lockPortrait last ran, so
     * restoreOrientation can give rotation back.
     */
    private boolean landscapeFlag = false;
    public  MusFullScreenLoadingView loadingView;
    private CallbackManager callbackManager;

    private CreateSheetPresenter sheetPresenter;
    private FragmentManager fragmentManager;
    private View rootView;
    private TextView unreadBadge;
    private View homeParentButton;
    /**
     * Loaded lazily by the side sheet's isEnabled from the server config with 0 as default, then
     * compared as a string with the current musical id.
     */
    private Long userId;

    private ShareManager shareHelper = new ShareManager();

    /**
     * Written only by updateLandscapeFlag: false whenever the home tab's children switch type is
     * not 100, otherwise the value passed in.
     */
    private boolean orientationAllowed = true;

    /**
     * Listens for action_mainactivity_broadcast between onResume and onPause, a window in which
     * pagerAdapter is set.
     */
    private BroadcastReceiver mainBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // forward the broadcast to every page of the main pager
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                // getFragment can return null for a page that has not been built yet, and such a
                // page is skipped.
                MusFragment fragment = pagerAdapter.getFragment(i);
                if (fragment != null) {
                    fragment.handleIntent(intent);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        LaunchTimer.logLaunchStep("begin");
        this.handlerEnabled = true;
        // Initialised before super.onCreate; updateLandscapeFlag, afterCreate and
        // onConfigurationChanged all query this manager about the home tab.
        MusInfoStructureManager.getInstance().init(MainShowActivity.this);
        super.onCreate(bundle);
        getWindow().setBackgroundDrawable(null);
        // Shared-element enter and return transitions for drawee views both scale with
        // CENTER_CROP; these window methods exist only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setSharedElementsUseOverlay(false);
            getWindow().setSharedElementEnterTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP));
            getWindow().setSharedElementReturnTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP));
        }
        LaunchTimer.logLaunchStep("new CreateSheetPresenter");
        // The presenter receives this activity twice, as context and as the LoadingSheetHost whose
        // setLoadingStep drives the full-screen loading view.
        sheetPresenter = new CreateSheetPresenter(this, true, this);

        LaunchTimer.logLaunchStep("initMonitors");
        subscribeEvents();

        initApp();

        LaunchTimer.logLaunchStep("adOnCreate");
        // Ads are set up here, then started in onResume and stopped in onPause.
        MusAdHelper.initAds(this);

        LaunchTimer.logLaunchStep("UpgradeManager.getInstance().checkUpgrade");
        UpgradeManager.getInstance().checkUpgrade(this);

        LaunchTimer.logLaunchStep("doAfterMainPageShown");
        afterMainPageShown();

        LaunchTimer.logLaunchStep("finish");

        // The swipe-up hint is shown only while the preference says it has not been shown;
        // initSwipeUpHint sets that preference at once.
        if (AppPrefs.getInstance().isSwipeUpGuideShown() == false) {
            initSwipeUpHint();
        }

        // The prompt check runs on a background task, outside the launch sequence.
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                PromptGate.showPromptIfNeeded();
            }
        });

        // Reports whether system notifications are enabled once per activity creation.
        reportNotificationStatus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape, orientationAllowed is forced false, the menu divider and line are hidden,
        // and an open comment panel is removed. In portrait, updateLandscapeFlag may allow
        // rotation only when the home tab is not in waterfall mode.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateLandscapeFlag(false);
            menuDivider.setVisibility(View.GONE);
            menuLine.setVisibility(View.GONE);

            if (commentFragment != null && commentFragment.isAdded()) {
                hideCommentFragment();
            }

        } else {

            if (MusInfoStructureManager.getInstance().isHomeTabWaterfall()) {
                updateLandscapeFlag(false);
            } else {
                updateLandscapeFlag(true);
            }

            menuDivider.setVisibility(View.VISIBLE);
            menuLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the swipe-up hint stub and hides it on the first gesture whose start and end points
     * lie further apart than the touch slop. Returning true consumes every touch, so views beneath
     * get nothing until the hint is gone. For example, down at (100,100) and up at (130,140) is a
     * distance of 50 px, which hides the hint when the slop is smaller; a plain tap leaves it.
     */
    private void initSwipeUpHint() {
        final View stubViewToInflate = findViewById(R.id.stub_swipe_up);
        stubViewToInflate.setVisibility(View.VISIBLE);
        // Marked as shown before any dismissal, so the hint appears on one launch only, even if
        // the app closes while it is visible.
        AppPrefs.getInstance().markSwipeUpGuideShown();
        stubViewToInflate.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    // A cancelled gesture is measured like a lifted one, using the cancel event's
                    // position.
                    case MotionEvent.ACTION_CANCEL:
                        float upX = event.getX();
                        float upY = event.getY();
                        double distancePow2 = Math.pow(upY - downY, 2) + Math.pow(upX - downX, 2);
                        if (Math.sqrt(distancePow2) > ViewConfiguration.getTouchSlop()) {
                            stubViewToInflate.setVisibility(View.GONE);
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void hideCommentFragment () {
        // fragmentManager was assigned by showComment, which must have run for commentFragment to
        // be non-null; the panel leaves with the slide-out animation.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                .remove(commentFragment)
                .commit();
        commentFragment = null;
    }

    /**
     * Replaces the content of layout_comment_fragment with a fresh comment fragment for the
     * musical; a back press or landscape rotation removes it through hideCommentFragment.
     */
    public void showComment(Musical musical){
        this.fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        commentFragment = MusicalCommentFragment.newInstance(musical);
        ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).replace(R.id.layout_comment_fragment, commentFragment).commit();
    }

    /**
     * Reopens the musical a logged-out user was playing. Only a stored id above zero acts, and all
     * three unlogin preferences are cleared before navigating, so the jump happens once.
     */
    private void handleFromFeeds() {
        long musicalId = AppPrefs.getInstance().getUnloginCurrentPlayMusicalId();

        if(musicalId > 0){
            AppPrefs.getInstance().setUnloginCurrentPlayMusicalId(0L);
            AppPrefs.getInstance().setUnloginToMainFromWhere("");
            AppPrefs.getInstance().setUnloginCurrentUserId(0L);
            AppNavigator.openMusicalPlayUnlogin(this, String.valueOf(musicalId));
            // The feeds page is told it lost selection, since the play screen now covers it.
            refreshFeedsTab();
        }
    }

    /**
     * Same one-shot pattern for a profile: a stored user id above zero is cleared, along with the
     * other two unlogin preferences, before that profile opens.
     */
    private void handleFromProfile() {
        long userId = AppPrefs.getInstance().getUnloginCurrentUserId();
        if(userId > 0){
            AppPrefs.getInstance().setUnloginCurrentUserId(0L);
            AppPrefs.getInstance().setUnloginToMainFromWhere("");
            AppPrefs.getInstance().setUnloginCurrentPlayMusicalId(0L);
            AppNavigator.openProfileFromUnlogin(this, Long.valueOf(userId));
            refreshFeedsTab();
        }
    }

    private void registerGcmPush() {
        // The same bind-device navigate result is passed to both the message service and GCM
        // registration.
        BaseNavigateResult bindDeviceResult = DiscoverNavigator.getBindDeviceResult();
        ServiceRegistry.getMessageService().handleNavigate(bindDeviceResult);
        ServiceRegistry.getGcmService().registerGcmService(this, bindDeviceResult);
    }

    private void loginChatUser() {
        // Chat login needs a stored user with a non-null id; the unread listener added here is
        // removed in onDestroy.
        User user = DaoFactory.getResourceDao().getCurrentUser();
        if (user != null && user.getUserId() != null) {
            ServiceRegistry.getMusicService().login(user);
            ChatSessionManager.getInstance().addSyncListener(unreadListener);
        }
    }

    /**
     * Startup work shared by onCreate and onNewIntent, so each step has to cope with running again
     * for a later intent. It ends with intent routing and with orientationAllowed set to false.
     */
    private void initApp() {
        LaunchTimer.logLaunchStep("begin");

        LaunchTimer.logLaunchStep("initFacebook");
        initFacebook();
        LaunchTimer.logLaunchStep("updateUserLaunchTimes");
        updateLaunchTimes();
        LaunchTimer.logLaunchStep("loginDirectly");
        ModuleRegistry.getInstance().loginDirectly();
        LaunchTimer.logLaunchStep("notifyUserRegionInfo");
        notifyUserRegion();
        LaunchTimer.logLaunchStep("sendLanguageToServer");
        sendLanguage();
        LaunchTimer.logLaunchStep("addAccount");
        registerAccount();

        LaunchTimer.logLaunchStep("getMentionUserNeedRefresh");
        // Friends are reloaded only while the mention-user refresh flag is set.
        if (AppPrefs.getInstance().isMentionUserNeedRefresh()) {
            LaunchTimer.logLaunchStep("refreshAllMentionUsers");
            FriendsManager.getInstance().loadFriends();
        }
        handleLaunchIntent();

        LaunchTimer.logLaunchStep("finish");
        updateLandscapeFlag(false);
    }

    /**
     * orientationAllowed takes canOrientation only when the home tab's children switch type equals
     * 100; with any other type, such as 0, it is false whatever the argument.
     */
    private void updateLandscapeFlag(boolean canOrientation){
        if (MusInfoStructureManager.getInstance().getHomeTab().getChildrenSwitchType() != 100) {
            orientationAllowed = false;
        } else {
            orientationAllowed = canOrientation;
        }
    }

    private void handleLaunchIntent() {
        // Routes the key_fragment extra. With the side sheet in state 3, the sheet is closed and
        // only the feeds container's initial page is set. Otherwise indexes 0 to 3 jump to that
        // pager page, and any other index goes to page 0 and selects feeds sub-page 0 for 4 or 1
        // for anything else; index 5, for example, selects sub-page 1. An index equal to
        // currentTab does nothing.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("key_fragment")) {
            int index = intent.getIntExtra("key_fragment", 0);

            if ((sideSheet != null) && (sideSheet.getState() == 3)) {
                closeSideSheet();
                // closeSideSheet runs its hide steps while sideSheetOpened is still true; when the
                // state change then reaches the callback, the flag is already false and only the
                // orientation is restored again.
                sideSheet.setState(4);

                ((FeedsPageContainerFragment)pagerAdapter.getFragment(0)).setInitialPage(
                    index == 4 ? 0 : 1);
                return;
            }

            if (index != currentTab) {
                if (index == 0
                    || index == 1
                    || index == 2
                    || index == 3) {

                    viewPager.setCurrentItem(index, false);
                } else {
                    // Page 0 is set only when not already current, and the chosen sub-page is also
                    // stored through setInitialPage.
                    if(currentTab != 0) {
                        viewPager.setCurrentItem(0, false);
                    }
                    ((FeedsPageContainerFragment)pagerAdapter.getFragment(0)).selectPage(
                        index == 4 ? 0 : 1);

                    ((FeedsPageContainerFragment)pagerAdapter.getFragment(0)).setInitialPage(
                        index == 4 ? 0 : 1);
                }
            }
        }
    }

    private void initFacebook() {
        // A new CallbackManager is created on every initApp run; onActivityResult forwards results
        // to the current one.
        callbackManager = CallbackManager.Factory.create();
    }

    private void updateLaunchTimes() {
        // Advances the counter only from 1 to 2 and from 2 to 3; 0 and values of 3 or more stay as
        // they are, so this method never pushes it past 3.
        long times = AppPrefs.getInstance().getUserSecondLaunch();
        if (times == 1 || times == 2) {
            AppPrefs.getInstance().setUserSecondLaunch(times + 1);
        }
    }

    private void registerAccount() {
        // Adds the stored user's account with the current session cookie and token 300 ms later on
        // a background task. The TokenChangedEvent handler runs this again after a token change.
        BackgroundTask.executeDelayed(new Runnable() {
            @Override
            public void run() {
                User user = DaoFactory.getResourceDao().getCurrentUser();
                if (user != null) {
                    AccountHelper.getInstance().addAccount(user.getHandle(), user.getNickName(), AppGlobals.getSessionCookie(),
                            AppGlobals.getMToken());
                }
            }
        }, 300L);
    }

    /**
     * Sends the basic user profile until a success response sets the flag, so an error response or
     * a failed call is retried on the next initApp run.
     */
    private void sendLanguage() {
        if (!AppPrefs.getInstance().isSentLanguageToServer()) {
            addSubscription(RetrofitApiClient.getInstance().create(APIService.class).userEdit(
                    UserDtoMapper.toBasicDto())
                    .subscribe(new MusCommonSubscriber<MusResponse>() {

                        @Override
                        public void onNext(MusResponse response) {
                            if (response.isSuccess()) {
                                AppPrefs.getInstance().setSentLanguageToServer(true);
                            } else {
                                Log.e("MainShowActivity", "userEdit response is error.");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("MainShowActivity", "userEdit error " + e);
                        }
                    }));
        }
    }

    /**
     * Sends the basic profile whenever the current region differs from the stored code. The new
     * code is saved only on success, so a failed call repeats on the next initApp.
     */
    private void notifyUserRegion() {
        final String oldeRegionCode = AppPrefs.getInstance().getRegionCode();
        final String currentRegion = AppGlobals.getRegion();
        if (StringUtils2.isNotEqual(currentRegion, oldeRegionCode)) {
            addSubscription(RetrofitApiClient.getInstance().create(APIService.class).userEdit(
                    UserDtoMapper.toBasicDto())
                    .subscribe(new MusCommonSubscriber<MusResponse>() {
                        @Override
                        public void onNext(MusResponse response) {
                            if (response.isSuccess()) {
                                AppPrefs.getInstance().setRegionCode(currentRegion);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("MainShowActivity", "userEdit error " + e);
                        }
                    }));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LaunchTimer.logLaunchStep("begin");
        // setIntent comes first so initState and initApp read the new intent's extras instead of
        // the launch intent's.
        this.setIntent(intent);
        super.onNewIntent(intent);

        LaunchTimer.logLaunchStep("getData");
        initState();

        LaunchTimer.logLaunchStep("init");
        initApp();

        LaunchTimer.logLaunchStep("finish");
    }

    @Override
    protected void onDestroy() {
        PostMusicalManager.setPostListener(null);
        viewPager.setOnPageChangeListener(null);
        viewPager.setAdapter(null);

        homeButton.setOnClickListener(null);
        homeParentButton.setOnClickListener(null);
        discoverButton.setOnClickListener(null);
        notificationsButton.setOnClickListener(null);
        profileButton.setOnClickListener(null);
        createButton.setOnClickListener(null);

        pagerAdapter.release();
        pagerAdapter = null;

        ChatSessionManager.getInstance().removeSyncListener(unreadListener);

        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                new LocalVideoManager().deleteUnusedVideos();
                new LocalVideoManager().deleteAllMusicals();
            }
        });
        super.onDestroy();
    }

    @Override
    public void initComponents() {
        rootView = getLayoutInflater().inflate(R.layout.activity_mainshow, null);
        viewPager = (MyDisScrollViewPager) rootView.findViewById(R.id.viewpager_main);
        homeButton = (ImageView) rootView.findViewById(R.id.btn_home);
        feedsRefreshView = rootView.findViewById(R.id.newHomeRefresh);

        homeParentButton = rootView.findViewById(R.id.btn_home_parent);
        menuLayout = rootView.findViewById(R.id.main_menu_layout);
        fakeMenuImage = (ImageView) rootView.findViewById(R.id.fake_main_menu);
        discoverButton = (ImageView) rootView.findViewById(R.id.btn_discover);
        createButton = (ImageView) rootView.findViewById(R.id.btn_create_musical);
        notificationsButton = (ImageView) rootView.findViewById(R.id.btn_notifications);
        profileButton = (ImageView) rootView.findViewById(R.id.btn_profile);
        menuDivider = rootView.findViewById(R.id.div_main_menu);
        menuShadow = rootView.findViewById(R.id.view_menu_shadow);

        unreadBadge = (TextView) rootView.findViewById(R.id.tv_unread_msg_count);
        // The unread badge gets a pink gradient background built in code.
        unreadBadge.setBackgroundDrawable(PinkGradientDrawable.create());

        profileContainer = (ViewGroup) rootView.findViewById(R.id.layout_profile_fragment);
        // Swipe paging is off, so pages change only through setCurrentItem calls from the menu,
        // intent routing and the side sheet logic.
        viewPager.setPagingEnabled(false);
        loadingView = (MusFullScreenLoadingView) rootView.findViewById(R.id.loadingview);

        menuLine = rootView.findViewById(R.id.line_menu);

        ViewGroup.LayoutParams params = profileContainer.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).setBehavior(new SideSheetBehavior(this,0, false));
        }
    }

    @Override
    public void initState() {
        Intent intent = getIntent();
        if (intent != null) {
            if(intent.hasExtra("tag_scheme")){
                scheme = intent.getStringExtra("tag_scheme");
            }
            if(intent.hasExtra("from_message")){
                fromMessage = intent.getBooleanExtra("from_message",false);
            }
        }

    }

    @Override
    public void readArguments(Bundle params) {
        if(pagerAdapter == null){
            pagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager());
        }
        // An offscreen limit of 4 keeps all four pages alive, so getFragment(0..3) can reach each
        // page while another is shown.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);

        setContentView(rootView);

        initSideSheet();
    }

    @Override
    public void onResume() {
        LaunchTimer.logLaunchStep("begin");
        try {
            // If the superclass throws, the activity is finished, but the rest of onResume still
            // runs.
            super.onResume();
        } catch (Exception e) {
            finish();
        }
        if (fromMessage) {
            handleLaunchPushParams();
            // Both the detailed push report and the tracker call run once per from_message intent,
            // because the flag is reset right after.
            UmengEventTracker.getInstance().onOpenFromMessage(this);
            fromMessage = false;
        }

        if (viewPager != null) {
            // The application's badge count holds the current page index throughout this class;
            // onResume and onPageSelected keep it equal to the pager's item.
            MusicallyApplication.getInstance().setBadgeCount(viewPager.getCurrentItem());
        }

        MusicallyApplication.getInstance().setFeatureEnabled(false);

        registerPushReceiver();

        // A deep link held back on an earlier resume is tried again here.
        openScheme();

        Long lastTime = MusicallyApplication.getInstance().getLastTime();
        // A pending last-time value makes the profile and feeds pages reload for that user;
        // updateUserData then clears it, so it applies once.
        if (lastTime != null) {
            updateUserData(lastTime);
        }

        LaunchTimer.logLaunchStep("CheetahAdUtils.adOnResume()");
        MusAdHelper.startAds(this);
        // Presenter polling resumes here and pauses in onPause.
        sheetPresenter.resumePolling();
        LaunchTimer.logLaunchStep("finish");

        // Whichever is in front, the visible profile fragment or the current pager page, gets
        // onPageLoad; onPause calls showLoading6 on the same choice.
        if (profileFragment != null && profileFragment.isUserVisible()) {
            profileFragment.onPageLoad();
        } else {
            if (pagerAdapter != null && pagerAdapter.getFragment(currentTab) != null) {
                pagerAdapter.getFragment(currentTab).onPageLoad();
            }
        }
        // Undoes the portrait lock from onPause, using the landscapeFlag it recorded.
        restoreOrientation();
    }

    /**
     * Post-launch work run once from onCreate. Categories and activity config defer themselves
     * until their navigate results arrive, if they are not loaded yet.
     */
    private void afterMainPageShown() {
        registerPushUser();

        AppInitHelper.initAfterLaunch(MusicallyApplication.getInstance());
        LaunchTimer.logLaunchStep("getCategories");
        this.loadCategories();
        LaunchTimer.logLaunchStep("getActivityInfo");
        this.loadActivityConfig();

        LaunchTimer.logLaunchStep("loginLively");
        ServiceRegistry.getLivelyService().login();

        LaunchTimer.logLaunchStep("loginChat");
        loginChatUser();

        LaunchTimer.logLaunchStep("flushUnreadMessageCountView");
        updateUnreadBadge();

        LaunchTimer.logLaunchStep("checkAndUploadContacts");
        // Contacts are uploaded only when the stored upload count is above zero.
        if (AppPrefs.getInstance().getUploadContactsCount() > 0) {
            new ContactVerifier(this, null, false).uploadContacts();
        }

        LaunchTimer.logLaunchStep("startUploadPrivateAutomatically");

        LaunchTimer.logLaunchStep("bindPushToken");
        registerGcmPush();
    }

    private void registerPushUser() {
        // Push binding needs a logged-in state and a stored user, and sends the user id, device id
        // and session cookie, then sets one tag.
        if (DaoFactory.getResourceDao().isLoggedIn()) {
            User user = DaoFactory.getResourceDao().getCurrentUser();
            if (user != null) {
                PushTagManager.getInstance().bindUser(String.valueOf(user.getUserId()), DeviceInfoUtils.getDeviceId(this),
                        AppGlobals.getSessionCookie());
                PushTagManager.getInstance().setTags(new String[]{"sampleapp"}, new String[0]);
            }
        }
    }

    private void subscribeEvents() {
        // Every handler is held through addSubscription. TokenChangedEvent runs on the posting
        // thread, and the others are moved to the main thread because they touch the UI or start
        // activities.
        addSubscription(
                EventBus.getInstance()
                        .toObservable(TokenChangedEvent.class)
                        .subscribe(new SimpleSubscriber<TokenChangedEvent>() {
                            @Override
                            public void onNext(TokenChangedEvent event) {
                                registerAccount();
                            }
                        })
        );

        addSubscription(
                EventBus.getInstance()
                        .toObservable(AuthErrorEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<AuthErrorEvent>() {
                            @Override
                            public void onNext(AuthErrorEvent event) {
                                // Any authentication error posted on the bus signs the user out
                                // from this activity.
                                SignOutManager.getInstance().signOut(MainShowActivity.this, null);
                            }
                        })
        );

        addSubscription(
                EventBus.getInstance()
                        .toObservable(LiveJoinEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<LiveJoinEvent>() {
                            @Override
                            public void onNext(LiveJoinEvent event) {
                                // A join is ignored while the activity is finishing or when the
                                // event is null.
                                if (!isFinishing() && event != null) {
                                    ServiceRegistry.getLivelyService().joinLive(MainShowActivity.this, event.liveId);
                                }
                            }
                        })
        );

        addSubscription(
                EventBus.getInstance()
                        .toObservable(ShootFirstEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<ShootFirstEvent>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            public void onNext(ShootFirstEvent event) {
                                super.onNext(event);
                                // After a shoot-first event, the discover page is told it lost
                                // selection.
                                refreshDiscoverTab();
                            }
                        })
        );

        addSubscription(
            EventBus.getInstance()
                .toObservable(MusicalPlayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusicalPlayEvent>() {
                    @Override
                    public void onNext(MusicalPlayEvent event) {
                        super.onNext(event);
                        // Silent shares go out to Weibo, Twitter and Facebook for each flag set on
                        // the played musical, so one event can trigger several shares.
                        shareSilently(event.getMusical());
                    }
                })
        );

        addSubscription(
                EventBus.getInstance()
                        .toObservable(MusicalSelectedEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<MusicalSelectedEvent>() {
                            @Override
                            public void onNext(MusicalSelectedEvent event) {
                                super.onNext(event);
                                // The Instagram share happens only when the selected musical is
                                // flagged for it.
                                shareInstagram(event.getMusical());
                            }
                        })
        );

        subscribeNetworkReports();
    }

    private void subscribeNetworkReports() {
        addSubscription(
            EventBus.getInstance()
                .toObservable(NetworkDurationEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<NetworkDurationEvent>() {

                    @Override
                    public void onNext(NetworkDurationEvent event) {
                        super.onNext(event);
                        if (event != null) {
                            long duration = event.getDuration();
                            String url = event.getUrl();
                            // Each response timing is sent as a SYS_RESPONSE event with URL,
                            // duration, body size, method and status.
                            MusicallyApplication.getInstance().getPageStackTracker()
                                .newSystemEvent("SYS_RESPONSE", "REQUEST_BACK_DURATION")
                                .putData("action_url", url)
                                .putData("duration", duration)
                                .putData("body_size", event.getBodySize())
                                .putData("method", event.getMethod())
                                .putData("status", event.getStatus())
                                .send();

                            EventLogger.logEvent("EVENT_REPORT_NETWORK_DURATION");

                            // 30 * 60 * 1000 is 1,800,000 ms, thirty minutes. A negative duration,
                            // or one above that such as 2,000,000, is logged again as abnormal
                            // together with its URL.
                            if (duration < 0 || duration > 30 * 60 * 1000) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("abnormal_network_duration", String.valueOf(duration));
                                params.put("abnormal_network_url", url);
                                EventLogger.logEventWithParams("EVENT_ABNORMAL_NETWORK_DURATION",
                                    params);
                            }
                        }
                    }
                })
        );
    }

    @Override
    public void setLoadingStep(int step) {
        if (loadingView != null) {
            if (step == 0) {
                loadingView.show();
            } else {
                loadingView.dismiss();
            }
        }
    }

    @Override
    public MusFullScreenLoadingView getLoadingView() {
        return loadingView;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Only the Instagram flag is checked here; the other share targets are handled by
     * shareSilently.
     */
    private void shareInstagram(Musical musical) {
        if (musical != null && musical.isSharedToIns()) {
            shareHelper.share(this, ShareType.SHARE_TYPE_INSTAGRAM, musical);
        }
    }

    private void shareSilently(Musical musical) {
        if (musical != null) {
            if (musical.isSharedToWeibo()) {
                shareHelper.share(this, ShareType.SHARE_TYPE_SINAWEIBO_SILENCE, musical);
            }

            if (musical.isSharedToTwitter()) {
                shareHelper.share(this, ShareType.SHARE_TYPE_TWITTER_SILENT, musical);
            }

            if (musical.isSharedToFacebook()) {
                shareHelper.share(this, ShareType.SHARE_TYPE_FACEBOOK_SILENT, musical);
            }
        }
    }

    private void loadActivityConfig() {
        // Uses the host and path from the navigate result; when that result is invalid, it waits
        // for the matching NavigateLoadedEvent, which calls this method again.
        BaseNavigateResult navigateResult = DiscoverNavigator.getActivityConfigResult();
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            waitActivityMonitor();
        } else {
            addSubscription(
                RetrofitApiClient.getInstance().createWithHost(APIService.class, navigateResult.getBaseUrl())
                    .getActivitiesConfig(navigateResult.getPath())
                    .subscribe(new MusCommonSubscriber<MusResponse<PageBean<ActivityConfig>>>() {

                        @Override
                        public void onNext(MusResponse<PageBean<ActivityConfig>> response) {
                            super.onNext(response);
                            if (response.isSuccess()) {
                                List<ActivityConfig> configs = response.getResult().getList();
                                if (configs != null) {
                                    // Walks backward so that removing index i does not shift
                                    // entries still to be visited; [H5, native, H5] loses index 1
                                    // and keeps two.
                                    for (int i = configs.size() - 1; i >= 0; i--) {
                                        ActivityConfig activityConfig = configs.get(i);
                                        if (!activityConfig.isH5()) {
                                            configs.remove(i);
                                        }
                                    }
                                }
                                // The filtered list is stored as JSON only on success; an error
                                // response leaves the earlier stored value.
                                AppPrefs.getInstance().setSettingActivitiesConfig(
                                    new JsonHelper().toJson(configs));
                            }
                        }

                    }));
        }
    }

    private void loadCategories() {
        // Both the category and the leaderboard navigate results must be valid; if either is not,
        // it waits for the category event and starts over. The two requests are not added through
        // addSubscription, and their results are handled inside the subscriber classes, on io
        // threads.
        BaseNavigateResult navigateResult = DiscoverNavigator.getCategoryTagsResult();
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            waitCategoryMonitor();
        } else {
            BaseNavigateResult leaderBoardNavigateResult = DiscoverNavigator.getLeaderBoardCategoryResult();
            if (BaseNavigateResult.isInvalid(leaderBoardNavigateResult)) {
                waitCategoryMonitor();
            } else {
                RetrofitApiClient.getInstance()
                    .createWithHost(APIService.class, navigateResult.getBaseUrl())
                    .getCategories(navigateResult.getPath())
                    .observeOn(Schedulers.io())
                    .subscribe(new CategorySubscriber() {
                        @Override
                        public void onNext(Object response) {
                            super.onNext(response);
                        }
                    });

                RetrofitApiClient.getInstance()
                    .createWithHost(APIService.class, leaderBoardNavigateResult.getBaseUrl())
                    .getCategories(leaderBoardNavigateResult.getPath())
                    .observeOn(Schedulers.io())
                    .subscribe(new CategoryLeaderBoardSubscriber() {
                        @Override
                        public void onNext(Object response) {
                            super.onNext(response);
                        }
                    });
            }
        }
    }

    private void waitCategoryMonitor() {
        // The subscription stays active after it fires, so every later event carrying
        // monitor_key_category calls loadCategories again, and each wait adds another
        // subscription.
        addSubscription(
                EventBus.getInstance()
                        .toObservable(NavigateLoadedEvent.class)
                        .subscribe(new SimpleSubscriber<NavigateLoadedEvent>() {
                            @Override
                            public void onNext(NavigateLoadedEvent event) {
                                if ("monitor_key_category".equals(event.value)) {
                                    loadCategories();
                                }
                            }
                        })
        );
    }

    private void waitActivityMonitor() {
        // Works like waitCategoryMonitor, keyed on monitor_key_activity and calling
        // loadActivityConfig.
        addSubscription(
                EventBus.getInstance()
                        .toObservable(NavigateLoadedEvent.class)
                        .subscribe(new SimpleSubscriber<NavigateLoadedEvent>() {
                            @Override
                            public void onNext(NavigateLoadedEvent event) {
                                if ("monitor_key_activity".equals(event.value)) {
                                    loadActivityConfig();
                                }
                            }
                        })
        );
    }

    public void showProfileFragment() {
        // Reuses an existing profile fragment and only updates its source musical id. Otherwise it
        // builds one for the author of currentMusical, turns off lazy loading, and makes its close
        // action set the side sheet to state 4.
        if(this.profileFragment != null) {
            updateProfileUser();
        } else {
            this.fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction ft = this.fragmentManager.beginTransaction();
            profileFragment = UserProfileFragment.newInstanceFromSideMove(User.fromMusical(currentMusical), true);
            updateProfileUser();
            profileFragment.setLazyLoad(false);
            profileFragment.setCloseListener(new UserProfileFragment.CloseListener() {
                @Override
                public void onClose() {
                    if (sideSheet != null) {
                        sideSheet.setState(4);
                    }
                }
            });

            ft.replace(R.id.layout_profile_fragment, profileFragment).commit();
        }
    }

    private void updateProfileUser() {
        // profileFragment must already exist; both calls in showProfileFragment come after it is
        // set.
        if (currentMusical != null) {
            profileFragment.setFromMusicalId(currentMusical.getMusicalId().longValue());
        }
    }

    public void hideProfileFragment() {
        // fragmentManager was set by showProfileFragment, which must have run for profileFragment
        // to be non-null.
        if(profileFragment != null) {
            fragmentManager.beginTransaction()
                    .remove(profileFragment)
                    .commit();
            profileFragment = null;
        }
    }

    public boolean isSideSheetCollapsed() {
        // A missing behavior counts as collapsed, and so does state 4.
        return sideSheet == null || sideSheet.getState() == 4;
    }

    public void initSideSheet() {
        // profileContainer's layout params must be CoordinatorLayout params carrying the behavior
        // from initComponents, since both the cast and the callback setup depend on it.
        CoordinatorLayout.LayoutParams params =
            (CoordinatorLayout.LayoutParams) profileContainer.getLayoutParams();
        sideSheet = (SideSheetBehavior) params.getBehavior();
        sideSheet.setStateChangeCallback(new SideSheetBehavior.StateCallback() {
            @Override
            public void onStateChanged(View view, int state) {

                // State 3 leaves fullscreen and hands visibility to the profile. States 4 and 5 go
                // through closeSideSheet. State 6 shows or updates the profile, locks portrait and
                // logs the slide. Other states are ignored.
                switch (state) {
                    case 3:
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        onSideSheetExpanded();
                        sideSheetOpened = true;
                        break;
                    case 4:
                    case 5:
                        closeSideSheet();
                        break;
                    case 6:
                        openProfileSheet();
                        reportSlideProfile();
                        break;
                }
            }

            @Override
            public void onSlide(View view, float slideOffset) {
                if (profileFragment != null) {
                    // The profile's refreshing flag is false only at an offset of exactly 1.0; any
                    // partial offset, such as 0.5, sets it true.
                    if (slideOffset == 1.0f) {
                        profileFragment.setRefreshing(false);
                    } else {
                        profileFragment.setRefreshing(true);
                    }
                }
            }

            @Override
            public boolean canDrag() {
                // Dragging is allowed with no profile fragment or while its first tab is selected.
                return profileFragment == null || profileFragment.isFirstTabSelected();
            }

            @Override
            public boolean isEnabled() {
                if (!sideSheetOpened) return false;

                if (pagerAdapter == null) return false;

                if (userId == null) {
                    // Looked up once and cached for the life of this activity.
                    userId = ServerConfigCache.getFollowDefaultMusicalId(0L);
                }

                boolean showFollowGuide = (((FeedsPageContainerFragment)pagerAdapter.getFragment(0))).invokeLoadData();
                boolean followDiffersMusical = currentMusical!=null && !StringUtils3.equals(
                        (CharSequence) String.valueOf(userId),
                        (CharSequence) String.valueOf(currentMusical.getMusicalId()));

                if (viewPager.getCurrentItem() != 0
                    || showFollowGuide
                    || currentMusical==null
                    || !followDiffersMusical
                    || !canSlideSheet) {
                    return false;
                } else {
                    return true;
                }
            }
        });
    }

    private void onSideSheetExpanded() {
        // Hands visibility from the current page to the profile. The page at the index held by the
        // badge count shows its loading state and is marked invisible, the profile loads and
        // becomes visible, and the feeds page is told it lost selection.
        if (pagerAdapter != null && MusicallyApplication.getInstance().getBadgeCount().intValue() >= 0) {
            MusFragment fragment =
                pagerAdapter.getFragment(MusicallyApplication.getInstance().getBadgeCount());
            fragment.showLoading6();
            fragment.setUserVisible(false);
        }

        if (profileFragment != null) {
            profileFragment.onPageLoad();
            profileFragment.setUserVisible(true);
        }

        if (pagerAdapter != null) {
            pagerAdapter.getFragment(0).onTabUnselected();
        }
    }

    private void onSideSheetHidden() {
        // Reverses onSideSheetExpanded: the profile shows its loading state and hides, the current
        // page reloads and becomes visible, and the feeds page is told it is selected again.
        if (profileFragment != null) {
            profileFragment.showLoading6();
            profileFragment.setUserVisible(false);
        }

        if (MusicallyApplication.getInstance().getBadgeCount().intValue() >= 0) {
            MusFragment fragment =
                pagerAdapter.getFragment(MusicallyApplication.getInstance().getBadgeCount());
            fragment.onPageLoad();
            fragment.setUserVisible(true);
        }

        if (pagerAdapter != null) {
            pagerAdapter.getFragment(0).onTabSelected();
        }
    }

    private void openProfileSheet() {
        // Handler for state 6: the profile is prepared and rotation is locked until closeSideSheet
        // restores it.
        showProfileFragment();
        lockPortrait();
    }

    private void closeSideSheet() {
        // Orientation is restored on every call. Fullscreen and the visibility swap run only while
        // sideSheetOpened is true, and the flag is cleared so they run once per opening.
        restoreOrientation();

        if (sideSheetOpened) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            onSideSheetHidden();
            sideSheetOpened = false;
        }
    }

    private void subscribeSheetEvents() {
        // Sheet control events keyed by position. 1 and 2 clear and set canSlideSheet when the
        // value is this activity. 3 stores the musical, sets state 4 and drops a profile fragment
        // whose user differs from the new author, or every profile fragment if the musical is
        // null. 4 opens the profile sheet in state 3 when a musical is known. Events arrive on the
        // posting thread, as no observeOn is applied.
        addSubscription(
                EventBus.getInstance().toObservable(IndexedValue.class).subscribe(new SimpleSubscriber<IndexedValue>() {
                    @Override
                    public void onNext(IndexedValue event) {
                        super.onNext(event);
                        switch (event.getPosition()) {
                            case 1:
                                if (event.getValue() == MainShowActivity.this) {
                                    canSlideSheet = false;
                                }
                                break;
                            case 2:
                                if (event.getValue() == MainShowActivity.this) {
                                    canSlideSheet = true;
                                }
                                break;
                            case 3:
                                currentMusical  = (Musical) event.getValue();

                                if (sideSheet != null) {
                                    sideSheet.setState(4);
                                }

                                if (profileFragment != null &&
                                        (currentMusical == null || profileFragment.getUserId() != currentMusical.getAuthId().longValue())) {
                                    hideProfileFragment();
                                }
                                break;
                            case 4:
                                if (event.getValue() == MainShowActivity.this) {
                                    if (sideSheet != null && currentMusical != null) {
                                        openProfileSheet();
                                        sideSheet.setState(3);
                                    }
                                }
                                break;
                        }
                    }
                })
        );
    }

    private void postTabEvent(int tabIndex) {
        // Reselecting page 0 posts nothing; any other page posts a ScrollToTopEvent with its
        // index.
        if (tabIndex != 0) {
            EventBus.getInstance().post(new ScrollToTopEvent(tabIndex));
        }
    }

    private void reportSlideProfile() {
        // Long.equals returns false for a null current user id, so a logged-out viewer is always
        // reported as viewing another user's profile, with the author id and scm.
        if (currentMusical != null) {

            User user = DaoFactory.getResourceDao().getCurrentUser();
            Long currentUserId = (user == null ? null : user.getUserId());

            if (currentMusical.getAuthId().equals(currentUserId)) {
                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_SLIDE", (Object) "VIEW_SELF_PROFILE_SLIDE")
                        .send();
            } else {
                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_SLIDE", (Object) "VIEW_OTHER_PROFILE_SLIDE")
                        .putData("user_id", currentMusical.getAuthId())
                        .putData("scm", currentMusical.getScm())
                        .send();
            }
        }
    }

    @Override
    protected void onPause() {
        // unregisterReceiver throws when the receiver is not registered, for example if onResume
        // failed before registering it; the exception is printed and the pause continues.
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        MusAdHelper.stopAds(this);

        super.onPause();

        // The visible profile, or else the current page, shows its loading state. lockPortrait
        // then records landscapeFlag, which restoreOrientation at the end of onResume reads.
        sheetPresenter.pausePolling();
        if (profileFragment != null && profileFragment.isUserVisible()) {
            profileFragment.showLoading6();
        } else {
            if (pagerAdapter != null && pagerAdapter.getFragment(currentTab) != null) {
                pagerAdapter.getFragment(currentTab).showLoading6();
            }
        }
        lockPortrait();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onBackPressed() {

        if (OrientationUtils.isActivityLandscape(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        // 2. close commentFragment by pressing 'back'
        if (commentFragment != null && commentFragment.isAdded()) {
            hideCommentFragment();
            return;
        }


        // 3. close sideSheet by pressing 'back'
        if (sideSheet != null && sideSheet.getState() == 3) {
            closeSideSheet();
            sideSheet.setState(4);
            return;
        }

        if (currentTab == 0) {
            // The check uses the feeds container's current child, which must be a
            // BaseFeedsFragment with an initialised adapter to consume the press.
            Fragment fragment = ((FeedsPageContainerFragment)pagerAdapter.getFragment(0)).getCurrentFragment();
            if ((fragment instanceof BaseFeedsFragment)
                && ((BaseFeedsFragment)fragment).isAdapterInitialized()) {
                ((BaseFeedsFragment)fragment).refreshAdapter();
                return;
            }
        }

        if (sheetPresenter.isImportReady()) {
            showExitConfirm();
            return;
        }

        // click twice to exit the app
        long currentTime = System.currentTimeMillis();
        // Two presses less than 4000 ms apart exit. Presses at 10,000 and 13,500 ms exit, while
        // 10,000 and 15,000 only show the toast again and restart the window.
        if (currentTime - lastBackTime < 4000) {
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "QUIT_APP").send();
            super.onBackPressed();
        } else {
            lastBackTime = currentTime;
            Toast.makeText(this, R.string.tap_twice_exit, Toast.LENGTH_LONG).show();
        }
    }

    private void showExitConfirm() {
        // Installs an import listener on the presenter; a positive answer resets the pending
        // import and a negative one does nothing.
        sheetPresenter.setImportListener(new ConfirmDialogHelper.ConfirmListener() {
            @Override
            public void onPositive() {
                sheetPresenter.resetImport();
            }
            @Override
            public void onNegative() {
            }
        });
    }

    protected void registerPushReceiver() {
        // Paired with hideLoading in onPause, so registration and unregistration alternate and at
        // most one registration stands at a time.
        IntentFilter intentFilter = new IntentFilter("action_mainactivity_broadcast");
        registerReceiver(mainBroadcastReceiver, intentFilter);
    }

    protected void hideLoading() {
        unregisterReceiver(mainBroadcastReceiver);
    }

    @Override
    public void afterCreate() {
        homeParentButton.setOnClickListener(this);
        discoverButton.setOnClickListener(this);
        notificationsButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter != null) {
                    currentTab = position;
                    boolean isAtTop = false;
                    if (position == 0) {
                        // Only page 0 can get the transparent menu, based on the feeds container's
                        // doLoad result; every other page uses the opaque menu.
                        isAtTop = ((FeedsPageContainerFragment)pagerAdapter.getFragment(0)).doLoad();
                    }
                    updateMenuIcons(isAtTop, position);
                    MusicallyApplication.getInstance().setBadgeCount(position);

                    switch (position) {
                        case 0:
                            // Page 0 runs fullscreen and is the only page that restores rotation;
                            // pages 1 to 3 clear fullscreen and keep-screen-on, then lock
                            // portrait.
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                            loadMoreFeedsTab();
                            refreshDiscoverTab();
                            refreshProfileTab();

                            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_FEEDS").send();
                            UmengEventTracker.getInstance().logPageView(AppGlobals.getAppContext(), "Feeds");

                            // Each home or discover visit refreshes that tab's structure through
                            // the shared manager.
                            MusInfoStructureManager.getInstance().refreshHomeTab();

                            restoreOrientation();

                            setFeedsRefreshVisible(false);
                            break;
                        case 1:
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            reloadDiscoverTab();
                            refreshFeedsTab();
                            refreshProfileTab();
                            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_DISCOVER").send();

                            MusInfoStructureManager.getInstance().refreshDiscoveryTab();

                            lockPortrait();
                            break;
                        case 2:
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_MESSAGE_BOX").send();
                            // Page 2 gets no select call; only the other three pages are notified
                            // that they lost selection.
                            refreshFeedsTab();
                            refreshDiscoverTab();
                            refreshProfileTab();
                            lockPortrait();
                            break;
                        case 3:
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "VIEW_SELF_PROFILE").send();
                            refreshFeedsTab();
                            refreshDiscoverTab();
                            reloadProfileTab();
                            lockPortrait();
                            break;
                    }

                }
            }
        });

        if (MusInfoStructureManager.getInstance().isHomeTabSelected()) {
            viewPager.setCurrentItem(0, false);
        } else {
            viewPager.setCurrentItem(1, false);
        }

        // Sheet events are subscribed last, after the pager listener and the first page are set.
        subscribeSheetEvents();
    }

    private void lockPortrait() {
        // Records whether rotation followed the user before forcing portrait. Two calls in a row
        // leave landscapeFlag false, since the second one already sees portrait.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER) {
            landscapeFlag = true;
        } else {
            landscapeFlag = false;
        }
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void restoreOrientation() {
        // Without a recorded user rotation, portrait is requested again instead of leaving the
        // current request.
        if (landscapeFlag) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void setFeedsRefreshVisible(boolean isShow) {
        // Hiding uses INVISIBLE, so the refresh view keeps its layout space.
        if(isShow){
            feedsRefreshView.setVisibility(View.VISIBLE);
        }else{
            feedsRefreshView.setVisibility(View.INVISIBLE);
        }
    }

    public void resetMenuCover() {
        // Clears the captured menu snapshot so the next updateMenuTransition takes a fresh one,
        // and restores full menu and divider opacity.
        fakeMenuImage.setImageDrawable(null);
        fakeMenuImage.setBackground(null);
        menuLayout.setAlpha(1f);
        menuDivider.getBackground().setAlpha(255);
    }

    public void updateMenuTransition(int lastPosition, int currentPosition, float positionOffset) {
        // Cross-fades the live menu with a bitmap snapshot during a swipe, and does nothing before
        // the menu has been laid out. From position 0 at offset 0.25, the snapshot alpha is 0.75,
        // the menu 0.25 and the divider alpha 63. From any other position at 0.25, the menu is
        // 0.75 and the snapshot on white is 0.25. updateMenuIcons receives position 0, so icon
        // changes apply only while page 0 is current.
        if (menuLayout.getWidth() <= 0 || menuLayout.getHeight() <= 0) {
            return;
        }

        if (fakeMenuImage.getDrawable() == null) {
            // The snapshot is taken once, while the image is empty, and kept until resetMenuCover
            // clears it.
            fakeMenuImage.setImageBitmap(ScreenUtils.captureView(menuLayout));
        }
        if (positionOffset == 0) {
            if (currentPosition == 0) {
                updateMenuIcons(true, 0);
            } else {
                updateMenuIcons(false, 0);
            }
        } else if (lastPosition == 0) {
            updateMenuIcons(false, 0);
            fakeMenuImage.setAlpha(1 - positionOffset);
            menuLayout.setAlpha(positionOffset);
            menuDivider.getBackground().setAlpha((int) (255 * positionOffset));
        } else {
            updateMenuIcons(true, 0);
            menuLayout.setAlpha(1 - positionOffset);
            fakeMenuImage.setBackgroundResource(R.color.white);
            fakeMenuImage.setAlpha(positionOffset);
        }
    }

    public void updateMenuIcons(boolean transparent, int position) {
        // Calls for a page other than currentTab are ignored. A transparent menu tints all icons
        // white and dims three of them to 0.4. An opaque menu tints them gray, with the selected
        // one darker.
        if (position != currentTab) return;
        if (transparent) {
            menuDivider.setBackgroundResource(R.drawable.ic_menu_bg);
            discoverButton.setAlpha(0.4f);
            notificationsButton.setAlpha(0.4f);
            profileButton.setAlpha(0.4f);
            homeButton.setColorFilter(Color.WHITE);
            discoverButton.setColorFilter(Color.WHITE);
            notificationsButton.setColorFilter(Color.WHITE);
            profileButton.setColorFilter(Color.WHITE);
            menuLine.setVisibility(View.VISIBLE);
            menuShadow.setVisibility(View.INVISIBLE);
        } else {
            discoverButton.setAlpha(1f);
            notificationsButton.setAlpha(1f);
            profileButton.setAlpha(1f);
            menuDivider.setBackgroundResource(R.drawable.bg_menu_white);
            homeButton.setColorFilter(getResources().getColor(R.color.common_color_bbbbbb));
            discoverButton.setColorFilter(getResources().getColor(R.color.common_color_bbbbbb));
            notificationsButton.setColorFilter(getResources().getColor(R.color.common_color_bbbbbb));
            profileButton.setColorFilter(getResources().getColor(R.color.common_color_bbbbbb));
            menuLine.setVisibility(View.INVISIBLE);
            menuShadow.setVisibility(View.VISIBLE);

            // tabIds[position] requires a position from 0 to 3.
            final ImageView menu = (ImageView) findViewById(tabIds[position]);
            menu.setColorFilter(getResources().getColor(R.color.common_color_363636));
        }
    }

    private void resetUnreadCounters() {
        // Zeroes the stored unread counts and snapshots the chat unread total as the baseline that
        // updateUnreadBadge subtracts.
        AppPrefs.getInstance().setUnreadMsgNum(0);
        AppPrefs.getInstance().setUnreadLiveMsgNum(0);
        chatUnreadCount = ServiceRegistry.getMusicService().getGroupAndFollowFriendUnreadMsgCount();
    }

    private void refreshFeedsTab() {
        if (pagerAdapter != null) {
            (pagerAdapter.getFragment(0)).onTabUnselected();
        }
    }

    private void loadMoreFeedsTab() {
        if (pagerAdapter != null) {
            (pagerAdapter.getFragment(0)).onLoadMore();
        }
    }

    private void refreshDiscoverTab() {
        if (pagerAdapter != null) {
            pagerAdapter.getFragment(1).onTabUnselected();
        }
    }

    private void refreshProfileTab() {
        if (pagerAdapter == null) {
            return;
        }
        // Only runs when the adapter has more than three pages, and skips a page that has not been
        // built.
        if (3 < pagerAdapter.getCount()) {
            MusFragment fragment = pagerAdapter.getFragment(3);
            if (fragment != null) {
                fragment.onTabUnselected();
            }
        }
    }

    private void reloadProfileTab() {
        if (pagerAdapter != null) {
            pagerAdapter.getFragment(3).onTabSelected();
        }
    }

    private void reloadDiscoverTab() {
        if (pagerAdapter != null) {
            pagerAdapter.getFragment(1).onTabSelected();
        }
    }

    @Override
    public void onClick(View view) {
        int position = -1;
        switch (view.getId()) {
            case R.id.btn_home_parent:
            case R.id.btn_home:
                position = 0;
                break;
            case R.id.btn_discover:
                position = 1;
                break;
            case R.id.btn_notifications:
                position = 2;

                break;
            case R.id.btn_profile:
                position = 3;
                break;
        }
        if (position == MusicallyApplication.getInstance().getBadgeCount().intValue()) {
            postTabEvent(position);
        } else {
            if (position != -1) {
                pagerAdapter.getFragment(MusicallyApplication.getInstance().getBadgeCount()).showLoading6();
                pagerAdapter.getFragment(position).onPageLoad();
            }

            switch (view.getId()) {
                case R.id.btn_home_parent:
                case R.id.btn_home:
                    this.viewPager.setCurrentItem(0, false);
                    break;
                case R.id.btn_discover:
                    this.viewPager.setCurrentItem(1, false);
                    break;
                case R.id.btn_notifications:
                    // Notifications go through showNotificationsTab, which also zeroes the stored
                    // unread count and redraws the badge.
                    showNotificationsTab();
                    break;
                case R.id.btn_profile:
                    this.viewPager.setCurrentItem(3, false);
                    break;
                case R.id.btn_create_musical:
                    // While a post is uploading, the create sheet is replaced by an in-progress
                    // dialog.
                    if (PostMusicalManager.isPosting()) {
                        MusicalDialogs.showUploadingInProcess(this);
                    } else {
                        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_CREATE").send();
                        sheetPresenter.show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LaunchTimer.logLaunchStep("begin");
        super.onWindowFocusChanged(hasFocus);
        SysResponseTracker.reportSysResponse("LAUNCH_TAB_BAR", new Date().getTime());

        LaunchTimer.logLaunchStep("finish");

        if ("from_feeds".equals(AppPrefs.getInstance().getUnloginToMainFromWhere())) {
            handleFromFeeds();
        }else if ("from_profile".equals(AppPrefs.getInstance().getUnloginToMainFromWhere())) {
            handleFromProfile();
        }
    }

    private void showNotificationsTab() {
        viewPager.setCurrentItem(2, false);
        AppPrefs.getInstance().setUnreadMsgNum(0);
        updateUnreadBadge();
    }

    public void updateUserData(Long userId) {
        // Tells pages 3 and 0 about the user change, then clears the application's last-time value
        // so onResume does not repeat it.
        if (pagerAdapter != null) {
            pagerAdapter.getFragment(3).onUserChanged(userId);
            pagerAdapter.getFragment(0).onUserChanged(userId);
            MusicallyApplication.getInstance().setLastTime(null);
        }
    }

    public void updateUnreadBadge() {
        // The badge total is the stored unread count plus, when chat is enabled, the chat unread
        // count minus the baseline taken when page 2 was last shown. On page 2 the counters are
        // reset first, which brings the total to zero and hides the badge. With stored 3, chat 10
        // and baseline 4, the badge shows 9 at 15 dp wide; 12 gets 18 dp; 150 is shown as 99.
        if (viewPager.getCurrentItem() == 2) {
            resetUnreadCounters();
        }

        unreadMsgCount = AppPrefs.getInstance().getUnreadMsgNum();
        friendUnreadCount = AppPrefs.getInstance().getUnreadLiveMsgNum();

        int count = unreadMsgCount;
        if (ServiceRegistry.getMusicService().isChatEnable()) {
            count = count + ServiceRegistry.getMusicService().getGroupAndFollowFriendUnreadMsgCount() - chatUnreadCount;
        }

        if (count > 0) {
            if (count > 99) count = 99;
            unreadBadge.setText(count > 99 ? String.valueOf(99) : String.valueOf(count));
            unreadBadge.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) unreadBadge.getLayoutParams();
            lp.width = count > 9 ? ScreenUtils.dpToPx(18) : ScreenUtils.dpToPx(15);
            unreadBadge.setLayoutParams(lp);
        } else {
            unreadBadge.setVisibility(View.INVISIBLE);
        }
    }

    int unreadMsgCount = 0;
    int chatUnreadCount = 0;
    int friendUnreadCount = 0;
    /**
     * Added to the chat session manager in loginChatUser; every unread change there recomputes the
     * badge.
     */
    private UnreadCountListener unreadListener = new UnreadCountListener() {

        @Override
        public void onUnreadCountChanged() {
            updateUnreadBadge();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login and share results go to the CallbackManager created in initApp.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void handleLaunchPushParams() {
        // Logs exactly one push-click event per call: with details when key_push_params holds
        // valid JSON, or bare when it is empty or fails to parse.
        String json = getIntent().getStringExtra("key_push_params");
        if (StringUtils2.isNotEmpty(json)) {
            try {
                JSONObject param = new JSONObject(json);
                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_PUSH_NOTIFICATION")
                        .putData("alert", param.optString("alert"))
                        .putData("notifyId", param.opt("notifyId"))
                        .putData("url", param.optString("url"))
                        .putData("notify_type", param.optString("notify_type"))
                        .putData("pic_url", param.optString("pic_url"))
                        .send();
                return;
            } catch (JSONException e) {
                MusLogger.debugCaller(e.getMessage(), new Object[0]);
            }
        }
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_PUSH_NOTIFICATION").send();
    }

    private void reportNotificationStatus() {
        // Reports system notification permission as 1 or 0, and only on API 19 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean status = NotificationManagerCompat.from(this).areNotificationsEnabled();
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_RESPONSE", (Object) "TURN_ON_SYS_NOTIFICATION")
                    .putData("status", status ? 1 : 0).send();
        }
    }

    private void openScheme() {
        if (!StringUtils2.isEmpty(scheme)) {
            if (!"sampleapp://im".equals(scheme) ||
                    !ServiceRegistry.getMusicService().needSquadDiversion()) {
                SchemeRouter.getInstance().open(scheme, this);
                scheme = null;
            }
        }
    }

}
