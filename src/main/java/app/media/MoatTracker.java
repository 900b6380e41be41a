/*
 * Reports ad viewability and playback events to the Moat analytics SDK for one ad, using a video,
 * native display or web tracker chosen by the ad format. The constructor creates a MoatFactory.
 * start() then builds the tracker for the set view, and trackVideo() or trackImage() begins
 * tracking with the metadata map filled by addMetadata. Playback callbacks pass through
 * dispatchEventIfReady, which uses the reportedEvents set to send most events once per start.
 * Sends made off the main thread are posted to the handler. A factory or tracker creation failure
 * marks the SDK unavailable in the shared static status and releases this instance.
 */
package app.media;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.elderix.sdk.log.Logger2;
import com.elderix.sdk.model.AdSlotConfig;
import com.elderix.sdk.ui.ad.tracking.AdFormat;
import com.elderix.sdk.ui.ad.tracking.VideoEventTracker;
import com.torrobex.sdk.config.SdkConfig;
import com.moat.analytics.mobile.iwow.MoatAdEvent;
import com.moat.analytics.mobile.iwow.MoatAdEventType;
import com.moat.analytics.mobile.iwow.MoatFactory;
import com.moat.analytics.mobile.iwow.NativeDisplayTracker;
import com.moat.analytics.mobile.iwow.ReactiveVideoTracker;
import com.moat.analytics.mobile.iwow.ReactiveVideoTrackerPlugin;
import com.moat.analytics.mobile.iwow.WebAdTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MoatTracker implements VideoEventTracker {

	private Activity				activity				= null;

	/**
	 * Null when the SDK is unsupported, when adData was null at construction, or after a creation
	 * failure. The tracking and dispatch paths return early while it is null.
	 */
	private MoatFactory				factory 				= null;
	/**
	 * start() creates only the tracker that matches adFormat; the others stay null. Playback
	 * events and volume changes go only through videoTracker.
	 */
	private ReactiveVideoTracker	videoTracker 			= null;
	private NativeDisplayTracker	imageTracker 			= null;
	private WebAdTracker			webTracker 				= null;

	private AdSlotConfig					adData 					= null;
	/**
	 * Created in the constructor and filled by addMetadata when a video or image tracker is built;
	 * it is then passed to that tracker.
	 */
	private Map<String, String> 	    trackingData 			= null;

	private String					appVersion  			= null;
	/**
	 * slicer2 and placement must be non-null before start() for the video and image formats.
	 * Otherwise the create method returns no tracker, and the tracking calls send nothing.
	 */
	private String					slicer2 				= null;
	private String					slicer1 				= null;
	private String					placement  				= null;
	private AdFormat			adFormat     			= AdFormat.IMAGE;

	/**
	 * Set by setDuration, in the same units as the duration. They stay 0 until it is called, so
	 * any positive position passes all three.
	 */
	private int						firstQuartile;
	private int						midPoint;
	private int						thirdQuartile;

	/**
	 * Cast to View for the video and image trackers, and checked to be a WebView for the web
	 * format. start() does nothing while it is null.
	 */
	private Object					view 					= null;
	private int						duration 				= 0;

	/**
	 * Set by start() after a VIDEO or IMAGE branch runs, even when the tracker came back null.
	 * onAdComplete clears it. While it is false, dispatchEventIfReady and onVolumeChanged send
	 * nothing.
	 */
	private boolean					started 				= false;

	/**
	 * Holds format names (VIDEO, IMAGE), which mark that tracking began, and event type names,
	 * which mark events already sent. Each successful start() clears it.
	 */
	private Set<String> 			reportedEvents 			= new HashSet<>();

	private Handler					handler 				= null;

	// -1: not checked yet, 0: Moat SDK unavailable, 1: Moat SDK available
	private static int 				moatStatus 				= -1;

	/**
	 * When the SDK class is missing, returns before storing anything. The instance then keeps null
	 * fields and the IMAGE format, and no later call sends anything.
	 */
	public MoatTracker(Activity activity, Handler handler, AdSlotConfig data, String appVersion, String placement, AdFormat adFormat) {
		if (!isMoatSupported())
			return;

		this.activity 			= activity;
		this.handler 			= handler;
		this.adData 			= data;
		this.appVersion 		= appVersion;
		this.placement 			= placement;
		this.adFormat 			= adFormat;

		if (this.adData == null) {
			Logger2.log("MOAT", "data is null %s", this.adData == null);
			return;
		}

		try {
			this.trackingData = new HashMap<>();
			this.factory = MoatFactory.create(this.activity);
			if (this.factory != null) {
				Logger2.log("MOAT", "MoatFactory is created for adid %d", this.adData.getAdId());
			} else {
				// moatStatus is static, so from now on isMoatSupported() returns false for the
				// whole process, and later constructors return at once.
				moatStatus = 0;
				release();
				Logger2.log("MOAT", "get null MoatFactory for MoatFactory.create");
			}
		} catch (Throwable e) {
			moatStatus = 0;
			release();
			Logger2.log("MOAT", "create MoatFactory fail %s", e.toString());
			Logger2.error(e);
		}
	}

	public void setView(Object view) {
		this.view = view;
	}

	@Override
	synchronized public void start() {

		if (this.view == null) {
			return;
		}

		// A WEBVIEW format with a view that is not a WebView returns here, leaving started and
		// reportedEvents untouched.
		switch (adFormat) {
			case VIDEO:
				this.videoTracker = createVideoTracker(factory, trackingData, adData, appVersion, slicer2, placement, slicer1);
				break;
			case IMAGE:
				this.imageTracker = createImageTracker((View)view, factory, trackingData, adData, appVersion, slicer2, placement, slicer1);
				break;
			case WEBVIEW:
				if (this.view instanceof WebView) {
					this.webTracker = createWebTracker((WebView)view, factory);
					break;
				}
				return;
		}

		reportedEvents.clear();
		started = true;
	}

	public boolean isStarted() {
		return started;
	}

	public void setSlicer1(String slicer1) {
		this.slicer1 = slicer1;
	}

	public void setSlicer2(String slicer2) {
		this.slicer2 = slicer2;
	}

	/**
	 * Begins video tracking once per start and uses the current duration, so setDuration should be
	 * called first. The VIDEO mark it adds is what onAdComplete, onAdPaused, onAdResumed and
	 * onVolumeChanged wait for.
	 */
	public void trackVideo() {

		if (factory == null) {
			return;
		}

		if (reportedEvents.contains(AdFormat.VIDEO.toString())) {
			return;
		}

		if (videoTracker != null && adData != null) {
			for (String key : trackingData.keySet()) {
				Logger2.log("MOAT", "moat trackVideoAd key %s value %s", key, trackingData.get(key));
			}

			videoTracker.trackVideoAd(trackingData, duration, (View)view);
			reportedEvents.add(AdFormat.VIDEO.toString());
			Logger2.log("MOAT", "moat trackVideoAd duration %d for adid %d", duration, adData.getAdId());
		}
	}

	/**
	 * Each quartile passes the strict test on every later tick, and the once flag keeps it to a
	 * single send. With duration 30000, position 7500 sends nothing and 7501 sends the first
	 * quartile.
	 */
	@Override
	public void onProgress(final int position) {
		if (position > firstQuartile) {
			fireFirstQuartile(position);
		}
		if (position > midPoint) {
			fireMidPoint(position);
		}
		if (position > thirdQuartile) {
			fireThirdQuartile(position);
		}
	}

	/**
	 * Example: 30000 gives 7500, 15000 and 22500. Integer division floors, so 10 gives 2, 5 and 7.
	 */
	@Override
	public void setDuration(int duration) {
		this.duration = duration;

		this.firstQuartile = this.duration / 4;
		this.midPoint 	   = this.duration / 2;
		this.thirdQuartile = (this.duration * 3) / 4;
	}

	public void trackImage() {

		if (factory == null) {
			return;
		}

		if (reportedEvents.contains(AdFormat.IMAGE.toString())) {
			return;
		}

		if (imageTracker != null) {

			for (String key : trackingData.keySet()) {
				Logger2.log("MOAT", "moat trackImageAd key %s value %s", key, trackingData.get(key));
			}

			// The mark is added before the send is run or posted. A second call in the same start
			// therefore does nothing, even while the post is pending.
			reportedEvents.add(AdFormat.IMAGE.toString());

			// On the main thread the send runs at once. Otherwise it is posted to the handler, and
			// nothing is sent when there is no handler.
			if (NetworkUtils.isMainThread()) {
				sendImageTrack();
			} else {
				if (this.handler != null) {
					this.handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								sendImageTrack();
							} catch (Throwable e) {
								Logger2.error(e);
							}
						}
					});
				}
			}
		}
	}

	private void sendImageTrack() {

		if (imageTracker != null && adData != null) {

			imageTracker.track(trackingData);
			Logger2.log("MOAT", "moat trackImageAd for adid %d", adData.getAdId());
		}
	}

	/**
	 * Unlike complete, pause and resume, the start event does not wait for trackVideo's VIDEO
	 * mark. It needs only started and a video tracker.
	 */
	@Override
	public void onAdStart(int position) {
		dispatchEventIfReady(MoatAdEventType.AD_EVT_START, position, true);
	}

	private void fireFirstQuartile(int position) {
		dispatchEventIfReady(MoatAdEventType.AD_EVT_FIRST_QUARTILE, position, true);
	}

	private void fireMidPoint(int position) {
		dispatchEventIfReady(MoatAdEventType.AD_EVT_MID_POINT, position, true);
	}

	private void fireThirdQuartile(int position) {
		dispatchEventIfReady(MoatAdEventType.AD_EVT_THIRD_QUARTILE, position, true);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Sends complete once, then clears started. Later progress and volume calls send nothing until
	 * start() runs again.
	 */
	@Override
	public void onAdComplete(int position) {
		if (reportedEvents.contains(AdFormat.VIDEO.toString())) {
			dispatchEventIfReady(MoatAdEventType.AD_EVT_COMPLETE, position, true);
			started = false;
		}
	}

	/**
	 * once is false here and in onAdResumed, so every pause and resume is sent.
	 */
	@Override
	public void onAdPaused(int position) {
		if (reportedEvents.contains(AdFormat.VIDEO.toString())) {
			dispatchEventIfReady(MoatAdEventType.AD_EVT_PAUSED, position, false);
		}
	}

	@Override
	public void onAdSkipped() {

	}

	@Override
	public void onAdResumed(int position) {
		if (reportedEvents.contains(AdFormat.VIDEO.toString())) {
			dispatchEventIfReady(MoatAdEventType.AD_EVT_PLAYING, position, false);
		}
	}

	/**
	 * Gate for all playback events: it needs started, a factory and a video tracker, and when once
	 * is true it skips types already recorded. The type is recorded before the send is run or
	 * posted, so a repeat call made while a post is pending is dropped.
	 */
	private void dispatchEventIfReady(final MoatAdEventType type, final int position, final boolean once) {
		if (!started) {
			return;
		}

		if (factory == null) {
			return;
		}

		if (videoTracker == null) {
			return;
		}

		if (once && reportedEvents.contains(type.toString())) {
			return;
		}

		reportedEvents.add(type.toString());

		if (NetworkUtils.isMainThread()) {
			dispatchEvent(type, position);
		} else {
			if (this.handler != null) {
				this.handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							dispatchEvent(type, position);
						} catch (Throwable e) {
							Logger2.error(e);
						}
					}
				});
			}
		}

	}

	private void dispatchEvent(MoatAdEventType type, int position) {
		if (videoTracker != null && adData != null) {
			MoatAdEvent event = new MoatAdEvent(type, position);
			videoTracker.dispatchEvent(event);
			Logger2.log("MOAT", "moat dispatchEvent type = " + type + " position %d for adid %d", position, adData.getAdId());
		}
	}

	/**
	 * Sends only after trackVideo and the start event in this run. Volume changes are never
	 * recorded, so each one is sent.
	 */
	public void onVolumeChanged(final int position, final double volume) {

		if (!started) {
			return;
		}

		if (!reportedEvents.contains(AdFormat.VIDEO.toString())) {
			return;
		}

		if (!reportedEvents.contains(MoatAdEventType.AD_EVT_START.toString())) {
			return;
		}

		if (!isMoatSupported()) {
			return;
		}

		if (factory == null) {
			return;
		}

		if (videoTracker == null) {
			return;
		}

		if (NetworkUtils.isMainThread()) {
			dispatchVolume(position, volume);
		} else {
			if (this.handler != null) {
				this.handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							dispatchVolume(position, volume);
						} catch (Throwable e) {
							Logger2.error(e);
						}
					}
				});
			}
		}
	}

	private void dispatchVolume(int position, double volume) {
		if (videoTracker != null && adData != null) {
			videoTracker.dispatchEvent(new MoatAdEvent(MoatAdEventType.AD_EVT_VOLUME_CHANGE, position, volume));
			Logger2.log("MOAT", "moat dispatchVideoVolume for adid %d, volume: %f", adData.getAdId(), volume);
		}
	}

	/**
	 * Returns null for a missing view or factory without touching moatStatus. A null result or an
	 * exception from the factory marks the SDK unavailable and releases this instance.
	 */
	private WebAdTracker createWebTracker(WebView webView, MoatFactory factory) {

		WebAdTracker tracker = null;

		if (webView == null) {
			return tracker;
		}

		if (factory == null) {
			return tracker;
		}

		try {
			tracker = factory.createWebAdTracker(webView);
			if (tracker == null) {
				moatStatus = 0;
				release();
				Logger2.log("MOAT", "create WebAdTracker null");
			}
		} catch (Throwable e) {
			moatStatus = 0;
			release();
			Logger2.log("MOAT", "create WebAdTracker fail %s", e.toString());
			Logger2.error(e);
		}

		return tracker;
	}

	/**
	 * Returns null without logging when any input is missing, for example when slicer2 is not yet
	 * set; slicer1 is not checked. Metadata uses the moatClient-prefixed keys.
	 */
	private NativeDisplayTracker createImageTracker(View nativeView, MoatFactory factory, Map<String, String> data, AdSlotConfig adData, String appVersion, String slicer2, String placement, String slicer1) {

		NativeDisplayTracker tracker = null;

		if (nativeView == null) {
			return tracker;
		}

		if (factory == null) {
			return tracker;
		}

		if (data == null) {
			return tracker;
		}

		if (adData == null) {
			return tracker;
		}

		if (appVersion == null) {
			return tracker;
		}

		if (slicer2 == null) {
			return tracker;
		}

		if (placement == null) {
			return tracker;
		}

		try {
			tracker = factory.createNativeDisplayTracker(nativeView, "intowownativedisplay919298090356");
			if (tracker != null) {
				addMetadata(data, adData, appVersion, slicer2, placement, false);
				Logger2.log("MOAT", "NativeDisplayTracker is created for adid %d", adData.getAdId());
			} else {
				moatStatus = 0;
				release();
				Logger2.log("MOAT", "create NativeDisplayTracker null");
			}
		} catch (Throwable e) {
			moatStatus = 0;
			release();
			Logger2.log("MOAT", "create NativeDisplayTracker fail %s", e.toString());
			Logger2.error(e);
		}

		return tracker;
	}

	/**
	 * Same checks as createImageTracker, without the view. The tracker is built from a plugin, its
	 * debug output follows SdkConfig.developMode, and metadata uses the plain keys.
	 */
	private ReactiveVideoTracker createVideoTracker(MoatFactory factory, Map<String, String> data, AdSlotConfig adData, String appVersion, String slicer2, String placement, String slicer1) {

		ReactiveVideoTracker tracker = null;

		if (factory == null) {
			return tracker;
		}

		if (data == null) {
			return tracker;
		}

		if (adData == null) {
			return tracker;
		}

		if (appVersion == null) {
			return tracker;
		}

		if (slicer2 == null) {
			return tracker;
		}

		if (placement == null) {
			return tracker;
		}

		try {
			tracker = factory.createCustomTracker(new ReactiveVideoTrackerPlugin("intowownativevideo551301493069"));
			if (tracker != null) {
				tracker.setDebug(SdkConfig.developMode);

				addMetadata(data, adData, appVersion, slicer2, placement, true);
				Logger2.log("MOAT", "NativeVideoTracker is created for adid %d", adData.getAdId());
			} else {
				moatStatus = 0;
				release();
				Logger2.log("MOAT", "create NativeVideoTracker null");
			}
		} catch (Throwable e) {
			moatStatus = 0;
			release();
			Logger2.log("MOAT", "create NativeVideoTracker fail %s", e.toString());
			Logger2.error(e);
		}

		return tracker;
	}

	// Video trackers use the plain level/slicer keys, display trackers the moatClient-prefixed ones
	private void addMetadata(Map<String, String> data, AdSlotConfig adData, String appVersion, String slicer2, String placement, boolean isVideo) {

		// Missing keys fall back to UNKNOWN, and values that StringUtils2.isEmpty accepts are
		// replaced by UNKNOWN below. Example: with no LEVEL1, a video tracker gets level1=UNKNOWN
		// and a display tracker gets moatClientLevel1=UNKNOWN.
		String level1 = adData.getTrackingInfo().optString("LEVEL1", "UNKNOWN");
		String level2 = adData.getTrackingInfo().optString("LEVEL2", "UNKNOWN");
		String level3 = adData.getTrackingInfo().optString("LEVEL3", "UNKNOWN");
		String level4 = adData.getTrackingInfo().optString("LEVEL4", "UNKNOWN");
		String slicer1 = adData.getTrackingInfo().optString("SLICER1", "UNKNOWN");

		data.put("zMoatAppVersion", StringUtils2.isEmpty(appVersion) ? "UNKNOWN" : appVersion);
		data.put("zMoatPlacement",  StringUtils2.isEmpty(placement) ? "UNKNOWN" : placement);

		data.put(isVideo ? "level1" : "moatClientLevel1",  StringUtils2.isEmpty(level1) ? "UNKNOWN" : level1);
		data.put(isVideo ? "level2" : "moatClientLevel2",  StringUtils2.isEmpty(level2) ? "UNKNOWN" : level2);
		data.put(isVideo ? "level3" : "moatClientLevel3",  StringUtils2.isEmpty(level3) ? "UNKNOWN" : level3);
		data.put(isVideo ? "level4" : "moatClientLevel4",  StringUtils2.isEmpty(level4) ? "UNKNOWN" : level4);

		data.put(isVideo ? "slicer1" : "moatClientSlicer1",  StringUtils2.isEmpty(slicer1) ? "UNKNOWN" : slicer1);
		data.put(isVideo ? "slicer2" : "moatClientSlicer2",  StringUtils2.isEmpty(slicer2) ? "UNKNOWN" : slicer2);
	}

	/**
	 * Off the main thread with no handler, nothing is released.
	 */
	public void release() {
		if (NetworkUtils.isMainThread()) {
			releaseResources();
		} else {
			if (this.handler != null) {
				this.handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							releaseResources();
						} catch (Throwable e) {
							Logger2.error(e);
						}
					}
				});
			}
		}
	}

	/**
	 * Drops every reference, so later calls find the factory and trackers null. Only the display
	 * tracker is told to stop tracking.
	 */
	private void releaseResources() {

		this.activity 		= null;
		// The ad id is read before adData is cleared so the stop log can still name the ad. It
		// stays 0 when there was no ad data.
		int adid 			= 0;

		if (adData != null) {
			adid = adData.getAdId();
		}

		this.adData 		= null;

		this.factory 		= null;
		this.videoTracker 	= null;
		this.webTracker 	= null;

		if (imageTracker != null) {
			imageTracker.stopTracking();
			imageTracker 	= null;
			Logger2.log("MOAT", "NativeDisplayTracker stopTracking for adid %d", adid);
		}
	}

	/**
	 * Tries to load the SDK class only while the status is unchecked, then caches 1 or 0. A 0 set
	 * by a creation failure also makes this return false.
	 */
	public static boolean isMoatSupported() {
		if (moatStatus == -1) {
			try {
				Class.forName("com.moat.analytics.mobile.iwow.MoatFactory");
				moatStatus = 1;
			} catch (ClassNotFoundException e) {
				moatStatus = 0;
			}
			Logger2.info("is support moat sdk " + (moatStatus == 1));
		}
		return moatStatus == 1;
	}
}
