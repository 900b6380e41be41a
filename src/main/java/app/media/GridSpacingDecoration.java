/*
 * Adds spacing between grid cells of a RecyclerView, leaving the first spanCount adapter positions
 * without offsets.
 */
package app.media;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public GridSpacingDecoration(int spanCount, int spacing) {
        // Odd spacing is rounded up to even so the halves are whole pixels: 5 becomes 6, giving 3
        // on each inner side.
        this.spacing = spacing % 2 != 0 ? spacing + 1 : spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Positions are counted from the first item after the skipped row, but columns use the
            // layout manager's current span count. With 3 spans and spacing 6, adapter position 3
            // is position 0 and gets no left offset, 5 is position 2 and gets no right offset, and
            // 4 keeps 3 on both sides.
            int position = parent.getChildAdapterPosition(view) - this.spanCount;
            if (position >= 0) {
                outRect.top = spacing;
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
                if (position % spanCount == 0) {
                    outRect.left = 0;
                } else if ((position + 1) % spanCount == 0) {
                    outRect.right = 0;
                }
            }
        }
    }
}
