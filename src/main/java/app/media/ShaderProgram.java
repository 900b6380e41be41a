package app.media;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.talnenia.musically.musmedia.graphic.tex.PreviewAppearance;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The GL program a renderer draws with, and the owner of the textures drawn through it.
 */
public class ShaderProgram {

    private static final String VERTEX_SHADER =
            "uniform mat4 uMvpMatrix;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMvpMatrix * aPosition;\n"
                    + "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                    + "}\n";

    // uSwizzle 1 swaps red and blue, for readers that want BGRA.
    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "uniform float uSwizzle;\n"
                    + "void main() {\n"
                    + "    vec4 color = texture2D(sTexture, vTexCoord);\n"
                    + "    gl_FragColor = mix(color, color.bgra, uSwizzle);\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "uniform float uSwizzle;\n"
                    + "void main() {\n"
                    + "    vec4 color = texture2D(sTexture, vTexCoord);\n"
                    + "    gl_FragColor = mix(color, color.bgra, uSwizzle);\n"
                    + "}\n";

    private static final int TEXTURE_EXTERNAL = 1;
    private static final int TEXTURE_2D = 2;

    /**
     * The fill mode that stretches the source over its whole display area; any other mode keeps
     * the scale the area was set up with.
     */
    public static final int FILL_STRETCH = 2;

    private final FloatBuffer vertexBuffer = GlUtil.createFloatBuffer(GlUtil.QUAD_VERTICES);
    private final FloatBuffer texCoordBuffer = GlUtil.createFloatBuffer(GlUtil.QUAD_TEXCOORDS);
    private final float[] identity = new float[16];
    private final float[] mvpMatrix = new float[16];
    private final float[] texMatrix = new float[16];
    private final float[] displayMatrix = new float[16];
    private final List<float[]> rects = new ArrayList<>();

    private int program2d;
    private int programOes;
    private int surfaceWidth;
    private int surfaceHeight;
    private int outputTexture;
    private int outputFramebuffer;
    private int renderCount;

    public ShaderProgram() {
        Matrix.setIdentityM(identity, 0);
        Matrix.setIdentityM(displayMatrix, 0);
    }

    /**
     * A new external texture, for a SurfaceTexture to fill.
     */
    public static int createTexture() {
        return GlUtil.createTexture();
    }

    public static void deleteTexture(int textureId) {
        GlUtil.deleteTexture(textureId);
    }

    /**
     * Sets the size of the surface drawn to. With offscreen set, the program also owns a texture
     * of that size, which the four-argument drawTexture draws into.
     */
    public void init(int width, int height, boolean offscreen) {
        surfaceWidth = width;
        surfaceHeight = height;
        if (offscreen && outputTexture == 0) {
            outputTexture = GlUtil.loadImageTexture(null, width, height, GLES20.GL_RGBA);
            outputFramebuffer = GlUtil.createFramebuffer(outputTexture);
        }
    }

    /**
     * Adds a display area: a source of srcWidth x srcHeight shown in the part of the surface
     * from (left, top) to (right, bottom), in fractions of the surface. FULL stretches the source
     * over the area, FIT keeps its aspect ratio inside it. Areas are numbered in the order added.
     */
    public void setRect(int srcWidth, int srcHeight, float left, float top, float right, float bottom,
                        PreviewAppearance.ScaleType scaleType) {
        float areaWidth = (right - left) * surfaceWidth;
        float areaHeight = (bottom - top) * surfaceHeight;
        float scaleX = 1f;
        float scaleY = 1f;
        if (scaleType == PreviewAppearance.ScaleType.FIT && srcWidth > 0 && srcHeight > 0
                && areaWidth > 0 && areaHeight > 0) {
            float srcAspect = srcWidth / (float) srcHeight;
            float areaAspect = areaWidth / areaHeight;
            if (srcAspect > areaAspect) {
                scaleY = areaAspect / srcAspect;
            } else {
                scaleX = srcAspect / areaAspect;
            }
        }
        rects.add(new float[]{left, top, right, bottom, scaleX, scaleY});
    }

    /**
     * Drops every display area.
     */
    public void clear() {
        rects.clear();
    }

    /**
     * How many frames draw has shown since this program was made.
     */
    public int getRenderCount() {
        return renderCount;
    }

    /**
     * Sets the matrix every later draw(textureId, texMatrix) places the quad with.
     */
    public void setMatrix(float[] matrix, int offset) {
        System.arraycopy(matrix, offset, displayMatrix, 0, 16);
    }

    /**
     * Draws an external texture over the whole viewport, with the SurfaceTexture's transform.
     */
    public void draw(int textureId, float[] textureMatrix) {
        drawQuad(TEXTURE_EXTERNAL, textureId, displayMatrix, textureMatrix, false);
        renderCount++;
    }

    /**
     * Draws a 2D texture to the screen in display area rectIndex, upside down when flipY is set.
     */
    public void draw(int rectIndex, int textureId, boolean flipY, int fillMode) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        applyRect(rectIndex);
        Matrix.setIdentityM(mvpMatrix, 0);
        float[] rect = rectIndex < rects.size() ? rects.get(rectIndex) : null;
        if (rect != null && fillMode != FILL_STRETCH) {
            Matrix.scaleM(mvpMatrix, 0, rect[4], rect[5], 1f);
        }
        if (flipY) {
            Matrix.scaleM(mvpMatrix, 0, 1f, -1f, 1f);
        }
        drawQuad(TEXTURE_2D, textureId, mvpMatrix, identity, false);
        renderCount++;
    }

    /**
     * Draws a 2D texture into the program's own texture (see init), turned by angle degrees and
     * mirrored left to right when mirror is set; compositionType 2 or 3 swaps red and blue.
     * Returns the texture drawn into.
     */
    public int drawTexture(int rectIndex, int textureId, int angle, boolean mirror, int compositionType) {
        return drawInto(rectIndex, textureId, outputTexture, outputFramebuffer, angle, mirror, compositionType, null);
    }

    /**
     * As the other drawTexture, but into the given texture through its framebuffer, unturned.
     */
    public int drawTexture(int rectIndex, int textureId, int dstTexture, int dstFramebuffer,
                           boolean mirror, int compositionType) {
        return drawInto(rectIndex, textureId, dstTexture, dstFramebuffer, 0, mirror, compositionType, null);
    }

    /**
     * Draws a 2D texture into dstFramebuffer (holding dstTexture) in display area rectIndex, with
     * the texture transform textureMatrix, or none when it is null.
     */
    protected int drawInto(int rectIndex, int textureId, int dstTexture, int dstFramebuffer, int angle,
                           boolean mirror, int compositionType, float[] textureMatrix) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dstFramebuffer);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        applyRect(rectIndex);
        Matrix.setIdentityM(mvpMatrix, 0);
        float[] rect = rectIndex < rects.size() ? rects.get(rectIndex) : null;
        if (rect != null) {
            Matrix.scaleM(mvpMatrix, 0, rect[4], rect[5], 1f);
        }
        if (angle != 0) {
            Matrix.rotateM(mvpMatrix, 0, angle, 0f, 0f, 1f);
        }
        if (mirror) {
            Matrix.scaleM(mvpMatrix, 0, -1f, 1f, 1f);
        }
        drawQuad(TEXTURE_2D, textureId, mvpMatrix, textureMatrix != null ? textureMatrix : identity,
                compositionType >= 2);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return dstTexture;
    }

    // Narrows the viewport to the display area; rects count from the top, GL from the bottom.
    private void applyRect(int rectIndex) {
        if (rectIndex < rects.size()) {
            float[] rect = rects.get(rectIndex);
            int x = Math.round(rect[0] * surfaceWidth);
            int y = Math.round((1f - rect[3]) * surfaceHeight);
            int w = Math.round((rect[2] - rect[0]) * surfaceWidth);
            int h = Math.round((rect[3] - rect[1]) * surfaceHeight);
            GLES20.glViewport(x, y, w, h);
        }
    }

    private void drawQuad(int textureType, int textureId, float[] mvp, float[] tex, boolean swizzle) {
        boolean external = textureType == TEXTURE_EXTERNAL;
        int program;
        if (external) {
            if (programOes == 0) {
                programOes = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_OES);
            }
            program = programOes;
        } else {
            if (program2d == 0) {
                program2d = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
            }
            program = program2d;
        }
        int target = external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uSwizzle"), swizzle ? 1f : 0f);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvpMatrix"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, tex, 0);
        GlUtil.drawQuad(program, vertexBuffer, texCoordBuffer);
        GLES20.glBindTexture(target, 0);
    }

    /**
     * Frees the programs and the program's own texture; call on the GL thread.
     */
    public void release() {
        if (program2d != 0) {
            GLES20.glDeleteProgram(program2d);
            program2d = 0;
        }
        if (programOes != 0) {
            GLES20.glDeleteProgram(programOes);
            programOes = 0;
        }
        if (outputFramebuffer != 0) {
            GlUtil.deleteFramebuffer(outputFramebuffer);
            outputFramebuffer = 0;
        }
        if (outputTexture != 0) {
            GlUtil.deleteTexture(outputTexture);
            outputTexture = 0;
        }
        rects.clear();
    }

    /**
     * Gives a texture back: its GL texture is deleted, so it must be loaded again before use.
     */
    public void releaseTexture(Texture texture) {
        if (texture != null) {
            texture.unload();
        }
    }
}
