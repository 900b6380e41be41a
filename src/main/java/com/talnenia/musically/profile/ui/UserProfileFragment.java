/*
 * Shows a user's profile screen, either the signed-in user's own or another user's. onCreate
 * resolves the user from the arguments, or else from the resource DAO by id, and fixes
 * isSelfProfile once. onLoadPrepared creates the fan and follow presenters, which report back
 * through the View2 and FollowView callbacks here. loadData then fills the header and toolbar,
 * builds the three-page tab pager for the own profile, and wires the clicks. Pause, resume, page
 * loading and app bar scrolling all pass through setRefreshing, which forwards a flag to every
 * page. All option dialogs share one listener that maps action codes to presenter calls,
 * navigation or tracking.
 */
package com.talnenia.musically.profile.ui;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.ReportAbuseActivity;
import com.talnenia.musically.customview.headview.UserProfileHeadView;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.dialog.MusAlertDialog;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.profile.ProfileActivity;
import com.talnenia.musically.profile.profileliked.ProfileLikedFragment;
import com.talnenia.musically.profile.profilemusical.ProfileMusicalFragment;
import com.talnenia.musically.uikit.fonttext.FontableTextView;
import com.talnenia.musically.uikit.widget.DisSwipeViewPager;
import com.talnenia.musically.uikit.widget.MusAlphaImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import android.support.v4.app.FragmentManager;
import app.media.FirstMusicalTipEvent;
import app.media.SimpleSubscriber;
import app.media.EventBus;
import app.media.AppGlobals;
import app.media.ScreenUtils;
import app.media.MusLogger;
import app.media.StringUtils2;
import app.media.ServiceRegistry;
import app.media.DaoFactory;
import app.media.NetworkToastHelper;
import app.media.MusDialogs;
import app.media.ErrorDialogs;
import app.media.ClickGuard;
import app.media.FanContract;
import app.media.FanPresenter;
import app.media.FollowPresenter;
import app.media.FollowView;
import app.media.AppNavigator;
import app.media.PhotoPicker;
import app.media.ProfileShareHelper;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Profile screen of the current user or of another user.
 */
