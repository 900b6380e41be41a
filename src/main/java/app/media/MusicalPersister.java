/*
 * Saves a locally made musical and its track through the DAOs, first stamping the current user's
 * identity and a local source on the musical. With no current user it returns null and writes
 * nothing; otherwise it returns the same musical instance it was given.
 */
package app.media;

import android.net.Uri;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class MusicalPersister {

    public static Musical persist(Musical musical, Track track, boolean hasFilter) {
        User user = DaoFactory.getResourceDao().getCurrentUser();
        if (user == null) return null;
        musical.setTrackStartTime(track.getAudioStartMs());
        musical.setAuthHandle(user.getHandle());
        musical.setStatus(musical.getStatus());
        musical.setMusicalSource("MLLocal");
        musical.setUploading(false);
        // Falls back to a file URI built from the local movie path when no movie URL is set.
        if (StringUtils2.isBlank(musical.getMovieUrl())) {
            File file = new File(musical.getLocalMovieUrl());
            musical.setMovieUrl(Uri.fromFile(file).toString());
        }
        // Author fields are filled only when no author bid is set, so existing author data is
        // kept.
        if (musical.getAuthBid() == null) {
            musical.setAuthId(user.getUserId());
            musical.setAuthBid(user.getUserBid());
            musical.setAuthAvatar(user.getIconURL());
        }
        if (!hasFilter) {
            musical.setCreateDate(new Date());
        }
        // An existing row with the same foreign id and source gives the track its id, so that row
        // is updated rather than duplicated; a failed update is reported and persisting continues.
        Track other = DaoFactory.getEffectDao().findByForeignTrackId(track.getForeignTrackId(), track.getTrackSource());
        if (other != null) {
            track.setTrackId(other.getTrackId());
            try {
                DaoFactory.getEffectDao().update(track);
            } catch (Exception ex) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", "ERROR_UPDATE_TRACK");
                params.put("db_track", other.toString());
                params.put("track", track.toString());
                MusicallyApplication.getInstance().getPageStackTracker().reportError(params);
            }
        } else {
            DaoFactory.getEffectDao().save(track);
        }
        DaoFactory.getFilterDao().copyTrackInfo(musical, track);
        DaoFactory.getFilterDao().save(musical);
        return musical;
    }
}
