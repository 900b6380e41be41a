/*
 * Empty class, marked for API level M, that declares an empty Callback interface.
 */
package app.media;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public class ShareCompat {

    public interface Callback {
    }
}
