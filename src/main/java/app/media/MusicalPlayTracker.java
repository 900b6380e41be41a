/*
 * Tracks one musical's playback session and reports it as a SYS_PLAY analytics event when the
 * session stops. start resets the counters and looks up the loop-reporting endpoint. incrementLoop
 * counts completed loops. stop and stopWithReference record the play time, report, and drop the
 * musical, so a second stop reports nothing. A report is sent only for a non-local musical with
 * some play time or at least one loop. Each report also refreshes coins and, for the discovery
 * source, posts play data to the server. reportShownOnScreen is independent and sends an
 * impression event.
 */
package app.media;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SEvent;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

public class MusicalPlayTracker {
    private long duration = 0;
    private long lastPlayDuration = 0;
    private int loopCount = 0;
    private BaseNavigateResult notifyResult;
    private boolean playing;
    private String source;
    private Musical musical = null;

    /**
     * Must be called before stop. Otherwise musical is null and nothing is reported.
     */
    public void start(Musical musical, long duration, String source) {
        this.loopCount = 0;
        this.lastPlayDuration = 0;
        this.duration = duration;
        this.musical = musical;
        this.source = source;
        // Resolved once per session, so notifyForYou can reuse it at stop time.
        this.notifyResult = DiscoverNavigator.findNavigateResult("explore_musical_loop");
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void incrementLoop() {
        this.loopCount++;
    }

    public int getLoopCount() {
        return this.loopCount;
    }

    public void stop(long triggerId, boolean isRotate, boolean isPlaying) {
        // stop's first argument becomes the recorded play time. It passes triggerId -1 and
        // reference 0, so the event carries no trigger_id or reference.
        stopWithReference(triggerId, -1, 0, isRotate, isPlaying);
    }

    public void stopWithReference(long playTime, long triggerId, int reference, boolean isRotate, boolean isPlaying) {
        // lastPlayDuration must be set before reportPlay, which both checks it and sends it.
        this.lastPlayDuration = playTime;
        reportPlay(triggerId, reference, isRotate, isPlaying);
        // Cleared only after reporting, so notifyForYou can still read the musical id during
        // reportPlay, while a later stop finds nothing to report.
        this.musical = null;
    }

    public void reportShownOnScreen(Musical musical) {
        if (musical != null && !musical.isLocalOnly()) {
            SEvent event = MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_LAND", (Object) "MUSICAL_SHOW_ON_SCREEN").putData("musical_id", musical.getMusicalId()).putData("scm", musical.getScm()).putData("position", Integer.valueOf(musical.getDisplayPlayPosition()));
            SPage fromPage = MusicallyApplication.getInstance().getPageStackTracker().getCurrentPage();
            // from_page is added only when MusicalHelper.isEnabled accepts the current page's
            // value.
            if (MusicalHelper.isEnabled(fromPage.getValue())) {
                event.putData("from_page", Integer.valueOf(fromPage.getValue()));
            }
            event.send();
        }
    }

    private void reportPlay(long triggerId, int reference, boolean isRotate, boolean isPlaying) {
        // A musical stopped at 0 ms with loopCount 0 sends nothing. With loopCount 1 it is
        // reported even at 0 ms.
        if (this.musical != null && !this.musical.isLocalOnly() && (this.lastPlayDuration > 0 || this.loopCount > 0)) {
            SEvent event = MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_PLAY", (Object) "MUSICAL_PLAY").putData("musical_id", this.musical.getMusicalId()).putData("scm", this.musical.getScm()).putData("position", Integer.valueOf(this.musical.getDisplayPlayPosition())).putData("last_play_duration", Long.valueOf(this.lastPlayDuration)).putData("loop_complete", Integer.valueOf(this.loopCount)).putData("duration", Long.valueOf(this.duration)).putData("is_rotate", Integer.valueOf(isRotate ? 1 : 0)).putData("is_playing", Integer.valueOf(isPlaying ? 1 : 0));
            SPage fromPage = MusicallyApplication.getInstance().getPageStackTracker().getCurrentPage();
            if (MusicalHelper.isEnabled(fromPage.getValue())) {
                event.putData("from_page", Integer.valueOf(fromPage.getValue()));
            }
            // -1 marks the absence of a trigger, and in that case reference is left out too.
            if (triggerId != -1) {
                event.putData("trigger_id", Long.valueOf(triggerId));
                event.putData("reference", Integer.valueOf(reference));
            }
            event.send();
            // The coin refresh, server notification and playing reset run only when an event was
            // actually sent.
            CoinsManager.getInstance().refreshCoins(AppGlobals.getContext());
            notifyForYou();
            clearPlaying();
        }
    }

    private void notifyForYou() {
        // Only sessions started with source "discovery" and a valid loop endpoint are posted. The
        // response gets only the base subscriber's handling.
        if ("discovery".equals(this.source) && !BaseNavigateResult.isInvalid(this.notifyResult)) {
            RetrofitApiClient.getInstance().create(APIService.class, this.notifyResult.getBaseUrl()).notifyForYouPlayData(this.notifyResult.getPath(), this.musical.getMusicalId(), this.lastPlayDuration, this.loopCount, this.duration, "discovery", "").subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object data) {
                    handleResponse((MusResponse) data);
                }

                public void handleResponse(MusResponse<Boolean> response) {
                    super.onNext(response);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    private void clearPlaying() {
        this.playing = false;
    }
}
