package com.talnenia.musically.video.publish;

import android.content.Context;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.video.upload.UploadView;

import app.media.CoinsManager;
import app.media.EventBus;
import app.media.UmengEventTracker;
import app.media.MusicalPersister;
import app.media.PlaybackEvent;

/**
 * Saves a musical privately from the preview screen, as SaveLocalUseCase does for the share
 * screen: savePrivate starts the view's export chain, and submitMusical stores the result as a
 * local musical.
 */
public class MusicalUploader {

    private Context context;

    private UploadView view;

    private boolean fromEdit;

    public MusicalUploader(Context context, UploadView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Logs the save click and refreshes the coins, then runs the export chain. fromEdit is kept
     * for submitMusical.
     */
    public void savePrivate(boolean fromEdit, Musical musical) {
        this.fromEdit = fromEdit;
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "SAVE_PRIVATE").send();
        CoinsManager.getInstance().refreshCoins();
        UmengEventTracker.getInstance().trackSaveClick(context);
        view.retryUpload();
    }

    /**
     * An edit posts PlaybackEvent(4000, 3001) first; every save posts PlaybackEvent(4000, -1).
     * The musical and track are then stored as a local musical, and an edited musical keeps its
     * creation date.
     */
    public void submitMusical(Musical musical, Track track) {
        if (fromEdit) {
            EventBus.getInstance().post(new PlaybackEvent(4000, 3001));
        }
        EventBus.getInstance().post(new PlaybackEvent(4000, -1));
        MusicalPersister.persist(musical, track, fromEdit);
    }
}
