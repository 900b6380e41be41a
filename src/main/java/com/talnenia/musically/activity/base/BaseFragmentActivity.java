/*
 * Base activity that runs a fixed sequence of overridable creation hooks. It keeps the
 * application's current-activity reference and the page-stack tracker in step with resume and
 * pause, and sends analytics events along the way. Onboarding pages are recognised by comparing
 * the page value set through setPage with a fixed list, which produces land and leave events. When
 * an activity stops with the app out of the foreground, static tracker flags are armed and a
 * background job reports device details and tidies storage; the next activity to resume consumes
 * those flags to send open-app events once. Rx subscriptions added through addSubscription live
 * until onDestroy, which also makes isFinishing report true.
 */
package com.talnenia.musically.activity.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent;
import com.talnenia.musically.musuikit.NetworkToast;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import com.talnenia.musically.common.utils.AdvertisingIdUtils;
import app.media.AppHostConfig;
import app.media.AppGlobals;
import app.media.AppPrefs;
import app.media.BackgroundTask;
import app.media.CacheCleanTask;
import app.media.CoinsManager;
import app.media.DbCleanScheduler;
import app.media.DeviceIdUtils;
import app.media.DiagnosticsReporter;
import app.media.ErrorDialogs;
import app.media.EventBus;
import app.media.UmengEventTracker;
import app.media.ConfirmDialogHelper;
import app.media.FfmpegServiceClient;
import app.media.ForegroundChecker;
import app.media.LocaleUtils;
import app.media.MediaFiles;
import app.media.MediaUtils;
import app.media.NetworkUtils;
import app.media.OnboardingSession;
import app.media.PageStackTracker;
import app.media.PlaybackEvent;
import app.media.SimpleSubscriber;
import app.media.StorageUtils;

