/*
 * Comment edit text that paints a filled speech bubble behind its text. The bubble is a rectangle
 * starting topOffset pixels down, plus a triangle arrow pointing up from the top edge at the
 * horizontal centre. setCurrentType picks the colour and padding for a style, and onDraw paints
 * that style's bubble before the text.
 */
package com.talnenia.musically.musuikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.media.ScreenUtils;

public class MusEditText extends CommentEditText {

    private Paint paint;
    private Path path;
    private RectF rect;
    private int type;
    private int color;
    private int width;

    /**
     * Both the arrow's half-width and its height are a twentieth of the stored screen width, for
     * example 54 px on a 1080 px wide screen.
     */
    private int arrowHalfWidth;
    private int topOffset;

    public MusEditText(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        type = 0;
        color = 0;
        width = 200;

        arrowHalfWidth = ScreenUtils.getStoredScreenWidth() / 20;
        topOffset = ScreenUtils.getStoredScreenWidth() / 20;
    }

    public MusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        type = 0;
        color = 0;
        width = 200;

        arrowHalfWidth = ScreenUtils.getStoredScreenWidth() / 20;
        topOffset = ScreenUtils.getStoredScreenWidth() / 20;
    }

    public MusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        type = 0;
        color = 0;
        width = 200;

        arrowHalfWidth = ScreenUtils.getStoredScreenWidth() / 20;

        topOffset = ScreenUtils.getStoredScreenWidth() / 20;
    }

    public void setCurrentType(int type) {
        this.type = type;

        // Only type 0 is handled; any other type leaves colour and padding as they were. The top
        // padding includes topOffset so the text starts below the arrow.
        switch (this.type) {

            case 0:
                color = Color.parseColor("#FFFFFF");
                setPadding(ScreenUtils.dpToPx(16), topOffset+ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(16), ScreenUtils.dpToPx(8));
                break;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width is read at draw time so the bubble follows the current view size. super.onDraw
        // runs last so the text is drawn over the bubble.
        width = getWidth();

        switch (type) {

            case 0:
                drawBubble(canvas);
                break;
        }

        super.onDraw(canvas);
    }

    private void drawBubble(Canvas canvas) {

        //Draw body
        rect = new RectF((float) 0, topOffset, (float) width, getHeight());
        canvas.drawRoundRect(rect, 0, 0, paint);

        //Draw arrow
        path.reset();
        // With a width of 600 and a half-width of 54, the arrow runs from (246, 54) up to (300, 0)
        // and back down to (354, 54).
        path.moveTo(width / 2 - arrowHalfWidth, topOffset);
        path.lineTo(width / 2, 0);
        path.lineTo(width / 2 + arrowHalfWidth, topOffset);
        path.close();
        canvas.drawPath(path, paint);
    }

}
