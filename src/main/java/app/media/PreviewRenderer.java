/*
 * Renders the camera preview onto a GL surface through an external texture, scaled to fill the
 * owning view. onSurfaceCreated builds the texture, the SurfaceTexture and the shader program,
 * then asks the view to open the camera and start the preview. Each new camera frame sets
 * frameAvailable and requests a render, and onDrawFrame then latches that frame into the texture
 * and draws it. onSurfaceChanged recomputes the scaling matrix from the view and preview sizes,
 * and release frees the program, the SurfaceTexture and the texture.
 */
package app.media;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.talnenia.directly.common.videocall.widget.VideoChatPreviewCameraSurfaceView;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PreviewRenderer implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
    public SurfaceTexture surfaceTexture;
    private int textureId;
    private ShaderProgram program;
    private final float[] texMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    /**
     * This flag is written by the frame-available callback and read on the GL thread, so it is
     * volatile.
     */
    private volatile boolean frameAvailable = false;
    private boolean ready = true;

    private final WeakReference<VideoChatPreviewCameraSurfaceView> viewRef;
    public PreviewRenderer(VideoChatPreviewCameraSurfaceView view) {
        viewRef = new WeakReference<VideoChatPreviewCameraSurfaceView>(view);
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        final String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        // The SurfaceTexture binds an external image texture. Without this extension, setup aborts
        // before any GL object is made.
        if (!extensions.contains("OES_EGL_image_external"))
            throw new RuntimeException("This system does not support OES_EGL_image_external.");

        textureId = ShaderProgram.createTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        program = new ShaderProgram();
        // The identity matrix is applied first, and updateViewport replaces it once the sizes are
        // known.
        program.setMatrix(this.mvpMatrix, 0);

        VideoChatPreviewCameraSurfaceView mainHandle = viewRef.get();
        if(mainHandle != null)
        {
            // Failures opening the camera or starting its preview are printed and swallowed, which
            // leaves the renderer drawing an unfilled texture.
            try {
                mainHandle.openCamera();
                mainHandle.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        // Surface changes to a zero size are ignored. updateViewport reads the sizes from the view
        // itself rather than from these arguments.
        if ((width != 0) && (height != 0)) {
            updateViewport();
        }
    }

    public void release() {
        if (program != null) {
            program.release();
            program = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        ShaderProgram.deleteTexture(textureId);
    }

    private final void updateViewport() {
        VideoChatPreviewCameraSurfaceView view = viewRef.get();
        if (view != null) {
            final int view_width = view.getWidth();
            final int view_height = view.getHeight();
            GLES20.glViewport(0, 0, view_width, view_height);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            final double video_width = view.getRealCameraPreviewWidth();
            final double video_height = view.getRealCameraPreviewHeight();
            if ((video_width != 0) && (video_height != 0)) {
                Matrix.setIdentityM(mvpMatrix, 0);
                Log.i("ContentValues", String.format("view(%d,%d)%f,video(%1.0f,%1.0f)", view_width, view_height, (double) view_width / view_height, video_width, video_height));
                // Example: a 1080x1920 view with 1280x720 video gives scale_x 0.84375 and scale_y
                // 2.667. The larger scale, 2.667, yields 3413x1920, so the matrix scales x by 3.16
                // and y by 1.0. The image fills the view and is cropped horizontally.
                final double scale_x = view_width / video_width;
                final double scale_y = view_height / video_height;
                // 幅or高さの大きい方に合わせる時
                final double scale = Math.max(scale_x, scale_y);
                final double width = video_width * scale;
                final double height = video_height * scale;
                Log.v("ContentValues", String.format("size(%1.0f,%1.0f),scale(%f,%f),mat(%f,%f)", width, height, scale_x, scale_y, width / view_width, height / view_height));
                Matrix.scaleM(mvpMatrix, 0, (float) (width / view_width), (float) (height / view_height), 1.0f);
                // Before onSurfaceCreated the program is null. The matrix is kept and passed to
                // the program when it is built.
                if (program != null ) {
                    program.setMatrix(mvpMatrix, 0);
                }
            }
        }
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        if(surfaceTexture != null)
        {
            VideoChatPreviewCameraSurfaceView view = viewRef.get();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // While the view is resizing, the frame is cleared and drawing is skipped, and any
            // pending camera frame stays unlatched. The new clear color only takes effect at the
            // next glClear.
            if(view.isSizeChanging()) {
                GLES20.glClearColor(1.0f, 1.0f, 0.0f, 0.0f);
                return;
            }

            // Only one updateTexImage runs per draw, so several arrivals collapse into latching
            // the newest image. With no new frame, the last texture is redrawn with the previous
            // transform.
            if (frameAvailable) {
                frameAvailable = false;
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(texMatrix);
            }
            program.draw(textureId, texMatrix);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        frameAvailable = true;
        VideoChatPreviewCameraSurfaceView view = viewRef.get();
        if (view != null) view.requestRender();
    }

    public void clearScreen()
    {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(1.0f, 1.0f, 0.0f, 0.0f);
    }
}
