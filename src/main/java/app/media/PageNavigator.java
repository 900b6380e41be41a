package app.media;

import android.content.Context;

import com.talnenia.musically.activity.model.SlideShowPhoto;
import com.talnenia.musically.musservice.domain.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens of sign-up and of making a video from imported media. Each one is opened the way
 * AppNavigator opens it.
 */
public class PageNavigator {

    protected PageNavigator() {
    }

    public static void openRecommendUsers(Context context) {
        AppNavigator.openRecommendUsers(context);
    }

    public static void openEditImageVideo(Context context, String filePath, Track track, String caption) {
        AppNavigator.openEditImageVideo(context, filePath, track, caption);
    }

    public static void openReorderPrivates(Context context, ArrayList<Long> musicalIds) {
        AppNavigator.openReorderPrivates(context, musicalIds);
    }

    public static void openSlideShow(Context context, List<SlideShowPhoto> photos, Track track, String caption) {
        AppNavigator.openSlideShow(context, photos, track, caption);
    }

    public static void openWebViewDefault(Context context, String url, String title) {
        AppNavigator.openWebViewDefault(context, url, title);
    }

    public static void openProfilePhoto(Context context, int loginType) {
        AppNavigator.openProfilePhoto(context, loginType);
    }
}
