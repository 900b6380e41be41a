// Stand-in for the crop library's CropParams (obfuscated name d): b is the Uri of the cropped image.
package org.hybridsquad.android.library;

import android.net.Uri;

public class d {
    public Uri b;
}
