/*
 * Decides whether a musical's stored width and height give a height-to-width ratio of at most 0.6.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.musically.musservice.domain.Musical;

public class MusicalRatio
{
    public static boolean isRatioAcceptable(Musical music)
    {
        boolean start = false;
        // Null music or an empty dimension yields false; a non-numeric dimension makes
        // Float.valueOf throw NumberFormatException.
        if (music != null && !TextUtils.isEmpty(music.getHeight()) &&
                !TextUtils.isEmpty(music.getWidth()))
        {
            start = MusicalRatio.isWithinRatio(
                    Float.valueOf(music.getWidth()),
                    Float.valueOf(music.getHeight()));
        }
        return start;
    }

    public static boolean isWithinRatio(float width, float resHeight){
        float max_rate = 0.6F;
        // Zero width is rejected before dividing. For example, width 1280 and height 720 give
        // 0.5625, which is accepted, while 720 by 1280 gives about 1.78, which is rejected.
        return width != 0 && !(resHeight / width > max_rate);
    }
}
