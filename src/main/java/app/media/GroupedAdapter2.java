package app.media;

import android.support.v7.widget.RecyclerView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter over sections of wrapped items; each item's section code is its view type. Holders
 * must be ItemViewHolder3, and subclasses bind them in onBindItem.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class GroupedAdapter2 extends RecyclerView.Adapter {

    private final GroupedItemStore sections = new GroupedItemStore();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItem((ItemViewHolder3) holder, position);
    }

    public abstract void onBindItem(ItemViewHolder3 holder, int position);

    /**
     * Replaces the section's items; a null list empties it.
     */
    public <T> void setItems(List<T> items, Integer sectionCode) {
        sections.setItems(wrap(items, sectionCode), sectionCode);
    }

    public <T> void addItems(List<T> items, Integer sectionCode) {
        sections.addItems(wrap(items, sectionCode), sectionCode);
    }

    /**
     * Replaces the section's items with this one item.
     */
    public <T> void setItem(T item, Integer sectionCode) {
        sections.setItems(Collections.<ItemWrapper>singletonList(new ItemWrapper<>(item, sectionCode)), sectionCode);
    }

    /**
     * Appends the item at the end of its section.
     */
    public <T> void addItem(T item, Integer sectionCode) {
        sections.addItem(new ItemWrapper<>(item, sectionCode), sectionCode);
    }

    /**
     * Removes the first item whose value equals the wrapper's value.
     */
    public boolean removeItem(ItemWrapper item) {
        return sections.removeItem(item);
    }

    public ItemWrapper getItem(int position) {
        return sections.getItemAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    private static <T> List<ItemWrapper> wrap(List<T> items, Integer sectionCode) {
        List<ItemWrapper> wrapped = new LinkedList<>();
        if (items != null) {
            for (T item : items) {
                wrapped.add(new ItemWrapper<>(item, sectionCode));
            }
        }
        return wrapped;
    }
}
