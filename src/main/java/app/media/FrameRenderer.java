package app.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.Surface;

import java.nio.FloatBuffer;

/**
 * The decoder's output surface in a transcode: each decoded frame lands in an external texture and
 * is drawn, rotated and flipped as asked, through the named colour filter into the current EGL
 * surface (the encoder's input), with the overlay bitmap and the watermark text on top. Must be
 * created and used on the thread whose EGL context is current.
 */
class FrameRenderer implements SurfaceTexture.OnFrameAvailableListener {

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

    private static final String OES_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                    + "}\n";

    // The mask's red channel, when there is a mask, is the overlay's opacity.
    private static final String OVERLAY_FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "uniform sampler2D sMask;\n"
                    + "uniform float uUseMask;\n"
                    + "void main() {\n"
                    + "    vec4 color = texture2D(sTexture, vTexCoord);\n"
                    + "    float alpha = mix(color.a, texture2D(sMask, vTexCoord).r, uUseMask);\n"
                    + "    gl_FragColor = vec4(color.rgb, alpha);\n"
                    + "}\n";

    private static final long FRAME_TIMEOUT_MS = 2500;

    private final int inWidth;
    private final int inHeight;
    private final int outWidth;
    private final int outHeight;
    private final boolean flipped;
    private final Bitmap overlayBitmap;
    private final Bitmap overlayMask;
    private final int renderMode;
    private final FilterChain filter;

    private final FloatBuffer vertexBuffer = GlUtil.createFloatBuffer(GlUtil.QUAD_VERTICES);
    private final FloatBuffer texCoordBuffer = GlUtil.createFloatBuffer(GlUtil.QUAD_TEXCOORDS);
    private final float[] texMatrix = new float[16];
    private final float[] identity = new float[16];
    private final float[] mvpMatrix = new float[16];

    private final Object frameLock = new Object();
    private boolean frameAvailable;

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int oesTexture;
    private int oesProgram;
    private int overlayProgram;
    private int overlayTexture;
    private int maskTexture;
    private int watermarkTexture;
    private int filterTexture;
    private int filterFramebuffer;

    private int rotation;
    private String watermarkText;
    private boolean watermarkEnabled;

