/*
 * A lazily created singleton that returns a system typeface for each named style; no font files
 * are loaded. Most getters return a style of the default family, while the light and medium
 * getters look up sans-serif families by name.
 */
package com.talnenia.chatsdk.chat.common.uis.ownfonttextview;

import android.graphics.Typeface;

public class AvenirTypefaces {

    /**
     * Volatile so that the double-checked locking below publishes a fully constructed instance to
     * other threads.
     */
    private static volatile AvenirTypefaces instance;

    /**
     * The outer check avoids locking once the instance exists; the inner check stops two threads
     * from each creating one.
     */
    public static AvenirTypefaces getInstance() {
        if (instance == null) {
            synchronized (AvenirTypefaces.class) {
                if (instance == null) {
                    instance = new AvenirTypefaces();
                }
            }
        }
        return instance;
    }

    /**
     *  字体样式 常规
     */
    public Typeface getAvenirTypeface() {
        return Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    /**
     * 字体样式 bold
     */
    public Typeface getDemiBoldTypeface() {
        // Same style as getBoldTypeface, so demi-bold and bold render identically.
        return Typeface.defaultFromStyle(Typeface.BOLD);
    }

    /**
     *  字体样式 bold
     */
    public Typeface getBoldTypeface() {
        return Typeface.defaultFromStyle(Typeface.BOLD);
    }

    /**
     * 字体样式 Regular
     */
    public Typeface getRegularTypeface() {
        return Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    /**
     * 字体样式 Italic
     */
    public Typeface getItalicTypeface() {
        return Typeface.defaultFromStyle(Typeface.ITALIC);
    }

    /**
     * 字体样式 Light
     */
    public Typeface getLightTypeface() {
        // Selects a family by name instead of a style of the default family; the medium getter
        // does the same.
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    /**
     * 字体样式 Medium
     */
    public Typeface getMediumTypeface() {
        return Typeface.create("sans-serif-medium",Typeface.NORMAL);
    }
}
