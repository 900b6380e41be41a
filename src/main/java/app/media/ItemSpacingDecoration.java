/*
 * Gives each RecyclerView item the same inset on all four sides from one spacing value. Under a
 * staggered grid it also trims side insets so neighbouring items do not double the gap, and the
 * first two adapter positions sit flush with the top.
 */
package app.media;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * The four insets are final and all come from the one constructor argument, so they always
     * hold the same value.
     */
    private final int topSpacing;
    private final int bottomSpacing;
    private final int leftSpacing;
    private final int rightSpacing;

    public ItemSpacingDecoration(int spacing) {
        topSpacing = spacing;
        bottomSpacing = spacing;
        leftSpacing = spacing;
        rightSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = this.topSpacing;
        outRect.bottom = this.bottomSpacing;
        outRect.left = this.leftSpacing;
        outRect.right = this.rightSpacing;

        // Only a StaggeredGridLayoutManager changes the insets; any other layout manager keeps the
        // full spacing on every side, e.g. spacing 8 gives 8 on each edge.
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // The cast holds because children of a staggered grid carry its LayoutParams.
            final StaggeredGridLayoutManager.LayoutParams param = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // When getSpanIndex() returns 0 the left inset is dropped. Otherwise the right inset is dropped,
            // so two adjacent items share one gap.
            boolean firstSpan = param.getSpanIndex() == 0;
            if (firstSpan) {
                outRect.left = 0; //first column
            } else {
                outRect.right = 0;
            }

            // getChildAdapterPosition returns NO_POSITION (-1) for a view no longer bound to the
            // adapter, and such a view keeps its top inset.
            final int position = parent.getChildAdapterPosition(view);
            if (position == 0 || position == 1) {
                outRect.top = 0;
            }
        }
    }

}
