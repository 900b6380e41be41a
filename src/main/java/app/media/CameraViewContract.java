package app.media;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * What the capture presenter asks of its screen.
 */
public interface CameraViewContract {

    void setPresenter(CameraPresenterContract presenter);

    Activity getActivity();

    GLSurfaceView getPreviewView();

    /**
     * Shows the latest gallery item as the way into the gallery.
     */
    void setPreviewPath(String path);

    /**
     * Shows or hides the controls around the capture button.
     */
    void setCaptureEnabled(boolean enabled);

    void setProgressVisible(boolean visible);

    void setProgressValue(int progress);
}
