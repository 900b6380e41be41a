package app.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.talnenia.directly.gallery.camera.record.RecordActivity;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.directly.gallery.pick.photobrowse.PhotoBrowseActivity;
import com.talnenia.directly.gallery.pick.photochoose.PhotoChooseActivity;
import com.talnenia.directly.gallery.pick.photochoose.PhotoChooseScenario;

import java.util.List;

/**
 * Opens the chat gallery screens. The gallery and the preview read their request from
 * ObjectStore (under "SELECT_CRITERION" and "TOKEN_PHOTOS"), the camera takes the owner's uuid as
 * an extra.
 */
public class PhotoChooseRouter {

    protected PhotoChooseRouter() {
    }

    /**
     * Opens the gallery picker for the criterion; filterGif leaves GIFs out of the list.
     */
    public static void launch(Activity activity, PhotoChooseScenario.Criterion criterion, boolean filterGif) {
        ObjectStore.getInstance().put("SELECT_CRITERION", criterion);
        Intent intent = new Intent(activity, PhotoChooseActivity.class);
        intent.putExtra("FILTER_GIF", filterGif);
        activity.startActivity(intent);
    }

    /**
     * Opens the camera; what it takes goes back to the picker request of that uuid.
     */
    public static void launchCamera(Activity activity, String uuidIdentifier) {
        Intent intent = new Intent(activity, RecordActivity.class);
        intent.putExtra("EXTRA_UUID", uuidIdentifier);
        activity.startActivity(intent);
    }

    /**
     * Opens the full-screen preview of the items at position. A crop pick has no check area.
     */
    public static void openPreview(Activity activity, List<MediaInfo> items, int position, int maxCount,
                                   List<MediaInfo> selected, String uuidIdentifier, boolean isCrop) {
        ObjectStore.getInstance().put("TOKEN_PHOTOS",
                ChooseConfig.create(items, position, maxCount, selected, uuidIdentifier, isCrop));
        activity.startActivity(new Intent(activity, PhotoBrowseActivity.class));
    }

    /**
     * Plays a video of the gallery in the device's video player.
     */
    public static void playVideo(Activity activity, String videoUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUri), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
