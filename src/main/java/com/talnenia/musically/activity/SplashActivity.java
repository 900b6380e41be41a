/*
 * Runs the launch screen and decides which screen opens next. onCreate reads whether the intent
 * carries a deep link, shows a cached open-ad image if there is one, and checks feeds and the
 * storage permission. Three flags (feedsChecked, adDismissed, navigationStarted) gate tryNavigate,
 * which is called from the feed check, the permission result, the ad timer and the skip button.
 * Whichever of these calls comes last starts navigation, and it starts only once. navigateNext
 * then picks a screen from the login state, the platform setting and the onboarding type. When a
 * setting is still undecided, it retries once the rest of the splash time has passed.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.unlogin.activity.UnLoginMainActivity;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.media.AppGlobals;
import app.media.AppPrefs;
import app.media.BackgroundTask;
import app.media.CollectionUtils;
import app.media.DaoFactory;
import app.media.DiscoverApi;
import app.media.ErrorDialogs;
import app.media.EventLogger;
import app.media.JsonHelper;
import app.media.LaunchTimer;
import app.media.MainHandler;
import app.media.MusDialogs;
import app.media.MusicalHelper;
import app.media.AppNavigator;
import app.media.NavigateManager;
import app.media.NavigationUtils;
import app.media.OpenAdsLoader;
import app.media.CachedOpenAdsLoader;
import app.media.EventBus;
import app.media.SchemeRouter;
import app.media.ScreenUtils;
import app.media.ServerConfigCache;
import app.media.ShareConfig;
import app.media.StartupTasks;
import app.media.NavigateLoadedEvent;
import app.media.StringUtils3;
import app.media.SysResponseTracker;
import app.media.TimeHolder;
import app.media.SimpleSubscriber;

import net.torberen.mus.dto.OpenAdsDTO;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseFragmentActivity {
    @BindView(R.id.rootview)
    ImageView rootview;
    @BindView(R.id.btn_skip)
    TextView mSkipBtn;

    /**
     * Countdown for how long the ad stays up; when it fires the ad counts as dismissed.
     */
    private Subscription adTimerSubscription;
    /**
     * Longest wait in milliseconds, measured from TimeHolder.startTime, before navigateNext stops
     * waiting for an undecided setting.
     */
    private static final Long splashDuration = 4000l;

    /**
     * Set in checkDeepLinkIntent to true when the launch intent has a non-blank data string;
     * prepareNavigation then also requires a logged-in user.
     */
    private boolean isNormalLaunch = false;
    private CachedOpenAdsLoader openAdProvider = new CachedOpenAdsLoader();
    private boolean feedsChecked = false;
    /**
     * Starts true so a launch with no cached ad is gated only by the feed check; loadOpenAdImage
     * clears it when an ad image exists.
     */
    private boolean adDismissed = true;
    /**
     * Guards against navigating twice, since tryNavigate is reached from several callbacks.
     */
    private boolean navigationStarted = false;
    /**
     * Ad resource from the ads config, sent with the show and skip events.
     */
    private String adResource;
    /**
     * Time the ad image appeared, used to compute how long it stayed visible before a skip.
     */
    private long adShownTime;
    /**
     * Onboarding UI type, kept across the delayed retries in navigateNext.
     */
    private String loginChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchTimer.logLaunchStep("begin");
        handlerEnabled = false;
        Long launchBeginTime = new Date().getTime();
        SysResponseTracker.recordSession("LAUNCH_SPLASH", launchBeginTime);
        SysResponseTracker.reportSysResponse("LAUNCH_DID_FINISH_LAUNCH", launchBeginTime);

        super.onCreate(savedInstanceState);
        LaunchTimer.logLaunchStep("checkIsFromExtra");
        // Must run before the brought-to-front check, because that branch reads isNormalLaunch.
        checkDeepLinkIntent();

        // An existing task was brought forward, so no layout is built; only a deep link with a
        // logged-in user is forwarded before the splash closes.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if(isNormalLaunch&&DaoFactory.getResourceDao().isLoggedIn())
                openDeepLink();
            finish();
            return;
        }
        LaunchTimer.logLaunchStep("setContentView");
        setContentView(R.layout.activity_splash);
        LaunchTimer.logLaunchStep("ButterKnife.bind(this);");
        ButterKnife.bind(this);

        LaunchTimer.logLaunchStep("refreshBgImageUI");
        // Starts the chain that always ends in prepareNavigation, whether or not an ad image is
        // found.
        loadOpenAdImage();

        LaunchTimer.logLaunchStep("initScreenLayout");
        hideLoading();

        LaunchTimer.logLaunchStep("MusAdsApiRequest.getOpenPageData()");
        OpenAdsLoader.loadOpenPage();
        LaunchTimer.logLaunchStep("finish");
    }

    @Override
    protected void onStart() {
        LaunchTimer.logLaunchStep("begin");
        super.onStart();
        // Startup tasks run off the main thread on every onStart.
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                StartupTasks.runSplashStartTasks(MusicallyApplication.getInstance());
            }
        });
        LaunchTimer.logLaunchStep("finish");
    }

    @Override
    protected void onResume() {
        LaunchTimer.logLaunchStep("begin");
        super.onResume();
        LaunchTimer.logLaunchStep("finish");
    }

    /**
     * Posted to rootview so it runs after layout, when the width and height are real; any
     * exception is printed and ignored.
     */
    protected void hideLoading () {
        rootview.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ScreenUtils.setStoredScreenHeight(rootview.getHeight());
                    ScreenUtils.setStoredScreenWidth(rootview.getWidth());
                    NavigationUtils.onViewReady(getWindow().getDecorView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Left empty so Back cannot leave the splash while the launch flow is running.
     */
    @Override
    public void onBackPressed() {

    }

    private void loadOpenAdImage() {
        // The cached ad image arrives on the main thread; onNext and onError both go on to
        // prepareNavigation, so the feed check runs while the ad is up.
        addSubscription(openAdProvider.loadCachedAdImage().observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                onImageLoaded((Uri) o);
            }

            public void onImageLoaded(Uri uri) {
                super.onNext(uri);
                LaunchTimer.logLaunchStep("on initOpenAdImage next");
                // A null URI means there is no cached ad, so adDismissed stays true and nothing
                // waits on an ad.
                if (uri != null) {
                    adDismissed = false;
                    LaunchTimer.logLaunchStep("setDefaultLogoTimeTask");
                    showOpenAdImage(uri);
                }
                LaunchTimer.logLaunchStep("toNextStep");
                prepareNavigation();
            }

            @Override
            public void onError(Throwable e) {
                LaunchTimer.logLaunchStep("on initOpenAdImage error");
                e.printStackTrace();
                super.onError(e);
                LaunchTimer.logLaunchStep("toNextStep");
                prepareNavigation();
            }

        }));
    }


    /**
     * Gets feedsChecked set one way or another, so tryNavigate can pass its feed condition.
     */
    private void prepareNavigation() {
        if (isNormalLaunch) {
            // A deep link is followed only for a logged-in user; otherwise the launch goes through
            // the normal screen choice.
            isNormalLaunch = DaoFactory.getResourceDao().isLoggedIn();
        }
        // With a valid deep link and a non-null badge count, feed loading is skipped and
        // feedsChecked is set here directly; otherwise loadFeeds sets it through
        // checkStoragePermission.
        if(isNormalLaunch && ((MusicallyApplication) AppGlobals.getContext()).getBadgeCount()!=null){
            feedsChecked = true;
            tryNavigate();
        }else {
            loadFeeds();
        }
    }

    private void tryNavigate() {
        // Waits for both the feed check and the ad; e.g. if the feed check finishes first, nothing
        // happens until the ad timer or skip calls onAdDismissed.
        if (feedsChecked && adDismissed && !navigationStarted) {
            navigationStarted = true;
            // Repeats the condition from prepareNavigation to choose between the deep-link route
            // and the normal screen choice.
            if(isNormalLaunch && ((MusicallyApplication) AppGlobals.getContext()).getBadgeCount()!=null){
                openDeepLink();
            }else{
                navigateNext();
            }
        }
    }

    /**
     * Hands the intent's data string to SchemeRouter and closes the splash.
     */
    private void openDeepLink(){
        SchemeRouter.getInstance().open(getIntent().getDataString(),this);
        finish();
    }

    /**
     * Picks the next screen. A logged-in user gets the recommend-users screen or MainShowActivity.
     * When the platform is enabled, a logged-out user gets a screen chosen by the unlogin-browse
     * setting; otherwise a login screen chosen by the onboarding type. The undecided branches
     * return early and call this method again later.
     */
    private void navigateNext() {
        LaunchTimer.logLaunchStep("begin");
        Long launchBeginTime = new Date().getTime();
        Intent intent =null;
        if (DaoFactory.getResourceDao().isLoggedIn()) {
            // The server flag defaults to true when no value is cached.
            boolean isOldUserDiscoverRecommendAB = ServerConfigCache.getShowDiscoverPeople4OldUser(true);
            if (AppPrefs.getInstance().isNeedShowDiscoverPage() && isOldUserDiscoverRecommendAB) {
                // AppNavigator opens the screen itself, so intent stays null and finishLaunch is
                // called here.
                AppNavigator.openRecommendUsers(currentActivity);
                finishLaunch(launchBeginTime);
            }else{
                SysResponseTracker.recordSession("LAUNCH_TAB_BAR",launchBeginTime);
                intent = new Intent(this, MainShowActivity.class);
            }
        } else {
            SysResponseTracker.recordSession("LAUNCH_ONBOARDING",launchBeginTime);
            // unloginBrowseEnable 0 means undecided, 1 opens UnLoginMainActivity, and any other
            // value opens ChinaLoginActivity.
            if (ShareConfig.isPlatformEnabled()){
                int unloginBrowseEnable =AppPrefs.getInstance().getUnloginBrowseEnable();
                if(unloginBrowseEnable==0) {
                    // Remaining splash time. E.g. startTime was 1500 ms ago, so 4000 - 1500 gives
                    // a 2500 ms delay. A value above 4000 is capped at 4000; a value at or below 0
                    // is handled at once.
                    long duration = splashDuration - System.currentTimeMillis()
                            + TimeHolder.startTime;
                    if (duration > splashDuration) {
                        duration = splashDuration;
                    }
                    //避免程序长时间在后台,duration为负值.
                    if (duration > 0) {
                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again after the delay; if the value is still 0 it
                                // becomes 2, so the repeat call opens ChinaLoginActivity. If it
                                // turned to 1 in the meantime, UnLoginMainActivity opens instead.
                                if(AppPrefs.getInstance().getUnloginBrowseEnable()==0) {
                                    AppPrefs.getInstance().setUnloginBrowseEnable(2);
                                }
                                navigateNext();
                            }
                        }, duration);
                        // Returns so the null intent is not used; the delayed call does the
                        // navigation.
                        return;
                    }else {
                        if(AppPrefs.getInstance().getUnloginBrowseEnable()==0) {
                            AppPrefs.getInstance().setUnloginBrowseEnable(2);
                        }
                        navigateNext();
                        return;
                    }
                }else if(unloginBrowseEnable==1){
                    intent = new Intent(this, UnLoginMainActivity.class);
                }else {
                    intent  = new Intent(this, ChinaLoginActivity.class);
                }

            }else {
                //登录注册页面
                if(TextUtils.isEmpty(loginChannel))
                    loginChannel= MusicalHelper.getOnboardingUiType();
                // If there is no onboarding type yet, it waits the remaining splash time once. If
                // the type is still empty, it saves "default", so the repeat call never waits
                // again.
                if (TextUtils.isEmpty(loginChannel)) {
                    //尚未获取登录方式时,延迟后再判断,仍为空则使用default
                    long duration = splashDuration - System.currentTimeMillis()
                            + TimeHolder.startTime;
                    if (duration > splashDuration) {
                        duration = splashDuration;
                    }
                    //避免程序长时间在后台,duration为负值.
                    if (duration > 0) {
                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loginChannel = MusicalHelper.getOnboardingUiType();
                                if (TextUtils.isEmpty(loginChannel)) {
                                    loginChannel = "default";
                                    MusicalHelper.setOnboardingUiType(loginChannel);
                                }
                                navigateNext();
                            }
                        }, duration);
                        return;
                    }else {
                        loginChannel = MusicalHelper.getOnboardingUiType();
                        if (TextUtils.isEmpty(loginChannel)) {
                            loginChannel = "default";
                            MusicalHelper.setOnboardingUiType(loginChannel);
                        }
                        navigateNext();
                        return;
                    }
                }
                // Only "likechina" opens LikeChinaLoginActivity; "default" and every other value
                // open LoginActivity.
                if ("likechina".equals(loginChannel)) {
                    intent = new Intent(this, LikeChinaLoginActivity.class);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                }
            }
        }
        // The intent is null only on the recommend-users path, which has already called
        // finishLaunch.
        if (intent != null) {
            startActivity(intent);
            finishLaunch(launchBeginTime);
        }
    }

    /**
     * Reports splash time from the start of this navigateNext call, not from onCreate, then closes
     * the splash.
     */
    private void finishLaunch(Long launchBeginTime) {
        SysResponseTracker.reportSysResponse("LAUNCH_SPLASH",launchBeginTime);
        LaunchTimer.logLaunchStep("jumpToNextPage ————> go");
        finish();
        LaunchTimer.logLaunchStep("finish");
    }


    private void showOpenAdImage(final Uri imageUri) {
        // Keeps the default splash for 2 seconds. Then it reads the ad resource and duration from
        // the stored ads config and starts the countdown before the subscriber shows the image. So
        // adResource is set before reportAdShown. In RxJava, any exception thrown in doOnNext goes
        // to onError.
        addSubscription(Observable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).doOnNext(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                LaunchTimer.logLaunchStep("on setDefaultLogoTimeTask call");
                String configJson = AppPrefs.getInstance().getOpenAdsConfig();
                OpenAdsDTO dto = new JsonHelper().fromJson(configJson, OpenAdsDTO.class);
                adResource =  dto.getResource();
                LaunchTimer.logLaunchStep("setAdsTimeTask");
                startAdCountdown(dto.getDuration());
            }
        }).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                onLogoShown((Long) o);
            }

            public void onLogoShown(Long aLong) {
                LaunchTimer.logLaunchStep("on setDefaultLogoTimeTask next");
                super.onNext(aLong);
                // From this moment the skip button and the countdown both apply.
                adShownTime = System.currentTimeMillis();
                mSkipBtn.setVisibility(View.VISIBLE);
                rootview.setImageURI(imageUri);
                reportAdShown(adResource);
            }

            @Override
            public void onError(Throwable e) {
                LaunchTimer.logLaunchStep("on setDefaultLogoTimeTask error");
                super.onError(e);
                // On failure the ad counts as dismissed and the skip button is hidden, so
                // navigation is not blocked.
                onAdDismissed();
                mSkipBtn.setVisibility(View.GONE);
            }

        }));
    }

    /**
     * duration is in seconds, from the ads config; when the timer fires, onAdDismissed runs.
     */
    private void startAdCountdown(int duration) {
        adTimerSubscription = Observable.timer(duration, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                LaunchTimer.logLaunchStep("on setAdsTimeTask call");
                onAdCountdownEnd(aLong);
            }

            public void onAdCountdownEnd(Long aLong) {
                onAdDismissed();
            }
        });
        addSubscription(adTimerSubscription);
    }

    /**
     * Called by the countdown, the skip button and ad errors; repeat calls are harmless because
     * tryNavigate checks navigationStarted.
     */
    private void onAdDismissed() {
        adDismissed = true;
        tryNavigate();
    }


    protected void checkDeepLinkIntent() {
        // Both a null and a whitespace-only data string count as a normal launch without a link.
        if (StringUtils3.isBlank(getIntent().getDataString())) {
            isNormalLaunch = false;
        } else {
            isNormalLaunch = true;
        }
    }

    @OnClick(R.id.btn_skip)
    public void clickSkipBtn() {
        // Milliseconds the ad was visible; e.g. shown at 10,000 and clicked at 12,500 gives 2500.
        long adLastTime = System.currentTimeMillis() - adShownTime;
        createUserEvent("USER_CLICK", (Object) "AD_SKIP")
                .putData("url", adResource)
                .putData("last_time", adLastTime)
                .send();
        onAdDismissed();
    }

    /**
     * Uses preloaded feed IDs if there are any, otherwise the cached nearby feed IDs.
     * checkStoragePermission runs before the hot-feed check, so navigation may start before the
     * hot feeds are requested.
     */
    protected void loadFeeds() {
        LaunchTimer.logLaunchStep("checkFeeds begin");
        LaunchTimer.logLaunchStep("checkFeeds NavigationUtils.initHasNavigation");
        NavigationUtils.logViewSize(rootview);
        LaunchTimer.logLaunchStep("findCachedNearbyFeedsTopIds");
        Collection<Long> cachedHotTopIds;
        Collection<Long> preloadedFeedIds = StartupTasks.getPreloadedFeedIds();
        if(preloadedFeedIds!=null){
            cachedHotTopIds = preloadedFeedIds;
        }else {
            cachedHotTopIds = DaoFactory.getFilterDao().findCachedNearbyFeedsIds();
        }

        checkStoragePermission();

        //如果缓存的feed为空,预加载热门feed
        if(AppPrefs.getInstance().isHotFeedsEnabled() && CollectionUtils.isEmpty(cachedHotTopIds)){
            LaunchTimer.logLaunchStep("listHotFeeds");
            loadHotFeeds();
            AppPrefs.getInstance().disableHotFeeds();
        }

        LaunchTimer.logLaunchStep("checkFeeds end");
    }


    /**
     * If the hot-feed navigate result is not usable yet, it waits on the event bus for the event
     * keyed "monitor_key_get_unlogin_hots" and loads then, on the io scheduler; otherwise it loads
     * at once.
     */
    public static void loadHotFeeds(){
        BaseNavigateResult navigateResult = NavigateManager.unloginHotsNavigate();
        if (BaseNavigateResult.isInvalid(navigateResult)){
            EventBus.getInstance().toObservable(NavigateLoadedEvent.class).observeOn(Schedulers.io()).subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object o) {
                    onMonitorEvent((NavigateLoadedEvent) o);
                }

                public void onMonitorEvent(NavigateLoadedEvent holder) {
                    if ("monitor_key_get_unlogin_hots".equals(holder.value)) {
                        DiscoverApi.loadHotMusicals(NavigateManager.unloginHotsNavigate());
                    }
                }
            });
        }else {
            DiscoverApi.loadHotMusicals(navigateResult);
        }
    }

    /**
     * feedsChecked is set before the permission check, so a granted permission leads straight to
     * tryNavigate. Otherwise request code 101 continues in onRequestPermissionsResult.
     */
    protected void checkStoragePermission() {
        feedsChecked = true;
        LaunchTimer.logLaunchStep("onCheckFeedsDone begin");
        if(hasStoragePermission()) {
            tryNavigate();
        }else{
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},101);
            LaunchTimer.logLaunchStep("onCheckFeedsDone finish");
        }
    }


    public boolean hasStoragePermission() {
        // Before API 23 (M) permissions are granted at install, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }else if(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    private void reportAdShown(String url){
        new SSystemEvent("SYS_RESPONSE", "AD_SHOW_UP")
                .putData("url", url)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 101 is handled here.
        switch (requestCode) {
            case 101:
                for (int index = 0; index < permissions.length; index++) {
                    String permission = permissions[index];
                    if (TextUtils.equals(permission, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Granted: navigation goes ahead.
                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {// 权限授予成功
                            tryNavigate();
                            return;
                        }else if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            // Denied while a rationale should be shown: the alert's confirm closes
                            // the splash, the event is logged, and it returns without navigating.
                            if (showRationale) {
                                MusDialogs.showWriteStoragePermissionAlert(this, new ErrorDialogs.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                });
                                Map<String, String> params = new HashMap<>();
                                params.put("permission_type", "permission_write_storage");
                                EventLogger.logEventWithParams("EVENT_PERMISSION_PERMANENTLY_DENIED", params);
                                return;
                            }
                        }
                    }
                }
                // Reached when the permission was denied without a rationale, or when it is absent
                // from the result arrays (e.g. empty arrays); navigation goes ahead anyway.
                tryNavigate();
                break;
            default:
                break;
        }
    }
}
