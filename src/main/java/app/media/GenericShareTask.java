/*
 * Adds no overrides, so every step of the share comes from ShareBase for the given share type.
 */
package app.media;

import android.app.Activity;
import android.os.Handler;

import com.talnenia.musically.musuikit.share.ShareType;

public class GenericShareTask extends ShareBase {

    public GenericShareTask(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }
}
