/*
 * Draws its bounds as a rounded rectangle with 8 dp corners, filled by a two-color linear gradient
 * scaled to the bounds. The gradient and rectangle are rebuilt on each bounds change. draw relies
 * on that having run, because bounds is only set there. Alpha and color-filter calls have no
 * effect.
 */
package app.media;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class PinkGradientDrawable extends Drawable {

    private Paint paint;
    private LinearGradient gradient;
    private RectF bounds;
    /**
     * Converted once, when the object is created.
     */
    float radius = ScreenUtils.dpToPx(8);

    public PinkGradientDrawable() {
        paint = new Paint();
        // The shader set in onBoundsChange takes over from this solid color for the fill.
        paint.setColor(Color.parseColor("#FF2D60"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public static Drawable create() {
        return new PinkGradientDrawable();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds = new RectF(bounds);
        // For 200 by 50 bounds, the line runs from (82, 0) to about (131.9, 150.6). That is three
        // heights below the top, so the shape shows only part of the color blend.
        gradient = new LinearGradient(
                this.bounds.width() * 0.4099f, 0f,
                this.bounds.width() * 0.65928f, this.bounds.height() * 3.0127f,
                new int[]{Color.parseColor("#FF2D60"), Color.parseColor("#FFC41E")},
                new float[]{0, 1},
                Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
