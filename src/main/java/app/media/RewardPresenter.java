/*
 * Drives the coupon-for-watching-an-ad flow between a RewardView, the shared RewardedAdsHelper and
 * CouponHelper. The host registers it for bus events, attaches it to the Application so
 * AdActivityTracker sees ad screens, and attaches it to an Activity, which makes it the helper's
 * listener and runs loadAndShowCoupon. If the last ad load did not fail, a coupon is requested and
 * stored as pendingCoupon, and then either a tip fragment or the ad is shown. The a(afy) override
 * verifies pendingCoupon and overlays a next-ad animation on the tracked ad activity, whose click
 * restarts the cycle with finishWhenError set.
 */
package app.media;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.AdActivity;
import com.talnenia.ads.RewardNextAnimationFragment;
import com.talnenia.ads.WatchAdsTipFragment;
import com.talnenia.ads.entity.Coupon;
import com.talnenia.lively.ads.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardPresenter implements WatchAdsTipFragment.Listener, aga {

    /**
     * Set by loadAndShowCoupon before any ad is shown from this class; a(afy) passes it to
     * claimCoupon and nothing here clears it.
     */
    private Coupon pendingCoupon;
    private RewardView view;

    public RewardPresenter(RewardView view) {
        this.view = view;
    }

    public void register() {
        EventBusUtils.register(this);
    }

    public void unregister() {
        EventBusUtils.unregister(this);
    }

    /**
     * Reverses attachToApplication and destroys the shared helper; nulling view makes later load
     * events and tip clicks do nothing.
     */
    public void detachFromApplication(Application application) {
        application.unregisterActivityLifecycleCallbacks(AdActivityTracker.getInstance());
        view = null;
        RewardedAdsHelper.getInstance(application).destroy(application);
    }

    public void attachToApplication(Application application) {
        application.registerActivityLifecycleCallbacks(AdActivityTracker.getInstance());
    }

    public void preloadAds(Context context) {
        if (context != null) {
            RewardedAdsHelper.getInstance(context).preloadRewardedVideo();
        }
    }

    public void attachToActivity(Activity activity) {
        if (activity != null) {
            RewardedAdsHelper.getInstance(activity).setListener(this);
            // Passing false keeps the host activity open on every failure path; only the next-ad
            // path passes true.
            loadAndShowCoupon(activity, false);
        }
    }

    private void checkCoupon(final Activity activity, final boolean finishWhenError) {
        if (ActivityUtils2.isActivityDestroyed(activity)) {
            return;
        }
        // With tips enabled and a FragmentActivity to host them, the ad waits for the tip's
        // onWatchAdsClick; otherwise it is shown at once, finishing the calling activity first
        // when finishWhenError is set.
        if (UserPrefs.getInstance().isShowWatchAdsTips() && activity instanceof FragmentActivity) {
            WatchAdsTipFragment.show((FragmentActivity) activity).setListener(this);
        } else {
            if (finishWhenError) {
                activity.finish();
            }
            RewardedAdsHelper.getInstance(activity).showRewardedVideo();
        }
    }

    private void loadAndShowCoupon(final Activity activity, final boolean finishWhenError) {
        RewardedAdsHelper adsHelper = RewardedAdsHelper.getInstance(activity);
        // A failed last load stops here without requesting a coupon, and finishWhenError closes
        // the calling activity in that case as well.
        if (!adsHelper.isLastLoadSuccessful()) {
            if (finishWhenError) {
                activity.finish();
            }
            return;
        }
        requestCoupon(activity, new Callback<Coupon>() {
            @Override
            public void onSuccess(Coupon coupon) {
                pendingCoupon = coupon;
                checkCoupon(activity, finishWhenError);
            }

            @Override
            public void onFailure(ApiError error) {
                if (finishWhenError) {
                    activity.finish();
                }
            }
        });
    }

    public static void requestCoupon(final Activity activity, final Callback<Coupon> callback) {
        // The progress dialog is dismissed in both outcomes unless the activity has been destroyed
        // by then, in which case the callback is not called.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "");
        CouponHelper.loadAdmobCoupon(new Callback<Coupon>() {
            @Override
            public void onSuccess(final Coupon coupon) {
                if (ActivityUtils2.isActivityDestroyed(activity)) {
                    return;
                }
                progressDialog.dismiss();
                MusLogger.info("LiveAds", "onSuccess: %s", coupon.toString());
                if (callback != null) {
                    callback.onSuccess(coupon);
                }
            }

            @Override
            public void onFailure(final ApiError error) {
                if (ActivityUtils2.isActivityDestroyed(activity)) {
                    return;
                }
                progressDialog.dismiss();
                MusLogger.info("LiveAds", "onFailure: %s", error.toString());
                if (error != null) {
                    // On failure the caller's onFailure runs only after the user taps the dialog's
                    // button, so finishing the activity waits for that tap.
                    DialogHelper.showDialog(activity,
                            error.getTitle(),
                            error.getMessage(),
                            activity.getString(R.string.live_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (callback != null) {
                                        callback.onFailure(error);
                                    }
                                }
                            });
                }
            }
        });
    }

    private void showRewardAnimation() {
        MusLogger.info("LiveAds", "show coupon animation");
        // The animation is added to the tracked ad activity's content view, so nothing happens
        // once that activity has paused; committing with state loss avoids the exception a commit
        // raises after the activity has saved its state.
        final AdActivity activity = AdActivityTracker.getInstance().getAdActivity();
        if (activity != null) {
            RewardNextAnimationFragment fragment = new RewardNextAnimationFragment();
            fragment.setOnNextClickListener(new RewardNextAnimationFragment.OnNextClickListener() {
                @Override
                public void onClick() {
                    UserEventLogger.logWatchNextAdsClick();
                    // Passing true makes the failure paths and the direct-show path finish this ad
                    // activity.
                    loadAndShowCoupon(activity, true);
                }
            });
            activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment, "watch_next").commitAllowingStateLoss();
        }
    }

    private void claimCoupon(Coupon coupon) {
        // Only a verified coupon leads to the animation; a failure is just logged.
        CouponHelper.verifyAdmobCoupon(coupon, new Callback<Coupon>() {
            @Override
            public void onSuccess(final Coupon coupon) {
                MusLogger.info("LiveAds", "onSuccess: %s", coupon.toString());
                UserEventLogger.logFreeCoinsSuccess();
                showRewardAnimation();
            }

            @Override
            public void onFailure(final ApiError error) {
                MusLogger.info("LiveAds", "onFailure: %s", error.toString());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAdsLoadResultEvent(AdsLoadResultEvent event) {
        if (event != null && view != null) {
            MusLogger.info("LiveAds", "ReceiveEvent:" + event.isLoaded());
            view.setLoading(event.isLoaded());
        }
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public void a(afy reward) {
        // pendingCoupon is claimed here; the other overrides from aga do nothing in this class.
        claimCoupon(pendingCoupon);
    }

    @Override
    public void e() {

    }

    @Override
    public void a(int i) {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onWatchAdsClick(Coupon coupon) {
        UserEventLogger.logWatchAdsClick();
        if (view != null) {
            RewardedAdsHelper.getInstance(view.getContext()).showRewardedVideo();
        }
    }
}
