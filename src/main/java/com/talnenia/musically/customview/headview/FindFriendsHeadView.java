/*
 * Builds a header for a find-friends screen. It inflates its layout, binds three child views and
 * connects a search field, a social-network button and a contacts button to navigation.
 * Construction runs setupViews, which starts asynchronous count requests; their results rewrite
 * the button labels on the main thread. ShareConfig.isPlatformEnabled() decides whether the social
 * button uses Weibo or Facebook wording, and the click handler follows the same branch. init must
 * run before the Facebook login or contacts-verifier callbacks fire, because those use the loading
 * view and callback manager it stores.
 */
package com.talnenia.musically.customview.headview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.response.ContactMuersCountBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserPreviewVo;
import com.talnenia.musically.uikit.fonttext.FontableTextView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.widget.MusSearchView;

import java.lang.ref.WeakReference;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import app.media.NavigatorClient;
import app.media.SimpleSubscriber;
import app.media.AppGlobals;
import app.media.StringUtils2;
import app.media.DiscoverNavigator;
import app.media.SocialSignupHandler;
import app.media.ContactVerifier;
import app.media.ViewStateListener;
import app.media.DaoFactory;
import app.media.NetworkToastHelper;
import app.media.ClickGuard;
import app.media.RetrofitApiClient;
import app.media.AppNavigator;
import app.media.FacebookHelper;
import app.media.MusicalHelper;
import app.media.ShareConfig;
import app.media.OnboardingSession;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FindFriendsHeadView extends LinearLayout {
    @BindView(R.id.search_view)
    MusSearchView mSearchHeadView;
    @BindView(R.id.btn_contacts)
    FontableTextView mBtnContacts;
    @BindView(R.id.btn_facebook)
    FontableTextView mBtnFacebook;
    /**
     * Set by init and handed to SocialSignupHandler when the login helper is first built.
     */
    private CallbackManager callbackManager;
    /**
     * Set by init. It is shown before Facebook login starts and is dismissed by both callback
     * objects below.
     */
    private MuseCommonLoadingView loadingView;
    /**
     * Created on the first Facebook login and reused afterwards, so it keeps the callback manager
     * and listener captured on that first call.
     */
    private SocialSignupHandler loginHelper;
    /**
     * Keeps the init flag so showSearchView reveals the inner field only when search was allowed.
     */
    private  boolean searchEnabled = false;

    /**
     * Inflates the layout with this view as root, then binds the ButterKnife fields; setupViews
     * must come after binding because it reads mBtnFacebook and mBtnContacts right away.
     */
    public FindFriendsHeadView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.headview_find_friends, this);
        ButterKnife.bind(this);
        setupViews();
    }
    /**
     * Runs the same inflate, bind and setup order as the one-argument constructor.
     */
    public FindFriendsHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.headview_find_friends, this);
        ButterKnife.bind(this);
        setupViews();
    }

    /**
     * Call this after construction. Hiding the search header is one-way: calling init again with
     * true does not make it visible.
     */
    public void init(CallbackManager callbackManager, MuseCommonLoadingView loadingView ,boolean searchEnabled) {
        this.callbackManager = callbackManager;
        this.loadingView = loadingView;
        this.searchEnabled = searchEnabled;
        if (!searchEnabled){
            mSearchHeadView.setVisibility(GONE);
        }
    }

    // 搜索好友
    private void setupViews() {
        mSearchHeadView = (MusSearchView) findViewById(R.id.search_view);
        // The inner field is made non-focusable so touching it cannot open a keyboard; the touch
        // listener below turns the touch into navigation instead.
        mSearchHeadView.getSearchView().setFocusable(false);
        mSearchHeadView.getSearchView().setClickable(true);
        mSearchHeadView.getSearchView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //若为抬起动作触发
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    v.requestFocus();
                    // The field stays hidden until showSearchView makes it visible again.
                    v.setVisibility(GONE);
                    AppNavigator.openSearchFriends(getContext());
                }
                // Returning true for every action consumes the whole gesture, so the field's own
                // touch handling never runs.
                return true;
            }
        });

        // Picks the social button's branding. With the platform flag on, Weibo wording and its
        // count appear only if the Weibo feature flag is also on; otherwise the button is hidden.
        // With the platform flag off, Facebook wording and its count are used.
        if (ShareConfig.isPlatformEnabled()) {
            if (MusicalHelper.isFindWeiboFriendsEnabled()) {
                mBtnFacebook.setVisibility(View.VISIBLE);
                mBtnFacebook.setText(AppGlobals.getContext().getString(R.string.weibo_cap));
                mBtnFacebook.setBackground(getResources().getDrawable(R.drawable.bg_radius_weibo_find_friends));
                loadWeiboFriendsCount();
            } else {
                mBtnFacebook.setVisibility(View.GONE);
            }
        } else {
            mBtnFacebook.setText(AppGlobals.getContext().getString(R.string.facebook_cap));
            mBtnFacebook.setBackground(getResources().getDrawable(R.drawable.bg_radius_fb_blue));
            loadFacebookFriendsCount();
        }

        // The click path checks the same platform flag again to choose Weibo friends or the
        // Facebook connect flow. The logged event string is the same for both brands.
        mBtnFacebook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged only when the context is a BaseFragmentActivity, because
                // createUserEvent is called on that class.
                if(getContext() instanceof BaseFragmentActivity)
                    OnboardingSession.attachToEvent(((BaseFragmentActivity)getContext()).createUserEvent(
                                    "USER_CLICK", (Object) "CLICK_FIND_FRIENDS_FACEBOOK"))
                            .send();
                if (ShareConfig.isPlatformEnabled()) {
                    AppNavigator.openWeiboFriends(getContext());
                } else {
                    connectFacebook();
                }
            }
        });

        // Clicks go through ClickGuard. Errors on that stream are dropped, so a failure there does
        // not reach the view.
        ClickGuard.clicks(mBtnContacts).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                requestContactsPermission();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // ignore
            }
        });
        // The contacts count is requested on every construction, whatever the platform flags are.
        loadContactsCount();
    }

    /**
     * The callback keeps only a weak reference to this view.
     */
    private void requestContactsPermission() {
        // Grant leads to openContactsFriends; denial does nothing.
        Dexter.checkPermission(new ContactsPermissionCallback(this),
                "android.permission.READ_CONTACTS");
    }

    /**
     * Users who are already logged in go straight to the friends screen. Otherwise login starts
     * only when the context is a BaseFragmentActivity; in any other context the call does nothing.
     */
    public void connectFacebook(){
        if (FacebookHelper.isLoggedIn()){
            AppNavigator.openFacebookFriends(getContext());
        } else if(getContext() instanceof BaseFragmentActivity){
            // Shown before login begins. The dismiss calls are in loginCallback's onTitle and
            // onEnabledChanged.
            loadingView.show();
            startFacebookLogin();
        }
    }

    /**
     * Receives login outcomes from SocialSignupHandler. onTitle dismisses the spinner and toasts
     * any non-empty message. onEnabledChanged dismisses it and opens the Facebook friends screen,
     * whatever value it receives. onReset leaves the spinner as it is.
     */
    private ViewStateListener loginCallback = new ViewStateListener(){

        @Override
        public void onTitle(String titleFormat) {
            loadingView.dismiss();
            if (!TextUtils.isEmpty(titleFormat)){
                NetworkToastHelper.showToast(getContext(), titleFormat);
            }
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            loadingView.dismiss();
            AppNavigator.openFacebookFriends(getContext());
        }

        @Override
        public void onReset() {
        }
    };

    /**
     * Handed to ContactVerifier in openContactsFriends. Both branches dismiss the spinner first;
     * success always opens phone contacts, while failure opens them only when checkenabled is
     * true.
     */
    private ContactVerifier.VerifyCallback contactsCallback = new ContactVerifier.VerifyCallback(){

        @Override
        public void onSuccess() {
            loadingView.dismiss();
            AppNavigator.openPhoneContacts(getContext());
        }

        @Override
        public void onFailure(boolean checkenabled) {
            loadingView.dismiss();
            if(checkenabled){
                AppNavigator.openPhoneContacts(getContext());
            }
        }
    };

    /**
     * Relies on connectFacebook having checked that the context is a BaseFragmentActivity before
     * this cast.
     */
    private void startFacebookLogin() {
        if (loginHelper == null){
            loginHelper = new SocialSignupHandler((BaseFragmentActivity)getContext(), callbackManager, loginCallback, false);
        }
        loginHelper.loginWithFacebook();
    }

    // 加载facebook好友数量
    private void loadFacebookFriendsCount() {
        // Asks the V2 service for the facebook social type. An error, a null result or a result of
        // zero or less keeps the label set in setupViews. A result of 12 becomes fb_friends_num
        // formatted with the int 12.
        NavigatorClient.getInstance().createService(APIServiceV2.class)
                .getMusFriendsCountBySocialType("facebook")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<Long>>() {
                    @Override
                    public void onError(Throwable e) {
                        //ignore
                    }

                    @Override
                    public void onNext(MusResponse<Long> response) {
                        if (response.isSuccess() && response.getResult() != null
                                && response.getResult() > 0) {
                            mBtnFacebook.setText(getResources().getString(R.string.fb_friends_num,
                                    response.getResult().intValue()));
                        }
                    }
                });
    }

    // 加载手机联系人数量
    private void loadContactsCount() {
        // observeOn moves delivery to the main thread so setText runs on the UI thread. A count of
        // 3 sets find_friends_by_contacts formatted with 3; a count of 0 or a failed response
        // keeps the layout's label.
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
                            int count = contactMuersCountBean.getCount();
                            mBtnContacts.setText(getResources().getString(R.string.find_friends_by_contacts, count));
                        }
                    }
                });
    }

    // 加载微博好友数量
    private void loadWeiboFriendsCount() {
        // DiscoverNavigator supplies the base URL and path. When that result is invalid, no
        // request is made and the button keeps the Weibo text set in setupViews.
        BaseNavigateResult result = DiscoverNavigator.getSocialFriendsCountResult();
        if (!BaseNavigateResult.isInvalid(result)){
            RetrofitApiClient.getInstance().createService(APIService.class,result.getBaseUrl())
                    .requestSocialFriendsCountAndHead(result.getPath(), "weibo", 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<MusResponse<UserPreviewVo>>() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(MusResponse<UserPreviewVo> response) {
                            if(response.isSuccess()){
                                int count = response.getResult().getCount();
                                // Only a positive count replaces the label; for 4 it becomes
                                // weibo_friends_num formatted with 4.
                                if (count > 0) {
                                    mBtnFacebook.setText(getResources().getString(R.string.weibo_friends_num, count));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Reached after the contacts permission is granted. A current user with a non-blank phone
     * opens phone contacts directly. Otherwise, in a BaseFragmentActivity, contacts are uploaded
     * through ContactVerifier, and its result goes to contactsCallback.
     */
    private void openContactsFriends() {
        if(getContext() instanceof BaseFragmentActivity)
            OnboardingSession.attachToEvent(((BaseFragmentActivity)getContext()).createUserEvent(
                            "USER_CLICK", (Object) "FIND_FRIENDS_CONTACTS"))
                    .send();

        User user = DaoFactory.getResourceDao().getCurrentUser();
        if (user != null && !StringUtils2.isBlank(user.getPhone())){
            AppNavigator.openPhoneContacts(getContext());
        } else if(getContext() instanceof BaseFragmentActivity){
            ContactVerifier contactVerifier = new ContactVerifier((BaseFragmentActivity)getContext(), contactsCallback, false);
            contactVerifier.uploadContacts();
        }
    }

    /**
     * Makes visible again the inner field that the touch listener hid, but only if init enabled
     * search.
     */
    public void showSearchView(){
        if(searchEnabled && mSearchHeadView != null){
            mSearchHeadView.getSearchView().setVisibility(VISIBLE);
        }
    }

    /**
     * Declared static so it holds no hidden reference to the outer view. If the weak reference has
     * been cleared by the time permission is granted, the grant is ignored.
     */
    public static class ContactsPermissionCallback implements PermissionListener {
        public WeakReference<FindFriendsHeadView> viewRef;

        public ContactsPermissionCallback(FindFriendsHeadView view){
            viewRef = new WeakReference<FindFriendsHeadView>(view);
        }

        @Override
        public void onPermissionRationaleShouldBeShown(PermissionRequest info, PermissionToken callback) {
            // Continues the request without showing any rationale, so the permission prompt comes
            // up directly.
            callback.continuePermissionRequest();
        }

        @Override
        public void onPermissionGranted(PermissionGrantedResponse grantedResult) {
            FindFriendsHeadView view = viewRef.get();
            if (view != null){
                view.openContactsFriends();
            }
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse deniedResult) {
        }
    }
}