    FrameRenderer(int inWidth, int inHeight, int outWidth, int outHeight, boolean flipped,
                  Bitmap overlayBitmap, Bitmap overlayMask, String filterName, int renderMode) {
        this.inWidth = inWidth;
        this.inHeight = inHeight;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.flipped = flipped;
        this.overlayBitmap = overlayBitmap;
        this.overlayMask = overlayMask;
        this.renderMode = renderMode;
        this.filter = createFilter(filterName);
        Matrix.setIdentityM(identity, 0);

        oesProgram = GlUtil.createProgram(VERTEX_SHADER, OES_FRAGMENT_SHADER);
        overlayProgram = GlUtil.createProgram(VERTEX_SHADER, OVERLAY_FRAGMENT_SHADER);
        oesTexture = GlUtil.createTexture();
        surfaceTexture = new SurfaceTexture(oesTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        if (overlayBitmap != null) {
            overlayTexture = loadBitmap(overlayBitmap);
        }
        if (overlayMask != null) {
            maskTexture = loadBitmap(overlayMask);
        }
    }

    /**
     * The filter is named like the filters' drawables ("clarendon", "valencia", ...), or "folk"
     * or "pop" for the two colour-matrix looks. An unknown or empty name draws unfiltered.
     */
    private static FilterChain createFilter(String filterName) {
        if (filterName == null || filterName.length() == 0) {
            return null;
        }
        if ("folk".equalsIgnoreCase(filterName)) {
            return new FolkFilter();
        }
        if ("pop".equalsIgnoreCase(filterName)) {
            return new PopFilter();
        }
        android.content.Context context = AppGlobals.getContext();
        int drawableId = context.getResources().getIdentifier(filterName.toLowerCase(), "drawable",
                context.getPackageName());
        return drawableId != 0 ? new DrawableFilter(context, drawableId) : null;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setWatermarkText(String text) {
        watermarkText = text;
    }

    public void setWatermarkEnabled(boolean enabled) {
        watermarkEnabled = enabled;
    }

    public Surface getSurface() {
        return surface;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Waits for the decoder's next frame and latches it into the external texture.
     */
    public void awaitFrame() {
        synchronized (frameLock) {
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!frameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new RuntimeException("frame wait timed out");
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            frameAvailable = false;
        }
        surfaceTexture.updateTexImage();
    }

    /**
     * Draws the latched frame. While preserve is set the video fades toward black by
     * fadePercentage (0 to 1); the overlay and the watermark stay.
     */
    public void drawFrame(boolean preserve, float fadePercentage) {
        surfaceTexture.getTransformMatrix(texMatrix);
        Matrix.setIdentityM(mvpMatrix, 0);
        if (rotation != 0) {
            Matrix.rotateM(mvpMatrix, 0, rotation, 0f, 0f, 1f);
        }
        if (flipped) {
            Matrix.scaleM(mvpMatrix, 0, -1f, 1f, 1f);
        }
        if (renderMode != 0) {
            // Keeps the input's aspect ratio inside the output, with black bars.
            float inAspect = inWidth / (float) inHeight;
            float outAspect = outWidth / (float) outHeight;
            if (inAspect > outAspect) {
                Matrix.scaleM(mvpMatrix, 0, 1f, outAspect / inAspect, 1f);
            } else {
                Matrix.scaleM(mvpMatrix, 0, inAspect / outAspect, 1f, 1f);
            }
        }

        GLES20.glViewport(0, 0, outWidth, outHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        float keep = preserve ? Math.max(0f, 1f - fadePercentage) : 1f;

        if (filter != null) {
            if (filterFramebuffer == 0) {
                filterTexture = GlUtil.loadImageTexture(null, outWidth, outHeight, GLES20.GL_RGBA);
                filterFramebuffer = GlUtil.createFramebuffer(filterTexture);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, filterFramebuffer);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            drawQuad(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture, 0, mvpMatrix, texMatrix);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, outWidth, outHeight);
            beginFade(keep);
            filter.draw(filterTexture);
        } else {
            beginFade(keep);
            drawQuad(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture, 0, mvpMatrix, texMatrix);
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (overlayTexture != 0) {
            drawQuad(overlayProgram, GLES20.GL_TEXTURE_2D, overlayTexture, maskTexture, identity, identity);
        }
        if (watermarkEnabled && watermarkText != null) {
            if (watermarkTexture == 0) {
                watermarkTexture = loadBitmap(renderWatermark());
            }
            drawQuad(overlayProgram, GLES20.GL_TEXTURE_2D, watermarkTexture, 0, identity, identity);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    // The next draw is scaled by keep, over the black clear.
    private void beginFade(float keep) {
        if (keep < 1f) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendColor(0f, 0f, 0f, keep);
            GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ZERO);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * The watermark text, bottom right, white with a dark shadow, on a transparent frame of the
     * output size.
     */
    private Bitmap renderWatermark() {
        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(outHeight / 24f);
        paint.setShadowLayer(2f, 1f, 1f, Color.argb(160, 0, 0, 0));
        paint.setTextAlign(Paint.Align.RIGHT);
        float margin = outHeight / 40f;
        canvas.drawText(watermarkText, outWidth - margin, outHeight - margin, paint);
        return bitmap;
    }

    private static int loadBitmap(Bitmap bitmap) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Bitmaps are stored top row first, GL textures bottom row first: flip while uploading.
        android.graphics.Matrix flip = new android.graphics.Matrix();
        flip.postScale(1f, -1f);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, upright, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    private void drawQuad(int program, int target, int texture, int mask, float[] mvp, float[] tex) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        int useMask = GLES20.glGetUniformLocation(program, "uUseMask");
        if (useMask >= 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mask);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sMask"), 1);
            GLES20.glUniform1f(useMask, mask != 0 ? 1f : 0f);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvpMatrix"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, tex, 0);
        GlUtil.drawQuad(program, vertexBuffer, texCoordBuffer);
        GLES20.glBindTexture(target, 0);
    }

    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (filter != null) {
            filter.destroy();
        }
        if (filterFramebuffer != 0) {
            GlUtil.deleteFramebuffer(filterFramebuffer);
            GlUtil.deleteTexture(filterTexture);
            filterFramebuffer = 0;
        }
        int[] textures = {oesTexture, overlayTexture, maskTexture, watermarkTexture};
        for (int texture : textures) {
            if (texture != 0) {
                GlUtil.deleteTexture(texture);
            }
        }
        GLES20.glDeleteProgram(oesProgram);
        GLES20.glDeleteProgram(overlayProgram);
    }
}
