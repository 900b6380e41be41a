package com.talnenia.musically.uikit.fonttext;

import android.graphics.Typeface;

import app.media.TypefaceCache;

/**
 * Maps a font style type of the fontable views to its typeface: 1 medium, 2 bold, anything else
 * regular.
 */
final class FontStyles {

    private FontStyles() {
    }

    static Typeface typefaceOf(int fontStyleType) {
        switch (fontStyleType) {
            case 1:
                return TypefaceCache.getInstance().getMediumTypeface();
            case 2:
                return Typeface.create(TypefaceCache.getInstance().getMediumTypeface(), Typeface.BOLD);
            default:
                return TypefaceCache.getInstance().getRegularTypeface();
        }
    }
}
