/*
 * Shows one sticker package as pages of 4-column grids that fill the pager. The page count and
 * each page's stickers come from the ChatStickerPackageModel.
 */
package com.talnenia.directly.wrapper.messagelist.emojisticker.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talnenia.directly.core.model.ChatStickerModel;
import com.talnenia.directly.core.model.ChatStickerPackageModel;

import java.util.List;

import app.media.ChatStickerAdapter;
import android.support.v4.view.PagerAdapter;

public class StickerPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {

    private ChatStickerPackageModel pageModel;

    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    public int getCount() {
        // With no package model the count is 0, so the pager never calls instantiateItem, which
        // reads the model directly.
        return pageModel == null ? 0 : pageModel.getDisplayPageSize();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView emojisGrid = new GridView(container.getContext());
        emojisGrid.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // The Integer tag lets destroyItem find this grid by its position.
        emojisGrid.setTag(position);
        emojisGrid.setNumColumns(4);
        emojisGrid.setGravity(Gravity.CENTER);
        // Every grid sends its taps to this adapter's own onItemClick.
        emojisGrid.setOnItemClickListener(this);

        List<ChatStickerModel> displayIcons = pageModel.getDisplayIcons().get(position);
        ChatStickerAdapter adapter = new ChatStickerAdapter(displayIcons);

        emojisGrid.setAdapter(adapter);
        container.addView(emojisGrid);
        return emojisGrid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(container.findViewWithTag(position));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {

        }
    }
}
