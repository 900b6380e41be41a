package app.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapped items kept per section code. Sections follow the order their codes were first added,
 * and positions run through all sections in that order.
 */
public class GroupedItemStore {

    private final Map<Integer, List<ItemWrapper>> sections = new LinkedHashMap<>();

    private List<ItemWrapper> section(Integer sectionCode) {
        List<ItemWrapper> items = sections.get(sectionCode);
        if (items == null) {
            items = new ArrayList<>();
            sections.put(sectionCode, items);
        }
        return items;
    }

    public void addItem(ItemWrapper item, Integer sectionCode) {
        section(sectionCode).add(item);
    }

    public void addItemFirst(ItemWrapper item, Integer sectionCode) {
        section(sectionCode).add(0, item);
    }

    public void addItems(List<ItemWrapper> items, Integer sectionCode) {
        section(sectionCode).addAll(items);
    }

    /**
     * Replaces the section's items with a copy of the given list.
     */
    public void setItems(List<ItemWrapper> items, Integer sectionCode) {
        List<ItemWrapper> list = section(sectionCode);
        list.clear();
        list.addAll(items);
    }

    public List<ItemWrapper> getItemsOrEmpty(Integer sectionCode) {
        List<ItemWrapper> items = sections.get(sectionCode);
        return items == null ? Collections.<ItemWrapper>emptyList() : items;
    }

    /**
     * Example: sections of sizes 2 and 3, position 3 gives the second item of the second section.
     * A position past the end throws IndexOutOfBoundsException.
     */
    public ItemWrapper getItemAt(int position) {
        int offset = position;
        for (List<ItemWrapper> items : sections.values()) {
            if (offset < items.size()) {
                return items.get(offset);
            }
            offset -= items.size();
        }
        throw new IndexOutOfBoundsException("position " + position + ", size " + size());
    }

    public int size() {
        int size = 0;
        for (List<ItemWrapper> items : sections.values()) {
            size += items.size();
        }
        return size;
    }

    /**
     * Removes the first wrapper equal to the given one, from whichever section holds it.
     */
    public boolean removeItem(ItemWrapper item) {
        for (List<ItemWrapper> items : sections.values()) {
            if (items.remove(item)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        sections.clear();
    }
}
