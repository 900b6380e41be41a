package app.media;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * One colour filter in a source -> filter -> target graph. Each texture it is handed is drawn
 * through the filter's program into the filter's own framebuffer, and the result is handed on to
 * every target.
 */
public abstract class FilterChain implements GLTextureInputRenderer {

    static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = aPosition;\n"
                    + "    vTexCoord = aTexCoord;\n"
                    + "}\n";

    private final List<GLTextureInputRenderer> targets = new ArrayList<>();
    private final FloatBuffer vertexBuffer = GlUtil.createFloatBuffer(GlUtil.QUAD_VERTICES);
    private final FloatBuffer texCoordBuffer = GlUtil.createFloatBuffer(GlUtil.QUAD_TEXCOORDS);

    private int programId;
    private int positionHandle;
    private int texCoordHandle;
    private int textureHandle;

    private int width;
    private int height;
    private int outputTexture;
    private int framebuffer;
    private int textureWidth;
    private int textureHeight;

    /**
     * The fragment shader reads the input through "uniform sampler2D inputImageTexture" and the
     * varying vTexCoord.
     */
    protected abstract String getFragmentShader();

    /**
     * Looks up the filter's own uniforms once the program is linked.
     */
    protected void initShaderHandles(int programId) {
    }

    /**
     * Sets the filter's own uniforms and textures before each draw.
     */
    protected void passShaderValues() {
    }

    public synchronized void addTarget(GLTextureInputRenderer target) {
        if (target != null && !targets.contains(target)) {
            targets.add(target);
        }
    }

    public synchronized void removeTarget(GLTextureInputRenderer target) {
        targets.remove(target);
    }

    /**
     * The size of the output; without one, the current viewport's size is used.
     */
    public void setRenderSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void newTextureReady(int texture, Object source, boolean newData) {
        if (width <= 0 || height <= 0) {
            int[] viewport = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
            width = viewport[2];
            height = viewport[3];
        }
        int result = drawToTexture(texture, width, height);
        List<GLTextureInputRenderer> current;
        synchronized (this) {
            current = new ArrayList<>(targets);
        }
        for (GLTextureInputRenderer target : current) {
            target.newTextureReady(result, this, newData);
        }
    }

    /**
     * Draws the input through the filter into the filter's framebuffer and returns the texture
     * that holds the result.
     */
    public int drawToTexture(int inputTexture, int width, int height) {
        if (outputTexture == 0 || textureWidth != width || textureHeight != height) {
            releaseFramebuffer();
            this.width = width;
            this.height = height;
            textureWidth = width;
            textureHeight = height;
            outputTexture = GlUtil.loadImageTexture(null, width, height, GLES20.GL_RGBA);
            framebuffer = GlUtil.createFramebuffer(outputTexture);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        draw(inputTexture);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return outputTexture;
    }

    /**
     * Draws the input through the filter into whatever framebuffer is bound.
     */
    public void draw(int inputTexture) {
        if (programId == 0) {
            programId = GlUtil.createProgram(VERTEX_SHADER, getFragmentShader());
            positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
            texCoordHandle = GLES20.glGetAttribLocation(programId, "aTexCoord");
            textureHandle = GLES20.glGetUniformLocation(programId, "inputImageTexture");
            initShaderHandles(programId);
        }
        GLES20.glUseProgram(programId);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(textureHandle, 0);
        passShaderValues();

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private void releaseFramebuffer() {
        if (framebuffer != 0) {
            GlUtil.deleteFramebuffer(framebuffer);
            framebuffer = 0;
        }
        if (outputTexture != 0) {
            GlUtil.deleteTexture(outputTexture);
            outputTexture = 0;
        }
    }

    /**
     * Frees the program and the framebuffer; call on the GL thread.
     */
    public void destroy() {
        releaseFramebuffer();
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
