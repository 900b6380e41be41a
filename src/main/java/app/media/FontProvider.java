/*
 * Gives out one shared instance that returns platform typefaces: the system defaults for normal,
 * bold and italic, and two sans-serif families looked up by name. The instance holds no state, and
 * each getter calls Typeface again.
 */
package app.media;

import android.graphics.Typeface;

public class FontProvider {
    /**
     * Volatile so that a thread passing the unlocked null check sees a fully built instance.
     */
    private static volatile FontProvider ourInstance;

    public static FontProvider getInstance() {
        if (ourInstance == null) {
            synchronized (FontProvider.class) {
                // Checked again under the lock so two threads racing past the first check create
                // only one instance.
                if (ourInstance == null) {
                    ourInstance = new FontProvider();
                }
            }
        }
        return ourInstance;
    }


    public Typeface getRegularTypeface() {
        return Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    public Typeface getBoldTypeface() {
        return Typeface.defaultFromStyle(Typeface.BOLD);
    }

    /**
     * Same result as getBoldTypeface; likewise getDefaultTypeface matches getRegularTypeface.
     */
    public Typeface getBoldDefaultTypeface() {
        return Typeface.defaultFromStyle(Typeface.BOLD);
    }

    public Typeface getDefaultTypeface() {
        return Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    public Typeface getItalicTypeface() {
        return Typeface.defaultFromStyle(Typeface.ITALIC);
    }

    public Typeface getLightTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public Typeface getMediumTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}
