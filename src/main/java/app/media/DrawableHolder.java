/*
 * Lets callers read or replace the drawable an object wraps. The annotation limits its use to the
 * same library group.
 */
package app.media;

import android.graphics.drawable.Drawable;
import android.support.annotation.RestrictTo;

/**
 * Holds a wrapped {@link Drawable}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface DrawableHolder {

    Drawable getDrawable();

    void setDrawable(Drawable drawable);
}
