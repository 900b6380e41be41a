/*
 * Rounds the top-right corner of the image into a quarter ellipse. It paints the area outside that
 * curve white after the image is drawn.
 */
package com.talnenia.chatsdk.chat.common.icon.partials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

public class RightTopImageView extends ImageView {

    Paint paint = new Paint();

    public RightTopImageView(Context context) {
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
        path.moveTo(0, 0);
        // The oval is centred on the bottom-left corner (0,h) with radii w and h. The arc runs
        // from (0,0) to (w,h), and the line up to (w,0) encloses only the top-right corner.
        path.arcTo(new RectF(-w, 0, w, h * 2), 270, 90);
        path.lineTo(w, 0);
        path.close();
        return path;
    }
}
