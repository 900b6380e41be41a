/*
 * Builds explicit intents for the app's screens, attaches the extras each screen is started with
 * under string keys, and starts them from the caller's context. Most methods only launch an
 * intent, but a few do work first: the record path asks for camera and audio permission through a
 * fragment, the musical-page path loads the page over the network before opening playback, and
 * some paths check feature flags or preferences to pick which screen to open. Many methods are
 * thin wrappers that fill in defaults and forward to a fuller variant, as in the preview, web
 * view, video import and playback groups. The class holds no fields; any shared state it touches
 * belongs to application-wide singletons such as the application instance, the activity stack and
 * the preference store.
 */
package app.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.talnenia.lively.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.activity.AccountInformationActivity;
import com.talnenia.musically.activity.AskQuestionActivity;
import com.talnenia.musically.activity.BirthdayFillActivity;
import com.talnenia.musically.activity.CaptchaActivity;
import com.talnenia.musically.activity.ChangePasswordActivity;
import com.talnenia.musically.activity.ChangePasswordSuccessActivity;
import com.talnenia.musically.activity.ChinaProfilePhotoActivity;
import com.talnenia.musically.activity.ChooseCategoryActivity;
import com.talnenia.musically.activity.ChooseCoverImageActivity;
import com.talnenia.musically.activity.ClearCacheActivity;
import com.talnenia.musically.activity.CreateAccountActivity;
import com.talnenia.musically.activity.EditImageVideoActivity;
import com.talnenia.musically.activity.EditVideoActivity;
import com.talnenia.musically.activity.EmailRegisterActivity;
import com.talnenia.musically.activity.FacebookFriendsActivity;
import com.talnenia.musically.activity.FansListActivity;
import com.talnenia.musically.activity.FollowContactMuserActivity;
import com.talnenia.musically.activity.FollowFacebookMusersActivity;
import com.talnenia.musically.activity.FollowFriendsActivity;
import com.talnenia.musically.activity.FollowListActivity;
import com.talnenia.musically.activity.ForgetPassswordActivity;
import com.talnenia.musically.activity.ImportImageVideoActivity;
import com.talnenia.musically.activity.ImportPrivatesActivity;
import com.talnenia.musically.activity.ImportSlideShowActivity;
import com.talnenia.musically.activity.ImportVideoActivity;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.ManageBlockListActivity;
import com.talnenia.musically.activity.MusWebViewActivity;
import com.talnenia.musically.activity.MusicalPlayActivity;
import com.talnenia.musically.activity.NetLocalActivity;
import com.talnenia.musically.activity.OwnPrivatesActivity;
import com.talnenia.musically.activity.PhoneContactsActivity;
import com.talnenia.musically.activity.ProfileEditActivity;
import com.talnenia.musically.activity.ProfileEditVideoActivity;
import com.talnenia.musically.activity.ProfilePhotoActivity;
import com.talnenia.musically.activity.ProfileViewersActivity;
import com.talnenia.musically.activity.PushNotificationSettingsActivity;
import com.talnenia.musically.activity.RecommendUsersActivity;
import com.talnenia.musically.activity.RegionActivity;
import com.talnenia.musically.activity.ReorderPrivatesActivity;
import com.talnenia.musically.activity.ReportAbuseActivity;
import com.talnenia.musically.activity.ResetPasswordActivity;
import com.talnenia.musically.activity.SearchActivity;
import com.talnenia.musically.activity.SearchFriendsActivity;
import com.talnenia.musically.activity.SearchMuserFriendsActivity;
import com.talnenia.musically.activity.SecurityEmailActivity;
import com.talnenia.musically.activity.SelectAccountActivity;
import com.talnenia.musically.activity.SettingActivity;
import com.talnenia.musically.activity.ShowContactsMusersActivity;
import com.talnenia.musically.activity.ShowFacebookMusersActivity;
import com.talnenia.musically.activity.SignInActivity;
import com.talnenia.musically.activity.SlideShowActivity;
import com.talnenia.musically.activity.SongChartActivity;
import com.talnenia.musically.activity.SplashActivity;
import com.talnenia.musically.activity.SwitchLanguageActivity;
import com.talnenia.musically.activity.TopContributorsActivity;
import com.talnenia.musically.activity.TopUsersActivity;
import com.talnenia.musically.activity.TracksByTagActivity;
import com.talnenia.musically.activity.VideoQualityActivity;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.model.SlideShowPhoto;
import com.talnenia.musically.chat.share.ChatShareActivity;
import com.talnenia.musically.detail.categorydetail.CategoryDetailsActivity;
import com.talnenia.musically.detail.questiondetail.QuestionDetailsActivity;
import com.talnenia.musically.detail.tagdetail.TagDetailsActivity;
import com.talnenia.musically.detail.trackdetail.TrackDetailsActivity;
import com.talnenia.musically.digits.activity.SendVerificationCodeActivity;
import com.talnenia.musically.followrequest.NotificationRequiredActivity;
import com.talnenia.musically.friends.ui.WeiboFriendsActivity;
import com.talnenia.musically.friends.view.FindFriendsActivity;
import com.talnenia.musically.friends.view.InviteFriendsActivity;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.muscenter.api.data.SimilarPageData;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;
import com.talnenia.musically.network.retrofitmodel.response.CategoryLeaderSwitchBean;
import com.talnenia.musically.postmusical.view.SoftEncodeRecordActivity;
import com.talnenia.musically.preview.view.PreviewActivity;
import com.talnenia.musically.profile.ProfileActivity;
import com.talnenia.musically.publish.PublishActivity;
import com.talnenia.musically.share.view.ShareMusicalActivity;
import com.talnenia.musically.unlogin.activity.UnLoginUserProfileActivity;
import com.talnenia.musically.utils.permission.PermissionRequestFragment;
import com.talnenia.musically.video.view.DisplayViewsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.torberen.mus.dto.question.QuestionDTO;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Extras are keyed by string literals written inline, and the same key (for example "KEY_TRACK",
 * "USER_ID", "SIGN_UP_TYPE" or "KEY_CAPTION") recurs across many methods. Renaming a key in one
 * method leaves the others on the old spelling. Methods that cast the context to Activity throw
 * ClassCastException when given an application or service context.
 */
public class AppNavigator {
    /**
     * Forwards with finishThisActivityLater set to false, so the calling activity stays open after
     * the recorder has been started.
     */
    public static void openRecordPermitted(Context context, final Musical thisMusical, Track track) {
        requestCameraThenRecord(context, thisMusical, track, false);
    }

