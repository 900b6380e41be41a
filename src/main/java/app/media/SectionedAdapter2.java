/*
 * Feeds a RecyclerView from items grouped by integer section code. Callers add or replace lists
 * per section, and each item is wrapped with its code and an optional position. Item count,
 * lookups and view types are all delegated to the GroupedItemStore. Binding casts each holder to
 * ViewHolder and passes it to the subclass's onBindItem through the final bindItem.
 */
package app.media;

import android.support.v7.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

/**
 * The sectioned adapter provide some helping methods to
 * facility adapter implementation for section in different conditions.
 */
public abstract class SectionedAdapter2 extends RecyclerView.Adapter {
    /**
     * When true, a wrapper's position, if set, is used as its view type in place of its own type.
     */
    private boolean useSectionType = false;

    private GroupedItemStore sections = new GroupedItemStore();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Subclasses must create ViewHolder instances in onCreateViewHolder, or this cast throws
        // ClassCastException.
        ViewHolder holder = (ViewHolder) viewHolder;
        bindItem(holder, position);
    }

    public abstract void onBindItem(ViewHolder holder, int position);

    public <T> void addItem(T item, Integer sectionCode, Integer position) {
        ItemWrapper<T> wrap = new ItemWrapper<>(item, sectionCode);
        wrap.setPosition(position);
        sections.addItem(wrap, sectionCode);
    }

    public <T> void replaceItem(T item, Integer sectionCode, Integer position) {
        ItemWrapper<T> wrap = new ItemWrapper<>(item, sectionCode);
        wrap.setPosition(position);
        // Unlike addItem, the wrapper goes through the store's addItemFirst.
        sections.addItemFirst(wrap, sectionCode);
    }

    public <T> void setItems(List<T> items) {
        // Everything set this way lands in section 0.
        addItems(items, 0);
    }

    public <T> void addItems(List<T> items, Integer sectionCode) {
        List<ItemWrapper> temp = new LinkedList<>();
        for (T item : items) {
            temp.add(new ItemWrapper<>(item, sectionCode));
        }
        sections.addItems(temp, sectionCode);
    }

    public <T> void replaceItems(List<T> t, Integer sectionCode) {
        List<ItemWrapper> temp = new LinkedList<>();
        for (T item : t) {
            temp.add(new ItemWrapper<>(item, sectionCode));
        }
        // Goes through the store's setItems for the section, whereas addItems goes through its
        // addItems.
        sections.setItems(temp, sectionCode);
    }

    public void setUseSectionType(boolean useSectionType) {
        this.useSectionType = useSectionType;
    }

    @Override
    public int getItemViewType(int position) {
        ItemWrapper wrap = getItem(position);
        int layoutType;
        // Example: a wrapper of type 2 with position 5 gives 2 here, 5 when section types are on,
        // and 2 again if its position is null.
        if (!useSectionType) {
            layoutType = wrap.getType();
        } else {
            if (wrap.getPosition() == null)
                layoutType = wrap.getType();
            else
                layoutType = wrap.getPosition();
        }
        return layoutType;
    }

    protected int getSectionCount(int key) {
        return sections.getItemsOrEmpty(key).size();
    }

    public ItemWrapper getItem(int position) {
        return sections.getItemAt(position);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    public void appendItem(ItemWrapper item) {
        sections.removeItem(item);
    }

    public void clear() {
        sections.clear();
    }

    public final void bindItem(ViewHolder holder, int position) {
        onBindItem(holder, position);
    }
}
