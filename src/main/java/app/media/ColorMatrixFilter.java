package app.media;

import android.opengl.GLES20;

/**
 * A filter that multiplies each colour by a 4x4 matrix, given as four groups of four: the weights of r, g, b, a for each output channel in turn, and blends the result with
 * the original by intensity.
 */
public class ColorMatrixFilter extends FilterChain {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D inputImageTexture;\n"
                    + "uniform mat4 colorMatrix;\n"
                    + "uniform float intensity;\n"
                    + "void main() {\n"
                    + "    vec4 color = texture2D(inputImageTexture, vTexCoord);\n"
                    + "    vec4 result = color * colorMatrix;\n"
                    + "    gl_FragColor = (intensity * result) + ((1.0 - intensity) * color);\n"
                    + "}\n";

    private final float[] colorMatrix;
    private final float intensity;
    private int matrixHandle;
    private int intensityHandle;

    public ColorMatrixFilter(float[] colorMatrix, float intensity) {
        this.colorMatrix = colorMatrix;
        this.intensity = intensity;
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected void initShaderHandles(int programId) {
        matrixHandle = GLES20.glGetUniformLocation(programId, "colorMatrix");
        intensityHandle = GLES20.glGetUniformLocation(programId, "intensity");
    }

    @Override
    protected void passShaderValues() {
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, colorMatrix, 0);
        GLES20.glUniform1f(intensityHandle, intensity);
    }
}
