/*
 * Carries everything one browse session needs from the caller to the presenter, which reads the
 * fields directly and rewrites position as pages change.
 */
package com.talnenia.chatsdk.chat.common.pick.photobrowse;

import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.util.List;

public class BrowseParams {

    List<MediaInfo> mediaList;
    int position;
    int maxCount;
    String bucketKey;
    /**
     * Items already chosen outside this list; their count is added to the flagged items of
     * mediaList when checking against maxCount.
     */
    List<MediaInfo> selectedList;
    /**
     * When true, the view hides the per-photo choose control and labels the action as select
     * instead of send.
     */
    boolean selectMode = false;

    public BrowseParams(List<MediaInfo> mediaList, int position, int maxCount, List<MediaInfo> selectedList, String containerKey, boolean chooseMode) {
        this.mediaList = mediaList;
        this.position = position;
        this.maxCount = maxCount;
        this.selectedList = selectedList;
        this.bucketKey = containerKey;
        this.selectMode = chooseMode;
    }

    public static BrowseParams create(List<MediaInfo> mediaList, int position, int maxCount, List<MediaInfo> selectedList, String containerKey, boolean chooseMode) {
        return new BrowseParams(mediaList, position, maxCount, selectedList, containerKey, chooseMode);
    }
}
