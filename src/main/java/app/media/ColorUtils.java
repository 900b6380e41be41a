package app.media;

import android.graphics.Color;

/**
 * A set of color-related utility methods, building upon those available in {@code Color}.
 *
 */
public final class ColorUtils {

    /**
     * One scratch array per thread, reused by relativeLuminance so nothing is allocated per call;
     * its contents are overwritten on every use.
     */
    private static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    /**
     * Composite two potentially translucent colors over each other and returns the result.
     */
    public static int compositeColor(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        // Example: two layers at alpha 128 each give 255 - (127 * 127) / 255 = 255 - 63 = 192.
        int a = compositeAlpha(fgAlpha, bgAlpha);

        int r = compositeChannel(Color.red(foreground), fgAlpha,
                Color.red(background), bgAlpha, a);
        int g = compositeChannel(Color.green(foreground), fgAlpha,
                Color.green(background), bgAlpha, a);
        int b = compositeChannel(Color.blue(foreground), fgAlpha,
                Color.blue(background), bgAlpha, a);

        return Color.argb(a, r, g, b);
    }

    private static int compositeAlpha(int foregroundAlpha, int backgroundAlpha) {
        // Integer math truncates; an opaque layer on either side gives 255.
        return 0xFF - (((0xFF - backgroundAlpha) * (0xFF - foregroundAlpha)) / 0xFF);
    }

    private static int compositeChannel(int fg, int fgAlpha, int bg, int bgAlpha, int a) {
        // Guards against division by zero when both colors are fully transparent. Example: red 255
        // at alpha 128 over opaque black gives (255 * 255 * 128) / (255 * 255) = 128.
        return a == 0 ? 0 : (0xFF * fg * fgAlpha + bg * bgAlpha * (0xFF - fgAlpha)) / (a * 0xFF);
    }

    /**
     * Calculates the relative luminance of a color.
     * <p>
     * Relative luminance is defined as the brightness of a color normalized to 0 for darkest black
     * and 1 for lightest white.
     * </p>
     *
     * @param color the ARGB representation of the color
     * @return the relative luminance of the color in the range [0, 1]
     */
    public static double relativeLuminance(int color) {
        final double[] result = getTempDouble3Array();
        colorToXyz(color, result);
        // Luminance is the Y component
        return result[1] / 100;
    }

    /**
     * Returns the contrast ratio between {@code foreground} and {@code background}. {@code
     * background} must be opaque.
     *
     * @param foreground the foreground color
     * @param background the opaque background color
     * @return the contrast ratio
     */
    public static double contrastRatio(int foreground, int background) {
        // Only the foreground can be composited here; there is nothing under the background to
        // composite it onto.
        if (Color.alpha(background) != 255) {
            throw new IllegalArgumentException("background can not be translucent: #"
                    + Integer.toHexString(background));
        }
        int fg = foreground;
        if (Color.alpha(foreground) < 255) {
            // If the foreground is translucent, composite the foreground over the background
            fg = compositeColor(foreground, background);
        }

        // The 0.05 offset keeps black from dividing by zero; white on black gives 1.05 / 0.05 =
        // 21, identical colors give 1.
        final double luminance1 = relativeLuminance(fg) + 0.05;
        final double luminance2 = relativeLuminance(background) + 0.05;

        // Now return the lighter luminance divided by the darker luminance
        return Math.max(luminance1, luminance2) / Math.min(luminance1, luminance2);
    }

    /**
     * Set the alpha component of {@code color} to be {@code alpha}.
     */
    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Masking with 0x00ffffff clears the old alpha first. Example: color 0xFF112233 with alpha
        // 0x80 gives 0x80112233.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    private static double[] getTempDouble3Array() {
        double[] result = TEMP_ARRAY.get();
        if (result == null) {
            result = new double[3];
            TEMP_ARRAY.set(result);
        }
        return result;
    }

    /**
     * Convert RGB byte color to a CIE XYZ representation. The resulting CIE XYZ color is
     * returned via the {@code outXyz} double array.
     */
    public static void colorToXyz(int color, double[] outXyz) {
        rgbToXyz(Color.red(color), Color.green(color), Color.blue(color), outXyz);
    }

    /**
     * Convert RGB byte values to a CIE XYZ representation. The resulting CIE XYZ color is
     * returned via the {@code outXyz} double array.
     */
    public static void rgbToXyz(int r, int g, int b, double[] outXyz) {
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }

        double sr = r / 255.0;
        // sRGB gamma expansion: values below 0.04045 are linear, the rest follow the 2.4 power
        // curve.
        sr = sr < 0.04045 ? sr / 12.92 : Math.pow((sr + 0.055) / 1.055, 2.4);
        double sg = g / 255.0;
        sg = sg < 0.04045 ? sg / 12.92 : Math.pow((sg + 0.055) / 1.055, 2.4);
        double sb = b / 255.0;
        sb = sb < 0.04045 ? sb / 12.92 : Math.pow((sb + 0.055) / 1.055, 2.4);

        // Linear sRGB to XYZ (D65) matrix, scaled by 100; the Y row sums to 1, so white has Y of
        // 100.
        outXyz[0] = 100 * (sr * 0.4124 + sg * 0.3576 + sb * 0.1805);
        outXyz[1] = 100 * (sr * 0.2126 + sg * 0.7152 + sb * 0.0722);
        outXyz[2] = 100 * (sr * 0.0193 + sg * 0.1192 + sb * 0.9505);
    }
}
