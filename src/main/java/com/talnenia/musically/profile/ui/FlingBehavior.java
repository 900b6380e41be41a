/*
 * Adjusts how an AppBarLayout reacts to nested scrolls and flings from its scrolling sibling, and
 * reports scroll activity to an optional listener. Pre-scrolls record the last vertical direction,
 * and a later fling's velocity is forced to match it. For a RecyclerView source, upward flings
 * pass a "consumed" flag based on how far the list has scrolled. When the nested scroll stops at
 * the top of a RecyclerView, its remaining scroll is halted.
 */
package com.talnenia.musically.profile.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import app.media.MusLogger;

public final class FlingBehavior extends AppBarLayout.Behavior
{

    /**
     * Optional callback and may stay null. Each call site checks for null first. It is set only
     * through setListener.
     */
    FlingBehavior.ScrollStateListener listener;
    /**
     * Written by each onNestedPreScroll and read by the next onNestedFling. It stays false until
     * the first pre-scroll.
     */
    private boolean scrollingDown;

    public FlingBehavior()
    {
    }

    public FlingBehavior(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorlayout, AppBarLayout appbarlayout, View view, float f1, float f2, boolean flag)
    {
        float f;
        // Make the fling direction follow the direction of the last pre-scroll
        if (f2 > 0F && !scrollingDown || f2 < 0F && scrollingDown)
        {
            // Example: f2 = 1200 after an upward pre-scroll (scrollingDown false) gives f = -1200.
            // f2 = 0 is never flipped.
            f = f2 * -1F;
        } else
        {
            f = f2;
        }
        boolean flag1 = flag;
        if (view instanceof RecyclerView)
        {
            flag1 = flag;
            // Negative f means an upward fling. Only then is the flag recomputed from the list
            // position, and downward flings keep the caller's flag.
            if (f < 0F)
            {
                RecyclerView recyclerview = (RecyclerView)view;
                // True only when the first attached child's adapter position is above 3. For
                // example, first visible item 2 gives false and item 5 gives true.
                flag1 = recyclerview.getChildAdapterPosition(recyclerview.getChildAt(0)) > 3;
            }
        }
        if (listener != null)
        {
            listener.onScrolling();
        }
        MusLogger.errorCaller("scrolling fling", new Object[] {
            ""
        });
        // Passes the direction-corrected velocity and the recomputed flag in place of the
        // originals.
        return super.onNestedFling(coordinatorlayout, appbarlayout, view, f1, f, flag1);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorlayout, AppBarLayout appbarlayout, View view, int i, int j, int ai[])
    {
        super.onNestedPreScroll(coordinatorlayout, appbarlayout, view, i, j, ai);
        // A positive dy counts as downward. Zero or negative counts as upward.
        scrollingDown = j > 0;
        if (listener != null)
        {
            listener.onScrolling();
        }
        MusLogger.errorCaller("scrolling preScroll", new Object[] {
            ""
        });
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorlayout, AppBarLayout appbarlayout, View view)
    {
        super.onStopNestedScroll(coordinatorlayout, appbarlayout, view);
        // canScrollVertically(-1) false means the list is already at its top.
        if ((view instanceof RecyclerView) && !view.canScrollVertically(-1))
        {
            ((RecyclerView)view).stopScroll();
        }
        if (listener != null)
        {
            listener.onScrollStopped();
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorlayout, AppBarLayout appbarlayout, View view, int i, int j, int k, int l)
    {
        super.onNestedScroll(coordinatorlayout, appbarlayout, view, i, j, k, l);
        MusLogger.errorCaller("scrolling onNestedScroll", new Object[] {
            ""
        });
    }

    public void setListener(FlingBehavior.ScrollStateListener scrollstatelistener)
    {
        listener = scrollstatelistener;
    }


    public interface ScrollStateListener
    {

        void onScrollStopped();

        void onScrolling();
    }

}
