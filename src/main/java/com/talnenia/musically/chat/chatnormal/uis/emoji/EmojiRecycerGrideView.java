/*
 * Vertical grid of emoji cells, eight per row, backed by an EmojiItemAdapter created in the
 * constructor. setEmojis hands the adapter a new list and redraws every cell. After each measure
 * pass the grid passes its measured height to the adapter.
 */
package com.talnenia.musically.chat.chatnormal.uis.emoji;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.talnenia.musically.chat.chatnormal.uis.emoji.adapter.EmojiItemAdapter;

import java.util.LinkedList;
import java.util.List;

public class EmojiRecycerGrideView extends RecyclerView {

    private List<EmojiItem> emojiItems = new LinkedList<>();

    private EmojiItemAdapter adapter;

    public EmojiRecycerGrideView(Context context) {
        super(context);
        setupRecycler();
    }

    public EmojiRecycerGrideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupRecycler();
    }

    private void setupRecycler() {
        adapter = new EmojiItemAdapter();

        // With eight columns, the 48 codes from EmojiCodeMap fill six rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 8);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        this.setLayoutManager(gridLayoutManager);

        setAdapter(adapter);
    }

    public void setEmojis(List<EmojiItem> emojis) {
        // The list goes straight to the adapter; the emojiItems field is left as it is.
        adapter.setData(emojis, 0);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if(adapter != null) {
            // Runs after super has set the measured size, so getMeasuredHeight reflects this pass.
            adapter.setItemHeight(getMeasuredHeight());
        }
    }
}
