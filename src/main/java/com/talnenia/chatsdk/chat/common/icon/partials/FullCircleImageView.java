/*
 * Turns the image into an ellipse that fits the view's bounds. It paints the four corners outside
 * that ellipse white, over the image that is already drawn. Each draw builds one corner path per
 * side and fills both with the shared white anti-aliased paint.
 */
package com.talnenia.chatsdk.chat.common.icon.partials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

public class FullCircleImageView extends ImageView {

    Paint paint = new Paint();

    public FullCircleImageView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Drawing after super.dispatchDraw puts the corners on top of the image. For a 100 by 100
        // view both arcs end at (50,0) and (50,100), which leaves a circle.
        canvas.drawPath(buildLeftPath(w, h), paint);
        canvas.drawPath(buildRightPath(w, h), paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private Path buildLeftPath(int w, int h) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(w / 2, 0);
        // Sweeping -180 from 270 goes counterclockwise from the top centre through (0,h/2) to the
        // bottom centre. The path then encloses both left corners.
        path.arcTo(new RectF(0, 0, w, h), 270, -180);
        path.lineTo(0, h);
        path.close();
        return path;
    }

    private Path buildRightPath(int w, int h) {
        Path path = new Path();
        path.moveTo(w, 0);
        path.lineTo(w / 2, 0);
        // Sweeping +180 goes clockwise through (w,h/2), which encloses both right corners.
        path.arcTo(new RectF(0, 0, w, h), 270, 180);
        path.lineTo(w, h);
        path.close();
        return path;
    }
}
