/*
 * Groups the callback interfaces that item views and view holders keep for reporting item events.
 */
package app.media;

import android.view.View;

public interface ItemListeners {
    static interface OnItemEventListener {
        void onItemEvent(View view, int position, Object item, String event);
    }

    static interface OnItemSelectListener {
    }
}
