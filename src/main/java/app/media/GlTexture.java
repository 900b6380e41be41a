package app.media;

import android.opengl.GLES20;

/**
 * A GL texture of a fixed size that returns to its releaseCallback when its last holder
 * releases it.
 */
public class GlTexture extends ExtendedVideoInfo {

    public interface ReleaseCallback {
        void onRelease(ExtendedVideoInfo texture);
    }

    protected int textureId;
    protected int width;
    protected int height;
    protected ReleaseCallback releaseCallback;
    private int framebufferId;

    public GlTexture(int textureId, int width, int height, ReleaseCallback releaseCallback) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        this.releaseCallback = releaseCallback;
    }

    @Override
    public int getTextureId() {
        return textureId;
    }

    @Override
    public synchronized int getFramebufferId() {
        if (framebufferId == 0 && textureId > 0) {
            framebufferId = GlUtil.createFramebuffer(textureId);
        }
        return framebufferId;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void onLastRelease() {
        ReleaseCallback callback = releaseCallback;
        if (callback != null) {
            callback.onRelease(this);
        }
    }

    /**
     * Deletes the GL texture; call on the thread that owns the GL context.
     */
    public void destroy() {
        if (framebufferId != 0) {
            GlUtil.deleteFramebuffer(framebufferId);
            framebufferId = 0;
        }
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }
}
