/*
 * Static helpers for the screen that previews a recorded musical before it is saved or posted:
 * routing to the next screen, choosing which buttons show, filling caption, cover and marquee
 * views, running the checks that gate a post, and mapping post steps to a loading percentage. Most
 * methods change the passed Musical or Track in place, and several save it through the filter DAO
 * or finish the Activity that the Context must be. previewMusical and checkFirstSaveHint share the
 * save-private flag in AppPrefs and clear it when they show the hint. updateViewVisibility's
 * helpers only ever make views visible, so a view they skip keeps its state.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.customview.ViewPreviewTagPost;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import rx.Observable;

public class PreviewHelper {

    /**
     * Only a song file that exists and whose path contains a space is copied. The copy goes into
     * the audio directory, named by the MD5 hex of its content plus .mp3 when the path ends in mp3
     * and .m4a otherwise, and the track is then pointed at it. Example: /x/my song.mp3 becomes
     * <audio dir>/<md5>.mp3, and /x/a b.aac gets .m4a. Identical content maps to the same name, so
     * an earlier copy is reused. A null track, a missing file or a path without spaces leaves the
     * track unchanged.
     */
    public static void cacheTrackAudio(Track track) {
        if (track != null) {
            String path = track.getLocalSongURL();
            if (MediaFiles.fileExists(path)) {
                if (StringUtils3.contains(path, " ")) {
                    File f = new File(path);
                    File newF = new File(StorageDirs.getAudioDir(), MediaFiles.getFileMd5Hex(f)
                                    + (StringUtils3.endsWith(path, "mp3") ? ".mp3" : ".m4a"));
                    if (newF.exists()) {
                        // Skip
                    } else {
                        try {
                            FileUtils.copyFile(f, newF);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A partial copy would be taken as the cached file on the next call.
                            FileUtils.deleteQuietly(newF);
                            // After a failed copy the track keeps its original path.
                            return;
                        }
                    }
                    track.setLocalSongURL(newF.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Every child is removed first, so the container ends up holding only contentView, sized to
     * fill it. When navigation is true, a bottom margin of btn_post_mgb_new is kept below the
     * view.
     */
    public static void replaceContentView(View contentView, ViewGroup containerView, boolean navigation) {
        containerView.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (navigation) {
            layoutParams.bottomMargin = containerView.getContext()
                    .getResources().getDimensionPixelSize(R.dimen.btn_post_mgb_new);
        }
        containerView.addView(contentView, layoutParams);
    }

    /**
     * The musical is saved through the filter DAO before the screen is finished. The Context must
     * be an Activity, because finishActivity casts it.
     */
    public static void discardMusical(Context context, Musical musical) {
        DaoFactory.getFilterDao().save(musical);
        finishActivity(context);
    }

    /**
     * The track's foreign id is filled in from its file's MD5 before the track info is copied onto
     * the musical. The musical is saved last, so the save comes after that copy.
     */
    public static void linkTrackToMusical(Track track, Musical musical) {
        updateTrackFileName(track, musical);

        MusicalRepository filterDao = DaoFactory.getFilterDao();
        filterDao.copyTrackInfo(musical, track);
        filterDao.save(musical);
    }

    /**
     * A musical with a category goes to chat share and has its tag bound on the server. An
     * edit-validated musical that passes canPreview goes to the category chooser instead. Any
     * other musical goes to chat share, and a story is saved first through discardMusical. A
     * MusicalAddedEvent is posted on every path except the category chooser, and an EmptyStub
     * whenever editValidate is false.
     */
    public static void previewMusical(final Context context, final Musical musical, final boolean editValidate) {
        // The flag is cleared before the hint shows. When either button calls this method again
        // with the same arguments, this block is skipped and the flow carries on.
        if (!editValidate && AppPrefs.getInstance().isSavePrivate()) {
            AppPrefs.getInstance().setSavePrivate(false);
            MusicalDialogs.showPrivateSaveHint(context, new ConfirmDialogHelper.ConfirmListener() {
                @Override
                public void onPositive() {
                    previewMusical(context, musical, editValidate);
                }

                @Override
                public void onNegative() {
                    previewMusical(context, musical, editValidate);
                }
            });
            return;
        }

        MusicallyApplication.getInstance().finishSlideShowActivities();
        ((Activity) context).finish();

        boolean afterUpload = true;
        if (musical.hasCategory()) {
            AppNavigator.openChatShare(context, musical, editValidate);
            Long musicalId = musical.getMusicalId();
            // A tag can only be bound with a server id. Without one, the binding is skipped and an
            // error is logged.
            if (musicalId != null) {
                bindTagToServer(musical.getCategoryId(), musicalId);
            } else {
                Log.e("MusPreviewManager", "musical Id is error.");
            }
        } else if (editValidate && canPreview(musical)) {
            afterUpload = false;
            AppNavigator.openChooseCategory(context, musical, 0);
        } else {
            if (musical.isStory()) {
                discardMusical(context, musical);
            }
            AppNavigator.openChatShare(context, musical, editValidate);
        }

        // 添加事件通知
        if (afterUpload) {
            MusicalAddedEvent event = new MusicalAddedEvent();
            event.setMusicalId(musical.getId());
            event.setType(1);
            event.setMusical(musical);
            EventBus.getInstance().post(event);
        }

        if (!editValidate) {
            EventBus.getInstance().post(new EmptyStub());
        }
    }

    public static boolean canPreview(Musical musical) {
        return canPreviewWith(musical, false);
    }

    /**
     * Returns true only when every test passes. The musical must be none of lip sync, duet,
     * question, party, slide show or mashup, and it must be an own private online musical. It must
     * also not be local-only, unless ignoreLocal is true. Example: a local-only private online
     * musical passes with ignoreLocal true but fails through canPreview, which passes false.
     */
    public static boolean canPreviewWith(Musical musical, boolean ignoreLocal) {
        return !musical.isLipSync()
                && (ignoreLocal || !musical.isLocalOnly())
                && !musical.isDuet()
                && !musical.isQuestion()
                && !musical.isParty()
                && !musical.isSlideShow()
                && !musical.isMashup()
                && musical.isOwnPrivateOnline();
    }

    /**
     * 发送绑定标签的请求
     *
     * @param musicalId
     */
    private static void bindTagToServer(final int categoryId, final long musicalId) {
        // The request is sent only when DiscoverNavigator supplies a valid result, whose base URL
        // and path address the call; an empty string is passed as the last argument. Subscribing
        // starts the request, and onNext does nothing with the response.
        BaseNavigateResult baseNavigateResult = DiscoverNavigator.getBindTagResult();
        if (!BaseNavigateResult.isInvalid(baseNavigateResult)) {
            APIService service = RetrofitApiClient.getInstance().createService(APIService.class, baseNavigateResult.getBaseUrl());
            Observable<MusResponse<Boolean>> observable = service.bindTagToMusical(baseNavigateResult.getPath(), musicalId, categoryId, "");
            observable.subscribe(new SimpleSubscriber<MusResponse<Boolean>>() {
                @Override
                public void onNext(MusResponse<Boolean> response) {
                }
            });
        }
    }

    /**
     * The cast is unchecked, so a Context that is not an Activity throws ClassCastException.
     */
    public static void finishActivity(Context context) {
        ((Activity) context).finish();
    }

    /**
     * The track's foreign id is set to the MD5 hex of its local song file. This happens only when
     * both arguments are non-null, the file exists and the id is blank, so an existing id is never
     * replaced. The musical is only checked for null.
     */
    public static void updateTrackFileName(final Track track, final Musical musical) {
        if (track != null && musical != null) {
            if (MediaFiles.fileExists(track.getLocalSongURL())) {
                File f = new File(track.getLocalSongURL());

                if (StringUtils2.isBlank(track.getForeignTrackId())) {
                    track.setForeignTrackId(MediaFiles.getFileMd5Hex(f));
                }
            }
        }

    }

    /**
     * The record screen opens with the same musical and track before this screen is finished.
     */
    public static void finishWithTrack(Context context, Musical musical, Track track) {
        AppNavigator.openRecordPermitted(context, musical, track);
        finishActivity(context);
    }

    /**
     * The local movie and WebP frame are deleted. The client TS files path is cleared for every
     * type except 0 and 13. Recording then reopens with the same musical and track.
     */
    public static void resetAndFinish(Context context, Musical musical, Track track) {
        deleteMusicalFiles(musical);
        switch (musical.getMusicalType()) {
            case 0:
            case 13:
                break;
            default:
                musical.setClientTsFilesPath(null);
                break;
        }
        AppNavigator.openRecordPermitted(context, musical, track);
        finishActivity(context);

    }

    public static void closeActivity(Context context) {
        finishActivity(context);
    }

    /**
     * Visibility is chosen from getMusicalCreateType, not getMusicalType. Example: create type 13
     * shows next, private and edit; create type 2 shows private and edit; create type 1 shows none
     * of the three.
     */
    public static void updateViewVisibility(View emptyErrorView, View nextBtn, View privateBtn, View editBtn, Musical musical, Track track) {

        int musicalType = musical.getMusicalCreateType();

        // 是否显示 nextBtn
        showViewForPostType(nextBtn, musicalType);

        // 是否显示 privateBtn
        showViewForUploadType(privateBtn, musicalType);

        // 是否显示 editBtn
        showViewForUploadType(editBtn, musicalType);

        // 是否显示 emptyErrorView
        setViewVisibilityForTrack(emptyErrorView, track, musicalType);
    }

    /**
     * The view is shown when there is no track or its song file is missing. With the file present,
     * it is shown only for types 0, 4, 8, 10 and 11 and is otherwise left as it was. Example: type
     * 4 with a file shows it, while type 2 with a file leaves it untouched.
     */
    public static void setViewVisibilityForTrack(View viewStub, Track track, int musicalType) {
        if (track == null || !MediaFiles.fileExists(track.getLocalSongURL())) {
            ViewStates.setViewState(viewStub, View.VISIBLE);
        } else {
            switch (musicalType) {
                case 0:
                case 4:
                case 8:
                case 10:
                case 11:
                    ViewStates.setViewState(viewStub, View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any type not listed leaves the view untouched rather than hiding it.
     */
    public static void showViewForPostType(View viewStub, int musicalType) {
        switch (musicalType) {
            case 0:
            case 6:
            case 7:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                ViewStates.setViewState(viewStub, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Types 13, 15 and 16 also appear in showViewForPostType's list, so for them
     * updateViewVisibility shows next, private and edit.
     */
    public static void showViewForUploadType(View viewStub, int musicalType) {
        switch (musicalType) {
            case 2:
            case 3:
            case 4:
            case 8:
            case 13:
            case 15:
            case 16:
                ViewStates.setViewState(viewStub, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Captions are limited to 90 characters. EditText applies that filter to setText as well, so a
     * longer stored caption is cut to 90, and setSelection at the caption's full length throws;
     * the catch then puts the cursor at 0. Example: a 120-character caption shows its first 90
     * characters with the cursor at the start. A null musical leaves the input untouched.
     */
    public static void initCaptionInput(Musical musical, EditText mCaptionInput) {
        if (musical != null) {
            mCaptionInput.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(90)});
            if (MusicalFactory.isVariantMusical(musical)
                    || MusicalFactory.isShowMusical(musical)) {
                mCaptionInput.setHint(R.string.photostory_default_caption);
            }
            if (StringUtils2.isNotBlank(musical.getCaption())) {
                mCaptionInput.setText(musical.getCaption());
                try {
                    mCaptionInput.setSelection(musical.getCaption().length());
                } catch (Exception e) {
                    mCaptionInput.setSelection(0);
                }
            }
        }
    }

    /**
     * The first action is 15 for an upload and 16 otherwise. A second action is added by the test
     * below: 12 for a non-upload that passes, nothing for an upload that passes, and 13 whenever
     * the test fails. Examples: a plain non-upload gives [16, 12], a plain upload gives [15], and
     * a show musical upload gives [15, 13].
     */
    public static void showActionDialog(Context context, MusIosDialog.OnItemClickListener onItemClickListener, Musical musical, boolean isUpload) {

        List<Integer> actions = new LinkedList<>();

        if (isUpload) {
            actions.add(Integer.valueOf(15));
        } else {
            actions.add(Integer.valueOf(16));
        }

        // && binds tighter than ||, so an upload passes the first part even for a variant or story
        // musical. Mashups and show musicals always fail the test.
        if ((!MusicalFactory.isVariantMusical(musical) && !musical.isStory() || isUpload)
                && !MusicalFactory.isMashUpMusical(musical)
                && !MusicalFactory.isShowMusical(musical)
                && !musical.isMashup()) {
            if (!isUpload) {
                actions.add(Integer.valueOf(12));
            }
        } else {
            actions.add(Integer.valueOf(13));
        }

        MusIosDialog editMusicalDialog = MusDialogs.createIosDialog(context, musical, onItemClickListener, "", 0, actions);
        // The dialog is shown only on an Activity that is not finishing. An exception from show is
        // swallowed, and it also skips setCancelable.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            try {
                editMusicalDialog.show();
                editMusicalDialog.setCancelable(false);
            } catch (Exception e) {

            }
        }
    }

    /**
     * The track's cover is shown only when its cover URL is non-empty and differs from the current
     * user's icon URL; a cover equal to that icon counts as the user's own track. When the cover
     * is shown, the playing image is hidden and the URL is loaded as a circle. Otherwise the cover
     * views are hidden and the playing image is shown. A null track only logs an error.
     */
    public static void updateAvatarView(Track track, SimpleDraweeView avatarImageView, ImageView emptyImage, ImageView playingImage, ImageView trackAvatarLayer) {
        if (track == null) {
            MusLogger.error("MusPreviewManager", "Track is Null");
        } else {
            User user = DaoFactory.getResourceDao().getCurrentUser();
            boolean noCover = TextUtils.isEmpty(track.getAlbumCoverURL());
            boolean ownTrack = user != null && !TextUtils.isEmpty(user.getIconURL())
                    && user.getIconURL().equals(track.getAlbumCoverURL());
            if (!noCover && !ownTrack) {
                avatarImageView.setVisibility(View.VISIBLE);
                trackAvatarLayer.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
                playingImage.setVisibility(View.INVISIBLE);

                FrescoImageHelper.loadCircleImageKeepHierarchy(track.getAlbumCoverURL(), avatarImageView);
            } else {
                avatarImageView.setVisibility(View.INVISIBLE);
                trackAvatarLayer.setVisibility(View.INVISIBLE);
                emptyImage.setVisibility(View.INVISIBLE);
                playingImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the chosen track's album cover into the album view. A null track or a blank cover
     * leaves the view as it is.
     */
    public static void loadAlbumCover(Track track, SimpleDraweeView albumView) {
        if (track != null && !TextUtils.isEmpty(track.getAlbumCoverURL())) {
            FrescoImageHelper.loadCircleImageKeepHierarchy(track.getAlbumCoverURL(), albumView);
        }
    }

    /**
     * Labels the marquee as MusicalHelper.getMusicLabel does, but with the song of the chosen
     * track, which is linked to the musical only on save. A question musical or a null track
     * keeps the musical's own label.
     */
    public static void setMarqueeTitle(Musical musical, Track track, TextView marqueeView) {
        Context context = marqueeView.getContext();
        if (musical.isQuestion() || track == null) {
            marqueeView.setText(MusicalHelper.getMusicLabel(context, musical));
        } else {
            String icon = context.getString(R.string.fa_music);
            // The original sound label replaces the title when either the track source or the song
            // title is empty.
            String title = TextUtils.isEmpty(track.getTrackSource()) || TextUtils.isEmpty(track.getSongTitle())
                    ? context.getString(R.string.original_sound) : track.getSongTitle();
            marqueeView.setText(icon + "  " + title + "      " + icon + "  " + title + "     "
                    + icon + "  " + title + "     ");
        }
    }

    /**
     * After a song change, as in PreviewPresenter: cut shows when the musical's own track has a
     * local song file (moment musicals excepted), and audio mix and cut show when a replacing
     * track has one. Nothing is hidden here.
     */
    public static void refreshActionViews(View cutView, View audioMixView, Track replacedTrack, Track musicTrack, Musical musical) {
        boolean showCut = !MusicalFactory.isMomentMusical(musical) && musicTrack != null
                && MediaFiles.fileExists(musicTrack.getLocalSongURL());
        boolean showAudioMix = replacedTrack != null && MediaFiles.fileExists(replacedTrack.getLocalSongURL());
        if (showAudioMix) {
            ViewStates.setViewState(audioMixView, 1);
            ViewStates.setViewState(cutView, 1);
        }
        if (showCut) {
            ViewStates.setViewState(cutView, 1);
        }
    }

    /**
     * A track whose audio licence status (FfmpegRunner.getBadMd5Type) is 2, not usable, may not be
     * posted: the copyright notice is shown and false returned. Confirming the notice clicks the
     * save button, so the musical can still be saved privately.
     */
    public static boolean checkCopyrightClaim(Track track, Context context, final View saveButton) {
        if (track != null && FfmpegRunner.getBadMd5Type(track.getMediaMD5(), true) == 2) {
            com.talnenia.musically.musuikit.dialog.MusDialogs.showAmCopyright(context, new AlertDialogHelper.Callback() {
                @Override
                public void onConfirm() {
                    saveButton.performClick();
                }

                @Override
                public void onCancel() {
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Stores the caption typed in the tag post view on the musical (trimmed, blank as ""), then
     * runs the source checks of PostMusicalManager.checkAndPost; the first failure shows its
     * dialog and returns false.
     */
    public static boolean validateBeforePost(Musical musical, Track track, ViewPreviewTagPost tagPostView, Context context) {
        EditText captionInput = (EditText) tagPostView.getCaption();
        // The caption is stored before any check runs, so it stays on the musical even when a
        // check below fails.
        musical.setCaption(StringUtils3.isBlank(captionInput.getText()) ? "" : captionInput.getText().toString().trim());
        if (track == null) {
            MusicalDialogs.showSongNeededWarning(context);
            return false;
        }
        // The local movie needs both a non-blank path and an existing file. Each failure shows the
        // damaged video error with its own log text.
        if (StringUtils3.isBlank(musical.getLocalMovieUrl())) {
            MusicalDialogs.showDamagedVideoError(context, musical, track, "checkSourceBeforePost -- localMovieURL blank");
            return false;
        }
        if (!new File(musical.getLocalMovieUrl()).exists()) {
            MusicalDialogs.showDamagedVideoError(context, musical, track, "checkSourceBeforePost -- !videoFile.exists()");
            return false;
        }
        // This check reads the caption stored above, so a show musical with an empty input fails
        // here.
        if (StringUtils2.isBlank(musical.getCaption()) && MusicalFactory.isShowMusical(musical)) {
            MusicalDialogs.showPhotoStoryAlert(context);
            return false;
        }
        return true;
    }

    /**
     * The track's audio window is filled only while both ends are 0. The start comes from the
     * musical's track start time, and the end is start plus videoDurationMs. Example: a start of
     * 1500 and a duration of 15000 give an end of 16500. A duration of 0 sets only the start and
     * leaves the end at 0.
     */
    public static void initTrackTiming(Track track, Musical musical, int videoDurationMs) {
        if (track != null && musical != null) {
            if (track.getAudioStartMs() == 0 && track.getAudioEndMs() == 0) {
                track.setAudioStartMs(musical.getTrackStartTime());
                if (videoDurationMs != 0) {
                    track.setAudioEndMs(track.getAudioStartMs() + videoDurationMs);
                }
            }
        }
    }

    /**
     * computeProgress maps the step and its raw value to a percentage, which is then shown on the
     * full-screen view.
     */
    public static void updateLoadingProgress(MusFullScreenLoadingView loadingView, int step, int postASaveInt, boolean isDuet) {
        int progress = computeProgress(step, postASaveInt, isDuet);
        setLoadingProgress(loadingView, progress);
    }

    /**
     * Step 0 scales the value to a fifth, step 1 adds 19 unless it is a duet, step 4 is always
     * 100, and any other step passes the value through. Examples: step 0 with 50 gives 10, and
     * with 7 gives 1 because the cast truncates; step 1 with 40 gives 59, or 40 for a duet.
     */
    public static int computeProgress(int step, int progress, boolean isDuet) {
        switch (step) {
            case 0: return (int) (0.2 * progress);
            case 1: return progress + (isDuet ? 0 : 19);
            case 4: return 100;
            default:
                return progress;
        }
    }

    /**
     * Only files named by non-blank paths are deleted, and deleteQuietly ignores missing files and
     * failed deletes. The musical must be non-null, since its toString runs before the try.
     */
    public static void deleteMusicalFiles(Musical musical) {
        MusLogger.error("Post_Upload",
                "delete musical file resource: %s", musical.toString());
        try {
            if (!StringUtils2.isBlank(musical.getLocalMovieUrl())) {
                FileUtils.deleteQuietly(new File(musical.getLocalMovieUrl()));
            }
            if (!StringUtils2.isBlank(musical.getLocalWebPFrameUrl())) {
                FileUtils.deleteQuietly(new File(musical.getLocalWebPFrameUrl()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateLoadingProgress(LoadingView loadingView, int step, int postASaveInt, boolean isDuet) {
        int progress = computeProgress(step, postASaveInt, isDuet);
        setLoadingProgress(loadingView, progress);
    }

    /**
     * The view is shown on every call, even when no value is set; the value is passed as text.
     */
    public static void setLoadingProgress(LoadingView loadingView, int progress) {
        if (loadingView != null) {
            loadingView.show();
            // As for the full-screen view, only a positive progress is shown; 100 completes it.
            if (progress > 0) {
                loadingView.setProgressValue(String.valueOf(progress));
            }
        }
    }

    /**
     * The first save shows the private-save hint once and returns false. Closing the hint clicks
     * the save button again, which then finds the flag cleared and carries on.
     */
    public static boolean checkFirstSaveHint(final View saveButton) {
        if (AppPrefs.getInstance().isSavePrivate()) {
            AppPrefs.getInstance().setSavePrivate(false);
            MusicalDialogs.showPrivateSaveHint(saveButton.getContext(), new ConfirmDialogHelper.ConfirmListener() {
                @Override
                public void onPositive() {
                    saveButton.performClick();
                }

                @Override
                public void onNegative() {
                    saveButton.performClick();
                }
            });
            return false;
        }
        return true;
    }

    public static void setLoadingProgress(MusFullScreenLoadingView loadingView, int progress) {
        if (loadingView != null) {
            loadingView.show();
            if (progress > 0) {
                loadingView.setProgress(progress);
            }
        }
    }

    /**
     * Checks run in this order and stop at the first failure: null musical or track, blank movie
     * URL, missing video file, blank first frame URL, missing first frame file.
     * reportDamagedSource turns each failure into an error dialog and a logged report. The result
     * is true only when both files exist.
     */
    public static boolean checkSourceFiles(Musical musical, Track track, Context context) {
        boolean success = false;

        if (musical == null || track == null) {
            reportDamagedSource(context, musical, track, "checkSourceAfterGetFrame -- musical or track == null");
        } else if (StringUtils3.isBlank(musical.getMovieUrl())) {
            reportDamagedSource(context, musical, track, "checkSourceAfterGetFrame -- movieURL blank");
        } else {
            // A private online long video is checked through its local movie URL, and any other
            // musical through its movie URL.
            String movieURL = musical.isPrivateOnline() && musical.isLongVideo() ?
                    musical.getLocalMovieUrl() : musical.getMovieUrl();
            File videoFile = new File(Uri.parse(movieURL).getPath());
            if (!videoFile.exists()) {
                reportDamagedSource(context, musical, track, "checkSourceAfterGetFrame -- !videoFile.exists()");
            } else if (StringUtils3.isBlank(musical.getFirstFrameUrl())) {
                reportDamagedSource(context, musical, track, "checkSourceAfterGetFrame -- firstFrameURL blank");
            } else {
                File coverFile = new File(Uri.parse(musical.getFirstFrameUrl()).getPath());
                if (!coverFile.exists()) {
                    reportDamagedSource(context, musical, track, "checkSourceAfterGetFrame -- !coverFile.exists()");
                } else {
                    success = true;
                }
            }
        }

        return success;
    }

    /**
     * Context must be non-null, because the dialog strings are read from it first. The logged
     * report gives the musical's damaged reason, messg, the musical and then the track, and writes
     * null for a missing musical or track.
     */
    private static void reportDamagedSource(Context context, Musical musical, Track track, String messg) {
        showErrorDialog(context, context.getString(R.string.error_file_damage), context.getString(com.talnenia.monitor.R.string.error_occurred));

        String reason = "videoDamagedReason:" + (musical == null ? null : musical.getVideoDamagedReason());
        reason += ", reason: " + messg + "\n\n" + "musical: ";
        reason += musical == null ? "null \n\ntrack: " : musical.toString() + "\n\ntrack: ";
        reason += track == null ? "null" : track.toString();

        EventLogger.logMessage(reason);
    }

    private static void showErrorDialog(Context context, String title, String messg) {
        new ConfirmDialogHelper().showMessage(context, title, messg);
    }

}
