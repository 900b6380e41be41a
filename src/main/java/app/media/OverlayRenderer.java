package app.media;

import java.util.HashMap;
import java.util.Map;

/**
 * Scales a frame texture into a frame of another size (the suggested size of the filter stage),
 * within the display area set with setRect.
 */
public class OverlayRenderer extends ShaderProgram {

    // Framebuffers made for the target textures drawn into, by texture id.
    private final Map<Integer, Integer> framebuffers = new HashMap<>();

    public void init(int width, int height) {
        init(width, height, false);
    }

    /**
     * Draws srcTexture into dstTexture, mirrored when mirror is set and turned by angle degrees,
     * with the texture transform textureMatrix, or none when it is null.
     */
    public int render(int srcTexture, int dstTexture, boolean mirror, int angle, float[] textureMatrix) {
        Integer framebuffer = framebuffers.get(dstTexture);
        if (framebuffer == null) {
            framebuffer = GlUtil.createFramebuffer(dstTexture);
            framebuffers.put(dstTexture, framebuffer);
        }
        return drawInto(0, srcTexture, dstTexture, framebuffer, angle, mirror, 0, textureMatrix);
    }

    @Override
    public void release() {
        for (int framebuffer : framebuffers.values()) {
            GlUtil.deleteFramebuffer(framebuffer);
        }
        framebuffers.clear();
        super.release();
    }
}
