/*
 * Collects streaming metrics for one playback (load time, buffering count and duration, loops and
 * download progress) and sends them as a single SYS_PLAY / STREAM_PLAY analytics event. While a
 * video plays, the caller drives startLoading and stopLoading, incrementBufferCount and
 * endBuffering, updateProgress and incrementLoopCount. report then derives the download speed,
 * sends the event and resets the state for the next play. Timestamps hold -1 to mean "not
 * started".
 */
package app.media;

import android.net.Uri;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SEvent;

public class StreamPlayStats {
    private Musical musical;
    private int loopCount;
    private long bufferTime;
    /**
     * Start of the buffering interval currently open, or -1 when none is open.
     */
    private long lastBufferStartTime;
    private int bufferCount;
    private long videoDuration;
    private Uri playUri;
    private long speed;
    private long loadTime;
    private long startLoadingTime;
    /**
     * Download percentage at the first progress update; together with lastProgress it stays -1
     * until an update arrives.
     */
    private int firstProgress = -1;
    private int lastProgress = -1;
    /**
     * Taken from updateProgress's duration argument and used as the total size for the speed and
     * received-size values.
     */
    private long videoSize;
    private long completeTime = -1;
    private long progressStartTime = -1;
    private boolean downloadComplete;

    public StreamPlayStats() {
        lastBufferStartTime = -1;
        startLoadingTime = -1;
    }

    public void incrementLoopCount() {
        loopCount++;
    }

    public int incrementBufferCount() {
        // Buffer events before loading has finished (loadTime still 0) are not counted, so the
        // initial load does not show up as a rebuffer.
        if (loadTime <= 0) {
            return bufferCount;
        }
        bufferCount++;
        lastBufferStartTime = System.currentTimeMillis();
        return bufferCount;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void endBuffering() {
        // Only closes an open interval; a second call without a new incrementBufferCount adds
        // nothing.
        if (lastBufferStartTime >= 0) {
            bufferTime += System.currentTimeMillis() - lastBufferStartTime;
            lastBufferStartTime = -1;
        }
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void startLoading() {
        startLoadingTime = System.currentTimeMillis();
    }

    public void stopLoading() {
        // Without a prior startLoading, loadTime keeps its old value.
        if (startLoadingTime >= 0) {
            loadTime = System.currentTimeMillis() - startLoadingTime;
        }
    }

    public void updateProgress(int progress, long duration) {
        videoSize = duration;
        // Records only the first arrival at 100, so repeated 100 updates do not move the end time.
        if (progress == 100 && lastProgress != 100) {
            completeTime = System.currentTimeMillis();
        }
        // The first update fixes the baseline percentage and start time that computeSpeed measures
        // from.
        if (firstProgress == -1) {
            firstProgress = progress;
            lastProgress = progress;
            progressStartTime = System.currentTimeMillis();
        } else {
            lastProgress = progress;
        }
    }

    private void computeSpeed() {
        if (progressStartTime == -1 || firstProgress == -1 || lastProgress == -1
                || videoSize == 0) {
            //progress is not correctly recorded, can't compute speed
            return;
        }
        if (lastProgress <= firstProgress) {
            //no progress made, nothing to measure
            return;
        }
        // When the download has not reached 100, the speed is measured up to the current moment.
        if (lastProgress != 100) {
            completeTime = System.currentTimeMillis();
        }
        long elapsedTime = completeTime - progressStartTime;
        if (elapsedTime > 0) {
            // Bytes gained per second. For example, with first 20, last 70, size 2,000,000 and
            // 5,000 ms elapsed, the result is 0.5 × 2,000,000 = 1,000,000 × 1000 / 5000 = 200,000.
            speed = (long) ((lastProgress - firstProgress) / 100f *
                    videoSize) * 1000 / elapsedTime;
            // Set only when a speed could be computed, so an early return leaves it false.
            downloadComplete = lastProgress == 100;
        }
    }

    public void report(long position, boolean triggeredByShake) {
        // Without a musical nothing is sent, but the stats are still reset.
        if (musical == null) {
            reset();
            return;
        }
        computeSpeed();

        long cachedSize = 0;
        if (lastProgress > 0) {
            // For example, with size 2,000,000 at 70 percent this gives 1,400,000.
            cachedSize = videoSize * lastProgress / 100;
        }

        SEvent event = MusicallyApplication.getInstance().getPageStackTracker()
                .newUserEvent("SYS_PLAY", (Object) "STREAM_PLAY")
                .putData("host", playUri != null ? playUri.getHost() : "")
                .putData("download_complete", downloadComplete ? 1 : 0)
                .putData("musical_id", musical.getMusicalId())
                .putData("current_position", position)
                .putData("video_duration", videoDuration)
                .putData("buffer_count", bufferCount)
                .putData("buffer_time", bufferTime)
                .putData("loop_count", loopCount)
                .putData("video_size", videoSize)
                .putData("received_size", cachedSize)
                .putData("load_time", loadTime)
                .putData("speed", speed)
                .putData("is_rotate", triggeredByShake ? 1 : 0);
        SPage page = MusicallyApplication.getInstance().getPageStackTracker().getCurrentPage();
        // from_page is added only when MusicalHelper.isEnabled accepts the current page's value.
        if(MusicalHelper.isEnabled(page.getValue())){
            event.putData("from_page", page.getValue());
        }
        event.send();
        CacheLog.debug(this.toString());
        reset();
    }

    /**
     * Clears the musical and URI along with the counters, so setMusical must be called again
     * before the next report sends anything.
     */
    public void reset() {
        playUri = null;
        musical = null;
        loopCount = 0;
        bufferCount = 0;
        bufferTime = 0;
        lastBufferStartTime = -1;
        startLoadingTime = -1;
        speed = 0;
        loadTime = 0;
        videoDuration = 0;
        videoSize = 0;
        downloadComplete = false;
        firstProgress = -1;
        lastProgress = -1;
        completeTime = -1;
    }

    public void setPlayUri(Uri playUri) {
        this.playUri = playUri;
    }

    public void setMusical(Musical musical) {
        this.musical = musical;
    }

    @Override
    public String toString() {
        return "StreamingPlayComponent{" +
                "downloadComplete=" + downloadComplete +
                ", loadTime=" + loadTime +
                ", loopCount=" + loopCount +
                ", speed=" + speed +
                ", bufferCount=" + bufferCount +
                ", bufferTime=" + bufferTime +
                ", videoDuration=" + videoDuration +
                ", videoSize=" + videoSize +
                ", playUri=" + playUri +
                ", musicalId=" + (musical == null ? "null" : musical.getMusicalId()) +
                ", lastBufferStartTime=" + lastBufferStartTime +
                ", startLoadingMusicalTime=" + startLoadingTime +
                '}';
    }
}
