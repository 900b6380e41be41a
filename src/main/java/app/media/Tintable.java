package app.media;

import static android.support.annotation.RestrictTo.Scope.LIBRARY;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.annotation.RestrictTo;

/**
 * Something that can be tinted.
 */
@RestrictTo(LIBRARY)
public interface Tintable {

    /**
     * Sets a tint color.
     *
     * @param tintColor Color to blend in
     */
    void setTint(int tintColor);

    /**
     * Sets the color tint list.
     * @param tint Color state list
     */
    void setTintList(ColorStateList tint);

    /**
     * Sets the blending mode used for the tint.
     *
     * @param tintMode A blending mode to apply to the tint
     */
    void setTintMode(PorterDuff.Mode tintMode);
}
