/*
 * Packs four characters into one int code and defines color-format constants built that way.
 */
package app.media;

public final class FourCc {
    public static int fourCc(char c1, char c2, char c3, char c4) {
        // c1 lands in the lowest byte, so 'N','V','1','2' gives 0x3231564E.
        return c1 | (c2 << 8) | (c3 << 16) | (c4 << 24);
    }

    // Constants for colors.
    public static final int YUVA = fourCc('Y', 'U', 'V', 'A');
    public static final int I420 = fourCc('I', '4', '2', '0');
    public static final int NV21 = fourCc('N', 'V', '2', '1');
    public static final int NV12 = fourCc('N', 'V', '1', '2');
    public static final int ABGR = fourCc('A', 'B', 'G', 'R');
    public static final int RGBA = fourCc('R', 'G', 'B', 'A');
}
