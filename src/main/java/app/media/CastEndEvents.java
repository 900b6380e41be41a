package app.media;

import com.talnenia.lively.stats.event.SUserEvent;

public class CastEndEvents {

    /**
     * Each counter is turned into a string with String.valueOf before being attached; showId goes
     * to the constructor, not to a field.
     */
    public static void reportCastEndPlay(Counters playEndCounters, int showId) {
        new SUserEvent("lively_SYS_PLAY",
                "cast_end_play",
                showId)
                .a("cid", String.valueOf(playEndCounters.startTime))
                .a("pt", String.valueOf(playEndCounters.endTime))
                .a("vl", String.valueOf(playEndCounters.bytesSent))
                .a("vi", String.valueOf(playEndCounters.count))
                .a("cc", String.valueOf(playEndCounters.sizeBytes))
                .a("chid", String.valueOf(playEndCounters.durationMillis))
                .a("ct", String.valueOf(playEndCounters.retries))
                .a("uid", String.valueOf(playEndCounters.lastTime))
                .e();
    }
}
