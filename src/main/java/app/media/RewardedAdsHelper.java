/*
 * Wraps one afz ad object obtained at construction, passes itself to that object as an aga and
 * forwards each aga callback to an optional outer listener. The callbacks a() and a(int) also
 * clear loadingRequested, update errorCode and post an AdsLoadResultEvent through gbu, which lets
 * RewardPresenter update its view and decide whether to request a coupon. The single instance is
 * built from the first Context given to getInstance, and destroy does not reset it, so later
 * getInstance calls return the same object.
 */
package app.media;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

public class RewardedAdsHelper implements aga {

    /**
     * -1 means no failure is recorded; a(int) stores the code and a() resets it to -1, which is
     * what isLastLoadSuccessful reads. Because it starts at -1, success is reported before any
     * load has run.
     */
    private int errorCode = -1;
    /**
     * Keeps preloadRewardedVideo from issuing a second load while one is outstanding; a() and
     * a(int) clear it.
     */
    private boolean loadingRequested;
    private afz ad;
    private afz pendingAd;
    private aga listener;
    private static RewardedAdsHelper instance;

    /**
     * Only the application context is used, so the singleton keeps no reference to the caller's
     * Activity.
     */
    private RewardedAdsHelper(Context context) {
        yw.a(context.getApplicationContext(), EnvironmentConfig.getAppChannel());
        yw.b(context.getApplicationContext(), EnvironmentConfig.getPushToken());
        ad = yw.a(context.getApplicationContext());
        ad.a(this);
    }

    public boolean isAdReady() {
        final boolean realAdsReady = (ad != null &&  ad.a());
        MusLogger.info("LiveAds", "This is Real LiveAdsHelper return :" + realAdsReady);
        return realAdsReady;
    }

    public static synchronized RewardedAdsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (RewardedAdsHelper.class) {
                if (instance == null) {
                    instance = new RewardedAdsHelper(context);
                }
            }
        }
        return instance;
    }

    public void setListener(aga listener) {
        this.listener = listener;
    }

    public void preloadRewardedVideo() {
        MusLogger.info("LiveAds", "This is Real LiveAdsHelper for preLoadRewardedVideoAds");
        // Loads only when no request is pending and ad.a() is false; loadAd checks ad.a() again
        // and sends a request built with a bundle flag for AdMobAdapter.
        if (!loadingRequested && !ad.a()) {
            loadingRequested = true;
            loadAd(ad);
        }
    }

    private void loadAd(afz ad) {
        if (!ad.a()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("_noRefresh", true);
            yt request = new yt.a().a(AdMobAdapter.class, bundle).a();
            ad.a(EnvironmentConfig.getPushToken(), request);
        }
    }

    /**
     * Returns false and does nothing when ad.a() is false; the callers in RewardPresenter ignore
     * the result.
     */
    public boolean showRewardedVideo() {
        if (ad.a()) {
            ad.b();
            return true;
        }
        return false;
    }

    /**
     * Clears the outer listener, so later callbacks are only logged and, for loads, still posted.
     */
    public void destroy(Context context) {
        ad.a(context);
        listener = null;
    }

    @Override
    public void a() {
        MusLogger.info("LiveAds", "onRewardedVideoAdLoaded");
        loadingRequested = false;
        errorCode = -1;
        gbu.a().d(new AdsLoadResultEvent(true));
        if (listener != null) {
            listener.a();
        }
    }

    @Override
    public void b() {
        MusLogger.info("LiveAds", "onRewardedVideoAdOpened");
        if (listener != null) {
            listener.b();
        }
    }

    @Override
    public void c() {
        MusLogger.info("LiveAds", "onRewardedVideoStarted");
        if (listener != null) {
            listener.c();
        }
    }

    @Override
    public void d() {
        MusLogger.info("LiveAds", "onRewardedVideoAdClosed");
        if (listener != null) {
            listener.d();
        }
    }

    @Override
    public void a(afy reward) {
        MusLogger.info("LiveAds", "onRewarded type:"+reward.a() + " amount:" + reward.b());
        if (listener != null) {
            listener.a(reward);
        }

        if(pendingAd != null && pendingAd.a()){
            ad = pendingAd;
            pendingAd = null;
        }
    }

    @Override
    public void e() {
        MusLogger.info("LiveAds", "onRewardedVideoAdLeftApplication");
        if (listener != null) {
            listener.e();
        }
    }

    @Override
    public void a(int i) {
        loadingRequested = false;
        MusLogger.info("LiveAds", "onRewardedVideoAdFailedToLoad:"+i);
        // Any code other than -1 makes isLastLoadSuccessful false until a() runs again.
        errorCode = i;
        gbu.a().d(new AdsLoadResultEvent(false));
        if (listener != null) {
            listener.a(i);
        }
    }

    public boolean isLastLoadSuccessful(){
        return errorCode == -1;
    }
}
