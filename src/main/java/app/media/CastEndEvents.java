/*
 * Sends one user statistics event, under the play category and the given show id, carrying eight
 * fields of a Counters object as string params.
 */
package app.media;

import com.talnenia.lively.stats.event.SUserEvent;

public class CastEndEvents {

    public static void reportCastEndPlay(Counters playEndCounters, int showId) {
        // Each field becomes text via String.valueOf and goes under a short key unlike its own
        // name, e.g. startTime under cid and lastTime under uid.
        new SUserEvent("lively_SYS_PLAY",
                "cast_end_play",
                showId)
                .addParam("cid", String.valueOf(playEndCounters.startTime))
                .addParam("pt", String.valueOf(playEndCounters.endTime))
                .addParam("vl", String.valueOf(playEndCounters.bytesSent))
                .addParam("vi", String.valueOf(playEndCounters.count))
                .addParam("cc", String.valueOf(playEndCounters.sizeBytes))
                .addParam("chid", String.valueOf(playEndCounters.durationMillis))
                .addParam("ct", String.valueOf(playEndCounters.retries))
                .addParam("uid", String.valueOf(playEndCounters.lastTime))
                .send();
    }
}
