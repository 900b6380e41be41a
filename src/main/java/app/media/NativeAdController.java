/*
 * Wraps one native ad placement. The constructor wires it to the shared AdManager. loadAd then
 * fetches an ad slot, either synchronously when the timeout is 0 or through a loader callback, and
 * tells the wrapped listener whether it is ready or failed. Once adSlot is set, registerView or
 * registerViews attach the shared ClickHandler to the host's views so clicks are recorded and
 * reported, and unregisterView strips the listeners again. MediaViewHolder renders the slot in a
 * RelativeLayout: setNativeAd builds a creative view through the factory registry, routes its
 * playback and tracking callbacks into the controller, and publishes it as the controller's
 * adView. Call setAdListener before loadAd, because loadAd fails without a listener; registerView
 * and setNativeAd return early until a slot is loaded.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elderix.sdk.log.Logger2;
import com.elderix.sdk.model.AdInfo;
import com.elderix.sdk.model.AdSlotConfig;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.ui.view.creative.BaseAdView;
import com.torrobex.sdk.NativeAd;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Most state used here is inherited from BaseAdController: context, adManager, adSlot, adView,
 * registeredView, responded and the request fields. This class adds listener wrapping, click
 * binding and the media view holder on top of it.
 */
public class NativeAdController extends BaseAdController {

    /**
     * Wrapper that setAdListener builds around the caller's listener. It stays null until then,
     * and loadAd refuses to start a request while it is null.
     */
    private AdEventListener eventListener;
    /**
     * Set to true once setAdListener finds a public method named onVideoStart on the listener's
     * class. It gates the three video callbacks in the wrapper.
     */
    private boolean videoStartReported;
    /**
     * A single instance serves as both the click and the touch listener for every view bound by
     * registerViews.
     */
    private ClickHandler clickHandler;
    /**
     * Optional touch listener that ClickHandler.onTouch consults. While the reference is null or
     * cleared, onTouch returns false and the touch is not consumed.
     */
    private WeakReference<View.OnTouchListener> touchListenerRef;
    /**
     * Read by MediaViewHolder.setNativeAd through isInteractive and passed on to each new media
     * view.
     */
    private boolean interactive = true;
    /**
     * Passed to each media view through setAdEnabled. The constructor sets it to true.
     */
    private boolean enabled;
    /**
     * Main-thread handler created in the constructor. The async load callbacks post listener calls
     * through it, and onReady treats a null handler as a destroyed controller.
     */
    private Handler mainHandler;

    
    /**
     * Resolves the context, path resolver and AdManager, and copies the placement group's config
     * when a group exists. It then registers the placement and caches the request and session ids
     * that later loads use.
     */
    public NativeAdController(Context context, String placementId) {
        clickHandler = null;
        eventListener = null;
        touchListenerRef = null;
        videoStartReported = false;
        interactive = true;
        enabled = true;
        mainHandler = null;
        // The caller's context is kept only when the tracker-support check passes. Otherwise the
        // application context is stored, so the controller does not hold on to an Activity.
        this.context =
                (MoatTracker.isMoatSupported()) ?
                        context :
                        context.getApplicationContext();

        this.pathResolver = AssetPathResolver.getInstance(this.context).getPathResolver();
        this.adManager = AdManager.getInstance(this.context);
        this.placementId = placementId;
        // A placement with no group leaves placementConfig unset. MediaViewHolder later passes
        // that value to the media view as it is.
        PlacementGroup pg = this.adManager.getPlacementGroup(this.placementId);
        if (pg != null) {
            this.placementConfig = pg.getConfig();
        }

        this.clickHandler = new ClickHandler();
        // adType is sent with every load and forms the last part of the pid key built in loadAd.
        this.adType = 1;
        this.adManager.registerPlacement(this.placementId);
        // Built on the resolved context's main looper, so anything posted here runs on the UI
        // thread.
        mainHandler = new Handler(this.context.getMainLooper());
        // extras holds the request id from construction time and becomes the first part of every
        // load key. loadAd fetches a fresh currentRequestId separately on each call.
        this.extras = this.adManager.getRequestId();
        this.sessionId = this.adManager.getSessionId();

        Logger2.log("NATIVE_AD", this + "Native Ad init", new Object[0]);
    }

