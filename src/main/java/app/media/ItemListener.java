/*
 * Callbacks for a click on the item at a position and for reaching the list end.
 */
package app.media;

import android.view.View;

public interface ItemListener {
    void onItemClick(View itemView, int position);
    void onLoadMore();
}
