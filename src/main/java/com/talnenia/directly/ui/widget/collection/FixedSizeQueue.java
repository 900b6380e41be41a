/*
 * Keeps at most a fixed number of elements: once the list is full, add removes the oldest element
 * from the head before appending the new one at the tail.
 */
package com.talnenia.directly.ui.widget.collection;

import java.util.LinkedList;

public class FixedSizeQueue<E> extends LinkedList<E> {

    private int max = 5;

    public FixedSizeQueue(int count) {
        super();
        this.max = count;
    }

    @Override
    public boolean add(E e) {
        boolean result = false;
        if (this.size() < this.max) {
            result = super.add(e);
        } else {
            this.pop();
            result = super.add(e);
        }
        return result;
    }

}
