/*
 * Keeps items in sections addressed by Integer key, in the order each key was first added, and
 * maps flat positions across them. Three parallel lists share one index per section: the item
 * list, its key and its cached size, which getTotalCount and getItem read instead of the lists.
 * All three writers ignore a null key, and a null key reads as an empty section.
 */
package app.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GroupedItems {
    private List<List<ItemData>> sections = new ArrayList<>();
    private List<Integer> sectionKeys = new ArrayList<>();
    private List<Integer> sectionSizes = new ArrayList<>();

    public GroupedItems() {

    }

    public void addSectionItems(List<ItemData> items, Integer sectionKey) {
        if (sectionKey == null) {
            return;
        }
        int index = sectionKeys.indexOf(sectionKey);
        if (index == -1) {
            // The caller's list is stored as is, so later appends go into it; it must allow
            // addAll.
            sections.add(items);
            sectionKeys.add(sectionKey);
            sectionSizes.add(items.size());
        } else {
            sections.get(index).addAll(items);
            int curSize = sectionSizes.get(index);
            // The cached size is updated separately and must stay equal to the list size for
            // getItem to map positions correctly.
            sectionSizes.set(index, curSize + items.size());
        }
    }

    public void setSectionItems(List<ItemData> items, Integer sectionKey) {
        if (sectionKey == null) {
            return;
        }
        int index = sectionKeys.indexOf(sectionKey);
        if (index == -1) {
            sections.add(items);
            sectionKeys.add(sectionKey);
            sectionSizes.add(items.size());
        } else {
            sections.set(index, items);
            sectionSizes.set(index, items.size());
        }
    }

    public void setSectionItem(ItemData item, Integer sectionKey) {
        if (sectionKey == null) {
            return;
        }
        int index = sectionKeys.indexOf(sectionKey);
        if (index == -1) {
            List<ItemData> items = new LinkedList<>();
            items.add(item);
            sections.add(items);
            sectionKeys.add(sectionKey);
            sectionSizes.add(1);
        } else {
            sections.get(index).clear();
            sections.get(index).add(item);
            sectionSizes.set(index, 1);
        }
    }

    public List<ItemData> getSectionItems(Integer sectionKey) {
        if (sectionKey == null) {
            // This empty list is immutable, unlike the stored sections.
            return Collections.emptyList();
        }
        int index = sectionKeys.indexOf(sectionKey);
        if (index == -1) {
            return Collections.emptyList();
        } else {
            return sections.get(index);
        }
    }

    public int getTotalCount() {
        int totalCount = 0;
        for (Integer size: sectionSizes) {
            totalCount += size;
        }
        return totalCount;
    }

    public ItemData getItem(int position) {
        int section = 0;
        int offset = position;
        // Subtracts each section's size until the offset fits; e.g. sizes [3, 2] and position 4
        // skip section 0 with offset 1 and return item 1 of section 1.
        for (Integer size: sectionSizes) {
            if(offset >= size) {
                ++section;
                offset -= size;
                continue;
            }
            return sections.get(section).get(offset);
        }
        // Reached only when position is at least the total count; section then equals the section
        // count and get throws IndexOutOfBoundsException.
        return sections.get(section).get(position);
    }
}
