/*
 * Adds a gap to the right of and below each RecyclerView grid item, sized from the theme's list
 * divider drawable. The constructor reads that drawable once. getItemOffsets then gets the column
 * count from getSpanCount and the item count from the adapter, and passes both, with the item's
 * adapter position, to isLastInRow. When skipFirstRow is true, the first item gets only a bottom
 * gap, and every later position is shifted down by one before the row test.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class PicFrameDecoration extends RecyclerView.ItemDecoration
{
  /**
   * A single theme attribute, so the drawable the constructor reads sits at index 0 of the styled
   * attributes.
   */
  private static final int[] ATTRS=new int[] { android.R.attr.listDivider };
  private Drawable mDivider;
  private boolean skipFirstRow;
  public PicFrameDecoration(Context context)
  {
    TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
    this.mDivider = typedArray.getDrawable(0);
    // Recycling returns the TypedArray to the framework pool, so it must come after getDrawable
    // has read from it.
    typedArray.recycle();
  }
  
  // Whether the item at this position closes its row, or lies in the last row of the grid.
  private boolean isLastInRow(RecyclerView parent, int position, int spanCount, int itemCount)
  {
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      if ((position + 1) % spanCount == 0) {
        return true;
      }
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      // An orientation of 1 is StaggeredGridLayoutManager.VERTICAL, where spans are columns and
      // every spanCount-th item closes a row.
      if (((StaggeredGridLayoutManager)layoutManager).getOrientation() == 1) {
        if ((position + 1) % spanCount == 0) {
          return true;
        }
      } else if (position >= itemCount - itemCount % spanCount) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    int position = parent.getChildAdapterPosition(view);
    int spanCount = getSpanCount(parent);
    int itemCount = parent.getAdapter().getItemCount();
    if (this.skipFirstRow)
    {
      if (position == 0)
      {
        outRect.set(0, 0, 0, this.mDivider.getIntrinsicHeight());
        return;
      }
      // The leading item is excluded from the grid arithmetic, so the second item is counted as
      // position 0.
      position--;
    }
    if (isLastInRow(parent, position, spanCount, itemCount))
    {
      // Both outcomes of the row test give the same right and bottom gaps, equal to the divider's
      // intrinsic width and height.
      outRect.set(0, 0, this.mDivider.getIntrinsicWidth(), this.mDivider.getIntrinsicHeight());
      return;
    }
    outRect.set(0, 0, this.mDivider.getIntrinsicWidth(), this.mDivider.getIntrinsicHeight());
  }
  
  private int getSpanCount(RecyclerView parent)
  {
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    if ((layoutManager instanceof GridLayoutManager)) {
      return ((GridLayoutManager)layoutManager).getSpanCount();
    }
    if ((layoutManager instanceof StaggeredGridLayoutManager)) {
      return ((StaggeredGridLayoutManager)layoutManager).getSpanCount();
    }
    // isLastInRow only uses the span count for the two grid managers, so for any other layout
    // manager this -1 never reaches its modulo and the test returns false.
    return -1;
  }
}
