package app.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.output.GLTextureInputRenderer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video source of a FilterPipeline: a player decodes the video into a SurfaceTexture, and
 * each new frame is copied into a 2D texture of the view's size and handed to every target.
 * The player is made on the render thread at the first frame drawn; calls to play, pause, seekTo
 * and releasePlayer belong on the render thread too.
 */
public class VideoTexture implements SurfaceTexture.OnFrameAvailableListener {

    /** Stretches the picture over one side and crops the other, so it covers the whole view. */
    public static final int SCALE_MODE_CROP = 1;
    /** Shows the whole picture inside the view, with bars on the other side. */
    public static final int SCALE_MODE_FIT = 6;

    private final List<GLTextureInputRenderer> targets = new ArrayList<>();
    private final float[] transformMatrix = new float[16];
    private final float[] scaleMatrix = new float[16];

    private FastImageProcessingView view;
    private Context context;
    private Uri videoUri;
    private IjkMediaPlayer player;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private ShaderProgram program;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private int scaleMode = SCALE_MODE_CROP;
    private int externalTexture;
    private int outputTexture;
    private int framebuffer;
    private int outputWidth;
    private int outputHeight;
    private boolean frameAvailable;

    /**
     * A source with no video: it never draws, and its playback calls do nothing.
     */
    public VideoTexture() {
    }

    public VideoTexture(FastImageProcessingView view, Context context, Uri videoUri) {
        this.view = view;
        this.context = context;
        this.videoUri = videoUri;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
        if (player != null) {
            player.setOnPreparedListener(listener);
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
        if (player != null) {
            player.setOnCompletionListener(listener);
        }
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
     * SCALE_MODE_FIT or SCALE_MODE_CROP.
     */
    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * The width of the texture the frames are drawn into: the view's width.
     */
    public int getWidth() {
        return view != null ? view.getWidth() : 0;
    }

    public int getHeight() {
        return view != null ? view.getHeight() : 0;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void play() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * Starts playing from the current position, as after a seekTo.
     */
    public void restart() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void seekTo(int positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (this) {
            frameAvailable = true;
        }
        if (view != null) {
            view.requestRender();
        }
    }

    /**
     * Called by the pipeline on the render thread for each frame drawn, with the surface's size.
     */
    void drawFrame(int width, int height) {
        if (view == null || width <= 0 || height <= 0) {
            return;
        }
        if (player == null) {
            openPlayer();
            if (player == null) {
                return;
            }
        }
        boolean newData;
        synchronized (this) {
            newData = frameAvailable;
            frameAvailable = false;
        }
        if (newData) {
            surfaceTexture.updateTexImage();
        }
        if (outputTexture == 0 || outputWidth != width || outputHeight != height) {
            releaseOutput();
            outputWidth = width;
            outputHeight = height;
            outputTexture = GlUtil.loadImageTexture(null, width, height, GLES20.GL_RGBA);
            framebuffer = GlUtil.createFramebuffer(outputTexture);
        }
        surfaceTexture.getTransformMatrix(transformMatrix);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        program.init(width, height, false);
        program.setMatrix(computeScale(width, height), 0);
        program.draw(externalTexture, transformMatrix);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        List<GLTextureInputRenderer> current;
        synchronized (this) {
            current = new ArrayList<>(targets);
        }
        for (GLTextureInputRenderer target : current) {
            target.newTextureReady(outputTexture, this, newData);
        }
    }

    private float[] computeScale(int width, int height) {
        Matrix.setIdentityM(scaleMatrix, 0);
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        if (videoWidth > 0 && videoHeight > 0) {
            float videoAspect = videoWidth / (float) videoHeight;
            float viewAspect = width / (float) height;
            float scaleX = 1f;
            float scaleY = 1f;
            if (scaleMode == SCALE_MODE_FIT) {
                if (videoAspect > viewAspect) {
                    scaleY = viewAspect / videoAspect;
                } else {
                    scaleX = videoAspect / viewAspect;
                }
            } else {
                if (videoAspect > viewAspect) {
                    scaleX = videoAspect / viewAspect;
                } else {
                    scaleY = viewAspect / videoAspect;
                }
            }
            Matrix.scaleM(scaleMatrix, 0, scaleX, scaleY, 1f);
        }
        return scaleMatrix;
    }

    private void openPlayer() {
        program = new ShaderProgram();
        externalTexture = ShaderProgram.createTexture();
        surfaceTexture = new SurfaceTexture(externalTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        player = new IjkMediaPlayer();
        player.setSurface(surface);
        player.setOnPreparedListener(onPreparedListener);
        player.setOnCompletionListener(onCompletionListener);
        try {
            player.setDataSource(context, videoUri);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            player = null;
            releasePlayer();
        }
    }

    private void releaseOutput() {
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
     * Stops and frees the player, the surface and the textures; call on the render thread.
     */
    public void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        releaseOutput();
        if (externalTexture != 0) {
            ShaderProgram.deleteTexture(externalTexture);
            externalTexture = 0;
        }
        if (program != null) {
            program.release();
            program = null;
        }
    }
}
