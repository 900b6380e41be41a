/*
 * Shapes the image as the right half of an ellipse with a flat left edge. It paints the two right
 * corners outside that curve white over the drawn image.
 */
package com.talnenia.chatsdk.chat.common.icon.partials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

public class RightHalfImageView extends ImageView {

    Paint paint = new Paint();

    public RightHalfImageView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        canvas.drawPath(buildPath(w, h), paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private Path buildPath(int w, int h) {
        Path path = new Path();
        path.moveTo(w, 0);
        path.lineTo(0, 0);
        // The oval is centred on the left edge at (0,h/2). Starting at (0,0) and sweeping 180
        // degrees clockwise passes (w,h/2) and ends at (0,h), so the closed path covers both right
        // corners.
        path.arcTo(new RectF(-w, 0, w, h), 270, 180);
        path.lineTo(w, h);
        path.close();
        return path;
    }


}
