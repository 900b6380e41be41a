package com.talnenia.musically.uikit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can be drawn off screen into a bitmap, for share cards that are built in
 * code and never attached to a window.
 */
public class CanvasDrawRelativeLayout extends RelativeLayout {

    public CanvasDrawRelativeLayout(Context context) {
        super(context);
    }

    public CanvasDrawRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasDrawRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures and lays the view out at exactly width by height pixels and draws it into a new
     * bitmap of that size. The caller owns the bitmap.
     */
    public Bitmap createBitmap(int width, int height) {
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
