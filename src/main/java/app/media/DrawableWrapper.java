package app.media;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

/**
 * Wraps a drawable so it can be tinted: the tint list and mode are applied as a color filter
 * whenever the state changes. Everything else is forwarded to the wrapped drawable.
 */
class DrawableWrapper extends Drawable implements Drawable.Callback, Tintable {
    static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;

    private int currentColor;
    private PorterDuff.Mode currentMode;
    private boolean colorFilterSet;

    DrawableWrapperBaseState state;
    private boolean mutated;

    Drawable drawable;

    DrawableWrapper(DrawableWrapperBaseState state, Resources res) {
        this.state = state;
        // A constant state brings its own drawable, copied for these resources.
        if (state != null && state.drawableState != null) {
            setWrappedDrawable(newDrawableFromState(state.drawableState, res));
        }
    }

    DrawableWrapper(Drawable drawable) {
        state = createState();
        setWrappedDrawable(drawable);
    }

    protected Drawable newDrawableFromState(Drawable.ConstantState state, Resources res) {
        return state.newDrawable(res);
    }

    DrawableWrapperBaseState createState() {
        return new DrawableWrapperState(state, null);
    }

    final void setWrappedDrawable(Drawable dr) {
        if (drawable != null) {
            drawable.setCallback(null);
        }
        drawable = dr;
        if (dr != null) {
            dr.setCallback(this);
            dr.setVisible(isVisible(), true);
            dr.setState(getState());
            dr.setLevel(getLevel());
            dr.setBounds(getBounds());
            if (state != null) {
                state.drawableState = dr.getConstantState();
            }
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    @Override
    public void setChangingConfigurations(int configs) {
        drawable.setChangingConfigurations(configs);
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations()
                | (state != null ? state.getChangingConfigurations() : 0)
                | drawable.getChangingConfigurations();
    }

    @Override
    public void setDither(boolean dither) {
        drawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        drawable.setFilterBitmap(filter);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        drawable.setColorFilter(cf);
    }

    @Override
    public boolean isStateful() {
        ColorStateList tintList = isCompatTintEnabled() && state != null ? state.tint : null;
        return (tintList != null && tintList.isStateful()) || drawable.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        boolean handled = drawable.setState(stateSet);
        return updateTint(stateSet) || handled;
    }

    @Override
    public int[] getState() {
        return drawable.getState();
    }

    @Override
    public Drawable getCurrent() {
        return drawable.getCurrent();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) | drawable.setVisible(visible, restart);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public Region getTransparentRegion() {
        return drawable.getTransparentRegion();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        return drawable.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return drawable.getMinimumHeight();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return drawable.getPadding(padding);
    }

    @Override
    public ConstantState getConstantState() {
        if (state != null && state.canConstantState()) {
            state.changingConfigurations = getChangingConfigurations();
            return state;
        }
        return null;
    }

    @Override
    public Drawable mutate() {
        if (!mutated && super.mutate() == this) {
            state = createState();
            if (drawable != null) {
                drawable.mutate();
            }
            if (state != null) {
                state.drawableState = drawable != null ? drawable.getConstantState() : null;
            }
            mutated = true;
        }
        return this;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    protected boolean onLevelChange(int level) {
        return drawable.setLevel(level);
    }

    @Override
    public void setTint(int tint) {
        setTintList(ColorStateList.valueOf(tint));
    }

    @Override
    public void setTintList(ColorStateList tint) {
        state.tint = tint;
        updateTint(getState());
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        state.tintMode = tintMode;
        updateTint(getState());
    }

    /**
     * Whether this wrapper applies the tint itself, as a color filter.
     */
    protected boolean isCompatTintEnabled() {
        return true;
    }

    private boolean updateTint(int[] stateSet) {
        if (!isCompatTintEnabled()) {
            return false;
        }

        final ColorStateList tintList = state.tint;
        final PorterDuff.Mode tintMode = state.tintMode;

        if (tintList != null && tintMode != null) {
            final int color = tintList.getColorForState(stateSet, tintList.getDefaultColor());
            // The filter is set again only when the color or the mode changed.
            if (!colorFilterSet || color != currentColor || tintMode != currentMode) {
                setColorFilter(color, tintMode);
                currentColor = color;
                currentMode = tintMode;
                colorFilterSet = true;
                return true;
            }
        } else {
            colorFilterSet = false;
            clearColorFilter();
        }
        return false;
    }

    /**
     * What a copy of the wrapper needs: the wrapped drawable's own state and the tint.
     */
    protected static abstract class DrawableWrapperBaseState extends Drawable.ConstantState {
        int changingConfigurations;
        Drawable.ConstantState drawableState;

        ColorStateList tint = null;
        PorterDuff.Mode tintMode = DEFAULT_TINT_MODE;

        DrawableWrapperBaseState(DrawableWrapperBaseState orig, Resources res) {
            if (orig != null) {
                changingConfigurations = orig.changingConfigurations;
                drawableState = orig.drawableState;
                tint = orig.tint;
                tintMode = orig.tintMode;
            }
        }

        @Override
        public Drawable newDrawable() {
            return newDrawable(null);
        }

        @Override
        public abstract Drawable newDrawable(Resources res);

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations
                    | (drawableState != null ? drawableState.getChangingConfigurations() : 0);
        }

        boolean canConstantState() {
            return drawableState != null;
        }
    }

    private static class DrawableWrapperState extends DrawableWrapperBaseState {
        DrawableWrapperState(DrawableWrapperBaseState orig, Resources res) {
            super(orig, res);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new DrawableWrapper(this, res);
        }
    }
}
