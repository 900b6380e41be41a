/*
 * Decides where native ads go among paged list positions and keeps their views in step with
 * paging. The constructor requests the ad config, and only a successful, enabled config turns on
 * serving and sets the first slot and the interval. getAdView runs for each position. It may start
 * loadAd, which enqueues loaded ads in the shared PendingAdQueue. When the spacing rules allow, it
 * places a queued ad, records it in adInfos and caches its view in AdViewCache under managerKey.
 * Page callbacks track the current page so updateDisplayedAd can report impressions, and reset,
 * onPause and destroy pause or release that state.
 */
package com.torrobex.crystalexpress.ad;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.torrobex.sdk.NativeAd;
import com.talnenia.musically.common.data.NetworkType;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.AdConfigBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.media.AdError;
import app.media.AdItem;
import app.media.AdViewCache;
import app.media.RetrofitApiClient;
import app.media.NativeAdListener;
import app.media.PendingAd;
import app.media.PendingAdQueue;
import app.media.SimpleSubscriber;

/**
 * Registers with AdViewCache only when fetching isn't disabled and a listener exists; the cache
 * interface declares getKey, onKeyReleased, onViewEvicted and canRelease as its callbacks.
 */
public class CEAdManager implements ViewPager.OnPageChangeListener, AdViewCache.CacheListener {
    /**
     * Compared by name with the current NetworkType in isFetchPolicyMismatch; ALL skips that
     * check.
     */
    public enum AD_FETCH_POLICY {
        WIFI, CELLULAR, ALL, DISABLE
    }

    /**
     * Lets the host app veto loads, build and release ad views and choose ad positions; in the
     * queue path of getAdView, a null from createAdView or a -1 from findAdPosition sends the ad
     * back to the queue.
     */
    public interface AdManagerListener {
        void onAdShown(String tab);

        boolean isAdLoadBlocked(String tab);

        CEAdView createAdView(AdItem ad);

        void releaseAdView(CEAdView view);

        int findAdPosition(int index, AdItem ad);

        boolean canReuseView(CEAdView view);
    }

    public interface AdViewHolder {
        void bindAd(View view, int index, NativeAd ad);
        void unbindView(View view);
        int getAdPosition();
    }

    // Per-placement retry delay in milliseconds, doubled after each failed load
    private static Map<String, Long> retryDelays = new HashMap<String, Long>();

    private Activity activity = null;
    /**
     * Runs on the activity's main looper; destroy nulls the handler and the activity, and the load
     * and display paths check both before acting.
     */
    private Handler handler = null;

    /**
     * Set once the user settles on a page; until then shouldLoadAt refuses indexes before the
     * first slot. Cleared by reset and onKeyReleased.
     */
    private boolean isScrolled = false;
    /**
     * Random tag that identifies this manager's views in AdViewCache; reset replaces it, so views
     * cached under the old key are no longer found.
     */
    private String managerKey = null;
    private String placementId = null;
    private String tabKey = null;

    private AD_FETCH_POLICY fetchPolicy = AD_FETCH_POLICY.ALL;
    private NetworkType networkType = NetworkType.UNKNOWN;
    /**
     * Placed ads keyed by list index; SparseArray keeps its keys sorted, so the last entry is the
     * furthest-down ad, which loadAd and releaseAds inspect.
     */
    private SparseArray<PendingAd> adInfos = new SparseArray<PendingAd>();
    /**
     * Defaults in force until applyAdConfig runs: the first slot is 8, and the interval is so
     * large that at most one ad is placed.
     */
    private int firstShowPosition = 8;
    private int showInterval = Integer.MAX_VALUE;

    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Index of the view currently treated as shown, or -1 when there is none.
     */
    private int displayedPosition = -1;
    /**
     * Is -1 until the first ad is placed; after that it is the spacing reference for getAdView and
     * shouldLoadAt.
     */
    private int lastAddedPosition = -1;
    /**
     * Furthest index ever requested through getAdView.
     */
    private int lastViewPosition = -1;
    private int currentPosition = 0;
    private int selectedPage = 0;
    private int tabType;
    /**
     * True from the start of a request until it loads, fails terminally, or its retry is dropped
     * or runs; it blocks concurrent requests.
     */
    private boolean isLoading = false;
    private boolean debugEnabled = false;
    private boolean isServing = false;
    private boolean isActive = false;
    /**
     * Lets only the first request after construction, or after a reset that found no ready ad,
     * pass 0 to setSlotId.
     */
    private boolean firstLoad = true;

