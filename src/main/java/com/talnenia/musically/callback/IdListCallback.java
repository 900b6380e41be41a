/*
 * Receives batches of ids added to or removed from a typed list.
 */
package com.talnenia.musically.callback;

import java.util.List;

public interface IdListCallback {

    void onIdsAdded(List<Long> idList, int listType);

    void onIdsRemoved(List<Long> idList, int listType);
}
