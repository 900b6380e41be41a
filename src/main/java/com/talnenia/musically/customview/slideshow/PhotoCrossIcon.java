/*
 * Draws a round close icon: a faint translucent filled disc, then a white ring inset by the stroke
 * width, then an X of two diagonals. Every coordinate comes from the width saved in onMeasure, so
 * onDraw depends on a measure pass first and draws within a width-by-width square.
 */
package com.talnenia.musically.customview.slideshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PhotoCrossIcon extends View {
  private int measuredWidth;
  private int measuredHeight;

  public PhotoCrossIcon(Context context) {
    super(context);
  }

  public PhotoCrossIcon(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PhotoCrossIcon(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Keeps the size part of the parent's spec for onDraw rather than reading getMeasuredWidth().
    measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
  }

  @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    Paint paint = new Paint();
    paint.setColor(0x1f000000);
    paint.setAntiAlias(true);
    // Filled disc centred at (w/2, w/2) with radius w/2, in black at alpha 0x1f.
    canvas.drawCircle(measuredWidth / 2, measuredWidth / 2, measuredWidth / 2, paint);

    paint.setStyle(Paint.Style.STROKE);
    paint.setAntiAlias(true);
    paint.setStrokeWidth(4);
    paint.setColor(Color.WHITE);
    // Radius w/2 - 4 keeps the outer edge of the 4px stroke 2px inside the disc; for w = 60 the
    // ring's radius is 26.
    canvas.drawCircle(measuredWidth / 2, measuredWidth / 2, measuredWidth / 2 - 4, paint);
    // Both diagonals span the middle third: for w = 60 they run from (20,20) to (40,40) and from
    // (20,40) to (40,20).
    canvas.drawLine(measuredWidth / 3, measuredWidth / 3, measuredWidth * 2 / 3, measuredWidth * 2 / 3, paint);
    canvas.drawLine(measuredWidth / 3, measuredWidth * 2 / 3, measuredWidth * 2 / 3, measuredWidth / 3, paint);
  }
}
