/*
 * Drives a menu of emoji and sticker tabs on top of SectionedAdapter, which supplies the items and
 * the holders. Each tab is one sixth of the screen wide and as tall as its parent. The tab whose
 * position equals selectedIndex gets the selected background color and every other tab gets white.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.messagelist.emojisticker.widget.EmojiStickerMenuView;

public class EmojiMenuAdapter extends SectionedAdapter {
    /**
     * Starts at 0, so the first tab is highlighted before any selection is made.
     */
    private int selectedIndex = 0;

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuHolder(parent, viewType);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        holder.getView().bindData(getItem(position));
        if (position == selectedIndex)
            holder.getView().setBackgroundResource(R.color.directly_emoji_menu_bg_selected);
        else
            holder.getView().setBackgroundResource(android.R.color.white);

    }

    public ItemViewHolder createMenuHolder(ViewGroup parent, int viewType) {
        EmojiStickerMenuView menuView = new EmojiStickerMenuView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ScreenUtils.getScreenWidth() / 6,
                ViewGroup.LayoutParams.MATCH_PARENT);
        menuView.setLayoutParams(params);
        return new ItemViewHolder(menuView);
    }

    /**
     * Only stores the index. The caller must refresh the adapter for the backgrounds to change,
     * unlike EmotionPointAdapter, which refreshes on its own.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
