/*
 * Event carrying a request key and the chosen media; MediaChooser hands the list to the callback
 * registered under that key, then drops that callback.
 */
package app.media;

import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.util.List;

public class MediaSelection {

    private String uuid;
    private List<MediaInfo> mediaList;

    public MediaSelection(String uuid, List<MediaInfo> mediaList) {
        this.uuid = uuid;
        this.mediaList = mediaList;
    }

    public List<MediaInfo> getMediaList() {
        return mediaList;
    }

    public String getUuid() {
        return uuid;
    }
}
