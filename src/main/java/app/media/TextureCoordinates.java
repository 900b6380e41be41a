package app.media;

import com.talnenia.musically.musmedia.processing.gpuimage.Rotation;

/**
 * Texture coordinates for the corners of GlGeometry.VERTEX_COORDS with a frame turned and
 * mirrored.
 */
public class TextureCoordinates {

    private static final float[] ROTATED_90 = {
            1f, 0f,
            1f, 1f,
            0f, 0f,
            0f, 1f,
    };
    private static final float[] ROTATED_180 = {
            1f, 1f,
            0f, 1f,
            1f, 0f,
            0f, 0f,
    };
    private static final float[] ROTATED_270 = {
            0f, 1f,
            0f, 0f,
            1f, 1f,
            1f, 0f,
    };

    private TextureCoordinates() {
    }

    /**
     * A new array of eight values: the coordinates for the rotation (clockwise), then mirrored
     * left to right and/or top to bottom. A null rotation counts as none.
     */
    public static float[] forRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] source;
        if (rotation == Rotation.ROTATION_90) {
            source = ROTATED_90;
        } else if (rotation == Rotation.ROTATION_180) {
            source = ROTATED_180;
        } else if (rotation == Rotation.ROTATION_270) {
            source = ROTATED_270;
        } else {
            source = GlGeometry.TEXTURE_COORDS;
        }
        float[] coords = source.clone();
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1f - coords[i + 1];
            }
        }
        return coords;
    }
}
