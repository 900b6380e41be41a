// Stand-in for the crop library's CropParams (obfuscated name d): b is the Uri of the cropped image, outputWidth and outputHeight the size asked for.
package org.hybridsquad.android.library;

import android.net.Uri;

public class d {
    public Uri b;
    public int outputWidth;
    public int outputHeight;
}
