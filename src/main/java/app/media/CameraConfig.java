/*
 * Holds camera capture, preview and encoder settings as a mutable builder. Each setter stores its
 * value and returns the same instance so calls can be chained, and getters read the values back.
 * Defaults are a 640x480 preview, a 368x640 encode size, camera id -1, rotation 0 and the NV21
 * preview format. Frame rate, bit rate and key frame interval stay 0 until set, and autofocus
 * stays false.
 */
package app.media;

public final class CameraConfig {
    private int frameRate;
    private int bitRate;
    private int previewWidth = 640;
    private int previewHeight = 480;
    /**
     * Starts at -1 until setCameraId stores an id.
     */
    private int cameraId = -1;
    private int displayRotation = 0;
    
    private boolean autoFocus;
    
    private int encodeWidth = 368;
    private int encodeHeight = 640;
    private int keyFrameInterval;
    /**
     * Has no setter, so getPreviewFormat always returns NV21.
     */
    private int previewFormat = FourCc.NV21;

    /**
     *  provide config
     *  @param frameRate the frame rate
     *  @return the current instance
     * */
    public CameraConfig setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public CameraConfig setBitRate(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    /**
     *  the resolution which camera reading at
     *  @param previewWidth the camera preview width
     *  @param previewHeight the camera preview height
     *  @return the current instance
     * */
    public CameraConfig setPreviewSize(int previewWidth, int previewHeight) {
        // Values are stored as given, with no check for zero or negative sizes.
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        return this;
    }

    public CameraConfig setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public int getCameraId() {
        return cameraId;
    }

    public CameraConfig setDisplayRotation(int rotation) {
        this.displayRotation = rotation;
        return this;
    }

    public int getDisplayRotation() {
        return this.displayRotation;
    }

    /**
     * @param value supported autoFocus value
     * @return the current instance
     */
    public CameraConfig setAutoFocus(boolean value) {
        this.autoFocus = value;
        return this;
    }

    public boolean isAutoFocus() {
        return this.autoFocus;
    }

    /**
     * The encode size is set apart from the preview size, and nothing here keeps the two at the
     * same aspect ratio.
     */
    public CameraConfig setEncodeSize(int width, int height) {
        this.encodeWidth = width;
        this.encodeHeight = height;
        return this;
    }

    public CameraConfig setKeyFrameInterval(int keyFrameInterval) {
        this.keyFrameInterval = keyFrameInterval;
        return this;
    }

    public int getKeyFrameInterval() {
        return this.keyFrameInterval;
    }

    public int getPreviewFormat() {
        return this.previewFormat;
    }

    public int getBitRate() {
        return this.bitRate;
    }

    public int getFrameRate() {
        return this.frameRate;
    }

    public int getPreviewWidth() {
        return this.previewWidth;
    }

    public int getPreviewHeight() {
        return this.previewHeight;
    }

    public int getEncodeWidth() {
        return this.encodeWidth;
    }

    public int getEncodeHeight() {
        return this.encodeHeight;
    }
}