    /**
     * Runs the recorder behind a runtime permission request for CAMERA and RECORD_AUDIO. The
     * recorder is started from the listener callback, not here, so this method returns before any
     * screen opens. Passing true for finishThisActivityLater also closes the caller and the edit
     * activities once the recorder has been started.
     */
    public static void requestCameraThenRecord(Context context, final Musical thisMusical, Track track, final boolean finishThisActivityLater) {
        // A null context or one that is not a FragmentActivity returns quietly: no prompt, no
        // recorder, no error. The instanceof test alone would reject null too.
        if (context == null || !(context instanceof FragmentActivity)) {
            return;
        }
        final FragmentActivity activity = (FragmentActivity) context;
        // A finishing activity gets no request, so nothing is attached to it and nothing is
        // launched.
        if (activity.isFinishing()) {
            return;
        }
        // The listener is installed before checkAndRequest is called, so it is already in place
        // for the callbacks of this request.
        final PermissionRequestFragment fragment = PermissionRequestFragment.getOrCreate(activity);
        // A final copy of the track is kept so the anonymous listener below can capture it.
        final Track finalTrack = track;
        fragment.setListener(new StatusCallback() {
            @Override
            public void onMessages(String... messages) {
                // The loop starts the recorder once for each CAMERA entry in messages, and
                // RECORD_AUDIO entries are ignored. For example, {RECORD_AUDIO} starts nothing,
                // while {CAMERA, RECORD_AUDIO} starts one recorder and sets recorderStarted. The
                // flag then decides whether the caller is finished.
                boolean recorderStarted = false;
                for (String permission : messages) {
                    if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                        startRecordActivity(context, thisMusical, finalTrack);
                        recorderStarted = true;
                    }
                }
                // This runs only on an onMessages callback whose list included CAMERA.
                // Because it comes after startRecordActivity, the recorder is launched while the
                // calling activity is still alive, and only then are it and the edit activities
                // finished.
                if (finishThisActivityLater && recorderStarted) {
                    activity.finish();
                    MusicallyApplication.getInstance().finishEditActivities();
                }
            }

            @Override
            public void onStatusChanged(String key, boolean status) {
                // Only the CAMERA key leads to the alert and the logged event; the status argument
                // is not read, and a RECORD_AUDIO key does nothing here. The dialog's button sends
                // the user to the app's system settings through the same fragment.
                if (TextUtils.equals(key, Manifest.permission.CAMERA)) {
                    MusDialogs.showCameraPermissionAlert(context,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    fragment.openSettings();
                                }
                            });

                    // The event carries a single parameter naming the camera permission, logged
                    // under the permanently-denied event name.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("permission_type", "permission_camera");
                    EventLogger.logEventWithParams("EVENT_PERMISSION_PERMANENTLY_DENIED", params);
                }
            }
        });
        // Both permissions are requested together, and any result arrives later through the
        // listener above.
        fragment.checkAndRequest(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

    }

    /**
     * Performs no permission check of its own, so callers that skip requestCameraThenRecord must
     * already hold the camera permission. The cast to Parcelable selects the Parcelable overload
     * of putExtra for the musical.
     */
    public static void startRecordActivity(Context context, final Musical thisMusical, Track track) {
        Intent intent = new Intent(context, SoftEncodeRecordActivity.class);
        intent.putExtra("KEY_TRACK", track);
        intent.putExtra("KEY_MUSICAL", (Parcelable) thisMusical);
        context.startActivity(intent);

    }


    public static void startSearchActivity(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    /**
     * Opens track details from a full Track object, passing the musical it came from, the inspired
     * name and two boolean flags. A click event is recorded first, only when the caller is a
     * BaseFragmentActivity.
     */
    public static void openTrackDetails(Context context, Track track, Musical preMusical, String inspiredName, boolean isPrivateMusical, boolean isInspired) {
        // The track must be non-null on this path, because its id is read for the event. A null
        // preMusical is allowed and records a null musical id.
        if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context)
                    .createUserEvent("USER_CLICK", "CLICK_SONGDETAIL")
                    .putData("musical_id", preMusical == null ? null : preMusical.getMusicalId())
                    .putData("track_id",  track.getTrackId())
                    .send();
        }

        Intent intent = new Intent(context, TrackDetailsActivity.class);
        intent.putExtra("musicalId_trackactivity", (Parcelable) preMusical);
        // The source marker is always the fixed value "is_from_search", whatever screen called
        // this method.
        intent.putExtra("extra_is_from", "is_from_search");
        intent.putExtra("extra_track", track);
        intent.putExtra("KEY_INSPIRED_NAME", inspiredName);
        intent.putExtra("KEY_IS_PRIVATE_MUSICAL", isPrivateMusical);
        intent.putExtra("INTENT_ARG_IS_INSPIRED", isInspired);

        // When the activity just below the top of the app's activity stack is already a track
        // details screen, FLAG_ACTIVITY_CLEAR_TOP is set. With that flag, Android brings an
        // existing TrackDetailsActivity in the task to the front and closes the activities above
        // it rather than stacking another copy. setFlags replaces any flags set earlier on this
        // intent.
        Activity previousActivity = MainActivityStack.getInstance().getPreviousActivity();
        if (previousActivity != null && previousActivity instanceof TrackDetailsActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Opens track details from a source name and a foreign id rather than a Track object. trackId
     * is used only for the click event and is not put on the intent. Unlike openTrackDetails, it
     * sends neither "extra_track" nor "extra_is_from".
     */
    public static void openTrackDetailsFromSource(Context context, String trackSource, String trackForeignId, Long trackId, Musical preMusical, String inspiredName, boolean isPrivateMusical, boolean isInspired) {
        if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context)
                    .createUserEvent("USER_CLICK", "CLICK_SONGDETAIL")
                    .putData("musical_id", preMusical == null ? null : preMusical.getMusicalId())
                    .putData("track_id",  trackId)
                    .send();
        }

        Intent intent = new Intent(context, TrackDetailsActivity.class);
        intent.putExtra("tracksource_for_trackactivity", trackSource);
        intent.putExtra("trackforeignid_trackactivity", trackForeignId);
        intent.putExtra("musicalId_trackactivity", (Parcelable) preMusical);
        intent.putExtra("KEY_INSPIRED_NAME", inspiredName);
        intent.putExtra("KEY_IS_PRIVATE_MUSICAL", isPrivateMusical);
        intent.putExtra("INTENT_ARG_IS_INSPIRED", isInspired);

        // Uses the same clear-top rule as openTrackDetails, so repeated track-to-track navigation
        // reuses the screen that is already open.
        Activity previousActivity = MainActivityStack.getInstance().getPreviousActivity();
        if (previousActivity != null && previousActivity instanceof TrackDetailsActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * The minimal form: only the source and foreign id are sent, with no click event, no musical
     * and no clear-top check.
     */
    public static void openTrackDetailsBySource(Context context, String source, String foreignId) {
        Intent intent = new Intent(context, TrackDetailsActivity.class);
        intent.putExtra("tracksource_for_trackactivity", source);
        intent.putExtra("trackforeignid_trackactivity", foreignId);
        context.startActivity(intent);
    }

    /**
     * Sends the tag together with an extra recording string under "KEY_UMENG_RECORD_INFO".
     * openTagDetails below is the same without that extra.
     */
    public static void openTagDetailsWithInfo(Context context, String tag, String umengRecordInfo) {
        // The intent is built with the global application context but started with the caller's
        // context. Intent(Context, Class) only uses the context for its package name, so the
        // target component is the same either way.
        Intent intent = new Intent(AppGlobals.getContext(), TagDetailsActivity.class);
        intent.putExtra("tag_for_tagdetailsactivity", tag);
        intent.putExtra("KEY_UMENG_RECORD_INFO", umengRecordInfo);
        context.startActivity(intent);
    }

    public static void openTagDetails(Context context, String tag) {
        Intent intent = new Intent(AppGlobals.getContext(), TagDetailsActivity.class);
        intent.putExtra("tag_for_tagdetailsactivity", tag);
        context.startActivity(intent);
    }


    /**
     * A runtime feature flag decides between the newer find-friends screen and the invite screen.
     * Both are started with no extras.
     */
    public static void openFindOrInviteFriends(Context context) {
        if (FindFriendFlags.isNewFindFriendEnabled()) {
            Intent intent = new Intent(context, FindFriendsActivity.class);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, InviteFriendsActivity.class));
        }
    }

    public static void openFindAndReturnLocal(Context context) {
        Intent i = new Intent(AppGlobals.getContext(), NetLocalActivity.class);
        i.putExtra("KEY_ACTION", "ACTION_FIND_AND_RETURN");
        // The application-wide flag is set to true before the launch, and nothing in this method
        // sets it back, so it stays true for later code that reads it.
        MusicallyApplication.getInstance().setFeatureEnabled(Boolean.valueOf(true));
        context.startActivity(i);
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public static void openLocalMedia(Context context) {
        context.startActivity(new Intent(context, NetLocalActivity.class));
    }

    /**
     * The caption is sent under the key constant NetLocalActivity.captionTag, so that key follows
     * whatever the constant is set to.
     */
    public static void openLocalMediaFor(Context context, String videoCaptionTag) {
        Intent i = new Intent(context, NetLocalActivity.class);
        i.putExtra(NetLocalActivity.captionTag, videoCaptionTag);
        context.startActivity(i);
    }

    /**
     * Sends the caption and track to the slide-show import screen. openImageVideoImport has the
     * same extras for a different screen.
     */
    public static void openSlideShowImport(Context context, Track track, String caption) {
        Intent intent = new Intent(context, ImportSlideShowActivity.class);
        intent.putExtra("KEY_CAPTION", caption);
        intent.putExtra("KEY_TRACK", track);
        context.startActivity(intent);
    }

    public static void openImageVideoImport(Context context, Track track, String caption) {
        Intent intent = new Intent(context, ImportImageVideoActivity.class);
        intent.putExtra("KEY_CAPTION", caption);
        intent.putExtra("KEY_TRACK", track);
        context.startActivity(intent);
    }

    /**
     * The only video import variant that lets the caller choose import_type, category and caption
     * all at once.
     */
    public static void openVideoImport(Context context, int importType, int categoryId, String caption) {
        Intent intent = new Intent(context, ImportVideoActivity.class);
        intent.putExtra("import_type", importType);
        intent.putExtra("KEY_CATEGORY_ID", categoryId);
        intent.putExtra("KEY_CAPTION", caption);
        context.startActivity(intent);
    }

    /**
     * Uses a fixed import_type of 1000 and category 0, and adds the caller's "from" marker. No
     * caption or track is sent.
     */
    public static void openVideoImportFrom(Context context, String from) {
        Intent intent = new Intent(context, ImportVideoActivity.class);
        intent.putExtra("import_type", 1000);
        intent.putExtra("from", from);
        intent.putExtra("KEY_CATEGORY_ID", 0);
        context.startActivity(intent);
    }

    /**
     * Forwards category 0, giving the same extras as openVideoImportCategory(context, 0).
     */
    public static void openVideoImportDefault(Context context) {
        openVideoImportCategory(context, 0);
    }

    /**
     * Sends only KEY_CATEGORY_ID, with no import_type extra, so the receiver falls back to
     * whatever default it uses for that key.
     */
    public static void openVideoImportCategory(Context context, int categoryId) {
        Intent intent = new Intent(context, ImportVideoActivity.class);
        intent.putExtra("KEY_CATEGORY_ID", categoryId);
        context.startActivity(intent);
    }

    /**
     * Sends the caption and track but no category or import type.
     */
    public static void openVideoImportWithTrack(Context context, Track track, String caption) {
        Intent intent = new Intent(context, ImportVideoActivity.class);
        intent.putExtra("KEY_CAPTION", caption);
        intent.putExtra("KEY_TRACK", track);
        context.startActivity(intent);
    }

    /**
     * Sends only the video path; the track, caption and category extras that
     * openEditVideoWithCaption can add are left off.
     */
    public static void openEditVideo(Context context, String filePath) {
        Intent i = new Intent(context, EditVideoActivity.class);
        i.putExtra("video_path", filePath);
        context.startActivity(i);
    }

    /**
     * Each optional value is added only when present, so the receiver sees the key as absent
     * instead of holding null or a placeholder.
     */
    public static void openEditVideoWithCaption(Context context, String path, Track track, String caption, int categoryId) {
        Intent i = new Intent(context, EditVideoActivity.class);
        i.putExtra("video_path", path);
        if (track != null) {
            i.putExtra("KEY_TAG_TRACK", track);
        }
        // Blank captions, meaning null, empty or whitespace judging by the StringUtils2 name
        // pattern, are left off, so an empty caption is never sent.
        if (StringUtils2.isNotBlank(caption)) {
            i.putExtra("KEY_CAPTION", caption);
        }
        // -1 means "no category": for example, categoryId -1 adds no KEY_CATEGORY_ID, while 0 or 5
        // are sent as given.
        if (categoryId != -1) {
            i.putExtra("KEY_CATEGORY_ID", categoryId);
        }
        context.startActivity(i);
    }

    /**
     * Unlike openEditVideoWithCaption, this sends the category and "from" unconditionally, even
     * when the category is -1.
     */
    public static void openProfileEditVideo(Context context, String path, int categoryId, String from) {
        Intent i = new Intent(context, ProfileEditVideoActivity.class);
        i.putExtra("video_path", path);
        i.putExtra("KEY_CATEGORY_ID", categoryId);
        i.putExtra("from", from);
        context.startActivity(i);
    }

    /**
     * The tag id is put as a boxed Long, so a null id is sent as a null extra. The caption is
     * added only when it is not blank.
     */
    public static void openTracksByTag(Context context, Long tagId, String name, String caption) {
        Intent intent = new Intent(context, TracksByTagActivity.class);
        intent.putExtra("tracktagid_for_tracksbytagactiviy", tagId);
        intent.putExtra("tracktagname_for_tracksbytagactiviy", name);
        if (StringUtils2.isNotBlank(caption)) {
            intent.putExtra("tag_caption", caption);
        }
        context.startActivity(intent);
    }

    /**
     * Uses the key "image_video_path" rather than "video_path", with the same optional track and
     * caption rules as openEditVideoWithCaption.
     */
    public static void openEditImageVideo(Context context, String filePath, Track track, String caption) {
        Intent i = new Intent(context, EditImageVideoActivity.class);
        i.putExtra("image_video_path", filePath);
        if (track != null) {
            i.putExtra("KEY_TAG_TRACK", track);
        }
        if (StringUtils2.isNotBlank(caption)) {
            i.putExtra("KEY_CAPTION", caption);
        }
        context.startActivity(i);
    }

    /**
     * Goes to the shoot preview page.
     */
    public static void openShootPreview(Activity activity, Musical thisMusical, Track originalTrack, Track recordTrack, String vf) {
        // Forwards every argument unchanged, so this and openShootPreviewWithFrame launch
        // identical intents.
        openShootPreviewWithFrame(activity, thisMusical, originalTrack, recordTrack, vf);
    }

    /**
     * Start of a forwarding chain: openPreview passes null as the first frame key to
     * openPreviewWithFrame, which passes fromStory false to openPreviewFull. For example,
     * openPreview(ctx, m, t, true) ends with KEY_FROM_EDIT true, KEY_FROM_STORY false and no
     * first_frame extra.
     */
    public static void openPreview(Context context, Musical musical, Track track, boolean fromEdit) {
        openPreviewWithFrame(context, musical, track, fromEdit, null);
    }

    public static void openPreviewWithFrame(Context context, Musical musical, Track track, boolean fromEdit, String firstFrameKey) {
        openPreviewFull(context, musical, track, fromEdit, firstFrameKey, false);
    }


    /**
     * Despite the different name, this forwards straight to openPreviewFull, so the two produce
     * the same intent.
     */
    public static void openPreviewWithFlags(Context context, Musical musical, Track track, boolean fromEdit, String firstFrameKey, boolean fromStory) {
        openPreviewFull(context, musical, track, fromEdit, firstFrameKey, fromStory);
    }


    /**
     * Same result as openPreview, reached without going through openPreviewWithFrame.
     */
    public static void openPreviewNoFrame(Context context, Musical musical, Track track, boolean fromEdit) {
        openPreviewFull(context, musical, track, fromEdit, null, false);
    }

    /**
     * Target of the preview wrappers. It builds the intent with the musical, track, and the edit
     * and story flags.
     */
    public static void openPreviewFull(Context context, Musical musical, Track track, boolean fromEdit, String firstFrameKey, boolean fromStory) {
        // A null track is reported to the error reporter, but the launch still goes ahead with a
        // null KEY_TRACK.
        if (track == null) {
            ErrorEventReporter.report(new Exception("track_loss"), "ERROR_PREVIEW_TRACK");
        }
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("KEY_MUSICAL", (Parcelable) musical);
        intent.putExtra("KEY_TRACK", track);
        intent.putExtra("KEY_FROM_EDIT", fromEdit);
        intent.putExtra("KEY_FROM_STORY", fromStory);
        // The first frame key is sent only when it is not blank, so the wrappers' null value
        // leaves the extra out.
        if (StringUtils2.isNotBlank(firstFrameKey)) {
            intent.putExtra("first_frame", firstFrameKey);
        }
        context.startActivity(intent);
    }

    /**
     * Same as openPreviewFull but also sends the caller's "from" marker.
     */
    public static void openPreviewWithSource(Context context, Musical musical, Track track, boolean fromEdit, String firstFrameKey, boolean fromStory, String form) {
        if (track == null) {
            ErrorEventReporter.report(new Exception("track_loss"), "ERROR_PREVIEW_TRACK");
        }
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("KEY_MUSICAL", (Parcelable) musical);
        intent.putExtra("KEY_TRACK", track);
        intent.putExtra("KEY_FROM_EDIT", fromEdit);
        intent.putExtra("KEY_FROM_STORY", fromStory);
        intent.putExtra("from", form);
        if (StringUtils2.isNotBlank(firstFrameKey)) {
            intent.putExtra("first_frame", firstFrameKey);
        }
        context.startActivity(intent);
    }

    /**
     * Passes the publish inputs straight through. Note that filePath travels under
     * KEY_AUDIO_SOURCE_PATH and the cover start position as a float. This method needs an Activity
     * because it starts the screen from one.
     */
    public static void openPublish(Activity activity, Musical musical, Track track, String filePath, String coverImage, float coverStartPos, int videoDuration, int filterType, boolean fromEdit, boolean fromStory) {
        Intent intent = new Intent(activity, PublishActivity.class);
        intent.putExtra("KEY_MUSICAL", (Parcelable) musical);
        intent.putExtra("KEY_TRACK", track);
        intent.putExtra("KEY_AUDIO_SOURCE_PATH", filePath);
        intent.putExtra("KEY_COVER_IMAGE", coverImage);
        intent.putExtra("KEY_COVER_START_POS", coverStartPos);
        intent.putExtra("KEY_VIDEO_DURATION", videoDuration);
        intent.putExtra("KEY_FILTER_TYPE", filterType);
        intent.putExtra("KEY_FROM_EDIT", fromEdit);
        intent.putExtra("KEY_FROM_STORY", fromStory);
        activity.startActivity(intent);
    }

    /**
     * Goes to the shoot preview page.
     */
    public static void openShootPreviewWithFrame(Activity context, Musical thisMusical, Track originalTrack, Track recordTrack, String vf) {
        // A null recorded track is reported, and the launch still goes ahead.
        if (recordTrack == null) {
            ErrorEventReporter.report(new Exception("track_loss"), "ERROR_PREVIEW_TRACK");
        }
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("KEY_MUSICAL", (Parcelable) thisMusical);
        // Unlike the other preview paths, this one sends the original track separately from the
        // recorded one and marks the launch with from_shoot true.
        intent.putExtra("original_track", originalTrack);
        intent.putExtra("KEY_TRACK", recordTrack);
        intent.putExtra("from_shoot", true);
        if (StringUtils2.isNotBlank(vf)) {
            intent.putExtra("first_frame", vf);
        }
        context.startActivity(intent);
    }

    /**
     * Sends both tracks like the shoot path but no from_shoot flag, first frame, edit flag or
     * story flag. The originalMusical argument is not put on the intent.
     */
    public static void openPreviewWithOriginal(Context context, Musical musical, Musical originalMusical, Track originalTrack, Track recordTrack) {
        assert (musical != null);
        if (recordTrack == null) {
            ErrorEventReporter.report(new Exception("track_loss"), "ERROR_PREVIEW_TRACK");
        }
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("KEY_MUSICAL", (Parcelable) musical);
        intent.putExtra("original_track", originalTrack);
        intent.putExtra("KEY_TRACK", recordTrack);
        context.startActivity(intent);
    }

    /**
     * Reports a musical: ABUSE_TYPE is fixed at 0, and the musical id is sent as ABUSE_VALUE. The
     * values go into a Bundle that is then merged into the intent.
     */
    public static void openReportMusical(Context context, long musicalId, int musicalType) {
        Intent intent = new Intent(context, ReportAbuseActivity.class);
        Bundle bundle = new Bundle();
        // openReportAbuseByType uses the same keys with ABUSE_TYPE 2 and a caller-chosen content
        // type, so the receiver tells the two apart by that integer.
        bundle.putInt("ABUSE_TYPE", 0);
        bundle.putLong("ABUSE_VALUE", musicalId);
        bundle.putInt("ABUSE_CONTENT_TYPE", musicalType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The fragment must be attached, because its activity is used to build the intent. Starting
     * through fragment.startActivity launches the screen on behalf of the fragment.
     */
    public static void openAskQuestion(Fragment fragment, String tag) {
        Intent intent = new Intent(fragment.getActivity(), AskQuestionActivity.class);
        // A blank tag is left off, so the question screen opens with no prefilled text.
        if (StringUtils2.isNotBlank(tag)) {
            intent.putExtra("KEY_QUESTIONSTR", tag);
        }
        fragment.startActivity(intent);
    }

    /**
     * inspiredById is a boxed Long and may be null, in which case the extra holds null.
     */
    public static void openQuestionDetails(Context context, QuestionDTO thisQuestion, Long inspiredById) {
        Intent intent = new Intent(context, QuestionDetailsActivity.class);
        intent.putExtra("KEY_QUESTION_DTO", thisQuestion);
        intent.putExtra("KEY_INSPIREDBYID", inspiredById);
        context.startActivity(intent);
    }

    public static void openSignIn(Context context) {
        context.startActivity(new Intent(context, SignInActivity.class));
    }

    /**
     * addFlags keeps any existing flags and adds CLEAR_TOP, so an existing sign-in screen in the
     * task is brought forward and the activities above it are closed.
     */
    public static void openSignInClearTop(Context context) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openMainShow(Context context) {
        context.startActivity(new Intent(context, MainShowActivity.class));
    }

    /**
     * Passes the integer 4 under "key_fragment"; the plain openMainShow sends no such extra.
     */
    public static void openMainShowDiscover(Context context) {
        Intent intent = new Intent(context, MainShowActivity.class);
        intent.putExtra("key_fragment", 4);
        context.startActivity(intent);
    }


    /**
     * The sign-up type and verification token are passed through unchanged.
     * openCreateAccountWithEmail adds an email address to the same pair.
     */
    public static void openCreateAccount(Context context, int type, String verificationToken) {
        Intent intent = new Intent(context, CreateAccountActivity.class);
        intent.putExtra("SIGN_UP_TYPE", type);
        intent.putExtra("TOKEN", verificationToken);
        context.startActivity(intent);
    }

    public static void openSplash(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class));
    }

    /**
     * setFlags replaces all flags with the caller's value, so the caller must combine any needed
     * flags, such as new task or clear task, into one int.
     */
    public static void openSplashWithFlags(Context context, int flag) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(flag);
        context.startActivity(intent);
    }

    /**
     * Sends the sign-up type as its only extra. The same key carries it in
     * openFollowFacebookUsers, openFollowContacts, openProfilePhoto, openShowContacts and the
     * birthday screens.
     */
    public static void openShowFacebookUsers(Context context, int loginType) {
        Intent intent = new Intent(context, ShowFacebookMusersActivity.class);
        intent.putExtra("SIGN_UP_TYPE", loginType);
        context.startActivity(intent);
    }

    public static void openFollowFacebookUsers(Context context, int loginType) {
        Intent intent = new Intent(context, FollowFacebookMusersActivity.class);
        intent.putExtra("SIGN_UP_TYPE", loginType);
        context.startActivity(intent);
    }

    public static void openFacebookFriends(Context context) {
        Intent intent = new Intent(context, FacebookFriendsActivity.class);
        context.startActivity(intent);
    }

    public static void openFollowContacts(Context context, int loginType) {
        Intent intent = new Intent(context, FollowContactMuserActivity.class);
        intent.putExtra("SIGN_UP_TYPE", loginType);
        context.startActivity(intent);
    }

    /**
     * Identifies the profile by a boxed id. openProfileOfUser instead sends the whole User under
     * "USER", so the receiver gets one key or the other, never both.
     */
    public static void openProfile(Context context, Long userId) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    /**
     * Same intent as openProfile plus a "_from" marker for the logged-out entry point.
     * openProfileFromDiscover uses a different marker value.
     */
    public static void openProfileFromUnlogin(Context context, Long userId) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("USER_ID", userId);
        intent.putExtra("_from", "_from_unlogin");
        context.startActivity(intent);
    }

    public static void openProfileFromDiscover(Context context, Long userId) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("USER_ID", userId);
        intent.putExtra("_from", "_from_discover");
        context.startActivity(intent);
    }

    public static void openProfileOfUser(Context context, User user) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("USER", user);
        context.startActivity(intent);
    }

    /**
     * Adds a follow source and starts for a result with the caller's request code. The context
     * must be an Activity, or the cast throws.
     */
    public static void openProfileForResult(Context context, String source, Long userId, int requestCode) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("FOLLOW_SOURCE", source);
        intent.putExtra("USER_ID", userId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The musical is put as a Serializable through a Bundle here, while most other methods cast it
     * to Parcelable. Receivers reading KEY.SHARE.MUSICAL must read it as a Serializable.
     */
    public static void shareMusical(Context context, Musical musical) {
        Intent i = new Intent();
        i.setClass(context, ShareMusicalActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("KEY.SHARE.MUSICAL", musical);
        i.putExtras(b);
        context.startActivity(i);

    }

    public static void openClearCache(Context context) {
        context.startActivity(new Intent(context, ClearCacheActivity.class));
    }

    public static void openChatShare(Context context, Musical musical, boolean canShare){
        // Returns quietly for a null musical, a null context or canShare false, so callers can
        // pass the flag straight through without checking it first.
        if (musical == null || context == null  || !canShare)
            return;
        // With no chat targets available, the generic share screen is opened instead, so the user
        // always gets some share screen when the checks above pass.
        if (!ChatShareActivity.hasShareTargets()) {
            shareMusical(context, musical);
        }else {
            Intent intent = new Intent(context, ChatShareActivity.class);
            Bundle bv = new Bundle();
            bv.putSerializable("MUSICAL_DATA", musical);
            intent.putExtras(bv);
            context.startActivity(intent);
        }
    }

    public static void openManageBlockList(Context context) {
        context.startActivity(new Intent(context, ManageBlockListActivity.class));
    }

    /**
     * The list is cast to Serializable, so it must be a Serializable implementation such as
     * ArrayList, or the cast fails at runtime.
     */
    public static void openSlideShow(Context context, List<SlideShowPhoto> photos, Track track, String caption) {
        Intent i = new Intent(context, SlideShowActivity.class);
        i.putExtra("selected_media_list", (Serializable) photos);
        i.putExtra("KEY_CAPTION", caption);
        i.putExtra("KEY_TRACK", track);
        context.startActivity(i);
    }

    public static void openReportAbuseByType(Context context, int contentType, long value) {
        Intent intent = new Intent(context, ReportAbuseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ABUSE_TYPE", 2);
        bundle.putInt("ABUSE_CONTENT_TYPE", contentType);
        bundle.putLong("ABUSE_VALUE", value);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openProfilePhoto(Context context, int loginType) {
        Intent intent = new Intent(context, ProfilePhotoActivity.class);
        intent.putExtra("SIGN_UP_TYPE", loginType);
        context.startActivity(intent);
    }

    /**
     * Tries the store app first, then the store web page, and does nothing when neither has a
     * handler. Any exception is swallowed, so a failure leaves the user where they are with no
     * message.
     */
    public static void openMarketListing(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            // resolveActivity returns null when no installed app can handle the market URI, which
            // makes the code fall through to the https URL.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                // The web fallback is checked against the application context's package manager.
                // Both resolve to the same installed apps.
                if (intent.resolveActivity(AppGlobals.getContext().getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * Blank URLs return at once. Any failure to start, such as no app handling the scheme, is only
     * printed, so a bad URL opens nothing.
     */
    public static void openUrl(Context context, String url) {
        if (StringUtils2.isBlank(url)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the new_page flag. The variant below also sends the count of already imported
     * videos.
     */
    public static void openImportPrivates(Context context, boolean newPage) {
        Intent intent = new Intent(context, ImportPrivatesActivity.class);
        intent.putExtra("new_page", newPage);

        context.startActivity(intent);
    }

    public static void openImportPrivatesWithCount(Context context, boolean newPage, int importedCount) {
        Intent intent = new Intent(context, ImportPrivatesActivity.class);
        intent.putExtra("new_page", newPage);
        intent.putExtra("current_imported_video_count", importedCount);

        context.startActivity(intent);
    }

    /**
     * The ids are sent under the generic key "list", the same key openSelectAccount uses for user
     * ids, so the key alone does not say what the ids are.
     */
    public static void openReorderPrivates(Context context, ArrayList<Long> musicalIds) {
        Intent intent = new Intent(context, ReorderPrivatesActivity.class);
        intent.putExtra("list", musicalIds);

        context.startActivity(intent);
    }

    public static void openSearchMuserFriends(Activity activity) {
        Intent intent = new Intent(activity, SearchMuserFriendsActivity.class);
        activity.startActivity(intent);
    }

    public static void openTopUsers(Context context) {
        context.startActivity(new Intent(context, TopUsersActivity.class));
    }

    /**
     * Starts for a result with the fixed request code 101, so the caller's result handler has to
     * test for 101. The context must be an Activity.
     */
    public static void openNotificationRequired(Context context) {
        Intent intent = new Intent(context, NotificationRequiredActivity.class);
        ((Activity) context).startActivityForResult(intent, 101);
    }

    public static void openProfileViewers(Context context) {
        context.startActivity(new Intent(context, ProfileViewersActivity.class));
    }

    /**
     * Loads a single musical's page over the network and then opens playback for the musicals in
     * it. Nothing opens until the response arrives, and a failed load either shows a dialog, opens
     * the private-account screen or falls through to the shared subscriber's default handling.
     */
    public static void openMusicalPage(final Context context, long musicalId) {
        // The base URL and path come from the discover navigator at call time, so this method uses
        // whatever endpoint that navigator has when it is called.
        BaseNavigateResult singleMusicalsResult = DiscoverNavigator.getSingleMusicalsResult();

        // Results are observed on the Android main thread, so the callbacks below can start
        // activities and show dialogs directly.
        DiscoverApi.loadSingleMusical(singleMusicalsResult.getBaseUrl(),
                singleMusicalsResult.getPath(), musicalId)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber<MusicalPage>(context) {
            @Override
            public void onNext(MusicalPage page) {
                onPageLoaded(page);
            }

            private void onPageLoaded(MusicalPage page) {
                // Playback starts at position 0 over all ids extracted from the page's list, with
                // no musical URL.
                AppNavigator.openMusicalPlay(context,
                        Musical.extractIds(page.getMusicalList()),
                        0, null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected boolean handleErrorCode(int errCode, String requestUrl) {
                // Returning true marks the error as handled, so the shared subscriber does not
                // also apply its default handling.
                if (errCode == 404) {
                    // 404: the musical does not exist.
                    new ConfirmDialogHelper().showMessage(context,
                            AppGlobals.getContext().getString(R.string.musical_not_exist_content),
                            AppGlobals.getContext().getString(R.string.musical_not_exist_title));
                    return true;
                }
                return super.handleErrorCode(errCode, requestUrl);
            }

            @Override
            protected boolean handleServerException(ServerResponseException exception) {
                String errorCode = exception.getErrorCode();
                // The server error code "19021" opens the private-account playback screen instead
                // of showing an error. Any other code goes to the default handling.
                if ("19021".equals(errorCode)) {
                    AppNavigator.openMusicalPlayPrivate(context);
                    return true;
                } else {
                    return super.handleServerException(exception);
                }
            }
        });

    }

    public static void openPhoneContacts(Context context) {
        context.startActivity(new Intent(context, PhoneContactsActivity.class));
    }

    public static void openShowContacts(Context context, int signUpType) {
        Intent intent = new Intent(context, ShowContactsMusersActivity.class);
        intent.putExtra("SIGN_UP_TYPE", signUpType);
        context.startActivity(intent);
    }

    public static void openRegion(Context context) {
        context.startActivity(new Intent(context, RegionActivity.class));
    }

    public static void openSwitchLanguage(Context context) {
        context.startActivity(new Intent(context, SwitchLanguageActivity.class));
    }

    /**
     * Delegates to the live service found in the service registry; no intent is built here.
     */
    public static void joinLive(Context context, Long liveId) {
        ServiceRegistry.getLivelyService().joinLive(context, liveId);
    }

    public static void openCaptcha(Context context) {
        context.startActivity(new Intent(context, CaptchaActivity.class));
    }

    public static void openRecommendUsers(Context context) {
        context.startActivity(new Intent(context, RecommendUsersActivity.class));
    }

    public static void openForgetPassword(Context context) {
        context.startActivity(new Intent(context, ForgetPassswordActivity.class));
    }

    /**
     * The reset screen gets the verification token and the boxed user id, which may be null.
     */
    public static void openResetPassword(Context context, String verifycationToken, Long userId) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("TOKEN", verifycationToken);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    /**
     * Passes the same token together with the list of candidate user ids for the account picker.
     */
    public static void openSelectAccount(Context context, String verifycationToken, ArrayList<Long> userIds) {
        Intent intent = new Intent(context, SelectAccountActivity.class);
        intent.putExtra("TOKEN", verifycationToken);
        intent.putExtra("list", userIds);
        context.startActivity(intent);
    }

    public static void openVideoQuality(Context context) {
        context.startActivity(new Intent(context, VideoQualityActivity.class));
    }

    public static void openProfileEdit(Context context, String videoIconUrl) {
        Intent intent = new Intent(context, ProfileEditActivity.class);
        intent.putExtra("video_icon_url", videoIconUrl);
        context.startActivity(intent);
    }

    public static void openSongChart(Context context) {
        context.startActivity(new Intent(context, SongChartActivity.class));
    }

    public static void openCategoryDetails(Context context, int categoryId) {
        Intent intent = new Intent(context, CategoryDetailsActivity.class);
        intent.putExtra("CATEGORY_ID", categoryId);
        context.startActivity(intent);
    }

    public static void openSearchFriends(Context context) {
        context.startActivity(new Intent(context, SearchFriendsActivity.class));
    }

    public static void openYouTubeChannel(Context context, String channelId) {
        String youTubeUrl = "https://www.youtube.com/channel/" + channelId;
        openWebViewDefault(context, youTubeUrl, context.getString(R.string.YouTube));
    }

    /**
     * In-app web view started for a result; the context must be an Activity. It sends "from" but
     * no no_cache extra.
     */
    public static void openWebViewForResult(Context context, String url, String title, String from, int requestCode) {
        Intent intent = new Intent(context, MusWebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("title", title);
        intent.putExtra("from", from);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Forwards with noCache false. openWebViewNoCache lets the caller choose the flag, and
     * openWebViewWithSource also sends "from".
     */
    public static void openWebViewDefault(Context context, String url, String title) {
        openWebViewNoCache(context, url, title, false);
    }

    public static void openWebViewNoCache(Context context, String url, String title, boolean noCache) {
        Intent intent = new Intent(context, MusWebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("title", title);
        intent.putExtra("no_cache", noCache);
        context.startActivity(intent);
    }

    public static void openWebViewWithSource(Context context, String url, String title, String from, boolean noCache) {
        Intent intent = new Intent(context, MusWebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("title", title);
        intent.putExtra("from", from);
        intent.putExtra("no_cache", noCache);
        context.startActivity(intent);
    }

    /**
     * The transition override must come right after startActivity to apply to this launch, and it
     * requires the context to be an Activity. The enter animation slides in from the right, and
     * the exit animation is 0, which means none.
     */
    public static void openChooseCategory(Context context, Musical musical, int categoryId) {
        Intent intent = new Intent(context, ChooseCategoryActivity.class);
        intent.putExtra("KEY_MUSICAL", (Parcelable) musical);
        intent.putExtra("KEY_CATEGORY_ID", categoryId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, 0);
    }

    /**
     * Sends the user id under USER_ID. openFollowFriends and openFollowList build the same intent
     * for their own screens.
     */
    public static void openFansList(Context context, Long userId) {
        Intent intent = new Intent(context, FansListActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    public static void openFollowFriends(Context context, Long userId) {
        Intent intent = new Intent(context, FollowFriendsActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    public static void openFollowList(Context context, Long userId) {
        Intent intent = new Intent(context, FollowListActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    public static void openLivelyBroadcast(Context context) {
        // Starts a view intent on a custom-scheme URI. When no installed app handles it,
        // startActivity throws, and the catch sends the user to the store entry for the package
        // literal.
        Uri uri = Uri.parse("lively://broadcast");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            openMarketOrWeb(context, "com.talnenia.lively");
        }
    }

    /**
     * Tries the market URI, then the http store page. The second failure is only printed, so the
     * call never throws to the caller.
     */
    public static void openMarketOrWeb(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (Throwable e) {
            try {
                context.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void openOwnPrivates(Context context) {
        // The holder is initialised with "privates" before the screen starts, so its state is set
        // up by the time the launch happens.
        MusicalExifHolder.getInstance().init("privates");
        context.startActivity(new Intent(context, OwnPrivatesActivity.class));
    }

    /**
     * Sends the id list, an optional musical URL and the start index. openMusicalPlayAlt sends the
     * same three extras.
     */
    public static void openMusicalPlay(Context context, ArrayList<Long> musicalIds, int startPos, String musicalUrl) {
        Intent intent = new Intent(context, MusicalPlayActivity.class);
        intent.putExtra("INTENT_KEY_MUSICAL_LIST", musicalIds);
        intent.putExtra("INTENT_KEY_MUSICAL_URL", musicalUrl);
        intent.putExtra("INTENT_KEY_START_POS", startPos);
        context.startActivity(intent);
    }

    public static void openMusicalPlayAlt(Context context, ArrayList<Long> musicalIds, int startPos, String musicalUrl) {
        Intent intent = new Intent(context, MusicalPlayActivity.class);
        intent.putExtra("INTENT_KEY_MUSICAL_LIST", musicalIds);
        intent.putExtra("INTENT_KEY_MUSICAL_URL", musicalUrl);
        intent.putExtra("INTENT_KEY_START_POS", startPos);
        context.startActivity(intent);
    }

    /**
     * Adds a fixed "PROFILE" source and the id of the profile's owner to the basic playback
     * extras.
     */
    public static void openMusicalPlayFromProfile(Context context, ArrayList<Long> musicalIds, int startPos, String musicalUrl, long userId) {
        Intent intent = new Intent(context, MusicalPlayActivity.class);
        intent.putExtra("INTENT_KEY_MUSICAL_LIST", musicalIds);
        intent.putExtra("INTENT_KEY_MUSICAL_URL", musicalUrl);
        intent.putExtra("INTENT_KEY_START_POS", startPos);
        intent.putExtra("INTENT_KEY_FROM", "PROFILE");
        intent.putExtra("INTENT_KEY_FROM_USER_ID", userId);
        context.startActivity(intent);
    }

    /**
     * Identifies the musical by a string "id" instead of the id list, marked with the "UNLOGIN"
     * source.
     */
    public static void openMusicalPlayUnlogin(Context context, String musicalId) {
        Intent intent = new Intent(context, MusicalPlayActivity.class);
        intent.putExtra("id", musicalId);
        intent.putExtra("INTENT_KEY_FROM", "UNLOGIN");
        context.startActivity(intent);
    }

    /**
     * Opens playback with only the private-account flag, as used when the musical page load
     * returns "19021".
     */
    public static void openMusicalPlayPrivate(Context context) {
        Intent intent = new Intent(context, MusicalPlayActivity.class);
        intent.putExtra("INTENT_KEY_PRIVATE_ACCOUNT", true);
        context.startActivity(intent);
    }

    public static void openPushSettings(Context context) {
        context.startActivity(new Intent(context, PushNotificationSettingsActivity.class));
    }

    /**
     * The similar-musicals path sends the page object instead of an id list, along with a flag
     * marking the entry, the front musical id and a reference integer.
     */
    public static void openSimilarMusicals(Context context, SimilarPageData similarPage, int startPos
            , long frontMusicalId, int reference) {
        Intent intent = new Intent(context, MusicalPlayActivity.class);
        intent.putExtra("INTENT_KEY_START_POS", startPos);
        intent.putExtra("INTENT_KEY_SIMILAR_MUSICAL", similarPage);
        intent.putExtra("INTENT_KEY_IS_FROM_SIMILAR", true);
        intent.putExtra("INTENT_KEY_FRONT_MUSICAL_ID", frontMusicalId);
        intent.putExtra("INTENT_KEY_REFERENCE", reference);
        context.startActivity(intent);
    }

    /**
     * Forwards an empty host user, so the host extra is "" and never null.
     */
    public static void openMusicalPlayWithHost(Context context, ArrayList<Long> musicalIds, int startPos, String musicalUrl, String source) {
        openMusicalPlayFull(context, musicalIds, startPos, "", musicalUrl, source);
    }

    /**
     * Same defaults as openMusicalPlayWithHost, but with a shared-element transition from the
     * given view.
     */
    public static void openMusicalPlayShared(Activity context, ArrayList<Long> musicalIds, int startPos, String musicalUrl, String source, View view) {
        openMusicalPlaySharedFull(context, musicalIds, startPos, "", musicalUrl, source, view);
    }

    /**
     * Target of the host and source variants: it sends the id list, host, URL, start index and
     * source.
     */
    public static void openMusicalPlayFull(Context context, ArrayList<Long> musicalIds, int startPos, String hostUser, String musicalUrl, String source) {
        Intent intent = new Intent(context, MusicalPlayActivity.class);
        intent.putExtra("INTENT_KEY_MUSICAL_LIST", musicalIds);
        intent.putExtra("INTENT_KEY_MUSICAL_HOST", hostUser);
        intent.putExtra("INTENT_KEY_MUSICAL_URL", musicalUrl);
        intent.putExtra("INTENT_KEY_START_POS", startPos);
        intent.putExtra("INTENT_KEY_FROM", source);
        context.startActivity(intent);

    }

    /**
     * Same extras as openMusicalPlayFull plus INTENT_KEY_SHARED_ELEMENT_ENTER true. The launch
     * goes through ActivityCompat with scene-transition options, so the view and the destination
     * are paired by the transition name held in the string resource.
     */
    public static void openMusicalPlaySharedFull(Activity context, ArrayList<Long> musicalIds, int startPos, String hostUser, String musicalUrl, String source, View view) {
        Intent intent = new Intent(context, MusicalPlayActivity.class);
        intent.putExtra("INTENT_KEY_MUSICAL_LIST", musicalIds);
        intent.putExtra("INTENT_KEY_MUSICAL_HOST", hostUser);
        intent.putExtra("INTENT_KEY_MUSICAL_URL", musicalUrl);
        intent.putExtra("INTENT_KEY_START_POS", startPos);
        intent.putExtra("INTENT_KEY_FROM", source);
        intent.putExtra("INTENT_KEY_SHARED_ELEMENT_ENTER", true);

        // Shared element transition from the clicked view
        ActivityCompat.startActivity(context, intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, context.getString(R.string.discover_tans_tag)).toBundle());

    }

    public static void openAccountInformation(Context context) {
        context.startActivity(new Intent(context, AccountInformationActivity.class));
    }

    /**
     * Sends the musical as a Parcelable under KEY_MUSICAL, the same key and form the record,
     * preview and publish screens use.
     */
    public static void openViews(Context context, Musical musical) {
        Intent intent = new Intent(context, DisplayViewsActivity.class);
        intent.putExtra("KEY_MUSICAL", (Parcelable) musical);
        context.startActivity(intent);
    }

    public static void openTopContributors(Context context, User user) {
        Intent intent = new Intent(context, TopContributorsActivity.class);
        intent.putExtra("USER", user);
        context.startActivity(intent);
    }

    /**
     * Only categoryId is put on the intent under CATEGORY_ID; the category bean argument is not
     * sent.
     */
    public static void openTopUsersByCategory(Context context, int categoryId, CategoryLeaderSwitchBean.CategorySwitchBean cat) {
        Intent intent = new Intent(context, TopUsersActivity.class);
        intent.putExtra("CATEGORY_ID", categoryId);
        context.startActivity(intent);
    }
    /**
     * Sends the video path, the existing cover path and the cover start position as a float.
     */
    public static void openChooseCoverImage(Context context, String videoPath, String coverPath, float startPosSeconds) {
        Intent intent = new Intent(context, ChooseCoverImageActivity.class);
        intent.putExtra("VIDEO_PATH", videoPath);
        intent.putExtra("cover_path", coverPath);
        intent.putExtra("cover_start_posi", startPosSeconds);
        context.startActivity(intent);
    }

    public static void openChangePassword(Context context) {
        context.startActivity(new Intent(context, ChangePasswordActivity.class));
    }

    public static void openChangePasswordSuccess(Context context) {
        context.startActivity(new Intent(context, ChangePasswordSuccessActivity.class));
    }

    public static void openEmailRegister(Context context) {
        context.startActivity(new Intent(context, EmailRegisterActivity.class));
    }

    /**
     * The context is cast to Activity before starting, so an application context throws here even
     * though plain startActivity would not need the cast.
     */
    public static void openBirthdayFill(Context context, int type) {
        Intent intent = new Intent(context, BirthdayFillActivity.class);
        intent.putExtra("SIGN_UP_TYPE", type);
        ((Activity) context).startActivity(intent);
    }

    /**
     * Result variant of the birthday screen; the caller's request code is passed through
     * unchanged.
     */
    public static void openBirthdayFillForResult(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, BirthdayFillActivity.class);
        intent.putExtra("SIGN_UP_TYPE", type);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openCreateAccountWithEmail(Context context, int signUpType, String token, String emailAddress) {
        Intent intent = new Intent(context, CreateAccountActivity.class);
        intent.putExtra("SIGN_UP_TYPE", signUpType);
        intent.putExtra("TOKEN", token);
        intent.putExtra("EMAIL_ADDRESS", emailAddress);
        context.startActivity(intent);
    }

    /**
     * Sends the verification token under VERIFICATION_TOKEN, a different key from the "TOKEN" used
     * by the account and password screens.
     */
    public static void openChinaProfilePhoto(Context context, String verificationToken) {
        Intent intent = new Intent(context, ChinaProfilePhotoActivity.class);
        intent.putExtra("VERIFICATION_TOKEN", verificationToken);
        context.startActivity(intent);
    }

    public static void openVerificationCode(Context context, String from, int requestCode) {

        // Collects five navigate results from the navigate manager and discover navigator at call
        // time and passes each as its own extra. The verification screen then gets the endpoints
        // that were current at launch.
        BaseNavigateResult genBindTokenNavigateResult = NavigateManager.bindTokenNavigate();
        BaseNavigateResult signUpBindPhoneNavigateResult = NavigateManager.bindByPhoneNavigate();
        BaseNavigateResult validateByPhoneNavigateResult = DiscoverNavigator.getBindByPhoneResult();
        BaseNavigateResult sendCodeNavigateResult = NavigateManager.sendSmsNavigate();
        BaseNavigateResult verifyCodeNavigateResult = NavigateManager.verifySmsNavigate();


        // The "from" value goes under digits_verify_from. The screen is started for a result, so
        // the context must be an Activity.
        Intent intent = new Intent(context, SendVerificationCodeActivity.class);
        intent.putExtra("digits_verify_from", from);

        intent.putExtra("gen_bind_token_navigate_result"
                , genBindTokenNavigateResult);
        intent.putExtra("sign_up_bind_phone_navigate_result"
                , signUpBindPhoneNavigateResult);
        intent.putExtra("validate_by_phone_navigate_result"
                , validateByPhoneNavigateResult);
        intent.putExtra("send_code_navigate_result"
                , sendCodeNavigateResult);
        intent.putExtra("verify_code_navigate_result"
                , verifyCodeNavigateResult);

        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void openHomeOrWelcome(Context context) {
        // The recommend-users screen opens only when the local preference and the server config
        // both allow it; otherwise the main screen opens. Because of &&, the config is not queried
        // when the preference is false.
        if (AppPrefs.getInstance().isNeedShowDiscoverPage()
                && ServerConfigCache.getShowDiscoverPeople4OldUser(true)) {
            openRecommendUsers(context);
        } else {
            openMainShow(context);
        }
    }

    /**
     * Started for a result with the caller's request code; the context must be an Activity.
     */
    public static void openSecurityEmail(Context context, int requestCode) {
        Intent intent = new Intent(context, SecurityEmailActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The logged-out profile gets both the boxed user id and the handle, and either may be null.
     */
    public static void openUnLoginProfile(Context context, Long userId, String userHandle) {
        Intent intent = new Intent(context, UnLoginUserProfileActivity.class);
        intent.putExtra("USER_ID"
                , userId);
        intent.putExtra("USER_HANDLE"
                , userHandle);
        context.startActivity(intent);
    }

    public static void openWeiboFriends(Context context){
        context.startActivity(new Intent(context, WeiboFriendsActivity.class));
    }
}
