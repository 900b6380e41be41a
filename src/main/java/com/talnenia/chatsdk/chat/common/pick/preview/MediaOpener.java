package com.talnenia.chatsdk.chat.common.pick.preview;

import android.app.Activity;
import android.content.Intent;

import com.talnenia.chatsdk.chat.common.pick.photobrowse.BrowseParams;
import com.talnenia.chatsdk.chat.common.pick.photobrowse.PhotoBrowseActivity;
import com.talnenia.chatsdk.chat.common.pick.photochoose.PhotoChooseActivity;
import com.talnenia.chatsdk.chat.common.pick.photochoose.PhotoChooseScenario;
import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.util.List;

import app.media.ObjectStore;

/**
 * Opens the chat picker's screens. Both read their request from ObjectStore: the media grid under
 * "SELECT_CRITERION", the preview under "TOKEN_PHOTOS".
 */
public class MediaOpener {

    protected MediaOpener() {
    }

    /**
     * Opens the media grid for the criterion.
     */
    public static void open(Activity activity, PhotoChooseScenario.Criterion criterion) {
        ObjectStore.getInstance().put("SELECT_CRITERION", criterion);
        activity.startActivity(new Intent(activity, PhotoChooseActivity.class));
    }

    /**
     * Opens the preview of list at current. selected holds earlier picks that count against max;
     * bucketKey is the uuid of the pick request; chooseMode hides the check area.
     */
    public static void open(Activity activity, List<MediaInfo> list, int current, int max,
                            List<MediaInfo> selected, String bucketKey, boolean chooseMode) {
        ObjectStore.getInstance().put("TOKEN_PHOTOS",
                BrowseParams.create(list, current, max, selected, bucketKey, chooseMode));
        activity.startActivity(new Intent(activity, PhotoBrowseActivity.class));
    }
}
