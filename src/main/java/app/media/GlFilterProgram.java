package app.media;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a 2D texture through a pass-through shader onto the current surface, over the output
 * size set with setOutputSize.
 */
public class GlFilterProgram {

    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    private int program;
    private int positionHandle;
    private int textureCoordHandle;
    private int textureHandle;
    private int outputWidth;
    private int outputHeight;

    /**
     * Builds the program; needs a current EGL context. A failed build leaves draw doing nothing.
     */
    public void init() {
        program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (program == 0) {
            MusLogger.errorCaller("GlFilterProgram: program build failed");
            return;
        }
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * Draws the texture with four vertices (x, y) and four texture coordinates (s, t) as a
     * triangle strip.
     */
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        if (outputWidth > 0 && outputHeight > 0) {
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
        }
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Deletes the program; call on the thread whose context built it.
     */
    public void destroy() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
