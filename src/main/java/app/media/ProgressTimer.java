/*
 * Turns raw playback positions into at most one progress callback per whole second. Each report
 * carries the start position, which is initially the video duration. Pause and resume are
 * forwarded unchanged.
 */
package app.media;

import com.elderix.sdk.model.AdSlotConfig;
import com.elderix.sdk.model.asset.AssetType;

public class ProgressTimer implements ProgressListener {

	private VideoProgress.AdEventCallback		listener 		= null;
	private int					startPosition 	= 0;
	private int					lastSecond 		= -1;

	public static ProgressTimer create(AdSlotConfig adData, VideoProgress.AdEventCallback listener) {
		int duration = 0;
		if (adData.hasAsset(AssetType.VIDEO)) {
			duration = ((VideoAsset)adData.getAsset(AssetType.VIDEO)).getDuration();
		}
		return new ProgressTimer(duration, listener);
	}

	public ProgressTimer(int duration, VideoProgress.AdEventCallback listener) {
		this.startPosition = duration;
		this.listener = listener;
	}

	@Override
	public void onPosition(int position) {
		if (this.listener != null) {
			// Notify at most once per second of playback
			int sec = position / 1000;
			if (lastSecond != sec) {
				this.lastSecond = sec;
				// Only positions up to startPosition are reported. Example: with 15000, position
				// 15400 sets lastSecond to 15 but sends nothing.
				if (this.startPosition >= position) {
					this.listener.onProgress(this.startPosition, position);
				}
			}
		}
	}

	/**
	 * With lastSecond at -1, the next position is reported even if it falls in the same second as
	 * the last one.
	 */
	@Override
	public void reset() {
		this.lastSecond = -1;
	}

	public void onPause() {
		if (this.listener != null) {
			this.listener.onPause();
		}
	}

	public void onResume() {
		if (this.listener != null) {
			this.listener.onResume();
		}
	}

	public void setStartPosition(int pos) {
		this.startPosition = pos;
	}
}
