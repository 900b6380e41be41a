/*
 * Shows the built-in emoji list as pages of 8-column grids. The list is split once in the
 * constructor by StickerPackageStore.paginate with a size of 24, so a page of 24 fills three rows.
 * Every grid gets the same click listener, taken from setListener.
 */
package com.talnenia.directly.wrapper.messagelist.emojisticker.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.LinkedList;
import java.util.List;

import app.media.EmojiGridAdapter;
import app.media.EmojiMatch;
import app.media.EmojiTable;
import app.media.StickerPackageStore;
import android.support.v4.view.PagerAdapter;

public class EmojiPagerAdapter extends PagerAdapter {
    private AdapterView.OnItemClickListener itemClickListener;

    public EmojiPagerAdapter() {

        LinkedList<EmojiMatch> results = new LinkedList<>();
        results.addAll(EmojiTable.buildEmojiList());
        pages = StickerPackageStore.paginate(results,24);
    }

    /**
     * Field initializers run before the constructor body wherever they appear, so this empty list
     * is replaced by the paginated pages.
     */
    private List<List<EmojiMatch>> pages = new LinkedList<>();

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView emojisGrid = new GridView(container.getContext());
        emojisGrid.setTag(position);
        emojisGrid.setNumColumns(8);
        emojisGrid.setGravity(Gravity.CENTER);
        emojisGrid.setOnItemClickListener(itemClickListener);
        EmojiGridAdapter adapter = new EmojiGridAdapter(pages.get(position));

        emojisGrid.setAdapter(adapter);
        container.addView(emojisGrid);

        return emojisGrid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Each grid is tagged with its Integer position, so the view to remove is found by that
        // tag.
        container.removeView(container.findViewWithTag(position));
    }

    /**
     * Each grid takes the listener when its page is built, so it is set before the pager shows
     * pages.
     */
    public void setListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