    /**
     * Handed to MediaViewHolder so that creative callbacks reach the same wrapped listener the
     * load path uses.
     */
    protected AdEventListener getListener() {
        return this.eventListener;
    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Wraps the caller's listener so that exceptions thrown in its callbacks are logged instead of
     * propagated. Passing null clears the wrapper; a later loadAd then reports code 14 and
     * delivers no callback at all.
     */
    public void setAdListener(VideoAdListener listener) {
        Logger2.log("NATIVE_AD", this + "setAdListener", new Object[0]);
        if (listener == null) {
            this.eventListener = null;
            return;
        }
        // Video callbacks are only forwarded to listeners that implement onVideoStart
        if (listener != null) {
            // getMethods lists public methods, inherited ones included. One match is enough, so
            // the loop stops at the first.
            for (Method method : listener.getClass().getMethods()) {
                if (method.getName().equals("onVideoStart")) {
                    this.videoStartReported = true;
                    break;
                }
            }
        }

        // Every callback in the wrapper is guarded by its own try and catch, so one failing
        // callback does not stop later ones.
        this.eventListener = new AdEventListener() {

            public void onAdError(AdError error) {
                try {
                    listener.onAdError(error);
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }

            public void onAdReady() {
                try {
                    listener.onAdReady();
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }

            public void onAdClicked() {
                try {
                    listener.onAdClicked();
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }

            public void onAdImpression() {
                try {
                    listener.onAdImpression();
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }

            public void onMute() {
                try {
                    listener.onMute();
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }

            public void onUnmute() {
                try {
                    listener.onUnmute();
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }

            public void onVideoStart() {
                // Video start, end and progress are dropped unless videoStartReported was set when
                // this listener was installed.
                if (videoStartReported) {
                    try {
                        listener.onVideoStart();
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }
                }
            }

            public void onVideoEnd() {
                if (videoStartReported) {
                    try {
                        listener.onVideoEnd();
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }
                }
            }

            public void onVideoProgress(int position, int total) {
                if (videoStartReported) {
                    try {
                        listener.onVideoProgress(position, total);
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }
                }
            }
        };

        // If a slot is already loaded, a listener set afterwards gets onAdReady immediately.
        if (adSlot != null && eventListener != null) {
            eventListener.onAdReady();
        }
    }

    /**
     * Starts one load for this placement. A timeout of 0 loads synchronously on the calling
     * thread; any other value hands a callback and the timeout to the ad loader. Every outcome
     * sets responded, and all outcomes except hibernation report a result code through
     * reportLoadResult, with 1 meaning ready.
     */
    public void loadAd(final long timeout) {
        try {
            // Clears the adView left by a previous load. MediaViewHolder.setNativeAd sets it again
            // for the new slot.
            if (adView != null) {
                adView = null;
            }

            // responded is reset here and set to true by each branch below that ends the request.
            // requestCount grows by one per call, whatever the outcome.
            responded = false;
            requestCount++;

            // The request id, params and placement info are captured per call. The last two go to
            // reportLoadResult, and currentRequestId later reaches the media view and the click
            // tag.
            currentRequestId = adManager.getRequestId();
            requestParams = adManager.getParams();
            placementInfo = adManager.getPlacementInfo(placementId);
            Logger2.log("NATIVE_AD", this + "loadAd timeout[" + timeout + "]", new Object[0]);
            // Captured once and shared by the async callbacks, so every report for this request
            // carries the same start timestamp.
            final long startTime = SystemClock.elapsedRealtime();
            // Hibernation ends the request with error 108 and makes no reportLoadResult call.
            if (adManager.isHibernating()) {
                responded = true;
                Logger2.log("NATIVE_AD", this + "SDK hibernate", new Object[0]);
                if (eventListener != null) {
                    eventListener.onAdError(BaseAdController.buildError(placementId,
                            108, sessionId));
                }
            } else {
                // A missing context or listener is reported as code 14. The inner check means
                // error 110 can only be delivered when the context, not the listener, was the
                // missing piece.
                if (context == null || eventListener == null) {
                    responded = true;
                    reportLoadResult(14, startTime, placementInfo, requestParams);
                    if (eventListener != null) {
                        eventListener.onAdError(BaseAdController.buildError(placementId,
                                110, sessionId));
                    }
                    return;
                }
                // A placement still in its guard time fails with error 103 and is reported as code
                // 3.
                if (adManager.isInGuardTime(placementId)) {
                    responded = true;
                    Logger2.log("NATIVE_AD", this + "Request in guard time", new Object[0]);
                    if (eventListener != null) {
                        eventListener
                                .onAdError(BaseAdController.buildError(placementId,
                                        103,
                                        sessionId));
                    }
                    reportLoadResult(3, startTime, placementInfo, requestParams);
                    return;
                }
                // Load key made of the construction-time request id, the placement and the ad
                // type. For example, extras "r1", placement "p7" and adType 1 give "r1_p7_1".
                final String pid = extras + "_" + placementId + "_" + adType;

                // Synchronous path. When the loader returns no slot, result.code is read and used
                // both for reportLoadResult and for the error sent to the listener.
                if (timeout == 0) {
                    final PlacementConfig.LoadResult result = new PlacementConfig.LoadResult();
                    adSlot = adManager.getAdLoader().load(pid, placementId, adType, null, result);

                    responded = true;
                    if (adSlot != null) {
                        Logger2.log("NATIVE_AD", this + "loadAd on ready", new Object[0]);
                        reportLoadResult(1, startTime, placementInfo, requestParams);
                        // On this path the listener runs on the caller's thread. The async path
                        // below posts its calls to mainHandler instead.
                        eventListener.onAdReady();
                    } else {
                        Logger2.log("NATIVE_AD", this + "loadAd on failed , result: %d", new Object[]{Integer.valueOf(result.code)});
                        reportLoadResult(result.code, startTime, placementInfo, requestParams);
                        // The error is built with timeout 0 here, while the async failure passes
                        // the requested timeout.
                        eventListener.onAdError(BaseAdController.buildError(placementId, result.code, 0L, sessionId));
                    }
                } else {
                    PlacementConfig.LoadCallback callback = new PlacementConfig.LoadCallback() {

                        // The loader delivers the slot here. It is kept only if the controller
                        // still has a context, a listener and a main handler.
                        public void onReady(AdSlotConfig adSlotConfig) {
                            Logger2.log("NATIVE_AD", NativeAdController.this + "loadAd on ready", new Object[0]);
                            responded = true;
                            // If the controller lost its context, listener or handler before the
                            // slot arrived, the slot is discarded and reported as code 7. Error
                            // 102 is then sent if a listener is still set.
                            if (context == null || eventListener == null || mainHandler == null) {
                                Logger2.log("NATIVE_AD", NativeAdController.this + " ad was be destoryed", new Object[0]);
                                adSlot = null;
                                reportLoadResult(7, startTime, placementInfo, requestParams);
                                if (eventListener != null) {
                                    eventListener.onAdError(BaseAdController.buildError(placementId,
                                            102, sessionId));
                                }
                                return;
                            } else {
                                // adSlot is assigned before the post, so code run from onAdReady,
                                // such as registerView or setNativeAd, already sees the slot.
                                adSlot = adSlotConfig;
                                // The report and onAdReady both run on the main thread. The
                                // listener is read again there because setAdListener(null) may
                                // have cleared it in between.
                                mainHandler.post(new Runnable() {
                                    public void run() {
                                        reportLoadResult(1, startTime, placementInfo, requestParams);
                                        if (eventListener != null) {
                                            eventListener.onAdReady();
                                        }
                                    }

                                });
                                return;
                            }
                        }

                        // The loader's failure code goes to reportLoadResult and also into the
                        // posted error along with the timeout. No error is delivered when the
                        // listener or the handler is already gone.
                        public void onFailed(final int result) {
                            responded = true;
                            reportLoadResult(result, startTime, placementInfo, requestParams);
                            Logger2.log("NATIVE_AD", NativeAdController.this + "loadAd on failed , result: %d", new Object[]{Integer.valueOf(result)});
                            adSlot = null;
                            if (eventListener != null && mainHandler != null) {
                                mainHandler.post(new Runnable() {
                                    public void run() {
                                        eventListener.onAdError(BaseAdController.buildError
                                                (placementId, result, timeout, sessionId));
                                        return;
                                    }

                                });
                                return;
                            }
                        }
                    };
                    // Non-zero timeout: the loader answers through the callback, and both of its
                    // branches send listener calls through mainHandler.
                    adManager.getAdLoader().load(pid, placementId, adType, callback, null, timeout);
                }

            }
        } catch (Exception e) {
            // Exceptions raised while setting up the request are logged and not rethrown to the
            // caller.
            Logger2.logException(e);
        }

    }

    /**
     * setOnClickListener and setOnTouchListener replace any listener the view already had with the
     * shared ClickHandler.
     */
    private void bindClickListeners(View view) {
        view.setOnClickListener(clickHandler);
        view.setOnTouchListener(clickHandler);
    }

    /**
     * Depth-first walk that adds the view and then its descendants, but does not descend into a
     * NativeAd.MediaView. For example, a layout holding a title and a media view with two children
     * yields the list layout, title, media view.
     */
    private void collectViews(List<View> views, View view) {
        views.add(view);
        if ((view instanceof ViewGroup) &&
                (!(view instanceof NativeAd.MediaView))) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                collectViews(views, vg.getChildAt(i));
            }
        }
    }

    /**
     * Binds the whole subtree under view, as collected by collectViews. With no view or no loaded
     * slot, the call only removes the previous registration.
     */
    public void registerView(View view) {
        Logger2.log("NATIVE_AD", this + "registerViewForInteraction", new Object[0]);

        // Unregistering first means each call replaces the previous registration rather than
        // adding to it.
        unregisterView();

        if ((view == null) || (adSlot == null)) {
            Logger2.log("NATIVE_AD", this + "registerViewForInteraction but view == null or data == null", new Object[0]);
            return;
        }

        List<View> views = new ArrayList<View>();
        collectViews(views, view);

        registerViews(view, views);
    }

    /**
     * Binds only the views in the list, and view is kept as the root that ClickHandler.onTouch and
     * unregisterView use. Entries in the raw list that are not Views are skipped, and an empty or
     * null list leaves nothing registered.
     */
    public void registerViews(View view, List vList) {
        Logger2.log("NATIVE_AD", this + "registerViewForInteraction", new Object[0]);

        unregisterView();

        if ((view == null) || (adSlot == null) || (vList == null) || (vList.size() == 0)) {
            Logger2.log("NATIVE_AD", this + "registerViewForInteraction but view == null or data == null || List size== 0", new Object[0]);
            return;
        }

        // Held weakly, so the registered layout can still be garbage collected. Once it has been
        // collected, unregisterView has nothing to clear.
        this.registeredView = new WeakReference<View>(view);

        for (Object v : vList) {
            if (v instanceof View) {
                bindClickListeners((View) v);
            }
        }
    }

    /**
     * Removes the click and touch listeners from the root's subtree and then forgets the root.
     * Nothing happens when there is no root or the root has been collected.
     */
    public void unregisterView() {
        Logger2.log("NATIVE_AD", this + "unregisterView", new Object[0]);
        if ((registeredView != null) && (registeredView.get() != null)) {
            unbindListeners(registeredView.get());
            registeredView = null;
        }
    }

    /**
     * Mirrors collectViews. It clears both listeners on the view and recurses into children,
     * except inside a NativeAd.MediaView.
     */
    private void unbindListeners(View view) {
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        if ((view instanceof ViewGroup) &&
                (!(view instanceof NativeAd.MediaView))) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                unbindListeners(vg.getChildAt(i));
            }
        }
    }

    /**
     * Returns the text of the slot's DESC1 asset. Returns null when no slot is loaded or the slot
     * has no such asset.
     */
    public String getDescription() {
        if (adSlot == null) {
            return null;
        }
        Asset asset = adSlot.getAsset(AssetType.DESC1);
        return (asset != null) ? ((DescriptionAsset) asset).getText() : null;
    }

    protected boolean isInteractive() {
        return this.interactive;
    }

    /**
     * Callback set shared by setAdListener's wrapper and NativeAdListenerAdapter. loadAd drives
     * ready and error, ClickHandler drives clicks, and MediaViewHolder's creative callback drives
     * impressions, mute and video events.
     */
    interface AdEventListener {
        public void onAdReady();

        public void onAdError(AdError error);

        public void onAdClicked();

        public void onAdImpression();

        public void onMute();

        public void onUnmute();

        public void onVideoStart();

        public void onVideoEnd();

        public void onVideoProgress(int current, int duration);
    }

    /**
     * Returns the same value as getSlotId, which MediaViewHolder.toString logs as Aid.
     */
    public int getAdId() {
        return getSlotId();
    }

    /**
     * Inner class MediaViewHolder *************************************************************************************
     */
    public static class MediaViewHolder {
        /**
         * Controller whose slot is currently shown. setNativeAd sets it, and the holder pushes
         * adView and bounds back into it.
         */
        private NativeAdController controller;
        /**
         * Creative view built by the factory. It is null before setNativeAd, after destroy, or
         * when the factory returned none, and every control method checks for that.
         */
        private BaseAdView mediaView;
        /**
         * Host layout for the media view. Its children are removed on each accepted setNativeAd
         * and on destroy.
         */
        private RelativeLayout container;
        /**
         * Stored so it can be applied both to the current media view and to views built later.
         */
        private View.OnTouchListener touchListener;
        /**
         * Copy of the controller's wrapped listener, taken in setNativeAd. The creative callbacks
         * send listener-facing events through it.
         */
        private AdEventListener eventListener;
        /**
         * Starts at -1 and is passed unchanged to each new media view.
         */
        private int touchEffect;
        private Map<String, Object> extras;
        /**
         * elapsedRealtime at construction, logged as Key in toString.
         */
        private long requestTime;
        /**
         * Taken from the constructor context, or later from the controller's context, whichever is
         * an Activity. The media view receives it even when it is still null.
         */
        private Activity activity;
        /**
         * Main-looper handler used by play and stop when they are called off the main thread.
         */
        private Handler handler;
        protected boolean paused;
        protected boolean destroyed;
        protected boolean ready;
        /**
         * Counts every setNativeAd call, including calls rejected for a missing slot. It is logged
         * as S.
         */
        protected int adCount;
        protected int processId;


        /**
         * Captures the container, the extras and, when the context is an Activity, that activity.
         * No media view exists until setNativeAd is called.
         */
        public MediaViewHolder(Context context, RelativeLayout container, Map<String, Object> extras) {
            this.controller = null;
            this.mediaView = null;
            this.container = null;
            this.touchListener = null;
            this.eventListener = null;
            this.touchEffect = -1;
            this.extras = null;
            this.requestTime = 0L;
            this.activity = null;
            this.handler = null;
            this.paused = false;
            this.destroyed = false;
            this.ready = false;
            this.adCount = 0;
            this.processId = android.os.Process.myPid();
            this.requestTime = SystemClock.elapsedRealtime();
            this.container = container;
            this.extras = extras;
            this.handler = new Handler(Looper.getMainLooper());
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            Logger2.log("NATIVE_AD", this + "init", new Object[0]);
        }

        /**
         * Builds the prefix used in every holder log line. Before any ad is set it reads like
         * "MediaView
         * pid[123]tid[1]Key[5000]Aid[0]V[false]T[-1]D[false]S[0]P[null]C[false]R[false]=> ". C is
         * true when the container or its context is missing.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("MediaView ");
            sb.append("pid[").append(this.processId).append("]");
            sb.append("tid[").append(Thread.currentThread().getId()).append("]");
            sb.append("Key[").append(this.requestTime).append("]");
            sb.append("Aid[").append(this.controller != null ? this.controller.getSlotId() : 0).append("]");
            sb.append("V[").append(this.controller != null ? this.controller.hasVideo() : false).append("]");
            sb.append("T[").append(this.mediaView != null ? this.mediaView.getToken() : "-1").append("]");
            sb.append("D[").append(this.destroyed).append("]");
            sb.append("S[").append(this.adCount).append("]");
            sb.append("P[").append(this.mediaView != null ? this.mediaView.getPlayerState() : "null").append("]");
            sb.append("C[").append(this.container == null || this.container.getContext() == null).append("]");
            sb.append("R[").append(this.ready).append("]");
            sb.append("=> ");
            return sb.toString();
        }

        /**
         * Only stored here. The value reaches a media view the next time setNativeAd builds one.
         */
        public void setTouchEffect(int effect) {
            Logger2.log("NATIVE_AD", this + "setTouchEffect " + effect, new Object[0]);
            this.touchEffect = effect;
        }

        /**
         * Stops and releases the media view, detaches it from the controller and empties the
         * container. An exception skips the remaining steps without logging, so destroyed becomes
         * true only when every earlier step completed.
         */
        public void destroy() {
            try {
                if (this.mediaView != null) {
                    this.mediaView.stopPlayback();
                    this.mediaView.release();
                    this.mediaView = null;
                    this.ready = false;
                }
                // With adView cleared, ClickHandler falls back to currentRequestId as the click
                // tag.
                if (this.controller != null) {
                    this.controller.adView = null;
                }
                this.container.removeAllViews();
                this.destroyed = true;
            } catch (Exception e) {
            }
            Logger2.log("NATIVE_AD", this + "destroy", new Object[0]);
        }

        /**
         * Replaces whatever is shown with a new creative for the controller's slot. A null
         * controller or one without a slot is rejected after adCount is bumped and ready is
         * cleared, and the old media view stays in place.
         */
        public void setNativeAd(NativeAdController nativeAd) {
            this.adCount++;
            // Captured by the callback below. It is never null there, because the null case has
            // already returned.
            final NativeAdController nativeAd2 = nativeAd;
            this.ready = false;
            if (nativeAd == null || nativeAd.adSlot == null) {
                Logger2.log("NATIVE_AD", this + "setNativeAd but nativeAd == null || ad data == null", new Object[0]);
                return;
            }
            this.controller = nativeAd;
            // The listener is copied now, so a later setAdListener on the controller does not
            // reach this view's callbacks.
            this.eventListener = this.controller.getListener();
            try {
                // The previous creative is stopped and released before the container is cleared
                // and the new one is built.
                if (this.mediaView != null) {
                    this.mediaView.stopPlayback();
                    this.mediaView.release();
                    this.mediaView = null;
                }
                this.container.removeAllViews();
                // The factory is chosen by the slot's creative type. The callback sends tracking
                // events into the controller and listener-facing events to eventListener.
                this.mediaView = AdViewFactoryRegistry.getFactory(nativeAd.adSlot.getCreativeType()).create(this.container.getContext(), AdInfo.NATIVE, nativeAd.adSlot, new AdViewFactory.AdEventCallback() {
                    public void onRelease() {
                        nativeAd2.onRelease();
                    }

                    public void onPlayback(String s) {
                        try {
                            if (nativeAd2 != null) {
                                nativeAd2.onPlayback(s);
                            }
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    }

                    public void onClose() {
                        try {
                            if (nativeAd2 != null) {
                                nativeAd2.onClose();
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onResume() {
                        try {
                            if (nativeAd2 != null) {
                                nativeAd2.onResume();
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onTrackers(List<String> trackers) {
                        try {
                            if (nativeAd2 != null) {
                                nativeAd2.recordTrackers(trackers);
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onPause() {
                        try {
                            if (nativeAd2 != null) {
                                nativeAd2.onPause();
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onVideoProgress(int position, int total) {
                        try {
                            if (eventListener != null) {
                                eventListener.onVideoProgress(position, total);
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onVideoEnd() {
                        try {
                            Logger2.log("NATIVE_AD", MediaViewHolder.this + "onVideoEnd", new Object[0]);
                            if (eventListener != null) {
                                eventListener.onVideoEnd();
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onVideoStart() {
                        try {
                            Logger2.log("NATIVE_AD", MediaViewHolder.this + "onVideoStart", new Object[0]);
                            if (eventListener != null) {
                                eventListener.onVideoStart();
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onSkip() {
                        try {
                            if (nativeAd2 != null) {
                                nativeAd2.onSkip();
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onComplete() {
                        try {
                            if (nativeAd2 != null) {
                                nativeAd2.onComplete();
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onThirdQuartile() {
                        try {
                            if (nativeAd2 != null) {
                                nativeAd2.onThirdQuartile();
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onMidpoint() {
                        try {
                            if (nativeAd2 != null) {
                                nativeAd2.onMidpoint();
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onFirstQuartile() {
                        try {
                            if (nativeAd2 != null) {
                                nativeAd2.onFirstQuartile();
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onViewableImpression(String k) {
                        try {
                            Logger2.log("NATIVE_AD", MediaViewHolder.this + "onViewableImpression", new Object[0]);
                            if (nativeAd2 != null) {
                                nativeAd2.recordViewableImpression(k);
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onImpression(String k) {
                        try {
                            Logger2.log("NATIVE_AD", MediaViewHolder.this + "onImpression", new Object[0]);
                            // onAdImpression reaches the listener only when recordImpression
                            // returns true.
                            if (nativeAd2 != null && nativeAd2.recordImpression(k) && eventListener != null) {
                                eventListener.onAdImpression();
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onBufferingEnd() {
                    }

                    public void onBuffering() {
                    }

                    public void onReplay(String k) {
                        try {
                            Logger2.log("NATIVE_AD", MediaViewHolder.this + "onReplay", new Object[0]);
                            if (nativeAd2 != null) {
                                nativeAd2.recordReplay(k);
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onUnmute(String k) {
                        try {
                            Logger2.log("NATIVE_AD", MediaViewHolder.this + "onUnmute", new Object[0]);
                            if (nativeAd2 != null) {
                                // Unmute and mute reach the listener only when the controller's
                                // shouldReportUnmute or shouldReportMute check returns true.
                                if (nativeAd2.shouldReportUnmute(k) && eventListener != null) {
                                    eventListener.onUnmute();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onMute(String k) {
                        try {
                            Logger2.log("NATIVE_AD", MediaViewHolder.this + "onMute", new Object[0]);
                            if (nativeAd2 != null) {
                                if (nativeAd2.shouldReportMute(k) && eventListener != null) {
                                    eventListener.onMute();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onClick(String k) {
                        try {
                            Logger2.log("NATIVE_AD", MediaViewHolder.this + "onClick", new Object[0]);
                            if (nativeAd2 != null) {
                                nativeAd2.recordClick(k);
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onStop() {
                        try {
                            Logger2.log("NATIVE_AD", MediaViewHolder.this + "onStop", new Object[0]);
                            if (nativeAd2 != null) {
                                nativeAd2.onStop();
                            }
                        } catch (Exception e) {
                        }
                    }

                    public void onStart() {
                        try {
                            Logger2.log("NATIVE_AD", MediaViewHolder.this + "onStart", new Object[0]);
                            if (nativeAd2 != null) {
                                nativeAd2.onStart();
                            }
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    }
                });
                // If the factory returned no view, ready stays false and nothing below is
                // configured.
                if (this.mediaView != null) {
                    // Falls back to the controller's context when the holder was built with a
                    // context that is not an Activity.
                    if (activity == null && nativeAd2.context instanceof Activity) {
                        activity = (Activity) nativeAd2.context;
                    }
                    this.mediaView.setActivity(activity);
                    this.mediaView.setPlacementId(nativeAd2.placementId);
                    this.mediaView.setPlacementConfig(nativeAd2.placementConfig);
                    this.mediaView.setRequestId(nativeAd2.currentRequestId);
                    // Holder and controller settings are copied in before prepare. A later
                    // setTouchEffect does not reach this view, but a later setTouchListener does.
                    this.mediaView.setTouchListener(this.touchListener);
                    this.mediaView.setInteractive(controller.isInteractive());
                    this.mediaView.setTouchEffect(this.touchEffect);
                    this.mediaView.setAdEnabled(controller.isEnabled());
                    this.mediaView.setExtras(this.extras);
                    this.mediaView.setContainer(this.container);
                    this.mediaView.prepare();
                    // Bounds are the creative's content size anchored at the origin. For example,
                    // a 640 by 360 creative gives Rect(0, 0, 640, 360).
                    this.controller.setBounds(new Rect(0, 0, this.mediaView.getContentWidth(), this.mediaView.getContentHeight()));
                    // Publishing the view on the controller lets ClickHandler tag clicks with the
                    // view's token.
                    this.controller.adView = this.mediaView;
                    this.ready = true;
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
            Logger2.log("NATIVE_AD", this + "setNativeAd", new Object[0]);
        }

        public void setSpacing(int spacing) {
        }

        /**
         * Applies at once to the current media view and is kept for views built later.
         */
        public void setTouchListener(View.OnTouchListener touchListener) {
            Logger2.log("NATIVE_AD", this + "setTouchListener", new Object[0]);
            this.touchListener = touchListener;
            if (this.mediaView != null) {
                this.mediaView.setTouchListener(this.touchListener);
            }
        }

        /**
         * Marks the view active. Unless the view controls its own playback, it is started on the
         * main thread, and a call from another thread posts the start instead. The posted task
         * reads mediaView again, so a destroy before it runs turns it into a no-op.
         */
        public void play() {
            Logger2.log("NATIVE_AD", this + "play", new Object[0]);
            if (this.mediaView != null) {
                // View.isHardwareAccelerated exists only from API 11, hence the version check
                // around this log line.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    Logger2.log("NATIVE_AD", this + "play, hardware acceleration: %s", new Object[]{String.valueOf(this.container.isHardwareAccelerated())});
                }
                this.mediaView.setActive(true);
                if (!this.mediaView.isAutoControlled()) {
                    if (ThreadUtils.isMainThread()) {
                        this.mediaView.start();
                    } else if (this.handler != null) {
                        this.handler.post(new Runnable() {
                            public void run() {
                                try {
                                    if (mediaView != null) {
                                        mediaView.start();
                                    }
                                } catch (Exception e) {
                                    Logger2.logException(e);
                                }
                            }
                        });
                    }
                }
            }
        }

        /**
         * Same threading as play: setActive(false) happens immediately, and stop runs on the main
         * thread.
         */
        public void stop() {
            Logger2.log("NATIVE_AD", this + "stop", new Object[0]);
            if (this.mediaView != null) {
                this.mediaView.setActive(false);
                if (!this.mediaView.isAutoControlled()) {
                    if (ThreadUtils.isMainThread()) {
                        this.mediaView.stop();
                    } else if (this.handler != null) {
                        this.handler.post(new Runnable() {
                            public void run() {
                                try {
                                    if (mediaView != null) {
                                        mediaView.stop();
                                    }
                                } catch (Exception e) {
                                    Logger2.logException(e);
                                }
                            }
                        });
                    }
                }
            }
        }

        /**
         * With no media view, the ad is reported as muted.
         */
        public boolean isMute() {
            Logger2.log("NATIVE_AD", this + "isMute", new Object[0]);
            return this.mediaView != null ? this.mediaView.isMuted() : true;
        }

        /**
         * The mode's name is upper-cased and passed as a string. A null mode or a missing view is
         * ignored.
         */
        public void setFullScreenMode(NativeAd.FullScreenMode mode) {
            if (this.mediaView != null && mode != null) {
                this.mediaView.setFullScreenMode(mode.toString().toUpperCase());
            }
        }
    }

    /**
     * Called by MediaViewHolder.setNativeAd with the creative's content size.
     */
    public void setBounds(Rect rect) {
        bounds = rect;
    }

    /**
     * Shared click and touch listener for registered views. Clicks are recorded against a tag and
     * reported to the listener.
     */
    class ClickHandler implements View.OnClickListener, View.OnTouchListener {
        private boolean pressed;

        private ClickHandler() {
            pressed = false;
        }

        public void onClick(View view) {
            if (pressed == false) {
            }
            // The tag is the attached media view's token when there is one, otherwise the request
            // id of the last load.
            String tag = (adView != null) ? adView.getToken() : currentRequestId;
            // onAdClicked fires only when recordClick accepts the click.
            if (recordClick(tag) && eventListener != null) {
                eventListener.onAdClicked();
            }
        }

        public boolean onTouch(View view, MotionEvent event) {
            // Pressed is set only while a view is registered.
            if (event.getAction() == MotionEvent.ACTION_DOWN &&
                    registeredView != null &&
                    registeredView.get() != null) {
                pressed = true;
            }
            // The touch goes to touchListenerRef's listener while that listener is still
            // reachable, and its result decides whether the touch is consumed. Returning false
            // lets Android go on to call onClick.
            View.OnTouchListener listener = null;
            return (touchListenerRef != null
                    && (listener = touchListenerRef.get()) != null) ?
                    listener.onTouch(view, event) : false;
        }
    }

}
