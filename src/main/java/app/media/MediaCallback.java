/*
 * Base pick callback: each instance gets a random UUID as its MediaChooser key, and
 * onMediaSelected does nothing unless overridden.
 */
package app.media;

import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.util.List;
import java.util.UUID;

public class MediaCallback {

    public String uuid;

    public MediaCallback() {
        uuid = UUID.randomUUID().toString();
    }

    public void onMediaSelected(List<MediaInfo> infos) {

    }
}
