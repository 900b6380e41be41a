// Stand-in for the crop library's CropHelper (obfuscated name c): b(uri) deletes a cached crop file, buildCaptureIntent(uri) asks the camera for a photo, handleResult routes the camera result (from an activity or a fragment) to the handler. No crop screen is available here, so a photo is handed over as taken.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

public final class c {
    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;

    private c() {
    }

    /** An intent that has the camera write its photo to uri. */
    public static Intent buildCaptureIntent(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    /** A cancelled camera or crop reaches a(); a photo taken or cropped reaches a(uri) with the params' uri. */
    public static void handleResult(b handler, int requestCode, int resultCode, Intent data) {
        if (handler == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.a();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        d params = handler.b();
        if (params == null) {
            handler.a("CropHandler's params MUST NOT be null!");
            return;
        }
        if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_CROP) {
            handler.a(params.b);
        }
    }

    /** The same for a camera started from a fragment. */
    public static void handleResult(b handler, Fragment fragment, int requestCode, int resultCode, Intent data) {
        handleResult(handler, requestCode, resultCode, data);
    }

    public static boolean b(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        File file = new File(uri.getPath());
        return file.exists() && file.delete();
    }
}