    /**
     * Starts true, so a load that fails before onResume doesn't schedule a retry.
     */
    private boolean isPaused = true;

    private AdManagerListener listener = null;

    /**
     * The registration check reads firstShowPosition and showInterval as they stand when
     * fetchAdConfig returns; isServing stays false until applyAdConfig sets it, and getAdView
     * returns null before then.
     */
    public CEAdManager(Activity activity, String placementId, AD_FETCH_POLICY policy, NetworkType nt, AdManagerListener listener, boolean debugEnabled, String tabKey, int tabType) {
        this.activity = activity;
        this.placementId = placementId;
        this.fetchPolicy = policy;
        this.networkType = nt;
        this.listener = listener;
        this.debugEnabled = debugEnabled;
        this.handler = new Handler(this.activity.getMainLooper());
        this.managerKey = String.valueOf(new Random().nextInt(99999999));
        this.tabKey = tabKey;
        this.tabType = tabType;
        fetchAdConfig();
        if (fetchPolicy != AD_FETCH_POLICY.DISABLE && this.listener != null && firstShowPosition > 0 && showInterval >= 0) {
            AdViewCache.getInstance().registerListener(this);
        } else {
            isServing = false;
        }
    }

    /**
     * Shared by every NativeAd listener this manager creates, so one impression event is sent per
     * started ad; onAdStarted and resetAdState clear it.
     */
    private boolean impressionSent;
    /**
     * Returns the ad view for a list index, or null when no ad belongs there; any thrown error is
     * caught and also yields null.
     */
    public View getAdView(int index) {
        try {
            if (debugEnabled) {
                Log.d("CEAdManager", this + "getAdView index = " + index);
            }
            // Tracks the furthest position reached, which the spacing checks below compare
            // against.
            if (lastViewPosition < index) {
                lastViewPosition = index;
            }
            if (isServing) {
                // Starts fetching ahead of need, so an ad can already be queued when a slot is
                // reached.
                if (shouldLoadAt(index)) {
                    loadAd();
                }
                PendingAd pendingAd = adInfos.get(index);
                CEAdView view = null;
                // An ad already placed at this index is returned only if its view was shown or the
                // ad has video; otherwise its view is cleared and the slot freed, so a fresh
                // queued ad can take it.
                if (pendingAd != null) {
                    AdItem ad = pendingAd.getAd();
                    if (ad != null) {
                        view = findAdView(index);
                        // Reuses a cached view for this key and index before asking the listener
                        // for a new one.
                        if (view == null) {
                            view = createAdView(index, ad);
                        }
                        if (view == null) {
                            if (debugEnabled) {
                                Log.e("CEAdManager", this + "Error: APP disable this ad view");
                            }
                            return view;
                        } else if (view.isImpressed() || ad.hasVideo()) {
                            view.setLastUsedTime(System.currentTimeMillis());
                            return view;
                        }
                    }
                }
                if (view != null) {
                    if (debugEnabled) {
                        Log.v("CEAdManager", this + "Ad not valid " + index);
                    }
                    view.clearViews();
                    synchronized (adInfos) {
                        adInfos.delete(index);
                    }
                }

                if (isFetchPolicyMismatch()) {
                    if (debugEnabled) {
                        Log.v("CEAdManager", this + "fetch policy dose't match");
                    }
                    return null;
                }

                // No ad goes before the first slot: with firstShowPosition 8, positions stay empty
                // until index 7 has been requested.
                if (lastViewPosition < firstShowPosition -1) {
                    return null;
                }
                // Example with lastAddedPosition 8, showInterval 5 and lastViewPosition 20: index
                // 12 is too close, index 15 lies in the range already scrolled past, and index 20
                // gets an ad.
                if (lastAddedPosition != -1) {
                    if (index - lastAddedPosition <= showInterval) {
                        return null;
                    } else if (lastAddedPosition < index && index < lastViewPosition) {
                        return null;
                    }
                } else if (lastViewPosition > index) {
                    return null;
                }

                // Takes an ad shared through the queue for this placement; an ad that is refused
                // is enqueued again for later.
                PendingAd qAd = PendingAdQueue.getInstance().takeAd(placementId);
                if (qAd != null) {
                    AdItem ad = qAd.getAd();
                    // The view is built at the listener's chosen position, while adInfos records
                    // it under the requested index.
                    int adPosition = listener.findAdPosition(index, ad);
                    if (adPosition == -1) {
                        PendingAdQueue.getInstance().enqueue(qAd);
                        return null;
                    }
                    view = createAdView(adPosition, ad);
                    if (view != null) {
                        view.setLastUsedTime(System.currentTimeMillis());
                        pendingAd = new PendingAd(ad, placementId);
                        synchronized (adInfos) {
                            adInfos.put(index, pendingAd);
                        }
                        // This index becomes the new spacing reference, and updateDisplayedAd
                        // re-checks the current page now that a view exists.
                        lastAddedPosition = index;
                        updateDisplayedAd(true);
                        return view;
                    } else {
                        if (debugEnabled) {
                            Log.v("CEAdManager", this + "APP disable this Ad ");
                        }
                        PendingAdQueue.getInstance().enqueue(qAd);
                    }
                }
            }
        } catch (Throwable e) {
            if (debugEnabled) {
                Log.e("CEAdManager", e.toString(), e);
            }
        }
        return null;
    }

