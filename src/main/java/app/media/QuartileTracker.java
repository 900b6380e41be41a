/*
 * Turns playback callbacks into one-time start, quartile, complete and skip notifications for the
 * registered listeners. It also hands out progress tracking URLs from a JSON array as playback
 * passes each entry's offset. Thresholds come from the duration given at construction or to
 * setDuration. start() resets every fired flag so the ad can be tracked again. Once complete is
 * reported, start, progress, pause, resume and skip are ignored until start().
 */
package app.media;

import com.elderix.sdk.event.TriggerEvent;
import com.elderix.sdk.log.Logger2;
import com.elderix.sdk.model.AdSlotConfig;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.ui.ad.tracking.VideoEventListener;
import com.elderix.sdk.ui.ad.tracking.VideoEventTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuartileTracker implements VideoEventTracker {

	/**
	 * Only returned by isEnabled; no callback in this class checks it.
	 */
	private boolean				enabled 				= false;

	private boolean				startedFlag 			= false;

	private boolean				firstQuartileFired 		= false;
	private boolean				midPointFired 			= false;
	private boolean				thirdQuartileFired 		= false;

	private boolean				completed 				= false;
	/**
	 * Set by a skip so that a second skip is not reported; start() clears it.
	 */
	private boolean				closed 					= false;
	private boolean				allUrlsFired 			= false;

	private int					firstQuartile;
	private int					midPoint;
	private int					thirdQuartile;

	/**
	 * Indexes of trackingUrls entries already handed out, including entries that have no url.
	 */
	private Set<Integer>		firedIndexes 			= new HashSet<>();
	private JSONArray			trackingUrls  			= null;

	private List<VideoEventListener> 	listeners 				= null;

	public static QuartileTracker fromAd(AdSlotConfig adData) {
		// With no PROGRESS trigger response, trackingUrls is null and URL tracking is skipped.
		TriggerResponse trigger = adData.getTriggerResponse("*", TriggerEvent.PROGRESS);
		int duration = 0;
		if (adData.hasAsset(AssetType.VIDEO)) {
			duration = ((VideoAsset)adData.getAsset(AssetType.VIDEO)).getDuration();
		}

		return new QuartileTracker(duration, trigger != null ? trigger.getEvents() : null);
	}

	/**
	 * Example: duration 20000 gives thresholds 5000, 10000 and 15000. Each quartile fires on the
	 * first position strictly above its threshold.
	 */
	public QuartileTracker(int duration, JSONArray trackingUrls) {
		this.firstQuartile = duration / 4;
		this.midPoint 	   = duration / 2;
		this.thirdQuartile = (duration * 3) / 4;

		this.trackingUrls = trackingUrls;

		listeners = new ArrayList<>();
	}

	public void addListener(VideoEventListener listener) {
		this.listeners.add(listener);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void onAdSkipped() {
		if (!completed && !closed) {
			closed = true;
			for (VideoEventListener listener : listeners) {
				listener.onSkip();
			}
		}
	}

	@Override
	public void setDuration(int duration) {
		this.firstQuartile = duration / 4;
		this.midPoint 	   = duration / 2;
		this.thirdQuartile = (duration * 3) / 4;
	}

	@Override
	public void onAdStart(int position) {

		if (!completed) {
			if (!startedFlag) {
				for (VideoEventListener listener : listeners) {
					listener.onStart();
				}
				startedFlag = true;
			}
		}
	}

	@Override
	public void onProgress(final int position) {
		if (!completed) {
			if (position > firstQuartile && !firstQuartileFired) {
				for (VideoEventListener listener : listeners) {
					listener.onFirstQuartile();
				}
				firstQuartileFired = true;
			}

			if (position > midPoint && !midPointFired) {
				for (VideoEventListener listener : listeners) {
					listener.onMidpoint();
				}
				midPointFired = true;
			}

			if (position > thirdQuartile && !thirdQuartileFired) {
				for (VideoEventListener listener : listeners) {
					listener.onThirdQuartile();
				}
				thirdQuartileFired = true;
			}

			if (this.trackingUrls != null && this.trackingUrls.length() > 0) {
				if (!allUrlsFired) {
					try {

						// Entries are ordered by offset, so continue after those already fired
						int index = firedIndexes.size();

						ArrayList<String> newUrls = new ArrayList<>();

						// Example: offsets 5000 and 10000 at position 6000. Index 0 is taken and
						// index 1 stops the loop, so newUrls holds one url and the next call
						// resumes at index 1.
						while (index < this.trackingUrls.length()) {
							if (!firedIndexes.contains(index)) {
								JSONObject entry = this.trackingUrls.optJSONObject(index);
								if (entry != null && position < entry.optLong("offset")) {
									break;
								}

									firedIndexes.add(index);

									String url = entry != null ? entry.optString("url") : null;
									if (url != null && !url.trim().isEmpty()) {
										newUrls.add(url);
									}
							}
							index ++;
						}

						// Listeners get the list on every progress call until all entries have
						// fired, even when the list is empty.
						for (VideoEventListener listener : listeners) {
							listener.onProgressUrls(newUrls);
						}

						// Once every index has fired, later progress calls skip the URL block.
						if (firedIndexes.size() == this.trackingUrls.length()) {
							allUrlsFired = true;
						}
					} catch (Exception e) {
						// A non-object entry is marked fired without a url; any other failure
						// is logged here.
						Logger2.error(e);
					}
				}
			}
		}
	}

	/**
	 * Clears every fired flag and the URL indexes so a replay reports all events again.
	 * Thresholds, listeners and enabled are kept.
	 */
	@Override
	public void start() {
		startedFlag = false;

		firstQuartileFired = false;
		midPointFired = false;
		thirdQuartileFired = false;

		completed = false;
		closed = false;

		allUrlsFired = false;

		firedIndexes.clear();
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Reports complete once. After that, start, progress, pause, resume and skip notifications are
	 * dropped until start().
	 */
	@Override
	public void onAdComplete(int position) {
		if (!completed) {
			if (!completed) {
				for (VideoEventListener listener : listeners) {
					listener.onComplete();
				}
				completed = true;
			}
		}
	}

	@Override
	public void onAdPaused(int position) {
		if (!completed) {
			for (VideoEventListener listener : listeners) {
				listener.onPause();
			}
		}
	}

	@Override
	public void onAdResumed(int position) {
		if (!completed) {
			for (VideoEventListener listener : listeners) {
				listener.onResume();
			}
		}
	}
}
