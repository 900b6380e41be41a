package com.talnenia.lively.uikit.util;

import android.graphics.Typeface;

public class Fonts {

    /**
     * Volatile together with the second null check in getInstance means only one instance is
     * created and other threads never see a half-built one.
     */
    private volatile static Fonts instance = null;

    public static Fonts getInstance() {
        if (instance == null) {
            synchronized (Fonts.class) {
                if (instance == null) {
                    instance = new Fonts();
                }
            }
        }
        return instance;
    }

    /**
     * Default family, style: normal
     */
    public Typeface getRegular() {
        Typeface face = Typeface.defaultFromStyle(Typeface.NORMAL);
        return face;
    }

    /**
     * Default family, style: bold
     */
    public Typeface getBold() {
        Typeface face = Typeface.defaultFromStyle(Typeface.BOLD);
        return face;
    }

    /**
     * Default family, style: bold
     */
    public Typeface getBoldFallback() {
        Typeface face = Typeface.defaultFromStyle(Typeface.BOLD);
        return face;
    }

    /**
     * Default family, style: normal
     */
    public Typeface getNormal() {
        Typeface face = Typeface.defaultFromStyle(Typeface.NORMAL);
        return face;
    }

    /**
     * Default family, style: italic
     */
    public Typeface getItalic() {
        Typeface face = Typeface.defaultFromStyle(Typeface.ITALIC);
        return face;
    }

    /**
     * Unlike the default-style getters, these two look up a font family by name on each call,
     * always with normal style.
     */
    public Typeface getSansSerifLight() {
        return  Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public Typeface getSansSerifMedium() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}
