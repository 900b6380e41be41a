package app.media;

public final class MacroBlock {
    /**
     * 
     * @param size the size to align
     * @return Calculate a multiple of MacroBlock (16) to the given size
     */
    public static int alignToMacroBlock(float size) {
        int perfectSize = 16;
        // Rounds to the nearest multiple of 16, not up: 100 gives 96, 104 gives 112.
        return Math.round(Math.round(size / perfectSize) * perfectSize);
    }
}
