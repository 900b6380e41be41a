/*
 * Shapes the image as the left half of an ellipse with a flat right edge. It paints the two left
 * corners outside that curve white after the image is drawn, and logs the view size under logTag
 * on every draw.
 */
package com.talnenia.chatsdk.chat.common.icon.partials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;

public class LeftHalfImageView extends ImageView {

    Paint paint = new Paint();
    private String logTag = "asd";

    public LeftHalfImageView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        Log.d(logTag, "dispatchDraw: " + w + " " + h);

        canvas.drawPath(buildPath(w, h), paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private Path buildPath(int w, int h) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        // The oval is twice the width, so its centre lies on the right edge. With w=50 and h=100
        // the arc runs from (50,0) through (0,50) to (50,100), and the lines back to (0,h) and
        // (0,0) close off both left corners.
        path.arcTo(new RectF(0, 0, w * 2, h), 270, -180);
        path.lineTo(0, h);
        path.close();
        return path;
    }


}
