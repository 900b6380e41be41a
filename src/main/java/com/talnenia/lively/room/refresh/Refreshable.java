/*
 * Single-method contract for objects that can be asked to refresh.
 */
package com.talnenia.lively.room.refresh;

public interface Refreshable {

    public void refresh();
}
