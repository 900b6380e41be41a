package app.media;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A sectioned item list, sections are managed by caller when items are added
 */
public class SectionedItemList {

    /**
     * LinkedHashMap keeps sections in first-insertion order, which is the flat order. Replacing a
     * section keeps its place.
     */
    private LinkedHashMap<Integer, List<DataItem>> sections = new LinkedHashMap<>();

    public void putSection(List<DataItem> list, Integer id) {
        if (id == null) {
            return;
        }

        sections.put(id, list);
    }

    public void addItem(DataItem item, Integer id) {
        if (id == null) {
            return;
        }

        // Appends the item to the section, keeping earlier items under this id.
        List<DataItem> newList = new ArrayList<>();
        List<DataItem> existing = sections.get(id);
        if (existing != null) {
            newList.addAll(existing);
        }
        newList.add(item);
        putSection(newList, id);
    }

    public int getItemCount() {
        Collection<List<DataItem>> lists = sections.values();
        if (CollectionUtils.isEmpty(lists)) {
            return 0;
        }

        int count = 0;
        for (Collection subLists : lists) {
            count += subLists.size();
        }

        return count;
    }

    /**
     * Gets item from the flat list
     */
    public DataItem getItem(int pos) {
        // Example: section sizes 3 and 2, pos 4: 4-3=1, then 1-2=-1, so index 2-1=1 of the second
        // section. A pos past the end returns null.
        int scanningPos = pos;
        for (List<DataItem> sectionItems : sections.values()) {
            scanningPos -= sectionItems.size();
            if (scanningPos < 0) {
                return sectionItems.get(sectionItems.size() + scanningPos);
            }
        }

        return null;
    }
}
