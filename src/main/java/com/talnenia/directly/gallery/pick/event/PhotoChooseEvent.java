package com.talnenia.directly.gallery.pick.event;

import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.util.List;

/**
 * Posted on the event bus when a pick screen hands its media on: whichToWhich names the
 * direction (1 browse to chooser, 2 chooser to caller), intentType what to do with the list
 * (3 add, 4 replace), and uuidIdentifier the pick session it belongs to.
 */
public class PhotoChooseEvent {
    public final int whichToWhich;
    public final int intentType;
    public final List<MediaInfo> mediaInfos;
    public final String uuidIdentifier;

    public PhotoChooseEvent(int whichToWhich, int intentType, List<MediaInfo> mediaInfos, String uuidIdentifier) {
        this.whichToWhich = whichToWhich;
        this.intentType = intentType;
        this.mediaInfos = mediaInfos;
        this.uuidIdentifier = uuidIdentifier;
    }
}
