/*
 * Gives Object-typed access to the fields of android.media.session.PlaybackState and its
 * CustomAction, which exist from API level 21. Each static method casts its argument to the
 * framework class and returns the value of one getter, so callers can hold playback state as
 * Object. Passing any other type throws ClassCastException.
 */
package app.media;

import android.annotation.TargetApi;
import android.media.session.PlaybackState;
import android.os.Bundle;

import java.util.List;

@TargetApi(value = 21)
public class PlaybackStateAccessor {

    public static int getState(Object playbackState) {
        return ((PlaybackState)playbackState).getState();
    }

    public static long getPosition(Object playbackState) {
        return ((PlaybackState)playbackState).getPosition();
    }

    public static long getBufferedPosition(Object playbackState) {
        return ((PlaybackState)playbackState).getBufferedPosition();
    }

    public static float getPlaybackSpeed(Object playbackState) {
        return ((PlaybackState)playbackState).getPlaybackSpeed();
    }

    public static long getActions(Object playbackState) {
        return ((PlaybackState)playbackState).getActions();
    }

    public static CharSequence getErrorMessage(Object playbackState) {
        return ((PlaybackState)playbackState).getErrorMessage();
    }

    public static long getLastPositionUpdateTime(Object playbackState) {
        return ((PlaybackState)playbackState).getLastPositionUpdateTime();
    }

    /**
     * An unchecked cast through the raw List type hands the framework's custom-action list back as
     * List<Object>.
     */
    public static List<Object> getCustomActions(Object playbackState) {
        return (List<Object>) (List) ((PlaybackState)playbackState).getCustomActions();
    }

    public static long getActiveQueueItemId(Object playbackState) {
        return ((PlaybackState)playbackState).getActiveQueueItemId();
    }

    /**
     * Uses the same cast-and-return pattern for PlaybackState.CustomAction objects, such as the
     * items returned by getCustomActions above.
     */
    public static final class CustomActionAccessor {

        public static String getAction(Object customAction) {
            return ((PlaybackState.CustomAction)customAction).getAction();
        }

        public static CharSequence getName(Object customAction) {
            return ((PlaybackState.CustomAction)customAction).getName();
        }

        public static int getIcon(Object customAction) {
            return ((PlaybackState.CustomAction)customAction).getIcon();
        }

        public static Bundle getExtras(Object customAction) {
            return ((PlaybackState.CustomAction)customAction).getExtras();
        }
    }

}
