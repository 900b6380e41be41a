package com.talnenia.directly.common.videocall.renderer;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.opentok.android.BaseVideoRenderer;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a call's I420 video frames on a GLSurfaceView. The last frame is kept as a Snapshot, so
 * two renderers can swap their views and their last frames, and each view keeps showing a picture
 * until the next frame arrives.
 */
public class VideoCallRenderer extends BaseVideoRenderer {

    private static final String VERTEX_SHADER =
            "uniform vec2 uScale;\n"
                    + "attribute vec2 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = vec4(aPosition * uScale, 0.0, 1.0);\n"
                    + "    vTexCoord = aTexCoord;\n"
                    + "}\n";

    // BT.601 video range to RGB.
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D yTexture;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "uniform sampler2D vTexture;\n"
                    + "void main() {\n"
                    + "    float y = 1.1643 * (texture2D(yTexture, vTexCoord).r - 0.0625);\n"
                    + "    float u = texture2D(uTexture, vTexCoord).r - 0.5;\n"
                    + "    float v = texture2D(vTexture, vTexCoord).r - 0.5;\n"
                    + "    gl_FragColor = vec4(y + 1.5958 * v, y - 0.39173 * u - 0.81290 * v, y + 2.017 * u, 1.0);\n"
                    + "}\n";

    // Image rows run top to bottom, so the texture's first row goes to the top of the quad.
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    // The GL renderer set on each view, by view, so a view keeps its GL renderer when it moves.
    private static final Map<GLSurfaceView, ViewRenderer> VIEW_RENDERERS = new WeakHashMap<>();

    /**
     * One frame: the three I420 planes packed without padding, and how to show them.
     */
    public static class Snapshot {
        final byte[] data;
        final int width;
        final int height;
        final boolean mirrored;

        Snapshot(byte[] data, int width, int height, boolean mirrored) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.mirrored = mirrored;
        }
    }

    private GLSurfaceView view;
    private volatile Snapshot snapshot;
    private volatile boolean videoEnabled = true;
    private volatile boolean fill = true;

    public VideoCallRenderer(Context context) {
        GLSurfaceView created = new GLSurfaceView(context);
        created.setEGLContextClientVersion(2);
        ViewRenderer viewRenderer = new ViewRenderer();
        created.setRenderer(viewRenderer);
        created.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        synchronized (VIEW_RENDERERS) {
            VIEW_RENDERERS.put(created, viewRenderer);
        }
        setView(created);
    }

    @Override
    public void onFrame(Frame frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        byte[] data = new byte[width * height + 2 * chromaWidth * chromaHeight];
        ByteBuffer buffer = frame.getBuffer();
        buffer.clear();
        int yStride = frame.getYstride();
        int uvStride = frame.getUvStride();
        int pos = 0;
        for (int row = 0; row < height; row++) {
            buffer.position(row * yStride);
            buffer.get(data, pos, width);
            pos += width;
        }
        int uStart = yStride * height;
        int vStart = uStart + uvStride * chromaHeight;
        for (int plane = 0; plane < 2; plane++) {
            int start = plane == 0 ? uStart : vStart;
            for (int row = 0; row < chromaHeight; row++) {
                buffer.position(start + row * uvStride);
                buffer.get(data, pos, chromaWidth);
                pos += chromaWidth;
            }
        }
        boolean mirrored = frame.isMirroredX();
        frame.recycle();
        setSnapshot(new Snapshot(data, width, height, mirrored));
    }

    /**
     * STYLE_VIDEO_SCALE takes STYLE_VIDEO_FILL (cover the view, cropping) or STYLE_VIDEO_FIT
     * (show all of the frame, with bars).
     */
    @Override
    public void setStyle(String key, String value) {
        if (STYLE_VIDEO_SCALE.equals(key)) {
            fill = STYLE_VIDEO_FILL.equals(value);
            requestRender();
        }
    }

    /**
     * With the video off, the view shows black.
     */
    @Override
    public void onVideoPropertiesChanged(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
        requestRender();
    }

    @Override
    public GLSurfaceView getView() {
        return view;
    }

    /**
     * Draws into the given view from now on; the view must have been made by a VideoCallRenderer.
     */
    public void setView(GLSurfaceView view) {
        this.view = view;
        ViewRenderer viewRenderer;
        synchronized (VIEW_RENDERERS) {
            viewRenderer = VIEW_RENDERERS.get(view);
        }
        if (viewRenderer != null) {
            viewRenderer.owner = new WeakReference<>(this);
        }
        requestRender();
    }

    public Snapshot getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(Snapshot snapshot) {
        this.snapshot = snapshot;
        requestRender();
    }

    @Override
    public void onPause() {
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    public void onResume() {
        if (view != null) {
            view.onResume();
        }
    }

    private void requestRender() {
        GLSurfaceView current = view;
        if (current != null) {
            current.requestRender();
        }
    }

    /**
     * Draws the snapshot of whichever VideoCallRenderer owns the view at the time.
     */
    private static final class ViewRenderer implements GLSurfaceView.Renderer {
        volatile WeakReference<VideoCallRenderer> owner;
        private final int[] textures = new int[3];
        private int program;
        private int viewWidth;
        private int viewHeight;
        private FloatBuffer vertexBuffer;
        private FloatBuffer texCoordBuffer;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            program = app.media.GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            vertexBuffer = app.media.GlUtil.createFloatBuffer(VERTICES);
            texCoordBuffer = app.media.GlUtil.createFloatBuffer(TEX_COORDS);
            GLES20.glGenTextures(3, textures, 0);
            for (int texture : textures) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            viewWidth = width;
            viewHeight = height;
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            WeakReference<VideoCallRenderer> ownerRef = owner;
            VideoCallRenderer current = ownerRef != null ? ownerRef.get() : null;
            Snapshot frame = current != null ? current.snapshot : null;
            if (frame == null || !current.videoEnabled || viewWidth == 0 || viewHeight == 0) {
                return;
            }
            int chromaWidth = (frame.width + 1) / 2;
            int chromaHeight = (frame.height + 1) / 2;
            ByteBuffer data = ByteBuffer.wrap(frame.data).order(ByteOrder.nativeOrder());
            int[] widths = {frame.width, chromaWidth, chromaWidth};
            int[] heights = {frame.height, chromaHeight, chromaHeight};
            String[] names = {"yTexture", "uTexture", "vTexture"};
            GLES20.glUseProgram(program);
            int offset = 0;
            for (int i = 0; i < 3; i++) {
                data.position(offset);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, widths[i], heights[i], 0,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data.slice());
                GLES20.glUniform1i(GLES20.glGetUniformLocation(program, names[i]), i);
                offset += widths[i] * heights[i];
            }

            // Fill covers the view and crops the frame's longer side; fit shows the whole frame.
            float frameAspect = frame.width / (float) frame.height;
            float viewAspect = viewWidth / (float) viewHeight;
            float scaleX = 1f;
            float scaleY = 1f;
            boolean wider = frameAspect > viewAspect;
            if (current.fill) {
                if (wider) {
                    scaleX = frameAspect / viewAspect;
                } else {
                    scaleY = viewAspect / frameAspect;
                }
            } else {
                if (wider) {
                    scaleY = viewAspect / frameAspect;
                } else {
                    scaleX = frameAspect / viewAspect;
                }
            }
            if (frame.mirrored) {
                scaleX = -scaleX;
            }
            GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uScale"), scaleX, scaleY);

            int position = GLES20.glGetAttribLocation(program, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(position);
            GLES20.glDisableVertexAttribArray(texCoord);
        }
    }
}
