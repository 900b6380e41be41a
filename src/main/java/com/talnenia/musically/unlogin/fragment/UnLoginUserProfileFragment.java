/*
 * Shows another user's profile to a visitor who is not logged in, and invites them to log in. The
 * user is looked up by the id or handle passed in the arguments through UserProfileLoader, whose
 * onUserLoaded callback fills the header and name bar and builds three icon tabs backed by a
 * child-fragment pager. The more button in the top bar opens a LoginDialog, and its choices either
 * start the phone-login activity or go through LoginPresenter. The presenter's callbacks show and
 * hide a loading view and move on to other screens. App bar fling events switch item playback on
 * or off in every page fragment.
 */
package com.talnenia.musically.unlogin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import app.media.AppPrefs;
import app.media.ClickGuard;
import app.media.ClickPosition;
import app.media.LoginActionListener;
import app.media.LoginPresenter;
import app.media.AppNavigator;
import app.media.NetworkToastHelper;
import app.media.StringUtils2;
import app.media.UserProfileContract;
import app.media.UserProfileLoader;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ChinaLoginPhoneActivity;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.profile.ui.FlingBehavior;
import com.talnenia.musically.uikit.fonttext.FontableTextView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.widget.MusAlphaImageView;
import com.talnenia.musically.unlogin.view.LoginDialog;
import com.talnenia.musically.unlogin.view.UnLoginUserHeadView;

import java.util.ArrayList;

public class UnLoginUserProfileFragment extends MusFragment implements View.OnClickListener, UnLoginUserHeadView.LoginListener, LoginActionListener, UserProfileContract.UserProfileViewListener {

    /**
     * One icon per tab, indexed by tab position; index 0, 1 and 2 line up with the three pages
     * doLoad adds in the same order.
     */
    private static final int[] TAB_ICONS = new int[]{
            R.drawable.all_musical_title,
            R.drawable.post_musical_title,
            R.drawable.like_musical_title
    };

    /**
     * Zero means no id was given, which makes onLoadPrepared look the user up by handle; it is
     * replaced by the loaded user's id in onUserLoaded.
     */
    private long userId;
    private String userHandle;
    private User user;
    /**
     * Stays null until the first user load, so the fling listener checks it before dispatching.
     */
    private UnLoginUserProfileFragment.ProfilePagerAdapter pagerAdapter;
    private UserProfileLoader profilePresenter;
    private LoginPresenter loginPresenter;
    /**
     * Created lazily on the first tap of the more button and reused after that.
     */
    private LoginDialog loginDialog;

    @BindView(R.id.appbar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.profile_view_pager)
    ViewPager mViewPager;
    @BindView(R.id.profile_tabs)
    TabLayout mTabLayout;
    @BindView(R.id.profile_tab_view)
    View mTabView;
    @BindView(R.id.profile_header_container)
    UnLoginUserHeadView mHeadView;
    @BindView(R.id.btn_setting)
    MusAlphaImageView mSettingImage;
    @BindView(R.id.tv_user_name)
    FontableTextView mTvUserName;
    @BindView(R.id.show_private_account)
    LinearLayout mPrivateAccountView;
    @BindView(R.id.user_back_view)
    RelativeLayout mUserBackView;
    @BindView(R.id.other_user_name)
    FontableTextView mOtherUserName;
    @BindView(R.id.close_icon)
    ImageView mCloseIcon;
    @BindView(R.id.loading_view)
    MuseCommonLoadingView mLoadingView;

    /**
     * The "user_id" and "user_handle" keys written here are the ones onCreate reads back.
     */
    public static UnLoginUserProfileFragment newInstance(long userId, String userHandle) {
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        args.putString("user_handle", userHandle);

        UnLoginUserProfileFragment fragment = new UnLoginUserProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_SELF_PROFILE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing values default to 0 and the empty string, so with no id the lookup falls
            // through to the handle branch.
            userId = bundle.getLong("user_id", 0L);
            userHandle = bundle.getString("user_handle", "");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unlogin_user_profile_new;
    }

    @Override
    public void loadData() {
        super.loadData();
        // setupFlingBehavior reads the app bar's layout params, so listeners are attached here,
        // after the base loadData, rather than in onCreate.
        initListeners();
    }

