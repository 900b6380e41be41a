// Stand-in for the crop library's CropHandler (obfuscated name b): the crop parameters, the host activity and the crop outcome callbacks.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.net.Uri;

public interface b {
    /** The crop parameters. */
    d b();

    /** The image was cropped to the given Uri. */
    void a(Uri uri);

    /** Cropping failed with a message. */
    void a(String message);

    /** Cropping was cancelled. */
    void a();

    /** The activity that hosts the crop. */
    Activity c();
}
