/*
 * Keeps message items in groups keyed by an Integer and presents them as one flat list, groups in
 * order of first insertion. Three parallel lists hold, at the same index, a group's item list, its
 * key and its cached size, and every write updates all three together. appendItems adds to a
 * group, replaceItems swaps in a new list and setItem leaves exactly one item; each ignores a null
 * key. getTotalCount and getItem read only the cached sizes, so the item lists must change only
 * through these methods.
 */
package com.talnenia.lively.uikit.adapter.styleableMsgAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ItemGroups {

    private List<List<MsgItem>> groups = new ArrayList<>();
    private List<Integer> groupKeys = new ArrayList<>();
    private List<Integer> groupSizes = new ArrayList<>();

    public void appendItems(List<MsgItem> items, Integer group) {
        if (group == null) return;
        int index = groupKeys.indexOf(group);
        if(index == -1) {
            // The caller's list is stored as is, so later appends to this group add into that same
            // list object.
            groups.add(items);
            groupKeys.add(group);
            groupSizes.add(items.size());
        } else {
            groups.get(index).addAll(items);
            int newSize = groupSizes.get(index) + items.size();
            groupSizes.set(index, newSize);
        }
    }

    public void replaceItems(List<MsgItem> items, Integer group) {
        if (group == null) return;
        int index = groupKeys.indexOf(group);
        if(index == -1) {
            groups.add(items);
            groupKeys.add(group);
            groupSizes.add(items.size());
        } else {
            groups.set(index, items);
            groupSizes.set(index, items.size());
        }
    }

    public void setItem(MsgItem item, Integer group) {
        if (group == null) return;
        int index = groupKeys.indexOf(group);
        if(index == -1) {
            List<MsgItem> items = new LinkedList<>();
            items.add(item);
            groups.add(items);
            groupKeys.add(group);
            groupSizes.add(1);
        } else {
            groups.get(index).clear();
            groups.get(index).add(item);
            groupSizes.set(index, 1);
        }
    }

    public List<MsgItem> getItems(Integer group) {
        if (group == null) return Collections.emptyList();
        int index = groupKeys.indexOf(group);
        return (index == -1) ? Collections.<MsgItem>emptyList() : groups.get(index);
    }

    public int getTotalCount() {
        int count = 0;
        for (Integer size: groupSizes) {
            count += size;
        }
        return count;
    }

    /**
     * Walks the cached sizes, subtracting each group that the position passes. With sizes [3, 2]
     * and position 4: 4 >= 3, so i becomes 1 and the remainder 1; 1 < 2 stops the loop, giving
     * item 1 of the second group.
     */
    public MsgItem getItem(int position) {
        int i = 0;
        int remainingIdx = position;
        for (Integer size: groupSizes) {
            if(remainingIdx >= size) {
                i++;
                remainingIdx -= size;
            } else break;
        }
        return groups.get(i).get(remainingIdx);
    }
}
