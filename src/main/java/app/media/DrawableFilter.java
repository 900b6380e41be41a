package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A colour lookup filter over one drawable: the drawable is a 512x512 table of 64 tiles (8x8),
 * one per blue level, each mapping red (x) and green (y) to the output colour.
 */
public class DrawableFilter extends FilterChain {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D inputImageTexture;\n"
                    + "uniform sampler2D lookupTexture;\n"
                    + "void main() {\n"
                    + "    vec4 color = texture2D(inputImageTexture, vTexCoord);\n"
                    + "    float blue = color.b * 63.0;\n"
                    + "    vec2 quad1;\n"
                    + "    quad1.y = floor(floor(blue) / 8.0);\n"
                    + "    quad1.x = floor(blue) - (quad1.y * 8.0);\n"
                    + "    vec2 quad2;\n"
                    + "    quad2.y = floor(ceil(blue) / 8.0);\n"
                    + "    quad2.x = ceil(blue) - (quad2.y * 8.0);\n"
                    + "    vec2 pos1;\n"
                    + "    pos1.x = (quad1.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * color.r);\n"
                    + "    pos1.y = (quad1.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * color.g);\n"
                    + "    vec2 pos2;\n"
                    + "    pos2.x = (quad2.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * color.r);\n"
                    + "    pos2.y = (quad2.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * color.g);\n"
                    + "    vec4 new1 = texture2D(lookupTexture, pos1);\n"
                    + "    vec4 new2 = texture2D(lookupTexture, pos2);\n"
                    + "    vec4 result = mix(new1, new2, fract(blue));\n"
                    + "    gl_FragColor = vec4(result.rgb, color.a);\n"
                    + "}\n";

    private final Context context;
    private final int drawableId;
    private int lookupTexture;
    private int lookupHandle;

    public DrawableFilter(Context context, int drawableId) {
        this.context = context;
        this.drawableId = drawableId;
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected void initShaderHandles(int programId) {
        lookupHandle = GLES20.glGetUniformLocation(programId, "lookupTexture");
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        if (bitmap != null) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            bitmap.recycle();
            lookupTexture = textures[0];
        }
    }

    @Override
    protected void passShaderValues() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        GLES20.glUniform1i(lookupHandle, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (lookupTexture != 0) {
            GlUtil.deleteTexture(lookupTexture);
            lookupTexture = 0;
        }
    }
}
