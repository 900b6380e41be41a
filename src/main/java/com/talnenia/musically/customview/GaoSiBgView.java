/*
 * Draws the view held by CurrentViewHolder onto this view's own canvas each time it paints,
 * mirroring that view's content; with none held, only the base View drawing happens.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.musically.utils.CurrentViewHolder;

public class GaoSiBgView extends View {

  public GaoSiBgView(Context context) {
    super(context);
  }

  public GaoSiBgView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GaoSiBgView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (CurrentViewHolder.getCurrentView() != null) {
      // Nothing here calls invalidate, so the mirrored content updates only when this view is
      // redrawn for some other reason.
      CurrentViewHolder.getCurrentView().draw(canvas);
    }
  }
}
