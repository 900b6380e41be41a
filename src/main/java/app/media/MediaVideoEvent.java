/*
 * Event carrying one MediaVideo; CreateSheetPresenter subscribes to it, and its handler logs and
 * drops a null video.
 */
package app.media;

import com.talnenia.musically.activity.model.MediaVideo;

public class MediaVideoEvent {

    private MediaVideo video;

    public MediaVideoEvent(MediaVideo video) {
        this.video = video;
    }

    public MediaVideo getVideo() {
        return video;
    }
}
