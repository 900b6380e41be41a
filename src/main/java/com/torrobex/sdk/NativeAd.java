/*
 * Wraps a NativeAdController as an AdItem. The constructor builds the controller and a Handler on
 * the main looper, setAdListener wraps a NativeAdListener in a ControllerListener that forwards
 * each controller event, and setSlotId records the slot and starts loading. An event is delivered
 * at once when slotId is 0 and isReady() holds, and is otherwise posted to the main-looper
 * handler. Any Exception the listener throws is logged and dropped. The getters, bindView and
 * release all delegate to the same controller, and MediaView passes that controller to its
 * MediaViewHolder.
 */
package com.torrobex.sdk;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;

import app.media.AdItem;
import app.media.ControllerListener;
import com.elderix.sdk.log.Logger2;
import app.media.NativeAdController;
import app.media.NativeAdListener;

public class NativeAd extends AdItem {

    /**
     * Holds an error code and a message, both final; the four constants use codes 100 to 103.
     */
    public static class AdError {
        final int code;
        final String message;

        public AdError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            // NETWORK_ERROR, for example, formats as "[100] Network Error".
            return String.format("[%d] %s", code, message);
        }

        public static final AdError NETWORK_ERROR = new AdError(100, "Network Error");
        public static final AdError SERVER_ERROR = new AdError(101, "Server Error");
        public static final AdError INTERNAL_ERROR = new AdError(102, "Internal Error");
        public static final AdError NO_FILL_ERROR = new AdError(103, "No Fill Error");
    }

    public interface AdListener {
        void onAdLoaded();

        void onAdError(AdError error);

        void onAdClicked();
    }

    /**
     * Layout that owns one MediaViewHolder, built with this view as its host. Each public method
     * passes straight through to that holder.
     */
    public static class MediaView extends RelativeLayout {
        private NativeAdController.MediaViewHolder mediaHelper = null;

        public MediaView(Context context) {
            super(context);

            // Without a params map the holder receives null; the other constructor passes the
            // caller's map through unchanged.
            mediaHelper = new NativeAdController.MediaViewHolder(context, this, null);
        }

        public MediaView(Context context, Map<String, Object> params) {
            super(context);

            mediaHelper = new NativeAdController.MediaViewHolder(context, this, params);
        }

        public void play() {
            mediaHelper.destroy();
        }

        public void setTouchEffect(int resId) {
            mediaHelper.setTouchEffect(resId);
        }

        public void setNativeAd(NativeAd nativeAd) {
            // Reads the outer class's private loader directly, which a nested class may do, so the
            // view's holder and the NativeAd work on the same controller; a null nativeAd throws
            // NullPointerException here.
            mediaHelper.setNativeAd(nativeAd.loader);
        }

        public void pause() {
            mediaHelper.play();
        }

        public void stop() {
            mediaHelper.stop();
        }

        public boolean isPlaying() {
            return mediaHelper.isMute();
        }

        public void setFullScreenMode(FullScreenMode mode) {
            mediaHelper.setFullScreenMode(mode);
        }

        public void setTouchListener(OnTouchListener listener) {
            mediaHelper.setTouchListener(listener);
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            mediaHelper.setSpacing(visibility);
        }
    }

    public enum FullScreenMode {
        NONE,
        RIGHT_SIDE_UP,
        LEFT_SIDE_UP,
    }

    /**
     * Built on the context's main looper, so Runnables posted to it run on the main thread.
     */
    private Handler handler = null;
    /**
     * Assigned only in the constructor; every method below reads it without reassigning it.
     */
    private NativeAdController loader = null;

    public NativeAd(Context context, String pid) {
        handler = new Handler(context.getMainLooper());
        loader = new NativeAdController(context, pid);
    }

    /**
     * With a null listener nothing is registered and the controller keeps whatever listener it
     * already had; otherwise the wrapper built here is passed to loader.setAdListener.
     */
    public void setAdListener(final NativeAdListener listener) {
        if (listener != null) {
            // This local is named handler and hides the field of the same name, which is why the
            // posted branches spell out NativeAd.this.handler.
            ControllerListener handler = new ControllerListener() {
                @Override
                public void onError(final app.media.AdError error) {
                    // With slotId 0 and an ad that reports isReady(), the listener runs at once on
                    // whatever thread the controller called from. In any other case, for example
                    // slotId 5, the call is queued on the main-looper handler. Each callback below
                    // repeats this same test and the same two paths.
                    if (slotId == 0 && isReady()) {
                        // Exceptions, but not Errors, thrown by the app's listener are logged
                        // through Logger2 and swallowed, so they never propagate back into the
                        // controller.
                        try {
                            listener.onAdError(NativeAd.this, error);
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    } else {
                        // error is a final parameter so that the Runnable can capture it for the
                        // later call.
                        NativeAd.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listener.onAdError(NativeAd.this, error);
                                } catch (Exception e) {
                                    Logger2.logException(e);
                                }
                            }
                        });
                    }
                }

                // The controller's event names differ from the listener's: onLoaded calls
                // onAdLoaded, onImpression calls onAdImpressed, onVideoPlay calls onAdStarted, and
                // onVideoComplete calls onAdCompleted.
                @Override
                public void onLoaded() {
                    if (slotId == 0 && isReady()) {
                        try {
                            listener.onAdLoaded(NativeAd.this);
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    } else {
                        NativeAd.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listener.onAdLoaded(NativeAd.this);
                                } catch (Exception e) {
                                    Logger2.logException(e);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onClicked() {
                    if (slotId == 0 && isReady()) {
                        try {
                            listener.onAdClicked(NativeAd.this);
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    } else {
                        NativeAd.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listener.onAdClicked(NativeAd.this);
                                } catch (Exception e) {
                                    Logger2.logException(e);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onImpression() {
                    if (slotId == 0 && isReady()) {
                        try {
                            listener.onAdImpressed(NativeAd.this);
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    } else {
                        NativeAd.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listener.onAdImpressed(NativeAd.this);
                                } catch (Exception e) {
                                    Logger2.logException(e);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onVideoPlay() {
                    if (slotId == 0 && isReady()) {
                        try {
                            listener.onAdStarted(NativeAd.this);
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    } else {
                        NativeAd.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listener.onAdStarted(NativeAd.this);
                                } catch (Exception e) {
                                    Logger2.logException(e);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onVideoPause() {
                    if (slotId == 0 && isReady()) {
                        try {
                            listener.onVideoPause(NativeAd.this);
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    } else {
                        NativeAd.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listener.onVideoPause(NativeAd.this);
                                } catch (Exception e) {
                                    Logger2.logException(e);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (slotId == 0 && isReady()) {
                        try {
                            listener.onAdCompleted(NativeAd.this);
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    } else {
                        NativeAd.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listener.onAdCompleted(NativeAd.this);
                                } catch (Exception e) {
                                    Logger2.logException(e);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onVideoStop() {
                    if (slotId == 0 && isReady()) {
                        try {
                            listener.onVideoStop(NativeAd.this);
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    } else {
                        NativeAd.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listener.onVideoStop(NativeAd.this);
                                } catch (Exception e) {
                                    Logger2.logException(e);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onVideoProgress(final int position, final int duration) {
                    if (slotId == 0 && isReady()) {
                        try {
                            // The arguments go to onAdProgress as duration then position, the
                            // reverse of the order in which this callback receives them.
                            listener.onAdProgress(NativeAd.this, duration, position);
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    } else {
                        NativeAd.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listener.onAdProgress(NativeAd.this, duration, position);
                                } catch (Exception e) {
                                    Logger2.logException(e);
                                }
                            }
                        });
                    }
                }
            };
            loader.setAdListener(handler);
        }
    }

    /**
     * The stored slotId feeds the direct-or-posted test in every listener callback. It is set
     * before loadAd, so any callback fired during the load already sees the new value.
     */
    public void setSlotId(long slotId) {
        this.slotId = slotId;

        loader.loadAd(slotId);
    }

    /**
     * Passes the view to the controller's registerView; release undoes this with unregisterView
     * but keeps the loader field set.
     */
    public void bindView(View view) {
        loader.registerView(view);
    }

    public void release() {
        loader.unregisterView();
    }

    public String getAdTitle(Context context) {
        return loader != null ? loader.getAdTitle(context) : null;
    }

    /**
     * Reads getDescription, while the getDescription override below reads getAdDescription, so the
     * two methods can return different text.
     */
    public String getAdBody() {
        return loader.getDescription();
    }

    /**
     * Each AdItem override from here down delegates straight to the controller on every call, with
     * no caching.
     */
    @Override
    public int getId() {
        return loader.getAdId();
    }

    @Override
    public boolean hasVideo() {
        return loader.hasVideo();
    }

    @Override
    public String getTitle() {
        return loader.getTitle();
    }

    @Override
    public String getDescription() {
        return loader.getAdDescription();
    }

    @Override
    public String getIconUrl() {
        return loader.getIconUrl();
    }

    @Override
    public int getCtaType() {
        return loader.getCtaType();
    }
}
