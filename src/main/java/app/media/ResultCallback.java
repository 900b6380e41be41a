/*
 * Callback for loading a list of long ids, or for signalling that the list was cleared.
 */
package app.media;

import java.util.ArrayList;

public interface ResultCallback {
    void onItemsLoaded(ArrayList<Long> mediaList);

    void onClear();
}
