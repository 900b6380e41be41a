/*
 * Hosts the logged-out home feed as a two-page pager: an empty placeholder under the Following tab
 * and the featured feed under the Featured tab, with swiping disabled and Featured selected at
 * start. Tapping the Following tab or the find-friends icon, or the onUnLogin callback, logs an
 * event and shows one shared LoginDialog. The dialog's buttons either open the phone login screen
 * or start a QQ, WeChat or Weibo login through the LoginPresenter, which exists only after
 * onLoadPrepared. The presenter's callbacks show or reset the loading view and, on success or a
 * typed error, navigate on and clear the activity stack.
 */
package com.talnenia.musically.unlogin.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ChinaLoginPhoneActivity;
import com.talnenia.musically.customview.CustomDisScrollViewPager;
import com.talnenia.musically.feeds.adapter.CustomFragmentPagerAdapter;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.musicalshow.view.MusicallyVideoView;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.smarttablayout.SmartTabLayout;
import com.talnenia.musically.uikit.fonttext.FontableTextView;
import com.talnenia.musically.uikit.widget.MusAlphaImageView;
import com.talnenia.musically.unlogin.view.LoginDialog;
import com.talnenia.musically.unlogin.view.UnLoginUserHeadView;

import java.util.ArrayList;

import app.media.ClickPosition;
import app.media.EventBus;
import app.media.LoginActionListener;
import app.media.LoginPresenter;
import app.media.AppNavigator;
import app.media.NetworkToastHelper;
import app.media.OptionItem;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;
import android.support.v4.view.PagerAdapter;

import rx.android.schedulers.AndroidSchedulers;

public class UnLoginFeedsPageContainerFragment extends MusFragment implements MusicallyVideoView.UnLoginListener, UnLoginUserHeadView.LoginListener, LoginActionListener {