    /**
     * Tags the listener-built view with its position and managerKey so findAdView can locate it in
     * AdViewCache.
     */
    private CEAdView createAdView(int index, AdItem ad) {
        CEAdView view = listener.createAdView(ad);
        if (view != null) {
            view.setPosition(index);
            view.setKey(managerKey);
            AdViewCache.getInstance().addView(view);
        }
        return view;
    }

    /**
     * A changed network type can satisfy a WIFI or CELLULAR policy, so a load is retried for the
     * current page.
     */
    public void setNetworkType(NetworkType nt) {
        if (debugEnabled) {
            Log.d("CEAdManager", this + "setNetworkType " + nt);
        }
        if (networkType != nt) {
            networkType = nt;
            if (shouldLoadAt(currentPosition)) {
                loadAd();
            }
        }
    }

    /**
     * Makes this manager's key current in AdViewCache; loadAd and updateDisplayedAd act only while
     * the manager is active.
     */
    public void setActive() {
        if (debugEnabled) {
            Log.d("CEAdManager", this + "setActive mManagerKey:" + managerKey);
        }
        isActive = true;
        AdViewCache.getInstance().setCurrentKey(managerKey);
    }

    /**
     * Starts the list over: cancels a pending retry, pauses and drops placed ads, resets the
     * spacing and switches to a new key so old cached views aren't reused.
     */
    public synchronized void reset() {
        if (debugEnabled) {
            Log.d("CEAdManager", this + "reset");
        }
        if (isLoading) {
            handler.removeCallbacks(checkAdRunnable);
            isLoading = false;
        }
        isScrolled = false;
        pauseDisplayedAd();
        releaseAds();
        // firstLoad is restored only when consumeReady returns false for this placement.
        if (!PendingAdQueue.getInstance().consumeReady(placementId)) {
            firstLoad = true;
        }
        lastViewPosition = -1;
        lastAddedPosition = -1;
        managerKey = String.valueOf(new Random().nextInt(99999999));
        setActive();
    }

    /**
     * cur is passed as visible, so the current view is marked impressed only when the caller says
     * the page is showing.
     */
    public void onResume(boolean cur) {
        if (debugEnabled) {
            Log.d("CEAdManager", this + "onResume");
        }
        isPaused = false;
        updateDisplayedAd(cur);
    }

