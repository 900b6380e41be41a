/*
 * Shows an image in a square, because the height is measured from the width's measure spec. When
 * showOverlay is set, it paints a translucent dark layer over the drawn content.
 */
package com.talnenia.directly.gallery.pick.internalview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.talnenia.directly.ui.widget.SmartDraweeView;

public class SquareImageView extends SmartDraweeView{

    /**
     * The colour is black at alpha 100 out of 255, so the image beneath stays partly visible.
     */
    private int overlayColor = Color.argb(100, 0, 0, 0);
    private boolean showOverlay = false;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The overlay is drawn after super so it lies on top of the content that was just drawn.
        super.dispatchDraw(canvas);
        if (showOverlay) {
            canvas.drawColor(overlayColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height follows width to keep the view square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
