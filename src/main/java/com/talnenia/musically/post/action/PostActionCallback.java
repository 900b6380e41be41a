/*
 * Relays posting steps from a story preview to a StoryPreviewView and to PreviewHelper. The view
 * given to the constructor receives every UI state change. The tracking flag only decides whether
 * onMusicalSaved posts a PublishPlaceholder on the shared EventBus. Both pre-post checks call
 * prepareForPost first, and they reach startPost only if the source checks pass or the view
 * reports itself ready.
 */
package com.talnenia.musically.post.action;

import android.app.Activity;
import android.content.Context;

import com.talnenia.lively.base.lifecycle.BasePresenter;
import com.talnenia.musically.common.rx.EventBus;
import com.talnenia.musically.common.utils.TextUtil;
import com.talnenia.musically.post.view.StoryPreviewView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.publish.model.PublishPlaceholder;

import app.media.MusicalDialogs;
import app.media.PreviewHelper;

import java.io.File;

public class PostActionCallback extends BasePresenter {

    /**
     * Every callback drives this view. It is dereferenced without null checks, so the constructor
     * must receive a non-null view.
     */
    private StoryPreviewView presenter;
    private boolean trackingEnabled;

    public PostActionCallback(StoryPreviewView activity, boolean trackingEnabled) {
        this.presenter = activity;
        this.trackingEnabled = trackingEnabled;
    }

    private boolean isPresenterReady(){
        return this.presenter.isReadyToPost();
    }

    /**
     * Only states 8 and 13 change the view; any other value is ignored.
     */
    public void onStateChanged(int state) {
        if (state == 8) {
            presenter.showParsingState();
        } else if (state == 13) {
            presenter.showSavingState();
        }
    }

    /**
     * Story musicals go through PreviewHelper.discardMusical; any other musical only closes
     * the activity.
     */
    public void finishOrOpenStory(Activity activity, Musical persistentMusical){
        if(persistentMusical.isStory()) {
            PreviewHelper.discardMusical(activity, persistentMusical);
        } else {
            activity.finish();
        }
    }

    public void openMusical (Context context, Musical persistentMusical){
        PreviewHelper.discardMusical(context, persistentMusical);
    }

    /**
     * The view is notified first, and the track is linked before previewMusical runs. This path
     * passes false to previewMusical, whereas onMusicalSaved passes true.
     */
    public void publishWithTrack(Context context, Musical persistentMusical, Track track){
        presenter.onPublishStart();
        PreviewHelper.linkTrackToMusical(track, persistentMusical);
        PreviewHelper.previewMusical(context, persistentMusical, false);
    }

    public void checkSourceBeforePost(Context context, Musical persistentMusical, String cover) {
        presenter.prepareForPost();

        // A story with a blank cover stops here with an alert, before its video path is looked at.
        if (persistentMusical.isStory() && TextUtil.isBlankString(cover)) {
            MusicalDialogs.showPhotoStoryAlert(context);
            return;
        }

        // A blank path is rejected before a File is built, so it is reported with its own reason
        // string, separate from a missing file.
        if (TextUtil.isBlankString(persistentMusical.getLocalMovieURL())) {
            MusicalDialogs.showDamagedVideoError(context, persistentMusical, null, "checkSourceBeforeStoryPost -- localMovieURL blank");
            return;
        }

        File videoFile = new File(persistentMusical.getLocalMovieURL());
        if (!videoFile.exists()) {
            MusicalDialogs.showDamagedVideoError(context, persistentMusical, null, "checkSourceBeforeStoryPost -- !videoFile.exists()");
        } else {
            presenter.startPost();
        }
    }

    public void onMusicalSaved (Context context, Musical persistentMusical){
        if (trackingEnabled) {
            EventBus.getInstance().post(new PublishPlaceholder());
        }
        PreviewHelper.previewMusical(context, persistentMusical, true);
    }

    /**
     * Unlike checkSourceBeforePost, this path runs no file checks and does nothing further when
     * the view is not ready.
     */
    public void checkAndPost () {
        presenter.prepareForPost();
        if (isPresenterReady()) {
            presenter.startPost();
        }
    }
}
