/*
 * Holds how a preview is scaled, either FULL or FIT.
 */
package com.talnenia.musically.musmedia.graphic.tex;

public class PreviewAppearance {

    public ScaleType scaleType;

    public enum ScaleType {
        FULL,
        FIT
    }
}
