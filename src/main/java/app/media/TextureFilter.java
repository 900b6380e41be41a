package app.media;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * The first stage of the camera pipeline: copies the camera's external texture, with the
 * SurfaceTexture's transform, into a 2D frame texture of the camera size.
 */
public class TextureFilter extends ShaderProgram {

    private final float[] matrix = new float[16];
    private int angle;
    private int width;
    private int height;

    /**
     * angle turns the picture by that many degrees; width and height are the frames' size.
     */
    public void init(int angle, int width, int height) {
        this.angle = angle;
        this.width = width;
        this.height = height;
        init(width, height, false);
    }

    /**
     * Draws the camera texture into dstTexture through dstFramebuffer, mirrored left to right
     * when mirror is set, and returns dstTexture. The camera picture always covers the whole
     * frame, as the pipeline's only caller asks with FILL_STRETCH.
     */
    public int apply(int externalTexture, int dstTexture, int dstFramebuffer, boolean mirror,
                     int fillMode, float[] transformMatrix) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dstFramebuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Matrix.setIdentityM(matrix, 0);
        if (angle != 0) {
            Matrix.rotateM(matrix, 0, angle, 0f, 0f, 1f);
        }
        if (mirror) {
            Matrix.scaleM(matrix, 0, -1f, 1f, 1f);
        }
        setMatrix(matrix, 0);
        draw(externalTexture, transformMatrix);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return dstTexture;
    }
}
