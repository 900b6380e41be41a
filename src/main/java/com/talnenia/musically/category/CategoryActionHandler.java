package com.talnenia.musically.category;

import android.app.Activity;
import android.view.View;

import com.talnenia.lively.base.view.BaseView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.postmusical.PostMusicalManager;

import app.media.MusicalDialogs;
import app.media.MusicalFactory;
import app.media.AppNavigator;
import app.media.ShootImportDialog;

/**
 * Posting into one category: offers shooting a new musical or importing a video, both tagged
 * with the category id.
 */
public class CategoryActionHandler {

    private final Activity activity;
    private final BaseView view;
    private final int categoryId;
    private ShootImportDialog actionDialog;

    public CategoryActionHandler(Activity activity, BaseView view, int categoryId) {
        this.activity = activity;
        this.view = view;
        this.categoryId = categoryId;
    }

    /**
     * While another post is uploading, this shows a notice and returns before any logging or
     * dialog. Nothing is shown once the view is no longer idle.
     */
    public void postVideo() {
        if (!view.isIdle()) {
            return;
        }
        if (PostMusicalManager.isPosting()) {
            MusicalDialogs.showUploadingInProcess(activity);
            return;
        }
        MusicallyApplication.getInstance()
                .getPageStackTracker()
                .newUserEvent("USER_CLICK", (Object) "CATEGORY_DETAIL_POST_VIDEO")
                .putData("category_id", categoryId)
                .send();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before navigating, whichever part was tapped.
                actionDialog.dismiss();
                switch (v.getId()) {
                    case R.id.pop_shoot_part:
                        shootFirstVideo();
                        break;
                    case R.id.pop_import_part:
                        AppNavigator.openVideoImportCategory(activity, categoryId);
                        break;
                }
            }
        };
        actionDialog = new ShootImportDialog(activity, false, clickListener);
        actionDialog.setShootText(activity.getString(R.string.shootfirst));
        actionDialog.setPartsVisibility(1);
        actionDialog.show();
    }

    private void shootFirstVideo() {
        Track track = new Track();
        Musical musical = MusicalFactory.createOriginalSoundMusical(track, activity);
        musical.setCategoryId(categoryId);
        AppNavigator.openRecordPermitted(activity, musical, track);
        MusicallyApplication.getInstance()
                .getPageStackTracker()
                .newUserEvent("USER_CLICK", (Object) "CATEGORY_DETAIL_POST_SHOOT_FIRST")
                .putData("category_id", categoryId)
                .send();
    }
}
