/*
 * Draws its text as one line centred both ways and filled with a vertical two-colour gradient. The
 * shader and baseline are computed once, on the first size change with a positive width, and
 * onDraw reuses them.
 */
package com.talnenia.directly.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class GradientTextView extends FontableTextView {
    private Rect textBounds = new Rect();
    private int viewWidth;
    private int textBaselineY;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // viewWidth stays 0 while the measured width is 0, so setup retries on the next size
        // change; once set, later resizes keep the first shader and baseline.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            int viewHeight = getMeasuredHeight();

            if (viewWidth > 0) {
                Shader shader = new LinearGradient(viewWidth / 2, 0, viewWidth / 2, viewHeight,
                        new int[] {
                                0xFF823FFF,
                                0xFFB900FF
                        }, null, Shader.TileMode.CLAMP);

                getPaint().setShader(shader);
                Paint.FontMetricsInt fontMetricsInt = getPaint().getFontMetricsInt();
                // Centres the font's top-to-bottom box: with height 100, top -30 and bottom 8,
                // (100 - 8 - 30) / 2 + 30 = 61.
                textBaselineY = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        getPaint().getTextBounds(text, 0, text.length(), textBounds);

        int x = getMeasuredWidth() / 2 - textBounds.width() / 2;
        canvas.drawText(text, x, textBaselineY, getPaint());
    }
}
