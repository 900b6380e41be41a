/*
 * Shows a row of point items through SectionedAdapter. setCount fills the items with one entry per
 * point, and bindItem marks the point at selectedIndex as selected.
 */
package app.media;

import android.view.ViewGroup;

import com.talnenia.directly.wrapper.messagelist.emojisticker.widget.EmotionPointItemView;

import java.util.LinkedList;
import java.util.List;

public class EmotionPointAdapter extends SectionedAdapter {
    private int selectedIndex = 0;
    /**
     * Starts at -1, so the first setCount call, even with zero, always rebuilds the items.
     */
    private int count = -1;

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPointHolder(parent, viewType);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        holder.getView().bindData(getItem(position));
        EmotionPointItemView pointItemView = (EmotionPointItemView) holder.getView();
        pointItemView.setIsSelected(position == selectedIndex);
    }

    public ItemViewHolder createPointHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(new EmotionPointItemView(parent.getContext()));
    }

    public void setCount(int size) {
        // Equal sizes are skipped, so calling setCount(5) twice rebuilds the items only once.
        if (size != count) {
            count = size;
            // Every item is the integer 0, so this method sets only how many items there are.
            List items = new LinkedList();
            for (int i = 0; i < size; i++) {
                items.add(0);
            }

            addItems(items, 0);
            notifyDataSetChanged();
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Unlike setCount, this always refreshes, even when the index has not changed.
        notifyDataSetChanged();
    }

}
