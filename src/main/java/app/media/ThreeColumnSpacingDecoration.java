/*
 * Spaces a three-column grid so the outer edges are flush and each inner gap equals spacing, with
 * spacing also added below every cell.
 */
package app.media;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid view item decoration
 */
public class ThreeColumnSpacingDecoration extends  RecyclerView.ItemDecoration {
    private int spacing;

    public ThreeColumnSpacingDecoration(int spacing) {
        // Odd values round up so the halves are whole: 5 becomes 6.
        if (spacing % 2 != 0) {
            spacing += 1;
        }
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;

        int position = parent.getChildAdapterPosition(view);

        // With spacing 6, column 0 gets left 0 and right 3, column 1 gets 3 and 3, and column 2
        // gets 3 and 0, so each inner gap is 6.
        if (position % 3 == 0) {
            outRect.left = 0;
        } else if ((position + 1) % 3 == 0) {
            outRect.right = 0;
        }
    }
}
