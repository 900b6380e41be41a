package app.media;

/**
 * Told by the recorder what happens to a photo or a clip.
 */
public interface CameraEventListener {

    /**
     * A photo is being taken.
     */
    void showProgress();

    /**
     * The clip stopped and is being saved.
     */
    void showLoading();

    /**
     * The clip failed or was too short.
     */
    void resetCapture();

    /**
     * The audio recorder failed.
     */
    void resetMode();

    /**
     * The camera could not be used.
     */
    void closeCamera();

    /**
     * The photo could not be saved.
     */
    void restoreCapture();

    void openVideoPreview(String audio, String video);

    /**
     * The clip's length so far, in milliseconds.
     */
    void setProgress(int progress);

    void openPhotoPreview(String path);
}
