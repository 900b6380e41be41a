/*
 * Fixed set of app typefaces, each fetched from the FontProvider singleton once, when this enum is
 * first initialized, with two lookups from integer attribute values. FontProvider must be ready
 * before any constant is first used, because the typefaces are never fetched again.
 */
package com.talnenia.lively.uikit.widget.ownfonttextview;

import android.graphics.Typeface;

import app.media.FontProvider;

public enum AvenirFont {
    AVENIR(FontProvider.getInstance().getRegularTypeface()),
    DEMIBLOD_AVENIR(FontProvider.getInstance().getBoldTypeface()),
    BLOD_AVENIR(FontProvider.getInstance().getBoldDefaultTypeface()),
    REGULAR_AVENIR(FontProvider.getInstance().getDefaultTypeface()),
    ITALIC_AVENIR(FontProvider.getInstance().getItalicTypeface()),
    LIGHT(FontProvider.getInstance().getLightTypeface()),
    MEDIUM(FontProvider.getInstance().getMediumTypeface());

    private Typeface mTypeface;

    AvenirFont(Typeface typeface) {
        mTypeface = typeface;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    /**
     * Indexes 0 to 6 follow declaration order, so 4 gives ITALIC_AVENIR. Any other value, negative
     * ones included, falls back to AVENIR.
     */
    public static AvenirFont fromIndex(int index) {
        AvenirFont font ;
        switch (index) {
            case 0:
                font = AVENIR;
                break;
            case 1:
                font = DEMIBLOD_AVENIR;
                break;
            case 2:
                font = BLOD_AVENIR;
                break;
            case 3:
                font = REGULAR_AVENIR;
                break;
            case 4:
                font = ITALIC_AVENIR;
                break;
            case 5:
                font = LIGHT;
                break;
            case 6:
                font = MEDIUM;
                break;
            default:
                font =  AVENIR;
                break;
        }
        return font;
    }

    /**
     * Recognizes only 0, 2 and 6; every other value, such as 1, gives AVENIR rather than
     * DEMIBLOD_AVENIR.
     */
    public static AvenirFont fromCompactIndex(int index) {
        AvenirFont font ;
        switch (index) {
            case 0:
                font = AVENIR;
                break;
            case 2:
                font = BLOD_AVENIR;
                break;
            case 6:
                font = MEDIUM;
                break;
            default:
                font =  AVENIR;
                break;
        }
        return font;
    }
}
