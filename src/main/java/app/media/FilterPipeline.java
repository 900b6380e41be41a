package app.media;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer of a FastImageProcessingView: on each frame drawn it asks every source to draw,
 * and the sources hand their textures on through their filters to the targets. Filters taken
 * out of the graph are freed on the render thread at the next frame.
 */
public class FilterPipeline implements GLSurfaceView.Renderer {

    private final List<VideoTexture> sources = new ArrayList<>();
    private final List<FilterChain> removedFilters = new ArrayList<>();
    private volatile boolean rendering;
    private int width;
    private int height;

    public synchronized void addSource(VideoTexture source) {
        if (source != null && !sources.contains(source)) {
            sources.add(source);
        }
    }

    public synchronized void removeSource(VideoTexture source) {
        sources.remove(source);
    }

    /**
     * Frees the filter's GL objects at the next frame; the caller has already unhooked it.
     */
    public synchronized void removeFilter(FilterChain filter) {
        if (filter != null && !removedFilters.contains(filter)) {
            removedFilters.add(filter);
        }
    }

    public void startRendering() {
        rendering = true;
    }

    public void stopRendering() {
        rendering = false;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        List<VideoTexture> current;
        synchronized (this) {
            destroyRemovedFilters();
            current = new ArrayList<>(sources);
        }
        if (!rendering) {
            return;
        }
        for (VideoTexture source : current) {
            source.drawFrame(width, height);
        }
    }

    private void destroyRemovedFilters() {
        for (FilterChain filter : removedFilters) {
            filter.destroy();
        }
        removedFilters.clear();
    }

    /**
     * Frees the filters still waiting and drops the sources; call on the render thread.
     */
    public synchronized void destroy() {
        rendering = false;
        destroyRemovedFilters();
        sources.clear();
    }
}
