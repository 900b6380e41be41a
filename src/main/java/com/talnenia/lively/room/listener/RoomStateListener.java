/*
 * Callbacks for room lifecycle events and for changes to the room cursor.
 */
package com.talnenia.lively.room.listener;

import com.talnenia.lively.room.state.RoomCursor;

public interface RoomStateListener {

    void onStateChanged(RoomCursor cursor);

    void onStart();

    void onStop();

    void onReset();
}