    public void onPause() {
        if (debugEnabled) {
            Log.d("CEAdManager", this + "onPause");
        }
        isPaused = true;
        // Clearing displayedPosition lets the next updateDisplayedAd treat the current page as new
        // again.
        if (displayedPosition != -1) {
            CEAdView view = findAdView(displayedPosition);
            if (view != null) {
                view.onPause();
            }
            displayedPosition = -1;
        }
    }

    private CEAdView findAdView(int position) {
        return AdViewCache.getInstance().findView(managerKey, position);
    }

    /**
     * Nulling activity, handler and listener stops later loads, display updates and SDK callbacks
     * from enqueuing ads or scheduling retries.
     */
    public void destroy() {
        if (debugEnabled) {
            Log.d("CEAdManager", this + "destroy");
        }
        if (isLoading) {
            handler.removeCallbacks(checkAdRunnable);
        }
        releaseAds();
        activity = null;
        handler = null;
        listener = null;
    }

    /**
     * The view is handed back to the listener first, and removal from the cache and clearing
     * follow 100 ms later on the handler; without a listener nothing is posted, but the adInfos
     * entry is removed either way.
     */
    public void recycleAdView(View view) {
        if (view != null && view instanceof CEAdView) {
            final CEAdView adView = (CEAdView) view;
            adInfos.remove(adView.getPosition());
            if (listener != null) {
                listener.releaseAdView(adView);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AdViewCache.getInstance().removeView(managerKey, adView.getPosition());
                        adView.clearViews();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedPage = position;
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            commitSelectedPage();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        // Commits a selection that arrived while the pager was scrolling.
        if (state == ViewPager.SCROLL_STATE_IDLE && currentPosition != selectedPage) {
            commitSelectedPage();
        }
    }

    /**
     * Records that the user has paged, which lets shouldLoadAt load before the first slot.
     */
    private void commitSelectedPage() {
        isScrolled = true;
        currentPosition = selectedPage;
        updateDisplayedAd(true);
    }

    /**
     * Runs only while scrolling is idle and the manager is serving and active. It first drops the
     * newest placed view if that view was never shown and has no content. Then, on a page change,
     * it pauses the previous view; for an unshown, ready view on the current page it calls
     * onAdShown and marks the PendingAd used, which lets loadAd request the next ad.
     */
    private void updateDisplayedAd(boolean visible) {
        if (activity != null && handler != null && isServing && isActive) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                if (lastAddedPosition != -1) {
                    CEAdView lastView = findAdView(lastAddedPosition);
                    if (lastView != null) {
                        if (!lastView.isImpressed() && !lastView.isContentReady()) {
                            if (debugEnabled) {
                                Log.v("CEAdManager", this + "not Valid");
                            }
                            if (listener != null) {
                                listener.releaseAdView(lastView);
                            }
                            synchronized (adInfos) {
                                adInfos.remove(lastView.getPosition());
                                AdViewCache.getInstance().removeView(managerKey, lastView.getPosition());
                            }
                        }
                    }
                }
                if (!isActive) {
                    if (debugEnabled) {
                        Log.v("CEAdManager", this + "not Active");
                    }
                } else if (currentPosition != displayedPosition) {
                    pauseDisplayedAd();
                    CEAdView view = findAdView(currentPosition);
                    if (view != null) {
                        if (!view.isImpressed() && view.isContentReady()) {
                            if (listener != null) {
                                listener.onAdShown(tabKey);
                            }
                            PendingAd info = adInfos.get(view.getPosition());
                            if (info != null) {
                                info.setUsed(true);
                                if (debugEnabled) {
                                    Log.v("CEAdManager", this + "adInfo is impression");
                                }
                            } else {
                                if (debugEnabled) {
                                    Log.v("CEAdManager", this + "used Ads can't find ad info");
                                }
                            }
                        }
                        // Impressed views are returned as they are by getAdView and aren't
                        // reported to onAdShown again.
                        if (visible) {
                            view.markImpressed();
                        }
                        displayedPosition = currentPosition;
                    }
                }
            }
        }
    }

    private void pauseDisplayedAd() {
        if (displayedPosition != -1) {
            CEAdView curView = findAdView(displayedPosition);
            if (curView != null) {
                curView.onPause();
            }
            displayedPosition = -1;
        }
    }

