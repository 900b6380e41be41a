/*
 * Builds a suggestion header with a search entry, a social-connect row and a contacts row, and
 * connects each one to navigation. Construction inflates the layout and runs setupViews, which
 * binds the fields and starts asynchronous count requests; their results fill count text views on
 * the main thread. ShareConfig.isPlatformEnabled() picks Weibo or Facebook for both the row's
 * wording and its click. When Weibo is enabled, the view also listens on the EventBus so a
 * matching event reloads the Weibo count. init stores the Facebook callback manager and the search
 * flag.
 */
package com.talnenia.musically.customview.headview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.discover.SearchFindFriendsHeadView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.response.ContactMuersCountBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserPreviewVo;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import app.media.NavigatorClient;
import app.media.NavigateLoadedEvent;
import app.media.SimpleSubscriber;
import app.media.EventBus;
import app.media.StringUtils2;
import app.media.DiscoverNavigator;
import app.media.SocialSignupHandler;
import app.media.ContactVerifier;
import app.media.ViewStateListener;
import app.media.DaoFactory;
import app.media.NetworkToastHelper;
import app.media.RetrofitApiClient;
import app.media.AppNavigator;
import app.media.FacebookHelper;
import app.media.MusicalHelper;
import app.media.ShareConfig;
import app.media.OnboardingSession;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SuggestHeadView extends LinearLayout {
    //搜索栏
    @BindView(R.id.search_view) SearchFindFriendsHeadView mSearchHeadView;

    @BindView(R.id.layout_connect_facebook) View mConnectFbLayout;
    @BindView(R.id.tv_contact_friends_count) TextView mContactMuserCountView;
    @BindView(R.id.logo_fb) ImageView mIvLogo;
    @BindView(R.id.tv_facebook_connect_hint) TextView mConnectTextView;
    @BindView(R.id.tv_friends_count) TextView mFriendsCountTextView;

    /**
     * Stored by init and handed to SocialSignupHandler the first time a Facebook login starts.
     */
    private CallbackManager callbackManager;
    /**
     * Built in launchFacebookLogin on first use and reused afterwards, so it keeps the callback
     * manager present at that first call.
     */
    private SocialSignupHandler loginHelper;
    private boolean searchEnabled = false;
    /**
     * The inner view returned by getSearchShowview. When it gains focus it hides itself and opens
     * search.
     */
    private View searchShowView;

    /**
     * Binding happens inside setupViews, which still puts it before any field is used.
     */
    public SuggestHeadView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.headview_suggest, this);
        setupViews();
    }

    /**
     * Same inflate-then-setup order as the one-argument constructor.
     */
    public SuggestHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.headview_suggest, this);
        setupViews();
    }

    /**
     * Hiding the search header is one-way; calling init with true does not make it visible again.
     */
    public void init(CallbackManager callbackManager, MusFullScreenLoadingView fullScreenLoadingView, boolean searchEnabled) {
        this.callbackManager = callbackManager;
        this.searchEnabled = searchEnabled;
        if (!searchEnabled) {
            mSearchHeadView.setVisibility(GONE);
        }
    }

    private void setupViews() {
        ButterKnife.bind(this);
        searchShowView = mSearchHeadView.getSearchShowview();
        // Navigation is triggered by focus, not touch, so gaining focus by any route hides the
        // view and opens search.
        searchShowView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setVisibility(GONE);
                    AppNavigator.openSearchFriends(getContext());
                }
            }
        });


        // These lookups assign fields that ButterKnife has already bound to the same ids.
        mFriendsCountTextView = (TextView) findViewById(R.id.tv_friends_count);
        mConnectTextView = (TextView) findViewById(R.id.tv_facebook_connect_hint);

        mConnectFbLayout = findViewById(R.id.layout_connect_facebook);
        // With the platform flag on, the row gets its Weibo wording before any count arrives.
        if (ShareConfig.isPlatformEnabled()) {
            showWeiboConnectHint();
        }

        // Checks the platform flag again at click time: Weibo opens the Weibo friends screen,
        // otherwise the Facebook connect flow runs.
        mConnectFbLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ShareConfig.isPlatformEnabled()) {
                    AppNavigator.openWeiboFriends(getContext());
                } else {
                    connectFacebook();
                }
            }
        });

        View contactsLayout = findViewById(R.id.layout_contact);
        contactsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The anonymous listener holds a strong reference to this view. Pending requests are
                // continued straight away.
                Dexter.checkPermission(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse grantedResult) {
                                // Runs only on grant; a denial leaves the screen unchanged.
                                openContactsFriends();
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse deniedResult) {
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest info, final PermissionToken callback) {
                                callback.continuePermissionRequest();
                            }
                        }, "android.permission.READ_CONTACTS");
            }
        });

        // The lookup is limited to the contacts row.
        mContactMuserCountView = (TextView) contactsLayout.findViewById(R.id.tv_contact_friends_count);
        updateContactsHint();
        // The contacts count is requested on every construction, whatever the platform flags are.
        loadContactsCount();

        // The Weibo count loads only when both flags allow it, and the EventBus subscription is
        // set up first so later events reload it as well. With the platform flag off, the Facebook
        // count loads and the row keeps its layout wording.
        if (ShareConfig.isPlatformEnabled()) {
            if (MusicalHelper.isFindWeiboFriendsEnabled()) {
                subscribeSocialFriendsChange();
                loadWeiboFriendsCount();
            } else {
                mConnectFbLayout.setVisibility(View.GONE);
            }
        } else {
            loadFacebookFriendsCount();
        }
    }

    private void subscribeSocialFriendsChange() {
        // Reloads only when the event value equals the social-friends-count key; events with any
        // other value are ignored.
        Subscription subscription = EventBus.getInstance().toObservable(NavigateLoadedEvent.class)
                .subscribe(new SimpleSubscriber<NavigateLoadedEvent>() {
                    @Override
                    public void onNext(NavigateLoadedEvent event) {
                        if ("monitor_key_social_friends_count".equals(event.value)) {
                            loadWeiboFriendsCount();
                        }
                    }
                });
        // The subscription is handed to the BaseFragmentActivity; in any other context no object
        // here keeps it for later release.
        if (getContext() != null && getContext() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getContext()).addSubscription(subscription);
        }
    }

    /**
     * Logs the click event when the context allows it, then always calls startFacebookLogin, which
     * decides between opening friends and logging in.
     */
    public void connectFacebook() {
        if (getContext() instanceof BaseFragmentActivity) {
            OnboardingSession.attachToEvent(((BaseFragmentActivity) getContext()).createUserEvent("USER_CLICK",
                    (Object) "CLICK_FIND_FRIENDS_FACEBOOK"))
                    .send();
        }
        this.startFacebookLogin();
    }

    /**
     * Swaps the logo and both texts to Weibo resources. The count text set here is replaced later
     * if a positive Weibo count arrives.
     */
    private void showWeiboConnectHint() {
        mIvLogo.setImageResource(R.drawable.ic_weibo);
        mConnectTextView.setText(R.string.weibo_friends);
        mFriendsCountTextView.setText(R.string.find_weibo_friends);
    }

    private void updateContactsHint() {
    }

    /**
     * Receives login outcomes from SocialSignupHandler. onTitle toasts any non-empty message.
     * onEnabledChanged opens the Facebook friends screen, whatever value it receives. onReset does
     * nothing.
     */
    private ViewStateListener loginCallback = new ViewStateListener() {

        @Override
        public void onTitle(String titleFormat) {
            if (!TextUtils.isEmpty(titleFormat)) {
                NetworkToastHelper.showToast(getContext(), titleFormat);
            }
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            updateContactsHint();
            AppNavigator.openFacebookFriends(getContext());
        }

        @Override
        public void onReset() {
        }
    };

    /**
     * Handed to ContactVerifier from openContactsFriends. Success opens phone contacts; failure
     * opens them only when checkenabled is true.
     */
    private ContactVerifier.VerifyCallback contactsCallback = new ContactVerifier.VerifyCallback() {

        @Override
        public void onSuccess() {
            AppNavigator.openPhoneContacts(getContext());
        }

        @Override
        public void onFailure(boolean checkenabled) {
            if (checkenabled) {
                AppNavigator.openPhoneContacts(getContext());
            }
        }
    };

    /**
     * Users who are already logged in skip login. Otherwise login starts only in a
     * BaseFragmentActivity, which the cast in launchFacebookLogin depends on.
     */
    public void startFacebookLogin() {
        if (FacebookHelper.isLoggedIn()) {
            AppNavigator.openFacebookFriends(getContext());
        } else if (getContext() instanceof BaseFragmentActivity) {
            launchFacebookLogin();
        }
    }

    private void launchFacebookLogin() {
        if (loginHelper == null) {
            loginHelper = new SocialSignupHandler((BaseFragmentActivity) getContext(), callbackManager, loginCallback, false);
        }
        loginHelper.loginWithFacebook();
    }

    // 加载facebook好友数量
    private void loadFacebookFriendsCount() {
        // Asks the V2 service for the facebook count. Errors are ignored, and a null result or one
        // of zero or less leaves the count view as laid out.
        NavigatorClient.getInstance().createService(APIServiceV2.class).getMusFriendsCountBySocialType("facebook")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<Long>>() {
                    @Override
                    public void onError(Throwable e) {
                        //doNothing
                    }

                    @Override
                    public void onNext(MusResponse<Long> longMusResponse) {
                        if (longMusResponse.isSuccess()
                                && longMusResponse.getResult() != null && longMusResponse.getResult() > 0) {
                            // Exactly 1 gets the singular string; 5 gets count_fb_friends
                            // formatted with the Long 5. The view is then made visible.
                            if (longMusResponse.getResult().intValue() == 1)
                                mFriendsCountTextView.setText(getContext().getString(R.string.one_fb_friend));
                            else {
                                mFriendsCountTextView.setText(getContext().getString(R.string.count_fb_friends, longMusResponse.getResult()));
                            }
                            mFriendsCountTextView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    // 加载微博好友数量
    private void loadWeiboFriendsCount() {
        BaseNavigateResult position = DiscoverNavigator.getSocialFriendsCountResult();
        if (!BaseNavigateResult.isInvalid(position)) {
            RetrofitApiClient.getInstance().createService(APIService.class, position.getBaseUrl())
                    .requestSocialFriendsCountAndHead(position.getPath(), "weibo", 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<MusResponse<UserPreviewVo>>() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(MusResponse<UserPreviewVo> response) {
                            // The Weibo count reuses the Facebook string resources: 1 gives
                            // one_fb_friend and 7 gives count_fb_friends formatted with 7. Zero or
                            // less leaves the view unchanged.
                            if (response.isSuccess()) {
                                int count = response.getResult().getCount();
                                if (count > 0) {
                                    if (count == 1)
                                        mFriendsCountTextView.setText(getContext().getString(R.string.one_fb_friend));
                                    else if (count > 1)
                                        mFriendsCountTextView.setText(getContext().getString(R.string.count_fb_friends, count));
                                    mFriendsCountTextView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
        }
    }

    // 加载手机联系人匹配数量
    private void loadContactsCount() {
        // For a count of 1 the text is the number, a space and contact_friend; for 4 it is 4, a
        // space and contact_friends. A count of zero or an unsuccessful response leaves the view
        // hidden or as laid out.
        RetrofitApiClient.getInstance().createService(APIService.class)
                .getContactMuersCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ContactMuersCountBean>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ContactMuersCountBean contactMuersCountBean) {
                        if (contactMuersCountBean.isSuccess() && contactMuersCountBean.getCount() > 0) {
                            mContactMuserCountView.setText(contactMuersCountBean.getCount() == 1 ? contactMuersCountBean.getCount() + " " + getContext().getString(R.string.contact_friend)
                                    : contactMuersCountBean.getCount() + " " + getContext().getString(R.string.contact_friends));
                            mContactMuserCountView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Reached after the contacts permission is granted. A current user with a non-blank phone
     * opens phone contacts directly. Otherwise, in a BaseFragmentActivity, contacts are uploaded
     * through ContactVerifier, and its result goes to contactsCallback.
     */
    private void openContactsFriends() {
        if (getContext() instanceof BaseFragmentActivity)
            OnboardingSession.attachToEvent(((BaseFragmentActivity) getContext()).createUserEvent("USER_CLICK",
                    (Object) "FIND_FRIENDS_CONTACTS"))
                    .send();

        User user = DaoFactory.getResourceDao().getCurrentUser();
        if (user != null && !StringUtils2.isBlank(user.getPhone())) {
            AppNavigator.openPhoneContacts(getContext());
        } else if (getContext() instanceof BaseFragmentActivity) {
            ContactVerifier contactVerifier = new ContactVerifier((BaseFragmentActivity) getContext(), contactsCallback, false);
            contactVerifier.uploadContacts();
        }
    }

    /**
     * Makes visible again the inner view that the focus listener hid, but only if init enabled
     * search.
     */
    public void showSearchView() {
        if (searchEnabled && mSearchHeadView != null) {
            mSearchHeadView.getSearchShowview().setVisibility(VISIBLE);
        }
    }

}
