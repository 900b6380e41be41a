package com.talnenia.musically.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Adds a divider-sized gap to the right of and below each cell, with an optional
 * divider-height-only gap under the first item. The gap sizes come from the divider drawable.
 */
public class PicFrameDecoration extends RecyclerView.ItemDecoration
{
  private static final int[] ATTRS=new int[] { android.R.attr.listDivider };
  private Drawable mDivider;
  private boolean skipFirstRow;
  public PicFrameDecoration(Context paramContext)
  {
    // The divider drawable is taken from the theme's android:listDivider attribute. Its intrinsic
    // width and height set the gap sizes.
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(ATTRS);
    this.mDivider = localTypedArray.getDrawable(0);
    // A TypedArray must be recycled once read. The drawable fetched from it stays usable
    // afterwards.
    localTypedArray.recycle();
  }
  
  // Whether the item at this position closes its row, or lies in the last row of the grid.
  private boolean isLastInRow(RecyclerView paramRecyclerView, int paramInt1, int paramInt2, int paramInt3)
  {
    RecyclerView.LayoutManager localLayoutManager = paramRecyclerView.getLayoutManager();
    if (localLayoutManager instanceof GridLayoutManager) {
      // For example, with span 3, positions 2, 5 and 8 close their rows.
      if ((paramInt1 + 1) % paramInt2 == 0) {
        return true;
      }
    } else if (localLayoutManager instanceof StaggeredGridLayoutManager) {
      if (((StaggeredGridLayoutManager)localLayoutManager).getOrientation() == 1) {
        if ((paramInt1 + 1) % paramInt2 == 0) {
          return true;
        }
      } else if (paramInt1 >= paramInt3 - paramInt3 % paramInt2) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public void getItemOffsets(Rect paramRect, View paramView, RecyclerView paramRecyclerView, RecyclerView.State paramState)
  {
    int i = paramRecyclerView.getChildAdapterPosition(paramView);
    int j = getSpanCount(paramRecyclerView);
    int k = paramRecyclerView.getAdapter().getItemCount();
    if (this.skipFirstRow)
    {
      // When skipFirstRow is set, item 0 gets only a bottom gap. Later positions shift down by
      // one, so item 1 is treated as the first grid cell.
      if (i == 0)
      {
        paramRect.set(0, 0, 0, this.mDivider.getIntrinsicHeight());
        return;
      }
      i--;
    }
    if (isLastInRow(paramRecyclerView, i, j, k))
    {
      paramRect.set(0, 0, this.mDivider.getIntrinsicWidth(), this.mDivider.getIntrinsicHeight());
      return;
    }
    paramRect.set(0, 0, this.mDivider.getIntrinsicWidth(), this.mDivider.getIntrinsicHeight());
  }
  
  private int getSpanCount(RecyclerView paramRecyclerView)
  {
    RecyclerView.LayoutManager localLayoutManager = paramRecyclerView.getLayoutManager();
    if ((localLayoutManager instanceof GridLayoutManager)) {
      return ((GridLayoutManager)localLayoutManager).getSpanCount();
    }
    if ((localLayoutManager instanceof StaggeredGridLayoutManager)) {
      return ((StaggeredGridLayoutManager)localLayoutManager).getSpanCount();
    }
    // Other layout managers get -1, but isLastInRow returns false for them before the span is
    // used.
    return -1;
  }
}