    /**
     * ALL never mismatches; any other policy matches only when the network type's name equals it,
     * for example a WIFI policy with a WIFI network type.
     */
    private boolean isFetchPolicyMismatch() {
        return fetchPolicy != AD_FETCH_POLICY.ALL
                && !networkType.toString().equals(fetchPolicy.toString());
    }

    /**
     * Loading starts three positions before the slot the next ad would use. With firstShowPosition
     * 8 and no ad yet, the limit is 7 before any scroll and 4 after it. After an ad at 10 with an
     * interval of 5, loading starts at index 13. With the default interval of Integer.MAX_VALUE,
     * the sum wraps negative and is clamped to 0.
     */
    private boolean shouldLoadAt(int index) {
        int pos = Math.max(0, firstShowPosition - 1);
        if (!isScrolled && pos > index) {
            if (debugEnabled) {
                Log.v("CEAdManager", this + "index[" + index +"] not Scrolled");
            }
            return false;
        }

        // Start loading three positions before the next ad slot
        if (lastAddedPosition == -1) {
            pos -= 3;
        } else {
            pos = lastAddedPosition + showInterval + 1 - 3;
        }
        pos = Math.max(0, pos);
        if (index < pos) {
            if (debugEnabled) {
                Log.v("CEAdManager", this + "index[" + index +"] < Expected[" + pos + "]");
            }
            return false;
        }

        return true;
    }

