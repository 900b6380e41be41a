package app.media;

/**
 * Coordinates for drawing a texture over the whole viewport as a triangle strip.
 */
public class GlGeometry {

    /**
     * Corners in clip space: bottom left, bottom right, top left, top right.
     */
    public static final float[] VERTEX_COORDS = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };

    /**
     * Texture coordinates of the same corners, unrotated and unflipped.
     */
    public static final float[] TEXTURE_COORDS = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
    };

    /**
     * The coordinates a texture buffer starts from, before any rotation is set.
     */
    public static final float[] INITIAL_TEXTURE_COORDS = TEXTURE_COORDS;

    private GlGeometry() {
    }
}
