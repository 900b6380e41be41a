/*
 * Draws a checked badge: a white disc, then an accent-coloured disc inset by 4 pixels that leaves
 * a white rim, then a white tick of two strokes. Like the cross icon, it reads only the width
 * captured in onMeasure, so a measure pass must come before onDraw.
 */
package com.talnenia.musically.customview.slideshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PhotoImportCheckBox extends View {

  private static final String TAG = PhotoImportCheckBox.class.getSimpleName();

  /**
   * Opaque blue fill for the inner disc.
   */
  private int accentColor = Color.argb(255, 20, 111, 233);
  private int measuredWidth;
  private int measuredHeight;

  public PhotoImportCheckBox(Context context) {
    this(context, null);
  }

  public PhotoImportCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PhotoImportCheckBox(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
  }

  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    Paint paint = new Paint();
    paint.setColor(Color.WHITE);
    // Half the width, by right shift; for w = 60 the outer radius is 30 and the inner one is 26.
    int radius = measuredWidth >> 1;
    canvas.drawCircle(radius, radius, radius, paint);

    paint.setColor(accentColor);
    canvas.drawCircle(radius, radius, radius - 4, paint);

    paint.setColor(Color.WHITE);
    paint.setStrokeWidth(4);
    // The tick runs from (w/5, w/2) down to (2w/5, 2w/3), then the next stroke rises to (3w/4,
    // w/3); for w = 60 that is (12,30) to (24,40) to (45,20).
    canvas.drawLine(measuredWidth / 5, radius, (measuredWidth << 1) / 5, (measuredWidth << 1) / 3, paint);
    canvas.drawLine((measuredWidth << 1) / 5, (measuredWidth << 1) / 3, measuredWidth * 3 / 4, measuredWidth / 3, paint);
  }
}
