package app.media;

import android.content.Context;
import android.view.View;

/**
 * Background layer of an ad view that shows its background drawable (a blurred copy of the ad
 * image) at the size it was made with.
 */
public class BlurBackgroundView extends View {
    private final int fixedWidth;
    private final int fixedHeight;

    public BlurBackgroundView(Context context, int width, int height) {
        super(context);
        this.fixedWidth = width;
        this.fixedHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(fixedWidth, fixedHeight);
    }
}
