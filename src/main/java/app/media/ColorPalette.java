/*
 * Holds a fixed palette of seventeen opaque ARGB colors and hands it out.
 */
package app.media;

import android.graphics.Color;

public class ColorPalette {
    /**
     * The first entry comes from Color.rgb, which sets alpha to 0xFF, so it has the same opaque
     * form as the literal entries.
     */
    private static int[] colors = {
        Color.rgb(0xFF, 0x0F, 0x50),
        0xFF00BC9C,
        0xFF00CC76,
        0xFF0098D9,
        0xFF9D59B5,
        0xFF2F4A5D,
        0xFF00A086,
        0xFF00AE65,
        0xFF0080B7,
        0xFF8F44AB,
        0xFF283F4F,
        0xFFF3C538,
        0xFFEB7F34,
        0xFFEE4B44,
        0xFFF79C32,
        0xFFD9541D,
        0xFFC53832
    };

    /**
     * The stored array is returned, not a copy, so writes through it reach every later caller.
     */
    public static  int[] getColors() {
        return colors;
    }
}
