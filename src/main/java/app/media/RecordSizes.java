package app.media;

/**
 * Camera sizes for recording, as VideoSizeCalculator picks them for this device.
 */
public class RecordSizes {

    protected RecordSizes() {
    }

    /**
     * {width, height} of the camera preview.
     */
    public static int[] getPreviewSize() {
        return VideoSizeCalculator.getPreviewSize();
    }

    /**
     * {width, height} of the recorded video: a recorder size that suits the preview.
     */
    public static int[] getVideoSize() {
        return VideoSizeCalculator.getEncodeSize();
    }
}
