package com.talnenia.chatsdk.chat.common.pick.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Grid layout manager that lays out extra space beyond the screen, so rows about to scroll in
 * are bound ahead of time.
 */
public class PreCachingLayoutManager extends GridLayoutManager {

    private int extraLayoutSpace = -1;

    public PreCachingLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Extra space in pixels; until it is set, the default applies.
     */
    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return super.getExtraLayoutSpace(state);
    }
}
