/*
 * Character span that draws its range in a given typeface, with optional synthetic bold.
 */
package app.media;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class CustomTypefaceSpan extends CharacterStyle implements UpdateAppearance {

    private final Typeface typeface;

    private final boolean fakeBold;

    public CustomTypefaceSpan(Typeface typeface) {
        this(typeface, false);
    }

    /**
     * @param fakeBold also thickens the glyphs, to stress a name drawn in the regular typeface
     */
    public CustomTypefaceSpan(Typeface typeface, boolean fakeBold) {
        this.typeface = typeface;
        this.fakeBold = fakeBold;
    }
    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Only the drawing paint is changed. As a CharacterStyle with UpdateAppearance, the span
        // does not alter measuring, so text metrics come from the surrounding paint.
        textPaint.setTypeface(typeface);
        // This only ever turns fake bold on; a false flag leaves whatever the paint already had.
        if (fakeBold) {
            textPaint.setFakeBoldText(true);
        }
    }
}
