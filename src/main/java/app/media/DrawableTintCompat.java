/*
 * Tint helpers that act only on drawables implementing Tintable and silently do nothing for any
 * other drawable. wrapDrawable returns a Tintable drawable unchanged and wraps any other in
 * DrawableWrapper, so callers wrap first and then tint the result.
 */
package app.media;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
class DrawableTintCompat {
    public static void setTint(Drawable drawable, int color) {
        if (drawable instanceof Tintable) ((Tintable) drawable).setTint(color);
    }

    public static void setTintList(Drawable drawable, ColorStateList stateList) {
        if (drawable instanceof Tintable) ((Tintable) drawable).setTintList(stateList);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
        if (drawable instanceof Tintable) ((Tintable) drawable).setTintMode(mode);
    }

    public static Drawable wrapDrawable(Drawable drawable) {
        // A drawable that is already Tintable comes back as the same object, so wrapping it again
        // adds no extra layer.
        return (drawable instanceof Tintable) ? drawable : new DrawableWrapper(drawable);
    }

    public static void inflateDrawable(Drawable drawable, Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme t) throws IOException, XmlPullParserException {
        drawable.inflate(r, parser, attrs);
    }
}