    /**
     * Requests a new native ad unless a request is running, the manager is inactive or destroyed,
     * the listener blocks loads, the fetch policy mismatches, the queue reports a ready ad, or the
     * furthest placed ad hasn't been shown yet.
     */
    private void loadAd() {
        if (activity != null && handler != null && isServing && !isLoading && isActive) {
            if (listener != null && listener.isAdLoadBlocked(tabKey)) {
                if (debugEnabled) {
                    Log.v("CEAdManager", this + "can not load ad by ad load setting");
                }
            } else if (isFetchPolicyMismatch()) {
                if (debugEnabled) {
                    Log.v("CEAdManager", this + "fetch policy dose't match");
                }
            } else if (PendingAdQueue.getInstance().consumeReady(placementId) || (adInfos.size() != 0 && !adInfos.valueAt(adInfos.size() - 1).getUsed())) {
                if (debugEnabled) {
                    Log.v("CEAdManager", this + "Does not need to request Ad");
                }
            } else {
                isLoading = true;
                final NativeAd nativeAd = new NativeAd(activity, placementId);
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onAdStarted(AdItem ad) {
                        // Each start re-arms the impression event.
                        impressionSent = false;
                        // Skips the start event when the ad id equals the last completed one.
                        if (lastCompletedAdId != ad.getId()) {
                            new SSystemEvent("SYS_RESPONSE", "ADS_STARTS")
                                    .putData("ads_id", ad.getId())
                                    .send();
                        }
                    }

                    @Override
                    public void onAdProgress(AdItem ad, int total, int elapsed) {
                        // Fires once per start, the first time elapsed exceeds 3000 in the SDK's
                        // progress units.
                        if (elapsed > 3000 && !impressionSent) {
                            new SSystemEvent("SYS_RESPONSE", "ADS_IMPRESSION")
                                    .putData("ads_id", ad.getId())
                                    .send();
                            impressionSent = true;
                        }
                    }

                    @Override
                    public void onAdCompleted(AdItem ad) {
                        if (lastCompletedAdId != ad.getId()) {
                            new SSystemEvent("SYS_RESPONSE", "ADS_COMPLETE")
                                    .putData("ads_id", ad.getId())
                                    .send();
                            lastCompletedAdId = ad.getId();
                        }
                    }

                    @Override
                    public void onAdImpressed(AdItem ad) {

                    }

                    @Override
                    public void onAdLoaded(AdItem ad) {
                        if (debugEnabled) {
                            Log.d("CEAdManager", CEAdManager.this + "onAdLoaded [" + (nativeAd == ad) + "] adId [" + ad.getId() + "]");
                        }
                        // Any successful load clears the shared backoff for the placement.
                        retryDelays.remove(placementId);
                        // A callback for a different ad object only ends loading; only this
                        // request's own ad is queued.
                        if (nativeAd != ad) {
                            isLoading = false;
                        } else if (activity != null && handler != null) {
                            PendingAd pendingAd = new PendingAd(nativeAd, placementId);
                            PendingAdQueue.getInstance().enqueue(pendingAd);
                            isLoading = false;
                        }
                    }

                    @Override
                    public void onAdError(AdItem adItem, AdError error) {
                        int errCode = error.getCode();
                        if (debugEnabled) {
                            Log.d("CEAdManager", CEAdManager.this + "onError " + error.toString());
                        }
                        if (activity != null && handler != null) {
                            // The listed codes turn serving off for this manager. Other errors
                            // retry with a backoff that is kept per placement and shared across
                            // managers through the static map.
                            switch (errCode) {
                                case 107:
                                case 106:
                                case 109:
                                case 108:
                                case 101:
                                case 102:
                                    isServing = false;
                                    isLoading = false;
                                    if (debugEnabled) {
                                        Log.e("CEAdManager", CEAdManager.this + "set isServing = false ");
                                    }
                                    break;
                                default:
                                    // Backoff is 30 s at first, then doubles to 60, 120, 240 and
                                    // 480 s, and is capped at 600 s from the sixth failure on; a
                                    // retry happens only if the current page still wants a load,
                                    // otherwise loading just ends.
                                    if (shouldLoadAt(currentPosition)) {
                                        long delay = 0;
                                        if (retryDelays.containsKey(placementId)) {
                                            delay = retryDelays.get(placementId);
                                            if (delay != 10 * 60 * 1000) {
                                                delay = delay * 2;
                                                if (delay > 10 * 60 * 1000) {
                                                    delay = 10 * 60 * 1000;
                                                }
                                                retryDelays.put(placementId, delay);
                                            }
                                        } else {
                                            delay = 30 * 1000;
                                            retryDelays.put(placementId, delay);
                                        }
                                        scheduleNextLoad(delay);
                                    } else {
                                        isLoading = false;
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(AdItem adItem) {
                        new SSystemEvent("SYS_RESPONSE", "ADS_TO_WEBVIEW")
                                .putData("ads_id", adItem.getId())
                                .send();
                    }

                    @Override
                    public void onAdClosed(AdItem adItem) {

                    }

                    @Override
                    public void onAdExpired(AdItem adItem) {

                    }
                });
                // The value given to nativeAd.setSlotId is 0 only for the first load with
                // firstShowPosition <= 2; otherwise it is 60000.
                long delay = ((firstShowPosition <= 2) && firstLoad)? 0 : 60 * 1000;
                // Cleared before the call, so later requests get 60000 until reset restores the
                // flag.
                firstLoad = false;
                nativeAd.setSlotId(delay);
            }
        }
    }

    /**
     * While paused, the retry is dropped and isLoading cleared so a later call can load again;
     * otherwise isLoading stays true until checkAdRunnable runs.
     */
    private void scheduleNextLoad(long delay) {
        if (isPaused) {
            isLoading = false;
            if (debugEnabled) {
                Log.d("CEAdManager", this + "do not check ad again since paused");
            }
        } else {
            if (debugEnabled) {
                Log.d("CEAdManager", this + "check ad again after " + delay + " milliseconds");
            }
            handler.postDelayed(checkAdRunnable, delay);
        }
    }

    private Runnable checkAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (debugEnabled) {
                Log.d("CEAdManager", CEAdManager.this + "delay timeout, check ad again");
            }
            // Cleared first because loadAd won't start while isLoading is true.
            isLoading = false;
            if (shouldLoadAt(currentPosition)) {
                loadAd();
            }
        }
    };

    /**
     * Releases this key's cached views and forgets placed ads; the furthest placed ad, if it was
     * never shown, goes back to the queue for reuse.
     */
    private void releaseAds() {
        AdViewCache.getInstance().releaseKey(managerKey);
        int size = adInfos.size();
        int startIndex = (size == 0)? 0 : size-1;
        // keyAt past the end throws on current platforms; an empty cache has no last ad to recycle
        PendingAd info = size == 0 ? null : adInfos.get(adInfos.keyAt(startIndex));
        if (info != null && !info.getUsed()) {
            PendingAdQueue.getInstance().enqueue(info);
            Log.v("CEAdManager", this + "To recycle adInfo");
        }
        synchronized (adInfos) {
            adInfos.clear();
        }
    }

