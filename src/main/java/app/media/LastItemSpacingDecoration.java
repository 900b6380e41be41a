/*
 * Item decoration that adds a bottom gap, in pixels, below the last item of a vertical list laid
 * out by a LinearLayoutManager.
 */
package app.media;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 主要是给 RecyclerView 底部添加padding 而无需子类处理
 */
public class LastItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public LastItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast requires a LinearLayoutManager or a subclass of it; any other layout manager
        // throws ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // only supports vertical scrolling orientation
        int orientation = layoutManager.getOrientation();
        if (orientation == layoutManager.VERTICAL) {
            // check if it's the last item
            int itemPosition = parent.getChildAdapterPosition(view);
            // Only position count − 1 gets the gap, for example position 9 of 10 items; every
            // other item keeps the zero offsets set by super.
            if (itemPosition == layoutManager.getItemCount() - 1) {
                outRect.bottom = spacing;
            }
        }
    }
}
