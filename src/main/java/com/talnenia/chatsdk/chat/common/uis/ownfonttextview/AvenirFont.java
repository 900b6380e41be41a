/*
 * Lists typeface choices and resolves an integer style index to one of them. Each constant stores
 * a Typeface taken from the AvenirTypefaces singleton once, when the enum class is first
 * initialized.
 */
package com.talnenia.chatsdk.chat.common.uis.ownfonttextview;

import android.graphics.Typeface;

public enum AvenirFont {
    AVENIR(AvenirTypefaces.getInstance().getAvenirTypeface()),
    /**
     * Bold and demi-bold both get the default bold style, just as AVENIR and REGULAR_AVENIR share
     * the normal one.
     */
    DEMIBLOD_AVENIR(AvenirTypefaces.getInstance().getDemiBoldTypeface()),
    BLOD_AVENIR(AvenirTypefaces.getInstance().getBoldTypeface()),
    REGULAR_AVENIR(AvenirTypefaces.getInstance().getRegularTypeface()),
    ITALIC_AVENIR(AvenirTypefaces.getInstance().getItalicTypeface()),
    LIGHT(AvenirTypefaces.getInstance().getLightTypeface()),
    MEDIUM(AvenirTypefaces.getInstance().getMediumTypeface());

    /**
     * Fetched once per constant, so later calls to AvenirTypefaces are not reflected here.
     */
    private Typeface mTypeface;

    AvenirFont(Typeface typeface){
        mTypeface = typeface;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    /**
     * Indices 0 to 6 follow declaration order, so getAvenir(i) equals values()[i] in that range;
     * for example, 5 gives LIGHT.
     */
    public static AvenirFont getAvenir(int index){
        AvenirFont avenirFont = null;
        switch (index) {
            case 0:
                avenirFont = AVENIR;
                break;
            case 1:
                avenirFont = DEMIBLOD_AVENIR;
                break;
            case 2:
                avenirFont = BLOD_AVENIR;
                break;
            case 3:
                avenirFont = REGULAR_AVENIR;
                break;
            case 4:
                avenirFont = ITALIC_AVENIR;
                break;
            case 5:
                avenirFont = LIGHT;
                break;
            case 6:
                avenirFont = MEDIUM;
                break;
            // Any other index, including negatives, falls back to AVENIR, so the result is never
            // null.
            default:
                avenirFont = AVENIR;
                break;
        }
        return avenirFont;
    }
}
