// Stand-in for the device's codecs behind MediaCodec (Robolectric shadow): Robolectric's codecs, but this host has
// no hardware (GPU) encoder, so an encoder takes no input surface: createInputSurface throws as on a device whose
// encoder cannot take one. Byte-buffer encoders and decoders work as Robolectric's do.
package stubshadows;

import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

@Implements(MediaCodec.class)
public class ShadowEncoderlessMediaCodec extends ShadowMediaCodec {

    @Implementation
    protected Surface createInputSurface() {
        throw new IllegalStateException("no hardware encoder: no input surface");
    }
}
