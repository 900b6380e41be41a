/*
 * Reads orientation and reverse-layout settings from a RecyclerView's LinearLayoutManager,
 * rejecting any other layout manager.
 */
package app.media;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class LinearOrientationHelper implements OrientationHelper {
    @Override
    public int getOrientation(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        checkLayoutManager(layoutManager);
        // Returns LinearLayoutManager.VERTICAL (1) or HORIZONTAL (0), the values callers compare
        // against 1.
        return ((LinearLayoutManager) layoutManager).getOrientation();
    }

    @Override
    public boolean isReversed(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        checkLayoutManager(layoutManager);
        return ((LinearLayoutManager) layoutManager).getReverseLayout();
    }

    private void checkLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // A null manager fails this check too; subclasses such as GridLayoutManager pass it.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException("StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
