package app.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.talnenia.musically.musuikit.widget.slidingtablayout.SlidingTabLayout;

/**
 * Row of tab views that draws an underline under the selected tab, sliding and blending colour
 * toward the next tab while scrolling.
 */
public class SlidingTabIndicator extends LinearLayout {

    /**
     * Allows complete control over the colors drawn in the tab layout.
     * Set via {@link #setCustomTabColorizer(SlidingTabLayout.TabColorizer)}.
     */
    private SlidingTabLayout.TabColorizer tabColorizer;

    private final int indicatorHeight;
    private final Paint indicatorPaint;

    private final int borderHeight;
    private final Paint borderPaint;

    private final ColorPalette defaultColorizer;

    private int selectedPosition;
    private float positionOffset;

    public SlidingTabIndicator(Context context) {
        this(context, null);
    }

    SlidingTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // LinearLayout skips onDraw by default; without this the indicator never draws.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeForegroundColor = outValue.data;
        // Alpha 0x26 is 38/255, about 15% opacity of the theme foreground colour.
        final int foregroundWithAlpha = withAlpha(themeForegroundColor, (byte) 0x26);

        defaultColorizer = new ColorPalette();
        defaultColorizer.setIndicatorColors(new int[]{0xFF33B5E5});

        // 0 dp is 0 px at any density, so the bottom border rectangle is empty.
        borderHeight = (int) (0 * density);
        borderPaint = new Paint();
        borderPaint.setColor(foregroundWithAlpha);

        // 2 dp, for example 6 px at density 3.0.
        indicatorHeight = (int) (2 * density);
        indicatorPaint = new Paint();
    }

    /**
     * Set the {@link SlidingTabLayout.TabColorizer} instance used to draw selected tab indicators.
     *
     * @param tabColorizer the new colorizer. null value is allowed to reset any custom colorizer
     * and use the default implementation.
     */
    public void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    /**
     * Set the colors used in the default tab colorizer
     *
     * @param colors indicator colors
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        tabColorizer = null;

        // Needs at least one colour: an empty array makes getIndicatorColor divide by zero.
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    /**
     * Set the position offset of the layout. See {@link SlidingTabLayout}.
     *
     * @param position the from position
     * @param positionOffset the offset percentage towards the next view
     */
    public void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = this.tabColorizer != null
                ? this.tabColorizer
                : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must be a valid child index; it is not clamped here.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // The last tab never interpolates, since it has no next tab.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Example: offset 0.25, left 0 and next left 200 give 50; right is computed the
                // same way.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);

            canvas.drawRect(left, height - indicatorHeight, right,
                    height, indicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - borderHeight, getWidth(), height, borderPaint);
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     * 0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Example: ratio 0.25 with red 200 in color1 and 0 in color2 gives 50. Alpha is dropped,
        // so the result is always opaque.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    static class ColorPalette implements SlidingTabLayout.TabColorizer {

        private int[] indicatorColors;

        private ColorPalette() {}

        @Override
        public final int getIndicatorColor(int position) {
            // Colours repeat by position: with 3 colours, position 4 uses index 1.
            return indicatorColors[position % indicatorColors.length];
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }
    }
}
