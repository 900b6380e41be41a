/*
 * Starts video creation from a tag page. onStart sends tag type 1 straight to library import; for
 * other types it either records with the given track or shows a pick, shoot or import popup. A
 * track whose song file is not on disk is downloaded first, with progress relayed to a
 * DownloadListener, and the download then leads to the import menu or the recorder depending on
 * how it was started. The import menu is a MusIosDialog whose item ids are handled in onItemClick,
 * and the user's choices are sent as analytics events.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.license.LicenseException;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class TagPostDialog implements MusIosDialog.OnItemClickListener {
    private Context context;
    private Track track;
    private MusicalTag tag;
    private String source;
    private PickShootImportDialog popup;

    /**
     * A no-op default, so the download code never checks for a missing listener; setCallback
     * replaces it.
     */
    private DownloadListener callback = new DownloadListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onFinish() {
        }
    };

    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onFinish();
    }

    public TagPostDialog(Context context, Track track, MusicalTag tag, String source) {
        this.context = context;
        this.setData(track, tag, source);
    }

    public void setCallback(DownloadListener callback) {
        this.callback = callback;
    }

    /**
     * Later calls swap the data that every subsequent flow reads.
     */
    public void setData(Track track, MusicalTag tag, String source) {
        this.track = track;
        this.tag = tag;
        this.source = source;
    }

    public void onStart() {
        // tag must be non-null here.
        if (tag.getTagType() == 1) {
            importFromLibrary();
        } else {
            onFinish();
        }
    }

    private void onFinish() {
        if (track != null) {
            shootWithTrack(track);
        } else {
            showPickerPopup();
        }
    }

    private void showPickerPopup() {
        // context is cast to Activity, so the dialog must be built with an Activity.
        popup = new PickShootImportDialog(
                (Activity) context,
                false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sent for every click on the popup before the specific item is handled; a
                        // missing track is logged as id 0.
                        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "TAGDETAIL_POST_VIDEO")
                                .putData("track_id", track == null ? 0L : track.getTrackId())
                                .putData("tag_name", tag == null ? "" : tag.getTagName()).send();
                        switch (v.getId()) {
                            case R.id.pop_music_part:

                                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "TAGDETAIL_POST_VIDEO_PICK_MUSIC")
                                        .putData("track_id", track != null ? track.getTrackId():0l)
                                        .putData("tag_name", tag == null ? "" : tag.getTagName()).send();
                                MusicalExifHolder.getInstance().init("tag_detail");
                                MusicalExifHolder.getInstance().setSource("pick_music");
                                // popup is assigned before show is called, so it is set by the
                                // time clicks arrive.
                                popup.dismiss();
                                AppNavigator.openLocalMediaFor(context, source);
                                break;
                            case R.id.pop_shoot_part:
                                popup.dismiss();
                                shootWithTrack(track);
                                break;
                            case R.id.pop_import_part:
                                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "TAGDETAIL_POST_VIDEO_FROM_LIB")
                                        .putData("track_id", track != null ? track.getTrackId():0l).send();
                                popup.dismiss();
                                importFromLibrary();
                                break;
                            default:
                                break;
                        }

                    }
                });
        MusicalTag.ExtInfo ext = null;
        try {
            // A parse failure is reported with the tag's fields, or with tag_empty when there is
            // no tag, and leaves ext null.
            ext = GsonProvider.getGson().fromJson(tag.getExt(), MusicalTag.ExtInfo.class);
        } catch (Exception e) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("type", "ERROR_MUSICAL_TAG_EXT_ERROR");
            if (tag != null) {
                data.put("tag_name", tag.getTagName());
                data.put("tag_display_name", tag.getDisplayName());
                data.put("ext", tag.getExt());
                EventReporter.reportErrorTagExtError("n:" + tag.getTagName() + " d:"
                        + tag.getDisplayName() + " ext:" + tag.getExt());
            } else {
                data.put("tag_error", "tag_empty");
                EventReporter.reportErrorTagExtError("tag_empty");
            }
            MusicallyApplication.getInstance().getPageStackTracker().reportError(data);
        }
        // Parts mode 0 is used when there is no fixed track and the tag is lip-sync; otherwise
        // mode 1.
        if((ext == null || ext.getFixedTrack() == null) && !tag.isNonLipSync()){
            popup.setPartsVisibility(0);
        }else {
            popup.setPartsVisibility(1);
        }
        popup.show();
    }

    private void importFromLibrary() {
        // Without a track the importer opens with no track. With a track, its song must be on disk
        // first; otherwise it is downloaded and the import menu is shown on completion.
        if (track == null) {
            AppNavigator.openVideoImportWithTrack(context, null, source);
        } else {
            if (MediaFiles.fileExists(track.getLocalSongURL()) == false) {
                downloadTrack(track, true);
            } else {
                showImportDialog(track);
            }
        }
    }

    private void downloadTrack(final Track track, final boolean importMedia) {
        // onStart fires before startDownload; its early exit calls onFinish, so a download that
        // cannot begin still ends the callback's cycle.
        callback.onStart();
        startDownload(track, new DownloadRequest.Listener() {
            @Override
            public void onStart(DownloadRequest request) {
            }

            @Override
            public void onProgress(DownloadRequest request, long total, long progress) {
                // Percentage rounded to the nearest whole number; for example, 512 of 2048 bytes
                // gives 25.
                int percentage = (int) Math.round((double) progress * 100.0 / (double) total);
                callback.onProgress(percentage);
            }

            @Override
            public void onComplete(DownloadResult result) {
                // Called before the result is checked, so the caller's progress state ends on
                // failure too.
                callback.onFinish();
                if (result.file == null) {
                    // A LicenseException shows the song-unavailable alert; any other failure shows
                    // the generic load-failed alert.
                    if (result.error != null && result.error instanceof LicenseException) {
                        MusDialogs.showSongUnavailableAlert(context);
                    } else {
                        MusDialogs.showLoadSongFailAlert(context);
                    }
                } else {
                    // The request tag is the track that startDownload attached to the request.
                    Track currentTrack = (Track) result.request.getTag();
                    File resultFile = Track.attachCachedFile(result.file, currentTrack);
                    // If the cached file cannot be attached or is not on disk, nothing further is
                    // shown.
                    if (resultFile != null && MediaFiles.fileExists(resultFile.getAbsolutePath())) {
                        if (importMedia) {
                            showImportDialog((Track) result.request.getTag());
                        } else {
                            // importMedia false means the download came from shootWithTrack, so
                            // the recorder opens with the downloaded track.
                            Musical musical = MusicalFactory.createMomentMusical(track, source);
                            AppNavigator.openRecordPermitted(context, musical, track);
                        }
                    }
                }
            }
        });
    }

    protected void startDownload(Track track, DownloadRequest.Listener listener) {
        // Without a track or song URL, nothing is enqueued and the listener receives no calls;
        // callback is finished and the load-failed alert is shown instead.
        if (track == null || track.getSongURL() == null) {
            callback.onFinish();
            MusDialogs.showLoadSongFailAlert(context);
            return;
        }
        // Requests carry the track as their tag, which the completion handler reads back.
        DownloadRequest.Builder builder = new DownloadRequest.Builder(
                StorageDirs.getDownloadDir(), Uri.parse(track.getSongURL()));
        DownloadRequest request = builder.setListener(listener).setTag(track).build();
        CachingFileDownloader.enqueue(request);
    }

    private void shootWithTrack(Track track) {

        // Logs the dialog's own track field, which can differ from the track parameter.
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "TAGDETAIL_POST_VIDEO_SHOOT_FIRST")
                .putData("track_id", this.track == null ? 0L : this.track.getTrackId())
                .putData("tag_name", tag == null ? "" : tag.getTagName()).send();

        MusicalExifHolder.getInstance().init("tag_detail");
        MusicalExifHolder.getInstance().setSource("shoot_first");
        // With no track, the recorder opens with a blank Track and a text musical.
        if (track == null) {
            Track newTrack = new Track();
            Musical musical = MusicalFactory.createTextMusical(newTrack, source);
            AppNavigator.openRecordPermitted(context, musical, newTrack);
        } else if (MediaFiles.fileExists(track.getLocalSongURL()) == false) {
            downloadTrack(track, false);
        } else {
            Musical musical = MusicalFactory.createMomentMusical(track, source);
            AppNavigator.openRecordPermitted(context, musical, track);
        }
    }

    private void showImportDialog(Track track) {
        // Skips the dialog when the activity is already closing.
        if (context == null || ((Activity) context).isFinishing()) return;

        // Server setting with default 1: values 1 and unknown values hide photo stories, 2 follows
        // the current user's flag, and 3 shows them.
        int type = ServerConfigCache.getUiShowPhotoStory(1);
        boolean photoStoryEnabled;
        switch (type) {
            case 1:
                photoStoryEnabled = false;
                break;
            case 2:
                photoStoryEnabled = DaoFactory.getResourceDao().getCurrentUser().isPhotoStoryEnabled();
                break;
            case 3:
                photoStoryEnabled = true;
                break;
            default:
                photoStoryEnabled = false;
                break;
        }

        // item ids: 43 long video, 25 video, 23 slide show, 24 photo moment
        List<Integer> items = new LinkedList<>();
        // The long-video item is offered only when there is no track.
        if (track == null) {
            items.add(43);
        }
        items.add(25);
        items.add(23);
        if (photoStoryEnabled) {
            items.add(24);
        }

        // This instance receives item clicks, and track is passed back as the value argument to
        // onItemClick.
        MusIosDialog dialog = MusDialogs.createIosDialog(context, track, this, null, -1, items);

        dialog.show();
    }

    @Override
    public void onItemClick(int index, int items, Object value) {
        // items is the chosen item id and value is the track given to createIosDialog; an unknown
        // id opens nothing after init has already run.
        MusicalExifHolder.getInstance().init("tag_detail");
        Track track = (Track) value;

        switch (items) {
            case 43:
                MusicalExifHolder.getInstance().setSource("import_long_video");
                // Long-video import passes the item id and 0 rather than the track.
                AppNavigator.openVideoImport(context, items, 0, source);
                break;
            case 25:
                MusicalExifHolder.getInstance().setSource("import_video");
                AppNavigator.openVideoImportWithTrack(context, track, source);
                break;
            case 23:
                MusicalExifHolder.getInstance().setSource("import_slide_show");
                AppNavigator.openSlideShowImport(context, track, source);
                break;
            case 24:
                MusicalExifHolder.getInstance().setSource("import_photo_moment");
                AppNavigator.openImageVideoImport(context, track, source);
                break;

        }
    }
}
