/*
 * Rounds the bottom-right corner of the image into a quarter ellipse. It paints the area outside
 * that curve white, on top of the already drawn image.
 */
package com.talnenia.chatsdk.chat.common.icon.partials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

public class RightBottomImageView extends ImageView {

    Paint paint = new Paint();

    public RightBottomImageView(Context context) {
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
        // The oval is centred on the top-left corner with radii w and h. Its arc from 0 to 90
        // degrees therefore starts at the current point (w,0) and ends at (0,h). Closing through
        // (w,h) fills only the bottom-right corner.
        path.arcTo(new RectF(-w, -h, w, h), 0, 90);
        path.lineTo(w, h);
        path.close();
        return path;
    }
}
