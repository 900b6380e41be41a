/*
 * Image span that sizes its line to the emoji image and draws the image vertically centred within
 * it.
 */
package com.talnenia.musically.chat.chatnormal.uis.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiImageSpan extends ImageSpan {
    public EmojiImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Line metrics are set to cover the image's height around the baseline; with a 60 px
            // image and a 40 px font, top is 20 and bottom 40, so ascent -40 and descent 20 give
            // 60 px.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The right edge equals the width because EmojiSpanHelper sets the bounds from 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();

        canvas.save();
        // 控制居中绘制
        int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
        // For example, a line from top 0 to bottom 80 with a 60 px image gives an offset of 10.
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
