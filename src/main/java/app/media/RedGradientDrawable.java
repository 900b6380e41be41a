/*
 * Draws its bounds as a rounded rectangle filled by a three-stop linear gradient. The corner
 * radius is 4 dp by default, or a given value in dp. The gradient and rectangle are rebuilt on
 * each bounds change. draw relies on that having run, because bounds is only set there. Alpha and
 * color-filter calls have no effect.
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

public class RedGradientDrawable extends Drawable {

    private Paint paint;
    private LinearGradient gradient;
    private RectF bounds;
    float radius = ScreenUtils.dpToPx(4);

    public RedGradientDrawable() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#FF2D60"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public RedGradientDrawable(int radiusPx) {
        // The argument goes through dpToPx like the default, so passing 4 gives the same corners
        // as the no-argument constructor.
        radius = ScreenUtils.dpToPx(radiusPx);
        paint = new Paint();
        paint.setColor(Color.parseColor("#FF2D60"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public static Drawable create() {
        return new RedGradientDrawable();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds = new RectF(bounds);
        // With a height of 40, the line runs from y = -4.03 to y = 222.4, starting just above the
        // top. The stops at 0 and 0.9986 leave the last two colors to meet only at the far end of
        // that line, well below the bounds.
        gradient = new LinearGradient(
                this.bounds.width() / 2, this.bounds.height() * -0.1008f,
                this.bounds.width() * 0.6235f, this.bounds.height() * 5.56f,
                new int[]{Color.parseColor("#FF2D60"), Color.parseColor("#FFD116"), Color.parseColor("#FFD12C")},
                new float[]{0, 0.9986f, 1},
                Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius applies to both axes, giving circular corners.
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
