/*
 * Tells whether a MediaFormat describes a video track by its MIME prefix: "video/avc" is video,
 * "audio/mp4a-latm" is not.
 */
package app.media;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaFormatUtils {

	public static boolean isVideo(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if(mime.startsWith("video/")) {
            return true;
        } else {
        	return false;
        }
	}
}
