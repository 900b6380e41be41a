/*
 * Builds the cells of an emoji grid page. Each new holder wraps a fresh EmojiItemView, and binding
 * hands that view the item at its position. If setItemHeight has been given a positive height,
 * cells are sized to one eighth of the screen width by one third of that height, so eight columns
 * by three rows fill the page.
 */
package com.talnenia.musically.chat.chatnormal.uis.emoji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseMessageAdapter;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MsgViewHolder;
import com.talnenia.musically.chat.chatnormal.uis.emoji.EmojiItemView;
import com.talnenia.musically.common.utils.ScreenUtils;

public class EmojiItemAdapter extends BaseMessageAdapter {
    /**
     * Zero means unset; cells then keep the view's own layout params.
     */
    private int itemHeight = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEmojiHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        holder.getView().bindItem(getItem(position));
    }

    public MsgViewHolder createEmojiHolder(ViewGroup parent, int viewType) {
        EmojiItemView emojiItemView = new EmojiItemView(parent.getContext());
        // With a 720-pixel-wide screen and itemHeight 600, each cell is 90 by 200 pixels.
        if (itemHeight > 0) {
            emojiItemView
                    .setLayoutParams(
                            new RecyclerView.LayoutParams(
                                    ScreenUtils.getScreenWidth() / 8,
                                    itemHeight / 3));
        }
        return new MsgViewHolder<>(emojiItemView);
    }

    /**
     * Only holders created after this call pick up the new height.
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }
}
