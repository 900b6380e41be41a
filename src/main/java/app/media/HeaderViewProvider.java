/*
 * Supplies header views for list positions and discards any it has kept.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface HeaderViewProvider {
    View getHeaderView(RecyclerView recyclerView, final int position);

    void clear();
}
