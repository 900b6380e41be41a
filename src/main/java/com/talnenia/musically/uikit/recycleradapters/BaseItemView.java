/*
 * Abstract base for item views that inflates a subclass-chosen layout into itself during
 * construction. It then calls the hooks in this order: getLayoutResId, inflate, onLayoutInflated,
 * onViewCreated. All of these run inside the superclass constructor, so a subclass field with an
 * explicit initializer would be reset after a hook assigns it.
 */
package com.talnenia.musically.uikit.recycleradapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.media.ItemWrapper;

public abstract class BaseItemView extends RelativeLayout
{
  public BaseItemView(Context context)
  {
    super(context);

    initLayout();
    onViewCreated();
  }

  public BaseItemView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);

    initLayout();
    onViewCreated();
  }

  private void initLayout()
  {
    int layoutResId = getLayoutResId();

    // A zero id skips inflation and onLayoutInflated, but the constructors still call
    // onViewCreated.
    if (layoutResId != 0)
    {
      LayoutInflater inflater =
          (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // With this as root, the inflated children are attached directly to this RelativeLayout.
      inflater.inflate(layoutResId, this);

      onLayoutInflated();
    }
  }

  public void onLayoutInflated()
  {
    // for child class
  }

  public abstract int getLayoutResId();

  public void onViewCreated()
  {
    // for child class
  }

  public void bind(ItemWrapper item)
  {
    // for child class
  }
}
