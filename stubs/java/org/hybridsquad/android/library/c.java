// Stand-in for the crop library's CropHelper (obfuscated name c): b(uri) deletes a cached crop file.
package org.hybridsquad.android.library;

import android.net.Uri;

import java.io.File;

public final class c {
    private c() {
    }

    public static boolean b(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        File file = new File(uri.getPath());
        return file.exists() && file.delete();
    }
}
