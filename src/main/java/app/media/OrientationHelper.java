/*
 * Reports a RecyclerView's layout direction and whether its layout runs reversed.
 */
package app.media;

import android.support.v7.widget.RecyclerView;

public interface OrientationHelper {
    int getOrientation(RecyclerView recyclerView);

    boolean isReversed(RecyclerView recyclerView);
}
