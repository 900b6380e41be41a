// Stand-in for the image-processing library's DummyEndpoint: a target that takes textures and shows nothing.
package project.android.imageprocessing.output;

import android.content.Context;

public class DummyEndpoint implements GLTextureInputRenderer {
    private int lastTexture;

    public DummyEndpoint(Context context) {
    }

    @Override
    public void newTextureReady(int texture, Object source, boolean newData) {
        lastTexture = texture;
    }
}
