/*
 * Callback that is told when a view is ready and receives that view.
 */
package app.media;

import android.view.View;

public interface ViewCallback {
    void onViewReady(View view);
}
