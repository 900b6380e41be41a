package app.media;

import android.content.Context;

import com.sensetime.stmobile.model.STMobileFaceAction;
import com.talnenia.musically.musmedia.processing.filter.MusFaceFilter;

/**
 * The camera's face-filter stage: preview frames give the faces, and each camera texture is drawn
 * through the chosen face filter package while one is set, the manager is resumed and a face is
 * known. The face detector belongs to the SenseTime SDK, which is licensed with the certificate at
 * certPath; without it no face is found and the texture passes through unchanged.
 */
public class MusFilterManager implements FrameFilter {
    private final Context context;
    private final String certPath;
    private final MusFaceFilter faceFilter = new MusFaceFilter();
    private String resourcePath = "";
    private String filterName = "";
    private boolean canProcess;
    private boolean paused;
    private volatile STMobileFaceAction[] faceActions;

    public MusFilterManager(Context context, String certPath) {
        this.context = context;
        this.certPath = certPath;
    }

    public void setFilterResource(String path, String filterName, boolean canProcess) {
        this.resourcePath = path;
        this.filterName = filterName;
        this.canProcess = canProcess;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    /**
     * Face detection on the preview frame needs the SenseTime detector, which is not in this build,
     * so the last faces are cleared and the next texture is left unfiltered.
     */
    public void processFrame(byte[] data, int width, int height, int outWidth, int outHeight,
                             int rotation, int format, boolean isFacingBack, boolean detect) {
        faceActions = null;
    }

    @Override
    public int process(int srcTexureId, int dstTextureId, int width, int height, float[] transformMatrix) {
        STMobileFaceAction[] faces = faceActions;
        if (!isFilterActive() || faces == null || faces.length == 0) {
            return srcTexureId;
        }
        if (!faceFilter.isFilterInited()) {
            faceFilter.init(width, height);
        }
        faceFilter.doFilter(width, height, faces, width, height, resourcePath, filterName);
        return dstTextureId;
    }

    @Override
    public void release() {
        if (faceFilter.isFilterInited()) {
            faceFilter.uninit();
        }
    }

    @Override
    public boolean isFilterActive() {
        return canProcess && !paused && !"".equals(filterName);
    }

    @Override
    public boolean shouldResetCheck() {
        return false;
    }

    @Override
    public boolean isPreviewOnly() {
        return false;
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }
}
