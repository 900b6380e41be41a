/*
 * Draws a translucent dark rounded rectangle with a small upward triangle on its top edge, then
 * lets the text view draw its text over both. The triangle's x position is worked out from
 * trianglePercent of the current width on every draw, so setTrianglePerCent takes effect the next
 * time the view draws.
 */
package com.talnenia.musically.customview.canvasview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class RectangleTriangleView extends AvenirTextView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.parseColor("#BF000000");
    private int triangleBaseWidth = 30;
    private int rectTop = 15;
    private double trianglePercent = 0.666666666666666667;
    private Path path;
    private RectF rect;
    private int triangleX;

    public RectangleTriangleView(Context context) {
        super(context);
    }

    public RectangleTriangleView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With width 300 and the default two-thirds, triangleX is 200.
        triangleX = (int) (((double) getWidth()) * trianglePercent);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
        // The rectangle starts rectTop (15 px) down, which leaves the band above it free for the
        // triangle's tip.
        rect = new RectF(0.0F, (float) rectTop, (float) getWidth(), (float) getHeight());
        // Corner radius is height / 8 in integer division, so a height of 90 gives 11.
        canvas.drawRoundRect(rect, (float) (getHeight() / 8), (float) (getHeight() / 8), this.paint);
        path = new Path();
        // The triangle's base is 40 px wide, centred on triangleX along the rectangle's top edge,
        // with its tip at y 0.
        path.moveTo((float) (triangleX - 20), (float) rectTop);
        path.lineTo((float) (triangleX + 20), (float) rectTop);
        path.lineTo((float) triangleX, 0.0F);
        path.close();
        canvas.drawPath(path, this.paint);
        // Called last so the text is painted on top of the shapes.
        super.onDraw(canvas);
    }

    public void setTrianglePerCent(int i) {
        // Takes a whole percentage of the width, for example 50 puts the tip at the centre.
        trianglePercent = ((double) i) / 100.0;
    }
}
