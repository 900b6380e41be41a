package app.media;

/**
 * Settings and helpers shared by the scene renderer's nodes and textures.
 */
public class DrawUtils {

    /**
     * Whether the GL context accepts textures whose sides are not powers of two. Off, textures are
     * scaled up to power-of-two sizes (see BitmapOptions and BlankTexture), which every GL ES 1.x
     * context supports.
     */
    public static boolean npotSupported = false;

    /**
     * When set, a group re-lays out its children on every size change, not only when it is dirty.
     */
    public static boolean forceLayout = false;

    /**
     * Outline color of nodes drawn in isolation (debug highlighting): opaque red.
     */
    public static final RgbaColor HIGHLIGHT_COLOR = new RgbaColor(1f, 0f, 0f, 1f);

    private DrawUtils() {
    }

    /**
     * Draws x,y pairs as one vertex array in the given GL mode, e.g. GL_LINES.
     */
    public static void drawArrays(GlStateCache gls, int mode, float[] vertices) {
        new VertexArray(mode, vertices.length / 2, vertices).draw(gls);
    }
}
