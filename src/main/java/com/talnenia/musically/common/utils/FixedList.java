/*
 * Joins Deque and List; its constants set how FixedLinkedList handles inserts once full.
 */
package com.talnenia.musically.common.utils;

import java.io.Serializable;
import java.util.Deque;
import java.util.List;

public interface FixedList<T> extends Serializable, Cloneable, Deque<T>, List<T> {

    int REMOVE_FIRST = 1;

    int REMOVE_LAST = 2;

    int REMOVE_FIRST_LAST = 3;

}
