/*
 * Fills its bounds with a two-color linear gradient. The gradient's start and end points are
 * scaled from the bounds as fractions of a 360 by 640 frame. The gradient is rebuilt on every
 * bounds change. Alpha and color-filter calls have no effect.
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

public class GradientRectDrawable extends Drawable {
    private RectF rect;
    private Paint paint;
    private LinearGradient gradient;

    public GradientRectDrawable() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rect = new RectF(bounds);
        // This is integer math, so each multiplication happens before its division. With bounds
        // 720 by 1280, the start is (360, 146) and the end is (486, 1280). Passing null positions
        // spreads the two colors evenly along that line.
        gradient = new LinearGradient(bounds.width() * 180 / 360, bounds.height() * 73 / 640,
                bounds.width() * 243 / 360, bounds.height() * 640 / 640,
                new int[]{Color.parseColor("#FF0F50"), Color.parseColor("#FFB831")}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    @Override
    public void draw(Canvas canvas) {
        // rect stays null until the first bounds change, so nothing is drawn before then.
        if (rect != null) {
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
