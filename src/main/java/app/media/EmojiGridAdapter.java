/*
 * Feeds a grid with emoji cells, one per EmojiMatch, and loads each image from the app's assets by
 * the match's code. A null list gives an empty grid. Each getView call creates a new cell a third
 * of the parent's height tall, so three rows fill the view.
 */
package app.media;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.talnenia.directly.ui.widget.emoji.EmojiItemView;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {
    private List<EmojiMatch> items;

    public EmojiGridAdapter(List<EmojiMatch> objs) {
        // Stores the list as given, not a copy.
        this.items = objs;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getEmojiAt(position);
    }

    public EmojiMatch getEmojiAt(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiMatch view = getEmojiAt(position);
        EmojiItemView emojiView = new EmojiItemView(parent.getContext());
        emojiView.setLayoutParams(
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight() / 3));
        Uri uri = Uri.parse("asset:///" + view.getCode());
        emojiView.getEmojiIcon().setImageURI(uri);
        return emojiView;
    }
}
