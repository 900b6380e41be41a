/*
 * Callbacks an adapter raises for a click on the item at a position and for reaching the end of
 * its list.
 */
package app.media;

import android.view.View;

public interface AdapterListener {

    void onItemClick(View view, int position);

    void onReachEnd();
}