    @Override
    public void onLoadPrepared() {
        // Both presenters get this fragment as their callback target, which is how onUserLoaded
        // and the onLogin callbacks arrive here.
        profilePresenter = new UserProfileLoader(this);
        loginPresenter = new LoginPresenter(getActivity(), this);
        // For example, an id of 42 loads by id, while an id of 0 or a negative id loads by
        // userHandle.
        if (userId > 0) {
            profilePresenter.loadById(userId);
        } else {
            profilePresenter.loadByHandle(userHandle);
        }
    }

    @Override
    public void onUserLoaded(final User user) {
        // The loaded user's id overwrites userId, which matters when the lookup was by handle and
        // userId was still 0.
        this.user = user;
        userId = user.getUserId();
        AppPrefs.getInstance().setUnloginCurrentUserId(userId);
        // doLoad runs before binding so that the pages it creates receive the resolved userId.
        doLoad();
        bindHeadView(user);
        bindUserInfo(user);
    }

    private void bindHeadView(User user) {
        // The header gets this fragment as its login listener, so login taps there reach the
        // LoginActionListener methods below.
        if (mHeadView != null && user != null) {
            mHeadView.setLoginListener(this);
            mHeadView.bindUser(user);
        }
    }

    private void bindUserInfo(User user) {
        // The setting button is switched to the more icon here; onClick then turns a tap on it
        // into the login dialog.
        mUserBackView.setVisibility(View.VISIBLE);
        mOtherUserName.setText(user.getNickName());
        mSettingImage.setImageResource(R.drawable.ic_profile_more_item);
        mSettingImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private void initListeners() {
        setupFlingBehavior();
        mSettingImage.setOnClickListener(this);
        mCloseIcon.setOnClickListener(this);
    }

    private void setupFlingBehavior() {
        // The cast requires the app bar to sit in a CoordinatorLayout whose behavior is a
        // FlingBehavior; any other params type throws ClassCastException, and a null behavior
        // skips both listeners.
        CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        FlingBehavior behavior = (FlingBehavior) appBarParams.getBehavior();
        if (behavior != null) {
            // While the app bar is scrolling, every page receives setItemsPlaying(true); when
            // scrolling stops, each one receives false.
            behavior.setListener(new FlingBehavior.ScrollStateListener() {
                @Override
                public void onScrolling() {
                    if (pagerAdapter != null) {
                        pagerAdapter.dispatchUserVisibility(true);
                    }
                }

                @Override
                public void onScrollStopped() {
                    if (pagerAdapter != null) {
                        pagerAdapter.dispatchUserVisibility(false);
                    }
                }
            });
            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                }
            });
        }
    }

    private void doLoad() {
        mTabView.setVisibility(View.VISIBLE);
        addTabs();
        // The adapter uses this fragment's child manager, not the activity's fragment manager.
        pagerAdapter = new UnLoginUserProfileFragment.ProfilePagerAdapter(getChildFragmentManager());

        // The first two pages are both musical lists, told apart only by the boolean flag, and
        // they share one title string. The liked list comes third.
        pagerAdapter.addTab(UnLoginProfileMusicalFragment.newInstance(true, userId), getResources().getString(R.string.profile_musical));
        pagerAdapter.addTab(UnLoginProfileMusicalFragment.newInstance(false, userId), getResources().getString(R.string.profile_musical));
        pagerAdapter.addTab(UnLoginProfileLikedFragment.newInstance(userId), getResources().getString(R.string.profile_likes));

        mViewPager.setAdapter(pagerAdapter);

        // These two listeners keep the pager and the tab strip in step: a swipe selects the
        // matching tab, and a tab tap moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    private void addTabs() {
        // Builds one custom tab per entry in TAB_ICONS, so the tab count follows the array length.
        for (int i = 0; i < UnLoginUserProfileFragment.TAB_ICONS.length; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(createTabView(i));
            mTabLayout.addTab(tab);
        }
    }

    private View createTabView(int position) {
        // The tab is inflated without a parent, so TabLayout supplies its layout params when the
        // tab is added.
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.profile_custom_tab, null);
        ImageView tabTitle = (ImageView) tabView.findViewById(R.id.profile_tab_title);
        tabTitle.setImageDrawable(getResources().getDrawable(UnLoginUserProfileFragment.TAB_ICONS[position]));
        return tabView;
    }

    @Override
    public void onClick(View view) {
        // Taps that come too soon after the last one are dropped before any branch runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_setting:
                // The click is logged with its position code before the dialog opens.
                trackLoginIconClick(ClickPosition.LOGIN_ICON);
                showLoginDialog();
                break;
            case R.id.close_icon:
                // The close icon ends the host activity, unless that activity is already
                // finishing.
                if (!isActivityFinishing()) {
                    getActivity().finish();
                }
                break;
        }
    }

    private void trackLoginIconClick(int position) {
        // Sends a USER_CLICK event with the position as "position_code".
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_WITHOUT_LOGIN_ICON")
                .putData("position_code", Integer.valueOf(position))
                .send();
    }

    private void showLoginDialog() {
        // The pop-up event is sent on every show, including when the dialog is reused.
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_POP_UP", (Object) "WITHOUT_LOGIN_CARD").send();
        if (null == loginDialog) {
            loginDialog = new LoginDialog(getContext());
            loginDialog.setLoginListener(this);
        }
        // initView runs before every show, not only when the dialog is first created.
        loginDialog.initView();
        loginDialog.show();
    }

    @Override
    public void onPhoneLoginClick() {
        // Phone login goes to its own activity rather than through loginPresenter.
        Intent intent = new Intent(getActivity(), ChinaLoginPhoneActivity.class);
        startActivity(intent);
    }

    @Override
    public void onQqLoginClick() {
        loginPresenter.loginWithQq();
    }

    @Override
    public void onWechatLoginClick() {
        loginPresenter.loginWithWechat();
    }

    @Override
    public void onWeiboLoginClick() {
        loginPresenter.loginWithWeibo();
    }

    @Override
    public void onLoginStart() {
        // The spinner stays up until one of the result callbacks below calls hideLoading.
        if (!isActivityFinishing()) {
            mLoadingView.show();
        }
    }

    /**
     * After an error with a numeric code, the spinner is hidden, the recommended-users screen
     * opens, and the app's activity stack is cleared.
     */
    @Override
    public void onLoginError(int errorCode) {
        if (!isActivityFinishing()) {
            hideLoading();
            AppNavigator.openRecommendUsers(getActivity());
            MusicallyApplication.getInstance().clearActivityStack();
        }
    }

    /**
     * After a successful login, the home or welcome screen opens and the activity stack is
     * cleared, so this page does not stay behind.
     */
    @Override
    public void onLoginSuccess() {
        if (!isActivityFinishing()) {
            hideLoading();
            AppNavigator.openHomeOrWelcome(getActivity());
            MusicallyApplication.getInstance().clearActivityStack();
        }
    }

    /**
     * An error with a message shows the message as a toast when it is not blank and leaves the
     * user on this page.
     */
    @Override
    public void onLoginError(String errorMsg) {
        if (!StringUtils2.isBlank(errorMsg)) {
            NetworkToastHelper.showToast(getActivity(), errorMsg);
        }
        if (!isActivityFinishing()) {
            hideLoading();
        }
    }

    private void hideLoading() {
        // The hide is posted through runOnUiThread so callers on any thread can use it;
        // mLoadingView is checked because unbind may have nulled it by the time the runnable runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.hide();
                }
            }
        });
    }

    /**
     * Holds titles and page fragments in two parallel lists, and getItem returns the stored
     * instance instead of creating a new one.
     */
    class ProfilePagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles = new ArrayList<>();
        private ArrayList<Fragment> fragments = new ArrayList<>();

        ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * The title and the fragment are appended together, so index i in each list refers to the
         * same page.
         */
        void addTab(Fragment fragment, String title) {
            titles.add(title);
            fragments.add(fragment);
        }

        // Intentionally empty.
        @Override
        public void destroyItem(ViewGroup container, int i, Object object) {
        }

        /**
         * Reaches every stored page, including ones off screen, and ignores any fragment that is
         * not one of the two list types.
         */
        void dispatchUserVisibility(boolean visible) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof UnLoginProfileMusicalFragment) {
                    ((UnLoginProfileMusicalFragment) fragment).setItemsPlaying(visible);
                } else if (fragment instanceof UnLoginProfileLikedFragment) {
                    ((UnLoginProfileLikedFragment) fragment).setItemsPlaying(visible);
                }
            }
        }
    }
}
