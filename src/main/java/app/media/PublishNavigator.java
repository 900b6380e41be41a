package app.media;

import android.content.Context;
import android.content.Intent;

import com.talnenia.musically.activity.ChooseCoverImageActivity;
import com.talnenia.musically.musservice.domain.Musical;

/**
 * The pickers of the publish screen: the cover frame and the category.
 */
public class PublishNavigator {

    protected PublishNavigator() {
    }

    /**
     * Opens the cover chooser on the video, starting at the current cover position (seconds).
     * The chooser shows the plain frames, so the video's filter type is not handed on.
     */
    public static void openChooseCoverImage(Context context, String videoPath, float coverStartPosition, int filterType) {
        Intent intent = new Intent(context, ChooseCoverImageActivity.class);
        intent.putExtra("VIDEO_PATH", videoPath);
        intent.putExtra("cover_start_posi", coverStartPosition);
        context.startActivity(intent);
    }

    public static void openChooseCategory(Context context, Musical musical, int categoryId) {
        AppNavigator.openChooseCategory(context, musical, categoryId);
    }
}
