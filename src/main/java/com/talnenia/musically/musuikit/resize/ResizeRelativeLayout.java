/*
 * Makes a RelativeLayout measure at the full display width and at the display height minus the top
 * of the window's visible frame, whatever size its parent offers. Each measure pass first reports
 * this forced size and the parent's offered size to an optional listener. It then measures the
 * children with the forced size.
 */
package com.talnenia.musically.musuikit.resize;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class ResizeRelativeLayout extends RelativeLayout {

  private static final String TAG = ResizeRelativeLayout.class.getSimpleName();

  public interface OnResizeListener {

    void onResize(View view, int realWidth, int realHeight, int newWidth, int newHeight);
  }

  private OnResizeListener resizeListener;

  // origin window rect
  private Rect windowRect = new Rect();


  private DisplayMetrics displayMetrics = new DisplayMetrics();

  public ResizeRelativeLayout(Context context) {
    super(context);
  }

  public ResizeRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int newWidth = MeasureSpec.getSize(widthMeasureSpec);
    int newHeight = MeasureSpec.getSize(heightMeasureSpec);

    getWindowVisibleDisplayFrame(windowRect);
    WindowManager manager =
        (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    manager.getDefaultDisplay().getMetrics(displayMetrics);
    int realWidth = displayMetrics.widthPixels;
    // Subtracting the visible frame's top removes the area above the window's visible part: a
    // 1920-pixel display with a frame top of 72 gives 1848.
    int realHeight = displayMetrics.heightPixels - windowRect.top;
    // EXACTLY specs replace the parent's specs, so children are laid out at the forced size even
    // when the parent offers less.
    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(realWidth, View.MeasureSpec.EXACTLY);
    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(realHeight, View.MeasureSpec.EXACTLY);

    // Runs on every measure pass, before the children are measured, so the listener sees the
    // parent's offered size next to the forced one.
    if (resizeListener != null) {
      resizeListener.onResize(this, realWidth, realHeight, newWidth, newHeight);
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Replaces any earlier listener; passing null stops the callbacks.
   */
  public void setOnReSizeListener(OnResizeListener resizeListener) {
    this.resizeListener = resizeListener;
  }
}