    @Override
    public String getKey() {
        return managerKey;
    }

    /**
     * Deactivates the manager, so loads and display updates stop until setActive, and a new page
     * commit is needed before early loads.
     */
    @Override
    public void onKeyReleased(String key) {
        isActive = false;
        isScrolled = false;
        pauseDisplayedAd();
    }

    /**
     * Pauses and empties a view that the cache is dropping.
     */
    @Override
    public void onViewEvicted(CEAdView view) {
        if (debugEnabled) {
            Log.v("CEAdManager", this + "on AdView Will Be Removed From Cache");
        }
        view.onPause();
        view.clearViews();
    }

    /**
     * Without a listener, any view may be released.
     */
    @Override
    public boolean canRelease(CEAdView view) {
        return listener != null ? listener.canReuseView(view) : true;
    }

    /**
     * Prefixes this manager's debug log lines with its current state.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("key[").append(managerKey).append("]");
        b.append("isLoading[").append(isLoading).append("]");
        b.append("isPause[").append(isPaused).append("]");
        b.append("isServing[").append(isServing).append("]");
        b.append("nt[").append(networkType).append("]");
        b.append("lastView[").append(lastViewPosition).append("]");
        b.append("lastAdded[").append(lastAddedPosition).append("]");
        b.append("tab[").append(tabType).append("]");
        b.append("isActive[").append(isActive).append("]");
        b.append("minP[").append(firstShowPosition).append("]");
        b.append("freq[").append(showInterval).append("]");
        b.append("=>");
        return b.toString();
    }

    /**
     * Applies the config only on a successful response with loading enabled for both user and
     * system and with every bit of tabType set in the show-tab mask; for example, mask 6 with
     * tabType 2 applies, but tabType 1 doesn't. Errors are only printed, and isServing is left
     * unchanged.
     */
    private void fetchAdConfig() {
        RetrofitApiClient.getInstance()
                .createService(APIService.class)
                .getAdConfig()
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        MusResponse<AdConfigBean> result = (MusResponse<AdConfigBean>) o;
                        handleResponse(result);
                    }

                    public void  handleResponse(MusResponse<AdConfigBean> result) {
                        if (result.isSuccess()) {
                            AdConfigBean c = result.getResult();
                            if (c.isAdvLoadEnabledForCurrentUser() && c.isAdvLoadEnabledForSystem()) {
                                if ((c.getAdvShowTab() & tabType) == tabType) {
                                    applyAdConfig(c);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

    }

    /**
     * The configured first position is shifted by one, so 4 becomes 5 and getAdView waits until
     * index 4 has been requested. An interval of 0 keeps the current value. Daily and hourly load
     * limits go to CEAdLoadManager under one key before serving is enabled.
     */
    private void applyAdConfig(AdConfigBean c) {
        int i = c.getAdvFirstShowPosition() + 1;
        int j = c.getAdvShowIntervalMin();
        this.firstShowPosition = i;
        if (j != 0) {
            showInterval = j;
        }
        CEAdLoadManager manager = CEAdLoadManager.getInstance(activity);
        CEAdLoadManager.AdLimitations limitations = new CEAdLoadManager.AdLimitations();
        limitations.addLimitation(
                "APP_KEY",
                c.getAdvLoadFrequencyPerDay(),
                c.getAdvLoadFrequencyPerHour()
        );
        manager.setLimitations(limitations);
        isServing = true;
    }

    /**
     * Id of the last ad whose completion was reported, or -1 for none; it suppresses duplicate
     * start and complete events.
     */
    private int lastCompletedAdId = -1;
    /**
     * Clears the event de-duplication so the next ad sends its start, impression and complete
     * events again.
     */
    public void resetAdState() {
        lastCompletedAdId = -1;
        impressionSent = false;
    }
}
