/*
 * A LinkedList capped at mMaxSize elements; once full, each insert either drops the new element or
 * evicts from the opposite end, chosen by mRemoveType. Tail inserts (add, addLast, addAll) evict
 * from the head with poll, while head inserts (addFirst, push, offerFirst) evict from the tail
 * with pollLast. REMOVE_LAST makes tail inserts refuse, REMOVE_FIRST makes head inserts refuse,
 * and any other value, such as REMOVE_FIRST_LAST, lets both kinds evict.
 */
package com.talnenia.musically.common.utils;

import java.util.Collection;
import java.util.LinkedList;

public class FixedLinkedList<T> extends LinkedList<T> implements FixedList<T> {

    /**
     * 最大元素个数
     */
    private transient int mMaxSize = Integer.MAX_VALUE;
    /**
     * 元素填满集合后, 再一次添加元素时的移除方式
     */
    private int mRemoveType = FixedList.REMOVE_LAST;

    @Override
    public boolean add(T object) {
        // With mMaxSize 3 and size 3, REMOVE_LAST returns false and leaves the list as it was;
        // other types poll the head until one slot is free.
        if (size() >= mMaxSize) {
            if (mRemoveType == FixedList.REMOVE_LAST) {
                return false;
            }
            while (size() >= mMaxSize) {
                poll();
            }
        }

        return super.add(object);
    }

    @Override
    public void addLast(T object) {
        if (size() >= mMaxSize) {
            if (mRemoveType == FixedList.REMOVE_LAST) {
                return;
            }
            while (size() >= mMaxSize) {
                poll();
            }
        }

        super.addLast(object);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        boolean isSuccess = false;
        if (collection == null) {
            return isSuccess;
        }

        int temp = size();
        if (collection.size() + temp > mMaxSize) {
            if (mRemoveType == FixedList.REMOVE_LAST) {
                // Only as many leading items as fit are added, e.g. 2 of 4 when 3 of 5 slots are
                // used, and the result stays false.
                if (temp < mMaxSize) {
                    Object[] array = collection.toArray();
                    for (int i = 0; i < mMaxSize - temp; i++) {
                        super.add((T) array[i]);
                    }
                }
            } else {
                // Example, max 5 holding 3, adding 8: removeRange drops min(3, 6) = 3 head items,
                // addAll leaves 8, and polling trims to the collection's last 5.
                removeRange(0, Math.min(temp, collection.size() + temp - mMaxSize));
                isSuccess = super.addAll(collection);
                while (size() > mMaxSize) {
                    poll();
                }
            }
        } else {
            isSuccess = super.addAll(collection);
        }
        return isSuccess;
    }

    @Override
    public void addFirst(T object) {
        if (size() >= mMaxSize) {
            if (mRemoveType == FixedList.REMOVE_FIRST) {
                return;
            }
            while (size() >= mMaxSize) {
                pollLast();
            }
        }

        super.addFirst(object);
    }

    @Override
    public void push(T object) {
        if (size() >= mMaxSize) {
            if (mRemoveType == FixedList.REMOVE_FIRST) {
                return;
            }
            while (size() >= mMaxSize) {
                pollLast();
            }
        }

        super.push(object);
    }

    @Override
    public boolean offerFirst(T object) {
        if (size() >= mMaxSize) {
            if (mRemoveType == FixedList.REMOVE_FIRST) {
                return false;
            }
            while (size() >= mMaxSize) {
                pollLast();
            }
        }

        return super.offerFirst(object);
    }

}