public class UserProfileFragment extends MusFragment implements View.OnClickListener,
    FanContract.View2, FollowView {
    /**
     * The icon count sets the number of tabs addTabs creates (3). showFollowButton adds the same number
     * of pages, and TabPageListener handles positions 0 to 2, so all three must change together.
     */
    private static final int[] tabTitleIcons =
        new int[]{R.drawable.all_musical_title, R.drawable.post_musical_title,
            R.drawable.like_musical_title};

    @BindView(R.id.appbar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.profile_tabs)
    TabLayout mTabLayout;
    @BindView(R.id.profile_view_pager)
    DisSwipeViewPager mViewPager;
    @BindView(R.id.profile_tab_view)
    View mTabView;
    @BindView(R.id.profile_header_container)
    UserProfileHeadView mHeadView;
    @BindView(R.id.show_private_account)
    LinearLayout mPrivateAccountView;
    @BindView(R.id.start_first_muiscal_tips)
    TextView mStartFirstMusicalTip;
    @BindView(R.id.btn_add_profile)
    MusAlphaImageView mAddFriendImage;
    @BindView(R.id.btn_setting)
    MusAlphaImageView mSettingImage;
    @BindView(R.id.other_user_name)
    FontableTextView mOtherUserName;
    @BindView(R.id.user_back_view)
    RelativeLayout mUserBackView;
    @BindView(R.id.tv_user_name)
    FontableTextView mTvUserName;
    @BindView(R.id.close_icon)
    ImageView mCloseIcon;

    @BindView(R.id.turn_on_post_notification)
    TextView mTurnOnNotification;

    /**
     * Last isShow value received from FirstMusicalTipEvent. TabPageListener replays it when the
     * user returns to page 0 or 1.
     */
    private boolean hasMusicalTip;
    /**
     * The bounce animator that is running, if any. It is cancelled before a new one starts and
     * again in onDestroy, so at most one runs.
     */
    private ObjectAnimator mTipAnimator;

    /**
     * Created in onLoadPrepared and null before that, which is why every caller checks it first.
     */
    private FanPresenter profilePresenter;
    /**
     * Toggles post notifications through onFollowClicked, from dialog actions 10 and 11 and from
     * the turn-off confirmation.
     */
    private FollowPresenter notificationHelper;

    /**
     * Can stay null when neither the arguments nor the DAO lookup supply a user. showUser
     * overwrites it with each value the presenter delivers.
     */
    private User user;
    /**
     * Stays 0 when the arguments carry neither a user nor a user_id.
     */
    private long userId;
    private boolean isSelfProfile;
    /**
     * When true, the close button calls closeListener instead of finishing the activity, the view
     * pager gets side behavior, and the own-profile header uses the back-bar layout.
     */
    private boolean fromSideMove = false;
    /**
     * Last flag sent to the pages through dispatchFlingState. It is used to drop repeated values.
     */
    private boolean isFlinging;
    /**
     * Null until showFollowButton runs, which for other users depends on the presenter.
     */
    private ProfilePagerAdapter pagerAdapter;

    /**
     * Value of the activity intent's "_from" extra. Only "_from_unlogin" has an effect: it
     * switches the close icon.
     */
    private String fromSource;
    /**
     * This field and the two after it are passed to the header only once, in loadData. Values set
     * through the setters after that are not forwarded.
     */
    private long fromMusicalId;
    private String similarScm;
    private long triggerMusicalId;
    /**
     * Read only when fromSideMove is true. If it is null in that case, the close button does
     * nothing.
     */
    CloseListener closeListener;

    /**
     * Carries only the id, so onCreate has to look the user up in the resource DAO.
     */
    public static UserProfileFragment newInstanceByUserId(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", userId);
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * onCreate takes userId from the user itself, so no id argument is needed.
     */
    public static UserProfileFragment newInstance(User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", user);
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    public static UserProfileFragment newInstanceFromSideMove(User user, boolean fromSideMove) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", user);
        bundle.putBoolean("FROM_SIDE_MOVE", fromSideMove);
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Order matters here: userId must be final before isSelfProfile is computed, because the page
     * type and every later self/other branch depend on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.hasExtra("_from")) {
            fromSource = intent.getStringExtra("_from");
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.user = (User) bundle.getSerializable("USER");
            this.userId = bundle.getLong("user_id", 0L);
            fromSideMove = bundle.getBoolean("FROM_SIDE_MOVE", false);
        }
        // A user argument wins over user_id. For example, USER with id 5 plus user_id 9 gives
        // userId 5. Without a user, the DAO is queried with the id, or with 0 if no id was given.
        if (this.user != null) {
            this.userId = user.getUserId();
        } else {
            this.user = DaoFactory.getResourceDao()
                .findById(this.userId);
        }

        this.isSelfProfile = AppGlobals.isCurrentUser(this.userId);
        setPage(isSelfProfile ? SPage.PAGE_SELF_PROFILE : SPage.PAGE_OTHERS_PROFILE);
        // Subscribed this early, so a tip event that arrives before the view exists still updates
        // hasMusicalTip.
        subscribeMusicalTipEvent();
    }

    /**
     * Reloads the own profile and resets the fling flag to false, undoing the true set in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        invokeLoadData();
        setRefreshing(false);
    }

    // Reloads the data of the own profile each time the screen is resumed
    private void invokeLoadData() {
        if (profilePresenter != null && isSelfProfile) {
            profilePresenter.loadCurrentUser();
            profilePresenter.loadTopContributors(this.userId);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_profile_new;
    }

    public void setSimilarScm(String similarScm) {
        this.similarScm = similarScm;
    }

    public void setFromMusicalId(long fromMusicalId) {
        this.fromMusicalId = fromMusicalId;
    }

    public void setTriggerMusicalId(long triggerMusicalId) {
        this.triggerMusicalId = triggerMusicalId;
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    /**
     * The 51 dp bottom padding uses the same condition as the first branch of bindUserInfo: own
     * profile, inside MainShowActivity, not opened by side move.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!fromSideMove && isSelfProfile && (getActivity() instanceof MainShowActivity)) {
            view.setPadding(0, 0, 0, ScreenUtils.dpToPx(51));
        }

        // consume all touch events on this view
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * The header is configured before showUser binds it. doLoad builds the tabs for the own
     * profile, and only then are clicks and the app bar behavior attached.
     */
    @Override
    public void loadData() {
        super.loadData();
        boolean isFromUnloginSource = "_from_unlogin".equals(fromSource);
        if (isFromUnloginSource) {
            mCloseIcon.setImageResource(R.drawable.close_icon);
        } else {
            mCloseIcon.setImageResource(R.drawable.ic_arrow_back);
        }
        mViewPager.setNeedSideWithBehavior(fromSideMove);
        mHeadView.refreshFollowState(this.userId);
        mHeadView.setSimialrScm(similarScm);
        mHeadView.setFromMusicalId(fromMusicalId);
        mHeadView.setTriggerMusicalId(triggerMusicalId);
        showUser(user);
        doLoad();
        bindClickListeners();
    }

    private void doLoad() {
        // Only the own profile builds tabs here, so for other users pagerAdapter stays null unless
        // the presenter calls showFollowButton.
        if (isSelfProfile) {
            showFollowButton();
        }
    }

    /**
     * Both presenters are created before either branch runs. The own-profile branch makes the same
     * two calls as invokeLoadData. The debounced refresh started here is cancelled in onDestroy.
     */
    @Override
    public void onLoadPrepared() {
        profilePresenter = new FanPresenter(this);
        notificationHelper = new FollowPresenter(getContext(), this);
        profilePresenter.startDebouncedRefresh();
        if (!isSelfProfile) {
            // For another user the tab pager is not built here; it appears only if the presenter
            // later calls showFollowButton.
            profilePresenter.refreshUser(this.userId, false);
            trackViewOtherProfile();
        } else {
            profilePresenter.loadCurrentUser();
            profilePresenter.loadTopContributors(this.userId);
        }
    }

    /**
     * Intentionally empty, so contributors already shown stay as they were.
     */
    @Override
    public void hideContributors() {
    }

    @Override
    public void showException(Throwable throwable) {
        // Skipped while the activity is finishing, so no error dialog is attached to a closing
        // window.
        if (!isActivityFinishing()) {
            ErrorDialogs.showThrowableError(getContext(), throwable);
        }
    }

    /**
     * Hands completion of the follow flow to the header's own follow button handling.
     */
    @Override
    public void onFollowFlowDone() {
        if (mHeadView != null) {
            mHeadView.clickFollowButton();
        }
    }

    @Override
    public void showToast(String message) {
        // Blank messages are dropped. showMessage, by contrast, shows any text but checks whether
        // the activity is finishing.
        if (StringUtils2.isNotBlank(message)) {
            NetworkToastHelper.showToast(getContext(), message);
        }
    }

    /**
     * The flag only controls visibility. The icon is always the notification-on image, so for
     * another user the button appears only while post notifications are on, and tapping it asks to
     * turn them off.
     */
    @Override
    public void setFollowed(boolean followed) {
        if (mAddFriendImage != null) {
            mAddFriendImage.setVisibility(followed ? View.VISIBLE : View.INVISIBLE);
            mAddFriendImage.setImageResource(R.drawable.ic_has_turn_on_notification);
        }
    }

    /**
     * Fades the banner in over 200 ms and hides it 2200 ms after the fade starts, so it stays
     * fully visible for about 2000 ms. The Handler posts to the looper of the calling thread.
     */
    @Override
    public void onRefresh() {
        if (mTurnOnNotification != null) {
            mTurnOnNotification.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mTurnOnNotification, "alpha", 0, 1);
            animator.setDuration(200);
            animator.start();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTurnOnNotification != null) {
                        mTurnOnNotification.setVisibility(View.GONE);
                    }
                }
            }, 2200);
        }
    }

    /**
     * Creates tabs and pages in the same order, so tab i maps to page i: 0 is
     * ProfileMusicalFragment(true), 1 is ProfileMusicalFragment(false), 2 is ProfileLikedFragment.
     * A new adapter replaces the old one on each call.
     */
    @Override
    public void showFollowButton() {
        mTabView.setVisibility(View.VISIBLE);
        addTabs();

        pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
        pagerAdapter.addTab(ProfileMusicalFragment.newInstance(true, this.userId),
            getResources().getString(R.string.profile_musical));
        pagerAdapter.addTab(ProfileMusicalFragment.newInstance(false, this.userId),
            getResources().getString(R.string.profile_likes));
        pagerAdapter.addTab(ProfileLikedFragment.newInstance(this.userId),
            getResources().getString(R.string.profile_likes));

        mViewPager.setAdapter(pagerAdapter);
        // The two listeners keep selection in sync in both directions: swiping moves the tab
        // indicator, and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabPageListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    /**
     * position indexes tabTitleIcons directly, so it must lie in 0 to 2. The view is inflated
     * without a parent because TabLayout attaches it itself.
     */
    private View createTabView(int position) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.profile_custom_tab, null);
        ImageView danceTitle = (ImageView) tabView.findViewById(R.id.profile_tab_title);
        danceTitle.setImageDrawable(
            getResources().getDrawable(tabTitleIcons[position]));
        return tabView;
    }

    /**
     * Reports true while no pager exists yet, treating "no tabs" the same as "first tab".
     */
    public boolean isFirstTabSelected() {
        return pagerAdapter == null
            || mViewPager.getCurrentItem() == 0;
    }

    private void addTabs() {
        for (int i = 0; i < tabTitleIcons.length; i++) {
            TabLayout.Tab tabView = mTabLayout.newTab();
            tabView.setCustomView(createTabView(i));
            mTabLayout.addTab(tabView);
        }
    }


    /**
     * The field is assigned even when the argument is null. The three outcomes are: log a null
     * user, finish the activity for an unavailable other user, or bind the header and toolbar.
     */
    @Override
    public void showUser(User user) {
        this.user = user;
        if (user == null) {
            MusLogger.errorCaller("UserProfileFragment", "current user is empty");
        } else if (isUserUnavailable(user)) {
            finishActivity();
        } else {
            setupHeadView(user);
            bindUserInfo(user);
        }
    }

    /**
     * Shows the private-account notice and greys the pager background. Tabs that already exist are
     * left in place.
     */
    @Override
    public void hideFollowButton() {
        mPrivateAccountView.setVisibility(View.VISIBLE);
        mViewPager.setBackgroundColor(getResources().getColor(R.color.common_color_f8f8f8));
    }

    @Override
    public void setRefreshing(boolean flinging) {
        // Nothing is recorded while there is no adapter, so before showFollowButton runs the flag stays
        // false. Repeated calls with the same value are dropped. For example, calling
        // setRefreshing(false) right after the adapter is created dispatches nothing, because
        // isFlinging already starts false.
        if (flinging != isFlinging && pagerAdapter != null) {
            isFlinging = flinging;
            pagerAdapter.dispatchFlingState(flinging);
        }
    }

    /**
     * Loading resets the flag to false. onPageLoad sets it back to true.
     */
    @Override
    public void showLoading6() {
        super.showLoading6();
        setRefreshing(false);
    }

    @Override
    public void onPageLoad() {
        super.onPageLoad();
        setRefreshing(true);
    }


    /**
     * Does nothing while finishing or without a user. Otherwise it updates the cached user, saves
     * and announces it through the DAO, pushes the same flag to changeFollow, and then picks the
     * success toast from the flag.
     */
    @Override
    public void setBestFan(boolean canBeBestFan) {
        if (isActivityFinishing()) {
            return;
        }
        if (user != null) {
            user.setComplimented(canBeBestFan);
            DaoFactory.getResourceDao()
                .update(user);
            DaoFactory.getResourceDao()
                .notifyUserUpdated(user);
            ServiceRegistry.getMusicService().changeFollow(canBeBestFan, user);
            int message =
                canBeBestFan ? R.string.make_best_fan_success : R.string.unmake_best_fan_sucess;
            NetworkToastHelper.showToast(getActivity(),
                getString(message));
        }
    }

    /**
     * Calls changeFollow(false) for both block and unblock. The user is reloaded from the
     * presenter (with true) only after a block.
     */
    @Override
    public void setBlocked(boolean isBlock2) {
        if (isActivityFinishing()) {
            return;
        }
        if (user != null) {
            user.setBlocked(isBlock2);
            ServiceRegistry.getMusicService().changeFollow(false, user);
            DaoFactory.getResourceDao()
                .update(user);
            int message =
                isBlock2 ? R.string.block_user_warning : R.string.unblock_user_warning;
            NetworkToastHelper.showToast(getContext(), getString(message));
            if (profilePresenter != null && isBlock2) {
                profilePresenter.refreshUser(this.userId, true);
            }
        }
    }

    @Override
    public void showMessage(final String message) {
        if (!isActivityFinishing()) {
            NetworkToastHelper.showToast(getContext(), message);
        }
    }

    /**
     * The own profile never counts as unavailable. For another user, a suspicious or disabled
     * account makes showUser close the activity.
     */
    private boolean isUserUnavailable(User user) {
        return !isSelfProfile && (null == user || user.isDisabled() || user.isSuspicious());
    }

    /**
     * Builds one of three toolbars. Own profile in MainShowActivity, not side-moved: add-friend
     * icon and name, no back bar. Own profile elsewhere: back bar with name, add button hidden.
     * Other user: back bar, "more" icon, and the notification button state.
     */
    private void bindUserInfo(User user) {
        if (user != null) {
            if (isSelfProfile) {
                if (!fromSideMove && (getActivity() instanceof MainShowActivity)) {
                    mAddFriendImage.setVisibility(View.VISIBLE);
                    mAddFriendImage.setImageResource(R.drawable.user_add_icon);
                    mUserBackView.setVisibility(View.GONE);
                    mTvUserName.setVisibility(View.VISIBLE);
                    mTvUserName.setText(user.getNickName());
                } else {
                    mUserBackView.setVisibility(View.VISIBLE);
                    mOtherUserName.setText(user.getNickName());
                    mAddFriendImage.setVisibility(View.INVISIBLE);
                }
                mSettingImage.setImageResource(R.drawable.setting_icon);
            } else {
                mAddFriendImage.setVisibility(View.INVISIBLE);
                mUserBackView.setVisibility(View.VISIBLE);
                mOtherUserName.setText(user.getNickName());
                mSettingImage.setImageResource(R.drawable.ic_profile_more_item);
                mSettingImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // this.user is the same object as the argument here, because showUser assigns the
                // field before calling this method.
                setFollowed(this.user.isPostNotify());
            }
        }
    }

    /**
     * The header passes out its PhotoPicker so the camera permission is requested with this
     * fragment as host. onActivityResult sends the results back to the header.
     */
    private void setupHeadView(User user) {
        if (mHeadView != null && user != null) {
            mHeadView.bindUserData(user, this, true);
            mHeadView.setOnProfileHeadStatusListener(
                new UserProfileHeadView.OnProfileHeadStatusListener() {
                    @Override
                    public void onPhotoPickerReady(PhotoPicker fragment) {
                        if (null != fragment) {
                            fragment.requestCameraPermissionFragment(UserProfileFragment.this);
                        }
                    }
                });
        }
    }

    /**
     * One OnClickListener, this fragment, serves all three buttons and tells them apart by view
     * id.
     */
    private void bindClickListeners() {
        setupAppBarBehavior();
        mSettingImage.setOnClickListener(this);
        mAddFriendImage.setOnClickListener(this);
        mCloseIcon.setOnClickListener(this);
    }


    /**
     * The cast expects the app bar's behavior to be a FlingBehavior or null. Scrolling sets the
     * page flag to true and stopping sets it back to false.
     */
    private void setupAppBarBehavior() {
        CoordinatorLayout.LayoutParams layoutParams =
            (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        FlingBehavior flingBehavior = (FlingBehavior) layoutParams.getBehavior();
        if (flingBehavior != null) {
            flingBehavior.setListener(new FlingBehavior.ScrollStateListener() {
                @Override
                public void onScrolling() {
                    setRefreshing(true);
                }

                @Override
                public void onScrollStopped() {
                    setRefreshing(false);
                }
            });
        }
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Besides syncing the tab indicator, it handles the tip: pages 0 and 1 restore the tip state,
     * and page 2 hides it and sends a click event.
     */
    class TabPageListener extends TabLayout.TabLayoutOnPageChangeListener {

        TabPageListener(TabLayout mTabLayout) {
            super(mTabLayout);
        }

        @Override
        public void onPageSelected(final int position) {
            super.onPageSelected(position);

            if (position == 0 || position == 1) {
                showMusicalTipAnimation(hasMusicalTip);
            } else if (position == 2) {
                showMusicalTipAnimation(false);

                createUserEvent("USER_CLICK", "CLICK_PROFILE_LIKE").send();
            }
        }
    }

    /**
     * Pages are built once in showFollowButton and kept in memory. titles is a list parallel to
     * fragments.
     */
    class ProfilePagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles = new ArrayList<>();
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept; nothing is destroyed here
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Both lists are appended together, so a title's index always matches its page.
         */
        void addTab(Fragment fragment, String itemTitle) {
            titles.add(itemTitle);
            fragments.add(fragment);
        }

        /**
         * The same flag means different things per page type: musical pages switch scroll loading,
         * and the liked page switches item playback.
         */
        void dispatchFlingState(boolean flingState) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof ProfileMusicalFragment) {
                    ((ProfileMusicalFragment) fragment).setScrollLoadEnabled(flingState);
                } else if (fragment instanceof ProfileLikedFragment) {
                    ((ProfileLikedFragment) fragment).updateItemPlayback(flingState);
                }
            }
        }
    }

    // Handles the actions picked in the profile option dialogs
    private MusIosDialog.OnItemClickListener dialogListener =
        new MusIosDialog.OnItemClickListener() {
            // Dispatches on dlgAction only. Position and userData are ignored, and nothing happens
            // without a user.
            @Override
            public void onItemClick(int position, int dlgAction, Object userData) {
                if (user == null) {
                    return;
                }
                switch (dlgAction) {
                    case 7:
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            AppNavigator.openSettings(getActivity());
                        }
                        break;
                    // Reopens the options dialog with this same listener, so the choice made there
                    // comes back through this method.
                    case 207:
                        MusDialogs.showOptionsDialog(getContext(), user, dialogListener);
                        break;
                    case 202:
                        trackUserClick("BLOCK_USER", "block");
                        if (profilePresenter != null) {
                            profilePresenter.blockUser(userId);
                        }
                        break;
                    case 8:
                        ProfileShareHelper.showProfileShareDialog(getContext(), user.getUserId());
                        break;
                    case 204:
                        trackUserClick("MAKE_BFF", "make_bff");
                        if (profilePresenter != null) {
                            profilePresenter.makeBestFan(userId);
                        }
                        break;
                    case 212:
                        // The action code itself is passed to mapAbuseType to pick the report
                        // type.
                        AppNavigator.openReportAbuseByType(getContext(),
                            ReportAbuseActivity.mapAbuseType(dlgAction), user.getUserId());
                        break;
                    case 211:
                        // This case differs from 209 and 210 only in the spam parameter, "true"
                        // here and "false" there. Both open the same report page titled
                        // report_abuse_cap.
                        String spamReportUrl = String
                            .format("https://www.video-app.example/h5/report/static/index.html#/?type=%s&id=%s&spam=%s", "13",
                                String.valueOf(user.getUserId()), "true");
                        String spamTitle = getContext().getString(R.string.report_abuse_cap);
                        AppNavigator.openWebViewWithSource(getContext(), spamReportUrl,
                            spamTitle, "report", true);
                        break;
                    case 209:
                    case 210:
                        String abuseReportUrl = String
                            .format("https://www.video-app.example/h5/report/static/index.html#/?type=%s&id=%s&spam=%s", "13",
                                String.valueOf(user.getUserId()), "false");
                        String abuseTitle = getContext().getString(R.string.report_abuse_cap);
                        AppNavigator.openWebViewWithSource(getContext(), abuseReportUrl,
                            abuseTitle, "report", true);
                        break;
                    case 203:
                        trackUserClick("BLOCK_USER", "unblock");
                        if (profilePresenter != null) {
                            profilePresenter.unblockUser(userId);
                        }
                        break;
                    case 205:
                        trackUserClick("MAKE_BFF", "take_back_bff");
                        if (profilePresenter != null) {
                            profilePresenter.unmakeBestFan(userId);
                        }
                        break;
                    // Cases 10 and 11 make the same call and differ only in the tracked status, so
                    // the toggle direction is left to FollowPresenter.
                    case 10:
                        trackUserClick("TURN_ON_POST_NOTIFICATION", "turn_on");
                        if (notificationHelper != null) {
                            notificationHelper.onFollowClicked(user);
                        }
                        break;
                    case 11:
                        trackUserClick("TURN_ON_POST_NOTIFICATION", "turn_off");
                        if (notificationHelper != null) {
                            notificationHelper.onFollowClicked(user);
                        }
                        break;
                    case 225:
                        ServiceRegistry.getMusicService().shareProfile(getContext(), user);
                        break;
                    default:
                        break;
                }
            }
        };

    /**
     * ClickGuard drops fast repeated taps before any dispatch. The own profile and other users'
     * profiles take different actions for the add and setting buttons.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_add_profile:
                if (isSelfProfile) {
                    AppNavigator.openFindOrInviteFriends(getActivity());
                } else {
                    showTurnOffNotificationDialog();
                }
                break;

            case R.id.btn_setting:
                if (isSelfProfile) {
                    MusDialogs.showUserMoreOptions(getContext(), user, dialogListener);
                }else {
                    showMoreMenu();
                }
                break;
            case R.id.close_icon:
                if (!isActivityFinishing()) {
                    // A side-moved profile is closed by its host through closeListener rather than
                    // by finishing the activity.
                    if (fromSideMove) {
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    } else {
                        getActivity().finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only OK toggles notifications. Cancel just dismisses the dialog.
     */
    private void showTurnOffNotificationDialog() {
        new MusAlertDialog.Builder(getContext())
                .setMessage(getResources().getString(R.string.profile_turn_off_post_notification))
                .setPositiveButton(getResources().getString(R.string.ok_cap), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (notificationHelper != null) {
                            notificationHelper.onFollowClicked(user);
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null).show();
    }

    /**
     * Builds an ordered list of action codes that come back through dialogListener. Example: a
     * public account that is followed, complimented, has notifications on and is not blocked gives
     * [205, 8, 11, 202, 207], and 4, the index of the last entry, is passed along.
     */
    private void showMoreMenu() {
        if(null == user || isActivityFinishing()){
            return;
        }
        List<Integer> menu = new LinkedList<>();
        if (isSelfProfile && (getActivity() instanceof ProfileActivity)) {
            menu.add(8);
        } else {
            if (user.isFollowing()) {
                menu.add(user.isComplimented() ? 205 : 204);
            }

            // Share and the notification toggle are offered for public accounts. A secret account
            // offers only the toggle, and only when isFollowed is true.
            if (!user.getSecret()) {
                menu.add(8);
                menu.add(user.isPostNotify() ? 11 : 10);
            } else if(user.isFollowed()) {
                menu.add(!user.isPostNotify() ? 10 : 11);
            }
            menu.add(user.isBlockedState() ? 203 : 202);
            // 207, which reopens the options dialog, is always last.
            menu.add(207);
        }
        MusIosDialog dialog = MusDialogs.createIosDialog(getContext(), user, dialogListener, "", menu.size()-1, menu);
        dialog.show();
    }

    /**
     * requestLayout follows because the list of contributors can change the header's size.
     */
    @Override
    public void showTopContributors(List<String> topFans) {
        if (!isActivityFinishing() && mHeadView != null) {
            mHeadView.setTopContributors(topFans);
            mHeadView.requestLayout();
        }
    }

    /**
     * Null-safe, for callbacks that arrive after the fragment is detached.
     */
    private void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void trackUserClick(String triggerType, String triggerCode) {
        createUserEvent("USER_CLICK", triggerType)
            .putData("status", triggerCode)
            .send();
    }

    /**
     * The scm value is attached only when it is not blank. user_id is always sent.
     */
    private void trackViewOtherProfile() {
        if (this.user != null && !StringUtils2.isBlank(this.user.getScm())) {
            createUserEvent("USER_CLICK", "VIEW_OTHER_PROFILE").putData("user_id", this.userId)
                .putData("scm", this.user.getScm()).send();
        } else {
            createUserEvent("USER_CLICK", "VIEW_OTHER_PROFILE").putData("user_id", this.userId).send();
        }
    }

    /**
     * Events are observed on the main thread because the handler changes views. Null events are
     * ignored.
     */
    private void subscribeMusicalTipEvent() {
        addSubscription(EventBus.getInstance().toObservable(FirstMusicalTipEvent.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSubscriber<FirstMusicalTipEvent>() {
                @Override
                public void onNext(FirstMusicalTipEvent tipEvent) {
                    super.onNext(tipEvent);
                    if (tipEvent != null) {
                        hasMusicalTip = tipEvent.isShow();
                        showMusicalTipAnimation(hasMusicalTip);
                    }
                }
            }));
    }

    private void showMusicalTipAnimation(boolean needShow) {
        // Runs only for the own profile inside MainShowActivity. The animation moves between -8
        // and 8 pixels over 1000 ms and restarts endlessly, and it runs only while the tip is
        // shown.
        if (!isActivityFinishing() && (getActivity() instanceof MainShowActivity) && isSelfProfile) {
            // Cancelling first keeps repeated events from stacking animators on the same view.
            if (mTipAnimator != null) {
                mTipAnimator.cancel();
                mTipAnimator = null;
            }
            mStartFirstMusicalTip.setVisibility(needShow ? View.VISIBLE : View.GONE);
            if (!needShow) {
                return;
            }
            ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(mStartFirstMusicalTip, "translationY", -8f, 8f, -8f);
            objectAnimator.setDuration(1000);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
            objectAnimator.start();
            mTipAnimator = objectAnimator;
        }
    }

    /**
     * Stops the presenter's debounced refresh and the tip animator before the base class tears
     * down.
     */
    @Override
    public void onDestroy() {
        if (profilePresenter != null) {
            profilePresenter.cancelDebounce();
        }
        if (mTipAnimator != null) {
            mTipAnimator.cancel();
            mTipAnimator = null;
        }
        super.onDestroy();
    }

    /**
     * Sets the page flag to true, the opposite of the reset in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        setRefreshing(true);
    }

    /**
     * Gives the header the results of the photo and camera flow it started with this fragment as
     * host.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mHeadView != null) {
            mHeadView.forwardActivityResult(requestCode, this, resultCode, data);
        }
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Implemented by the host of a side-moved profile. It is called from the close button in place
     * of finishing the activity.
     */
    public interface CloseListener {
        void onClose();
    }
}
