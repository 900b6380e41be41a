package app.media;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Draws a texture into its own framebuffer of a fixed size and reads the pixels back as RGBA.
 * The readers that hand frames on in other layouts convert from these pixels.
 */
public class PixelReader {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D inputImageTexture;\n"
                    + "uniform float opaque;\n"
                    + "void main() {\n"
                    + "    vec4 color = texture2D(inputImageTexture, vTexCoord);\n"
                    + "    gl_FragColor = vec4(color.rgb, max(color.a, opaque));\n"
                    + "}\n";

    protected int width;
    protected int height;
    private ByteBuffer pixels;
    private int texture;
    private int framebuffer;
    private int programId;
    private final java.nio.FloatBuffer vertexBuffer = GlUtil.createFloatBuffer(GlUtil.QUAD_VERTICES);
    private java.nio.FloatBuffer texCoordBuffer;
    private boolean texCoordsFlipped;

    public void initialize(int width, int height) {
        this.width = width;
        this.height = height;
        pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        texture = GlUtil.loadImageTexture(null, width, height, GLES20.GL_RGBA);
        framebuffer = GlUtil.createFramebuffer(texture);
        programId = GlUtil.createProgram(FilterChain.VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * Reads the texture back, upside down when flip is set; a keepAlpha of 0 makes every pixel
     * opaque, 1 keeps the texture's alpha.
     */
    protected ByteBuffer readPixels(int textureId, boolean flip, int keepAlpha) {
        if (texCoordBuffer == null || texCoordsFlipped != flip) {
            texCoordBuffer = GlUtil.createFloatBuffer(flip
                    ? new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f} : GlUtil.QUAD_TEXCOORDS);
            texCoordsFlipped = flip;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "opaque"), keepAlpha == 0 ? 1f : 0f);
        GlUtil.drawQuad(programId, vertexBuffer, texCoordBuffer);
        pixels.clear();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        pixels.rewind();
        return pixels;
    }

    public void release() {
        if (framebuffer != 0) {
            GlUtil.deleteFramebuffer(framebuffer);
            framebuffer = 0;
        }
        if (texture != 0) {
            GlUtil.deleteTexture(texture);
            texture = 0;
        }
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        pixels = null;
    }
}
