/*
 * Image span that centers its drawable on the middle of the surrounding text and leaves extra
 * horizontal space after it. getSize rewrites the line's font metrics to make room around the
 * drawable. draw shifts the canvas so the drawable's center lands midway between ascent and
 * descent.
 */
package app.media;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalCenteredImageSpan extends ImageSpan {
    private int spacing;

    public VerticalCenteredImageSpan(Drawable d, int spacing) {
        super(d);
        this.spacing = spacing;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // extend the line metrics around the drawable's middle
            int top2 = drHeight / 2 +fontHeight / 4;
            int bottom2 = drHeight / 2 - fontHeight / 4;

            fm.ascent = -top2;
            fm.top = -top2;
            fm.bottom = bottom2;
            fm.descent = bottom2;
        }

        // Width is measured from 0 to the right bound, plus spacing.
        return rect.right+spacing;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        Drawable d = getDrawable();

        // Midpoint of ascent and descent around baseline y. For y 100, ascent -16 and descent 4,
        // cy is 94. A drawable with bottom 40 then gets transY 74.
        int cy = (y + fmPaint.descent + y + fmPaint.ascent) / 2;
        int transY = cy - d.getBounds().bottom / 2;

        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
