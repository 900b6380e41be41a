package app.media;

/**
 * The "pop" look: saturation raised by half, so colours stand out.
 */
public class PopFilter extends ColorMatrixFilter {

    // Each group of four gives one output channel. Saturation s = 1.5 around the luminance weights (0.3086, 0.6094, 0.0820).
    private static final float S = 1.5f;
    private static final float R = 0.3086f * (1 - S);
    private static final float G = 0.6094f * (1 - S);
    private static final float B = 0.0820f * (1 - S);

    public PopFilter() {
        super(new float[]{
                R + S, G, B, 0f,
                R, G + S, B, 0f,
                R, G, B + S, 0f,
                0f, 0f, 0f, 1f}, 1.0f);
    }
}