import net.torberen.mus.dto.ResponseDTO;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragmentActivity extends AppCompatActivity implements ErrorDialogs.ConfirmCallback {

    /**
     * Pages treated as onboarding steps. onResume and onPause compare each entry's value with
     * getState() and stop at the first match, so a listed page gets at most one land and one leave
     * event per resume and pause.
     */
    public static final SPage[] onboardingPages = {
            SPage.PAGE_SIGN_UP_BIRTHDAY,
            SPage.PAGE_CREATE_ACCOUNT,
            SPage.PAGE_EMAIL_SIGN_UP,
            SPage.PAGE_FIND_CONTACTS,
            SPage.PAGE_FACEBOOK_CONNECT,
            SPage.PAGE_ONBOARDING_LOGIN_IN,
            SPage.PAGE_SIGNUP_PAGE_WEBVIEW,
            SPage.PAGE_SIGN_UP_PROFILE_PIC,
            SPage.PAGE_DISCOVER_PEOPLE,
            SPage.PAGE_CONTACTS_FRIENDS,
            SPage.PAGE_FACEBOOK_FIND_FRIENDS,
            SPage.PAGE_LOG_IN,
            SPage.PAGE_SIGNUP_VERIFY,
            SPage.PAGE_SIGNUP_INSTAGRAM_WEBVIEW,
            SPage.PAGE_FIND_FRIENDS_FB,
            SPage.PAGE_FIND_FRIENDS_CONTACTS
    };
    /**
     * Assigned in onCreate before any creation hook runs.
     */
    protected BaseFragmentActivity currentActivity;
    /**
     * Becomes true in onDestroy and is never reset; isFinishing reports true from then on.
     */
    private boolean destroyed = false;
    /**
     * Latched to true by the first onPause that sees the activity finishing; nothing in this class
     * clears it.
     */
    private boolean finishedOnPause;
    private boolean windowFocused = false;
    private boolean resumed;
    /**
     * Created lazily by addSubscription and unsubscribed as a whole in onDestroy; stays null if
     * nothing was added.
     */
    private CompositeSubscription subscriptions;
    /**
     * True between onSaveInstanceState and the next onResume.
     */
    private boolean instanceStateSaved = false;
    /**
     * Page pushed to and popped from the tracker and stamped on events; PAGE_NONE until a subclass
     * calls setPage, which must happen before onResume for enterPage and the onboarding check to
     * see it.
     */
    private SPage currentPage = SPage.PAGE_NONE;
    /**
     * Checked before each creation hook that follows setupLayout; see setLifecycleEnabled.
     */
    private boolean lifecycleEnabled = true;
    /**
     * When false, onCreate binds FfmpegServiceClient; when true, onResume defers hideLoading to a
     * posted message instead of calling it inline.
     */
    protected boolean handlerEnabled = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        currentActivity = this;
        if (!handlerEnabled) {
            FfmpegServiceClient.bind(AppGlobals.getContext());
        }
        // A null badge count is seeded with 0; an existing value is left alone.
        if (MusicallyApplication.getInstance().getBadgeCount() == null) {
            MusicallyApplication.getInstance().setBadgeCount(0);
        }
        // setupLayout runs unconditionally, then initComponents, initState, readArguments and
        // afterCreate in that order, each re-checking lifecycleEnabled.
        setupLayout();
        if (lifecycleEnabled) {
            initComponents();
        }
        // Any exception from initState is printed and swallowed, so readArguments and afterCreate
        // still run.
        try {
            if (lifecycleEnabled)
                initState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lifecycleEnabled) {
            // Receives the saved-state bundle passed to onCreate, which is null on a fresh start,
            // not the launch intent's extras.
            readArguments(bundle);
        }
        if (lifecycleEnabled) {
            afterCreate();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        instanceStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Calls finish() without super, so the superclass's default back handling does not run and
        // every back press closes the activity.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 最后检查下, 此处也有可能进行了finish操作
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Uses the overridden isFinishing, so an activity already marked destroyed is finished
        // here as well.
        if (isFinishing()) {
            finish();
        }
    }

    @Override
    public boolean isFinishing() {
        // Once onDestroy has set destroyed, callers see the activity as finishing even when the
        // framework flag is false.
        return super.isFinishing() || isActivityDestroyed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this as the application's current activity; onPause sets it back to null.
        MusicallyApplication.getInstance().setCurrentActivity(this);
        UmengEventTracker.getInstance().onActivityResumed(this);
        // The session's current page is recorded before the land event is built, and the loop
        // breaks after the first match.
        for (SPage stepEnum : onboardingPages) {
            if (stepEnum.getValue() == getState()) {
                OnboardingSession.getInstance().setCurrentPage(getState());
                OnboardingSession.attachToEvent(createUserEvent("USER_PAGE", "PAGE_LAND_ONBOARDING")).send();
                break;
            }
        }
        instanceStateSaved = false;
        resumed = true;
        if (handlerEnabled) {
            // Posting to this thread's looper runs hideLoading in a later message, after the
            // current resume work returns.
            new Handler(Looper.myLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BaseFragmentActivity.this.hideLoading();
                }
            });
        } else {
            hideLoading();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MusicallyApplication.getInstance().setCurrentActivity(null);
        UmengEventTracker.getInstance().onActivityPaused(this);
        // Checked during pause so that isFinishedOnPause can report later that the activity was
        // already finishing when it paused.
        if (isFinishing())
            finishedOnPause = true;
        // Pops currentPage from the tracker, pairing with the push made through hideLoading on
        // resume.
        leavePage();
        resumed = false;

        for (SPage stepEnum : onboardingPages) {
            if (stepEnum.getValue() == getState()) {
                OnboardingSession.attachToEvent(createUserEvent("USER_PAGE", "PAGE_LEAVE_ONBOARDING")).send();
                break;
            }
        }
    }

    /**
     * Pushes currentPage onto the page-stack tracker and, when onStop has armed the static flags,
     * sends the app-open events; each flag is cleared before its event is sent, so only the first
     * activity to resume afterwards sends them.
     */
    private void hideLoading() {
        enterPage();

        if (PageStackTracker.isDebugMode()) {
            PageStackTracker.setDebugMode(false);
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "OPEN_APP").send();
        }
        if (PageStackTracker.isReportEnabled()) {
            PageStackTracker.setReportEnabled(false);
            // The first-launch preference is read and then cleared, so every later report carries
            // first_launch false.
            boolean firstLaunch = AppPrefs.getInstance().isAppFirstLaunch();
            if (firstLaunch) {
                AppPrefs.getInstance().setAppFirstLaunch(false);
            }
            MusicallyApplication.getInstance().getPageStackTracker().newSystemEvent("SYS_RESPONSE", "USER_OPEN_APP")
                    .putData("first_launch", firstLaunch).setPostPolicy(1).send();
        }
    }

    public boolean isFinishedOnPause() {
        return finishedOnPause;
    }

    public boolean isPageResumed() {
        return resumed;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Arming both flags here makes the next hideLoading send the open-app events.
        if (!ForegroundChecker.isAppInForeground(this)) {
            PageStackTracker.setDebugMode(true);
            PageStackTracker.setReportEnabled(true);
            // The locale string is read on the calling thread and captured for the background job.
            final String language = AppGlobals.getLocaleString();
            // The job runs through BackgroundTask in this order: background report, coins hook,
            // new session id, then storage work.
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    new SSystemEvent("SYS_GENERAL_PARAM", "REPORT_BG")
                            .putData("app", "Musically")
                            .putData("build", AppHostConfig.getVersionCode())
                            .putData("cpu", Build.CPU_ABI)
                            .putData("imei", DeviceIdUtils.getDeviceId(AppGlobals.getContext()))
                            .putData("imsi", DeviceIdUtils.getSubscriberId(AppGlobals.getContext()))
                            .putData("language", language)
                            .putData("mobile", Build.MANUFACTURER)
                            .putData("mac", NetworkUtils.getMacAddress(AppGlobals.getContext()))
                            .putData("model", Build.MODEL)
                            .putData("os", Build.VERSION.RELEASE + ", API:" + Build.VERSION.SDK_INT)
                            .putData("ram", "")
                            .putData("resolution", MediaUtils.describeScreenSize(AppGlobals.getContext()))
                            .putData("rom", Build.DISPLAY)
                            .putData("sysversion", "1.0")
                            .putData("version", AppHostConfig.getVersionName())
                            .putData("aid", AdvertisingIdUtils.getAdvertisingId())
                            .putData("configClusters", AppPrefs.getInstance().getConfigClusters())
                            .putData("abTestClusters", AppPrefs.getInstance().getAbTestClusters())
                            .setPostPolicy(1).send();

                    CoinsManager.getInstance().onAppBackground();

                    AppGlobals.refreshSessionId();

                    boolean hasEnoughStorage = StorageUtils.hasEnoughStorage();

                    // Diagnostics and database cleanup run only on low storage; their exceptions
                    // are printed and swallowed, so trimCache below still runs.
                    if (!hasEnoughStorage) {
                        try {
                            DiagnosticsReporter.reportDiagnostics();
                            DbCleanScheduler.cleanDatabaseIfDue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The media cache is trimmed on every such stop, whatever the storage state.
                    MediaFiles.trimCache();

                    if (!hasEnoughStorage) {
                        // On low storage a CacheCleanTask is also queued as a separate job after
                        // the trim.
                        BackgroundTask.execute(new CacheCleanTask(null, null));
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // subscriptions is null when addSubscription was never called.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale-wrapped context is handed to super, so resources resolved through this
        // activity use that locale.
        newBase = LocaleUtils.wrapContextLocale(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        windowFocused = hasFocus;
    }

    public void resetState() {
        FfmpegServiceClient.killProcess();
    }

    /**
     * Set to false from an early hook to skip the create hooks that follow it.
     */
    protected void setLifecycleEnabled(boolean lifecycleEnabled) {
        this.lifecycleEnabled = lifecycleEnabled;
    }

    protected void setupLayout() {

    }

    protected void initComponents() {
    }

    protected void initState() {
    }

    protected void readArguments(Bundle bundle) {
    }

    protected void afterCreate() {
    }

    public boolean isActivityDestroyed() {
        return this.destroyed;
    }

    /**
     * From API 19 the content reaches under the status bar: the title view grows by the status
     * bar's height and moves its content below it, as in BaseDirectlyActivity.
     */
    public void setTitlePaddingForAPi19_Plus(View titleView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || titleView == null) {
            return;
        }
        // Looks up the platform's status_bar_height dimension; a missing resource gives 0. With a
        // fixed 48px title height and a 24px status bar, the view becomes 72px tall with 24px top
        // padding.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int dimensionPixelSize = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        // Only a fixed height grows; a wrapping height follows the padding by itself.
        if (params != null && params.height > 0) {
            params.height += dimensionPixelSize;
            titleView.setLayoutParams(params);
        }
        // The top padding is replaced by the status bar height, not added to; the left, right and
        // bottom padding are kept.
        titleView.setPadding(titleView.getPaddingLeft(), dimensionPixelSize, titleView.getPaddingRight(), titleView.getPaddingBottom());
    }

    public void addSubscription(Subscription subscription) {
        // Created on first use; once onDestroy has unsubscribed the composite, RxJava unsubscribes
        // anything added to it afterwards at once.
        if (subscriptions == null)
            subscriptions = new CompositeSubscription();
        subscriptions.add(subscription);
    }

    public void hideKeyboard(IBinder windowToken) {
        // A view not attached to a window has a null token, and then nothing is done.
        if (windowToken != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showResponseError(MusResponse response) {
        // Only error code 19010 passes this activity as the confirm callback, so confirming that
        // dialog runs onConfirm and finishes the activity; any other code shows a plain error
        // dialog.
        if ("19010".equals(response.getErrorCode())) {
            ErrorDialogs.showResponseErrorWithCallback(this, response, this);
        } else {
            ErrorDialogs.showResponseError(this, response);
        }
    }

    /**
     * The same error dialog for the older ResponseDTO replies.
     */
    public void handleResponse(ResponseDTO response) {
        if ("19010".equals(response.getErrorCode())) {
            ErrorDialogs.showResponseErrorWithCallback(this, response, this);
        } else {
            ErrorDialogs.showResponseError(this, response);
        }
    }

    /**
     * A failed request only warns when the device is offline.
     */
    public void showError(Exception e) {
        NetworkToast.showOfflineWarning(this, e);
    }

    public void showMessageDialog(String title, String message) {
        ConfirmDialogHelper optionDialogHelper = new ConfirmDialogHelper();
        // The message is passed before the title here, and the single button is labelled with the
        // got_it string.
        optionDialogHelper.showPositive(this, message, title, getString(R.string.got_it), true);
    }

    @Override
    public void onConfirm() {
        // Reached from the dialog shown for error code 19010; closes this activity.
        finish();
    }

    public void setPage(SPage page) {
        this.currentPage = page;
    }

    public SPage getPage() {
        return currentPage;
    }

    public void enterPage() {
        // Called through hideLoading on each resume; leavePage pops the same page in onPause.
        MusicallyApplication.getInstance().getPageStackTracker().pushPage(currentPage);
    }

    public void leavePage() {
        MusicallyApplication.getInstance().getPageStackTracker().popPage(currentPage);
    }

    public int getState() {
        return currentPage == null ? 0 : currentPage.getValue();
    }

    public SUserEvent createUserEvent(String eventLabel, Object target) {
        // Reads currentPage's value without a null check, so currentPage must be non-null here,
        // unlike in getState.
        return new SUserEvent(eventLabel, target, currentPage.getValue());
    }

    protected void addPageSubscriber(SimpleSubscriber<PlaybackEvent> subscriber) {
        if (subscriber != null) {
            // Subscribes the subscriber to PlaybackEvent on the event bus and keeps the
            // subscription in subscriptions, so it ends in onDestroy; a null subscriber is
            // ignored.
            addSubscription(EventBus.getInstance().toObservable(PlaybackEvent.class).subscribe(subscriber));
        }
    }
}
