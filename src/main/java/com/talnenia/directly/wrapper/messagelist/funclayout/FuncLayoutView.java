/*
 * Stacks several function panels in one vertical layout and shows at most one of them at a time.
 * Callers register each panel under an integer key with addFuncLayout, which adds it at full size
 * and hidden. setSelectedIndex then hides the panel at the current key, shows the requested one
 * and reports the previous and new keys to the state listener. While a finger is down inside the
 * layout, the host activity's swipe-back is switched off.
 */
package com.talnenia.directly.wrapper.messagelist.funclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnenia.directly.common.base.BaseSwipeBackActivity;

import app.media.EmotionPanel;

public class FuncLayoutView extends LinearLayout implements EmotionPanel {

    /**
     * Maps each registered key to its panel. If a key is already present, it keeps its first view
     * and later views are not added.
     */
    private final SparseArray<View> layoutViews = new SparseArray<>();
    /**
     * -1 means no panel has been shown yet. get(-1) returns null, so the first selection hides
     * nothing and the listener receives -1 as the previous index.
     */
    private int currentIndex = -1;
    OnFuncLayoutStateListener stateListener;

    public FuncLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(VERTICAL);
    }

    public FuncLayoutView(Context context) {
        this(context, null);
    }

    public FuncLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void addFuncLayout(int i, View view) {
        if (layoutViews.get(i) == null) {
            layoutViews.put(i, view);
            this.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setVisibility(GONE);
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        if (index < 0 || layoutViews.size() < index) {
            return;
        }
        if(layoutViews.get(currentIndex)!=null) {
            layoutViews.get(currentIndex).setVisibility(GONE);
        }
        layoutViews.get(index).setVisibility(VISIBLE);
        if(stateListener!=null) {
            // The listener runs before currentIndex is updated, so getSelectedIndex() called
            // inside the callback still returns the previous key.
            stateListener.onLayoutStateChanged(currentIndex, index);
        }
        this.currentIndex = index;
    }

    @Override
    public int getSelectedIndex() {
        return this.currentIndex;
    }

    public void setOnFuncLayoutStateListener(OnFuncLayoutStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Swipe-back is disabled on ACTION_DOWN and restored on ACTION_UP or
                // ACTION_CANCEL. This keeps a drag that starts inside a panel from being taken as
                // a swipe-back gesture. The event is passed on to super in every case.
                if(getContext() instanceof BaseSwipeBackActivity) {
                    ((BaseSwipeBackActivity)getContext()).setSwipeBackEnable(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(getContext() instanceof BaseSwipeBackActivity) {
                    ((BaseSwipeBackActivity)getContext()).setSwipeBackEnable(true);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public interface OnFuncLayoutStateListener {

        void onLayoutStateChanged(int previousIndex, int currentIndex);
    }
}
