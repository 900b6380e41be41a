/*
 * Gives every RecyclerView item the same fixed offset on each side, then lets subclasses change
 * those offsets per position.
 */
package app.media;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int top, bottom, right, left;

    /**
     * Arguments go top, bottom, left, right, which differs from the order the fields are declared
     * in.
     */
    public SpacingItemDecoration(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = this.top;
        outRect.bottom = this.bottom;
        outRect.left = this.left;
        outRect.right = this.right;
        // pos can be RecyclerView.NO_POSITION (-1) for a view being removed, so overrides must
        // allow for it.
        applyOffsets(outRect, parent.getChildAdapterPosition(view));
    }

    // Hook for subclasses to adjust the offsets per item position
    public void applyOffsets(Rect outRect, int pos) {

    }
}