    /**
     * Pages in pager order; index 1 is the featured fragment, which the refresh subscriber looks
     * up by position.
     */
    private ArrayList<MusFragment> fragments = new ArrayList<>();
    /**
     * Filled by tabViewCreator in tab order; the styling in loadData reads entries 0 and 1.
     */
    private ArrayList<TabHolder> tabHolders = new ArrayList<>();
    private CustomFragmentPagerAdapter pagerAdapter;
    @BindView(R.id.smart_tab_layout)
    SmartTabLayout mSmartTabLayout;
    @BindView(R.id.feeds_viewpager)
    CustomDisScrollViewPager mViewPager;
    @BindView(R.id.iv_find_friends)
    MusAlphaImageView mFindFriend;
    @BindView(R.id.title_layout)
    ViewGroup mTitleLayout;
    @BindView(R.id.loadingview)
    LoadingView mLoadingView;
    /**
     * top tab 初始化
     */
    private SmartTabLayout.TabProvider tabViewCreator = new SmartTabLayout.TabProvider() {
        @Override
        public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
            // Each position inflates its own layout, sets its title and stores a TabHolder at that
            // index. add(index) needs position 0 to be built before position 1, or the insert at
            // index 1 throws. Any other position returns null.
            View tabView = null;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            switch (position) {
                case 0:
                    TabHolder left = new TabHolder();
                    tabView = inflater.inflate(R.layout.tab_title, container, false);
                    left.title = (FontableTextView) tabView.findViewById(R.id.custom_text);
                    left.title.setText(getString(R.string.feeds_following));
                    left.refreshIcon = tabView.findViewById(R.id.refresh_icon);
                    tabHolders.add(0, left);
                    break;
                case 1:
                    TabHolder right = new TabHolder();
                    tabView = inflater.inflate(R.layout.tab_title_last, container, false);
                    right.title = (FontableTextView) tabView.findViewById(R.id.custom_text);
                    right.title.setText(getString(R.string.feeds_featured));
                    right.refreshIcon = tabView.findViewById(R.id.refresh_icon);
                    tabHolders.add(1, right);
                default:
                    break;
            }
            return tabView;
        }
    };
    private UnLoginFeedsFeatureFragment featureFragment;
    private LoginPresenter presenter;
    private LoginDialog loginDialog;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_feeds_page_unlogin;
    }

    @Override
    public void loadData() {
        super.loadData();
        mSmartTabLayout.setNeedShowCenterLine(false);
        // With paging disabled the user cannot swipe between the two pages.
        mViewPager.setPagingEnabled(false);
        fragments.add(new UnLoginEmptyFragment());
        featureFragment = new UnLoginFeedsFeatureFragment();
        featureFragment.setClickListener(this);
        fragments.add(featureFragment);
        // The adapter gets the activity's fragment manager and the two-item list, so page 0 is the
        // placeholder and page 1 the featured feed.
        pagerAdapter = new CustomFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // 设置viewpager 默认显示featured页面
        mViewPager.setCurrentItem(1);
        // The custom tab provider is set before setViewPager so that the tabs built for the pager
        // come from tabViewCreator.
        mSmartTabLayout.setCustomTabView(tabViewCreator);
        mSmartTabLayout.setViewPager(mViewPager);

        mSmartTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Only the Following tab reacts: it logs the click and opens the login prompt,
                // while taps on Featured do nothing here.
                if (position == 0) {
                    reportClick(ClickPosition.FOLLOWING_TAB);
                    doLoad();
                }
            }
        });
        // These reads assume setViewPager has already run tabViewCreator for both positions. The
        // first block styles Following as selected (alpha 1, 16sp) and Featured as dimmed (alpha
        // 0.6, 15sp).
        tabHolders.get(0).title.setAlpha(1.0f);
        tabHolders.get(0).title.setTextSize(16);
        tabHolders.get(1).title.setAlpha(0.6f);
        tabHolders.get(1).title.setTextSize(15);
        // end with the featured tab highlighted
        tabHolders.get(1).title.setAlpha(1.0f);
        tabHolders.get(1).title.setTextSize(16);
        tabHolders.get(0).title.setAlpha(0.6f);
        tabHolders.get(0).title.setTextSize(15);

        mFindFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(ClickPosition.FIND_FRIENDS);
                doLoad();
            }
        });
        // applyStatusBarPadding is overridden below with an empty body, so this call leaves the
        // title bar's padding unchanged.
        applyStatusBarPadding(mTitleLayout);
    }

    @Override
    public void onLoadPrepared() {
        // presenter stays null until this runs, and the QQ, WeChat and Weibo handlers call it
        // directly, so they rely on this callback having happened first.
        presenter = new LoginPresenter(getActivity(), this);
        observeFeatureRefresh();
    }

    /**
     * Listens on the app event bus for OptionItem events delivered on the main thread and
     * registers the subscription with addSubscription.
     */
    private void observeFeatureRefresh() {

        addSubscription(EventBus
                .getInstance()
                .observe(OptionItem.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {

                               @Override
                               public void onNext(Object o) {
                                   OptionItem optionItem = (OptionItem) o;
                                   handleOption(optionItem);
                               }

                               public void handleOption(OptionItem option) {
                                   // Only the refresh-featured label matters. It cancels the
                                   // featured page's refresh after checking that index 1 really
                                   // holds an UnLoginFeedsFeatureFragment.
                                   if ("monitor_key_refresh_featured".equals(option.label)) {
                                       MusFragment fragment = fragments.get(1);
                                       if (fragment != null && fragment instanceof UnLoginFeedsFeatureFragment) {
                                           ((UnLoginFeedsFeatureFragment) fragment).cancelRefresh();
                                       }
                                   }
                               }
                           }

                ));
    }

    private void reportClick(int pos) {
        // Every logged-out click is tracked as a USER_CLICK event under the same name and is told
        // apart only by position_code.
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_WITHOUT_LOGIN_ICON").putData("position_code", pos).send();
    }

    @Override
    public void applyStatusBarPadding(View root) {
    }

    private void doLoad() {
        // The pop-up event is logged on every call, also when the dialog is reused.
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_POP_UP", (Object) "WITHOUT_LOGIN_CARD").send();
        // One dialog is created lazily and kept. initView is called before every show, not only
        // when the dialog is created.
        if (loginDialog == null) {
            loginDialog = new LoginDialog(getActivity());
            loginDialog.setLoginListener(this);
        }
        loginDialog.initView();
        loginDialog.show();
    }

    @Override
    public void onPhoneLoginClick() {
        // Phone login opens a separate activity instead of going through the presenter.
        startActivity(new Intent(getActivity(), ChinaLoginPhoneActivity.class));
    }

    @Override
    public void onQqLoginClick() {
        presenter.loginWithQq();
    }

    @Override
    public void onWechatLoginClick() {
        presenter.loginWithWechat();
    }

    @Override
    public void onWeiboLoginClick() {
        presenter.loginWithWeibo();
    }

    @Override
    public void onLoginStart() {
        // The loading view is shown only while the host activity is not finishing.
        if (!isActivityFinishing()) {
            mLoadingView.show();
        }
    }

    @Override
    public void onLoginError(int type) {
        if (!isActivityFinishing()) {
            hideLoading();
            // An error with a type code still moves on: it opens the recommended-users screen and
            // clears the activity stack, whereas the string overload only toasts.
            AppNavigator.openRecommendUsers(getActivity());
            MusicallyApplication.getInstance().clearActivityStack();
        }
    }

    @Override
    public void onLoginSuccess() {

        if (!isActivityFinishing()) {
            hideLoading();
            // openHomeOrWelcome picks the destination, and then the app-wide activity stack is
            // cleared.
            AppNavigator.openHomeOrWelcome(getActivity());
            MusicallyApplication.getInstance().clearActivityStack();
        }
    }

    @Override
    public void onLoginError(String msg) {
        // A blank message shows no toast. The toast is not gated on the activity finishing, but
        // the loading reset is.
        if (!StringUtils2.isBlank(msg))
            NetworkToastHelper.showToast(getActivity(), msg);
        if (!isActivityFinishing()) {
            hideLoading();
        }
    }

    @Override
    public void onUnLogin() {
        // Implements MusicallyVideoView.UnLoginListener by opening the same login prompt as the
        // tab and the icon.
        doLoad();
    }


    /**
     * Posts the reset to the UI thread whatever thread the callback came in on. The null check
     * covers the view being unbound before the Runnable runs.
     */
    private void hideLoading() {
        // 关闭加载
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null)
                    mLoadingView.reset();
            }
        });
    }

    /**
     * Holds one tab's title and refresh icon. The private constructor limits creation to this
     * fragment.
     */
    class TabHolder {
        public TextView title;
        public View refreshIcon;

        private TabHolder() {
        }
    }
}
