/*
 * Decodes a stream into a Bitmap with BitmapFactory, returning null for a null stream or data it
 * cannot decode.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapDecoder {
    public static Bitmap decodeStream(final InputStream stream) {
        Bitmap bitmap = null;
        if (stream != null) {
            bitmap = BitmapFactory.decodeStream(stream);
        }

        return bitmap;
    }
}
