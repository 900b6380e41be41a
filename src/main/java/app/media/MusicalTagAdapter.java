/*
 * ListView adapter showing MusicalTag entries in TagResultDetailView rows, each bound with the
 * adapter's fixed selectable flag. The tag list can be replaced, appended to or cleared, and each
 * change refreshes the list.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnenia.musically.customview.itemview.TagResultDetailView;
import com.talnenia.musically.musservice.domain.MusicalTag;

import java.util.ArrayList;
import java.util.Collection;

public class MusicalTagAdapter extends BaseAdapter {

    private boolean selectable = false;
    private ArrayList<MusicalTag> tags = new ArrayList<>();

    public MusicalTagAdapter(boolean selectable) {
        this.selectable = selectable;
    }

    public void setTags(ArrayList<MusicalTag> tags) {
        // The given list is kept rather than copied, so later clear and addTags calls change the
        // caller's list too.
        this.tags = tags;
        notifyDataSetChanged();
    }

    public String getTagName(int index) {
        // Throws IndexOutOfBoundsException for an index outside the current list.
        return tags.get(index).getTagName();
    }

    public void clear() {
        tags.clear();
        notifyDataSetChanged();
    }

    public void addTags(Collection<MusicalTag> musicalTagCollection) {
        tags.addAll(musicalTagCollection);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object or stable id: getItem is always null and getItemId always 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View detailView = convertView;
        TagViewHolder holder;
        // A new row view is created only when there is none to recycle. Its holder is stored as
        // the view's tag and read back on reuse, so the cast on reuse assumes every recycled view
        // came from this method.
        if (detailView == null) {
            holder = new TagViewHolder();
            detailView = new TagResultDetailView(parent.getContext());
            holder.view = (TagResultDetailView) detailView;
            detailView.setTag(holder);
        } else {
            holder = (TagViewHolder) detailView.getTag();
        }
        holder.view.bind(tags.get(position), selectable);
        return detailView;
    }

    static class TagViewHolder {
        TagResultDetailView view;
    }
}
