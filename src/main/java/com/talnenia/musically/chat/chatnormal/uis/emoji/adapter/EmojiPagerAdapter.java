/*
 * Splits the emoji list from EmojiCodeMap into pages of 24 (3 rows by 8 columns) and serves one
 * grid view per page to a ViewPager. The constructor builds every page and one
 * EmojiRecycerGrideView per page up front. instantiateItem reuses the view at that position,
 * attaches it and gives it that page's emojis. destroyItem only detaches the view, so the same
 * views are kept for the adapter's lifetime.
 */
package com.talnenia.musically.chat.chatnormal.uis.emoji.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.chat.chatnormal.uis.emoji.EmojiCodeMap;
import com.talnenia.musically.chat.chatnormal.uis.emoji.EmojiItem;
import com.talnenia.musically.chat.chatnormal.uis.emoji.EmojiRecycerGrideView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {
    private List<EmojiItem> emojis = new LinkedList<>();
    private List<EmojiRecycerGrideView> pageViews = new LinkedList<>();
    private List<List<EmojiItem>> pages = new LinkedList<>();

    public EmojiPagerAdapter(Context context) {
        emojis.addAll(EmojiCodeMap.buildEmojiList());
        pages = paginate(emojis, 3 * 8);

        for (int i = 0; i < pages.size(); i++) {
            pageViews.add(new EmojiRecycerGrideView(context));
        }
    }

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
        // Views are indexed by position, so pageViews and pages must stay the same length.
        EmojiRecycerGrideView view = pageViews.get(position);
        container.addView(view, 0);
        view.setEmojis(pages.get(position));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    /**
     * Puts element i on the page where (i + pageSize) / pageSize equals page + 1, which is page i
     * / pageSize, scanning the whole list once per page. With 50 items and pageSize 24, pageCount
     * is (50 + 23) / 24 = 3, giving pages of 24, 24 and 2. An empty list gives no pages, and a
     * pageSize of 0 throws ArithmeticException at the division.
     */
    public static <T> List<List<T>> paginate(List<T> list, int pageSize) {
        int count = list.size();
        int pageCount = (count + pageSize - 1) / pageSize;

        List<List<T>> pages = new ArrayList<>();
        for (int page = 0; page < pageCount; page++) {
            List<T> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                if (((i + 1 + (pageSize - 1)) / pageSize) == page + 1) {
                    items.add(list.get(i));
                }
                if (i + 1 == (i + 1) * pageSize) {
                    break;
                }
            }
            pages.add(items);
        }
        return pages;
    }
}
