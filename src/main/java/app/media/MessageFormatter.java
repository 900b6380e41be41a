package app.media;

import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.model.msginner.MessageInnerFileInfo;

/**
 * Display values of chat messages: the size of a picture bubble and the length of a video.
 */
public class MessageFormatter {

    /**
     * The bubble size for a picture of width x height: the longer side becomes half the screen
     * width and the other keeps the ratio, but no side drops below a quarter of the screen width.
     * An unknown size (0 or less) gives a square of half the screen width.
     */
    public static float[] computeSize(float width, float height) {
        float max = ScreenUtils.getScreenWidth() * 0.5f;
        float min = ScreenUtils.getScreenWidth() * 0.25f;
        if (width <= 0 || height <= 0) {
            return new float[]{max, max};
        }
        float scale = max / Math.max(width, height);
        return new float[]{Math.max(width * scale, min), Math.max(height * scale, min)};
    }

    /**
     * The video length of a file message as "mm:ss"; the message keeps it in milliseconds. A
     * message without file info gives "00:00".
     */
    public static String formatDuration(Message message) {
        if (!(message.getMsgInner() instanceof MessageInnerFileInfo)) {
            return TimeFormatter.formatDuration(0);
        }
        long duration = ((MessageInnerFileInfo) message.getMsgInner()).getDuration();
        return TimeFormatter.formatDuration((int) (duration / 1000));
    }
}
