/*
 * Drawable wrapper that forwards state jumps to the wrapped drawable and supplies its own constant
 * state, so copies made from that state come back as this same wrapper type.
 */
package app.media;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class DrawableWrapperHoneycomb extends DrawableWrapper {
    DrawableWrapperHoneycomb(Drawable drawable) {
        super(drawable);
    }

    DrawableWrapperHoneycomb(DrawableWrapperBaseState state, Resources res) {
        super(state, res);
    }

    @Override
    public void jumpToCurrentState() {
        drawable.jumpToCurrentState();
    }

    @Override
    DrawableWrapperBaseState createState() {
        // The state is built without Resources; newDrawable supplies them when a copy is made, and
        // that copy goes through the second constructor.
        return new DrawableWrapperState(state, null);
    }

    static class DrawableWrapperState extends DrawableWrapperBaseState {
        DrawableWrapperState(DrawableWrapperBaseState orig, Resources res) {
            super(orig, res);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new DrawableWrapperHoneycomb(this, res);
        }
    }
}
