/*
 * ImageView that replaces any bitmap drawable with a circular drawable scaled to the view's
 * measured size. The circle is inset by a small border and shaded with an elliptical radial
 * gradient. Other drawables pass straight to the superclass. If the view is not measured yet, the
 * call is posted to run again later, and the drawable's geometry and shader are rebuilt on each
 * bounds change.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    private int borderWidth;

    public CircleImageView(Context context) {
        super(context);
        initBorderWidth();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBorderWidth();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBorderWidth();
    }

    private void initBorderWidth() {
        final float density = getContext().getResources().getDisplayMetrics().density;
        // Converts 2dp to pixels, rounding to the nearest whole pixel, e.g. density 3.0 gives 6
        // and density 1.5 gives int(3.5) = 3.
        borderWidth = (int) (density * 2F + 0.5F);
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        // Null, non-bitmap and bitmap-less drawables pass through unchanged. The
        // CircleBitmapDrawable set below also passes through here, which ends the recursion.
        if (!(drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)) {
            super.setImageDrawable(drawable);
            return;
        }

        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (getMeasuredHeight() != 0 && getMeasuredWidth() != 0) {
            setImageDrawable(new CircleBitmapDrawable(bitmap, borderWidth, getMeasuredWidth(), getMeasuredHeight()));
        } else {
            // 尚未测量，等布局完成后再设置
            post(new Runnable() {
                @Override
                public void run() {
                    // Posting re-runs the whole check on the UI thread after pending layout work,
                    // using the original drawable.
                    setImageDrawable(drawable);
                }
            });
        }
    }

    static class CircleBitmapDrawable extends Drawable {

        private final BitmapShader shader;
        private final Paint paint;
        private final RectF rect = new RectF();
        private float radius;
        private Bitmap scaledBitmap;
        private boolean bitmapScaled;
        private final int borderWidth;

        CircleBitmapDrawable(Bitmap bitmap, int borderWidth, int viewWidth, int viewHeight) {
            super();
            // Stretches to exactly the view size without keeping the aspect ratio, e.g. a 200x100
            // bitmap drawn in a 100x100 view is squashed horizontally.
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, true);
            bitmapScaled = !scaledBitmap.equals(bitmap);

            // Because the bitmap already matches the view size, CLAMP never has to extend edge
            // pixels within the bounds.
            shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);

            this.borderWidth = borderWidth;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            // Example: 100x100 bounds with a 6px border give a rect from 6 to 94, 88 wide, so the
            // radius is 44. Half the smaller side is used, so 100x80 bounds give a radius of 34.
            rect.set(borderWidth, borderWidth, bounds.width() - borderWidth, bounds.height() - borderWidth);
            radius = rect.right - rect.left > rect.bottom - rect.top ? (rect.bottom - rect.top) / 2f : (rect.right - rect.left) / 2f;

            float ratio = 0.7f;
            // The centre y is divided by ratio and the matrix then scales y by ratio, which maps
            // it back to centerY and squashes the gradient into an ellipse. For 100x100 bounds
            // with a 6px border the gradient radius is 65. Horizontally it stays clear until 45.5,
            // beyond the circle's 44, but vertically it starts darkening at about 31.9, so shading
            // shows only near the top and bottom.
            RadialGradient radialGradient = new RadialGradient(rect.centerX(), rect.centerY() * 1.0f / ratio, rect.centerX() * 1.3f,
                    new int[]{0x00000000, 0x00000000, 0x7f000000}, new float[]{0, 0.7f, 1.0f}, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setScale(1.0f, ratio);
            radialGradient.setLocalMatrix(matrix);

            // Until the first bounds change, rect is empty and radius is 0, so draw paints
            // nothing.
            paint.setShader(new ComposeShader(shader, radialGradient, PorterDuff.Mode.SRC_OVER));
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
        }

        @Override
        public int getOpacity() {
            // The area outside the circle is transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }
    }

}
