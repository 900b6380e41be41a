package app.media;

import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

/**
 * Builds the options of an activity start that scales up from a view.
 */
public class TransitionHelper {

    /**
     * The new activity grows from the rectangle of the given size at (startX, startY), relative to
     * the source view's top-left corner.
     */
    public static ActivityOptionsCompat makeOptions(View source, int startX, int startY, int width, int height) {
        return ActivityOptionsCompat.makeScaleUpAnimation(source, startX, startY, width, height);
    }
}
