/*
 * RecyclerView scroll listener that calls loadMore before the end of the list is reached. On each
 * scroll it takes the last visible position from the layout manager and triggers when that lies
 * within threshold items of the end, the scroll moves forward and canLoadMore allows it.
 * Subclasses supply loadMore and may override canLoadMore, onPreload and isSupportedLayout.
 */
package app.media;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;

public abstract class PreLoadScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Items from the end at which loading starts; with 50 items and the default 10, reaching
     * position 40 triggers.
     */
    private int threshold = 10;
    private RecyclerView.LayoutManager layoutManager;
    private boolean reverse = false;

    public PreLoadScrollListener() {
    	
	}

    public PreLoadScrollListener(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        
        boolean shouldloadMore = false;
        layoutManager = recyclerView.getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        if (layoutManager instanceof LinearLayoutManager) {
        	shouldloadMore = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= itemCount - threshold;
		} else if (layoutManager instanceof GridLayoutManager) {
			shouldloadMore = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition() >= itemCount - threshold;
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
			// Staggered layouts report one last position per span and the largest is used: spans
			// ending at 38 and 41 with 50 items give 41 >= 40, so loading starts.
			int []  lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions((int[]) null);
			int max = lastPositions[0];
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            for (int index = 1; index < spanCount; index++) {
                max = Math.max(max, lastPositions[index]);
            }
            Log.i("AbsPreLoading", "StaggeredGridLayoutManager = " + max);
            shouldloadMore = max >= itemCount - threshold;
		} else if (isSupportedLayout(layoutManager)) {
			shouldloadMore = true;
		}

        // reverse switches the direction test to horizontal, dx > 0 instead of dy > 0; scrolling
        // back never triggers in either mode.
        if (reverse) {
        	if (dx > 0 && shouldloadMore && canLoadMore()) {
            	loadMore();
            	onPreload();
            }
        } else {
        	if (dy > 0 && shouldloadMore && canLoadMore()) {
            	// Runs on every qualifying scroll event, so canLoadMore is where repeated calls
            	// during a load must be blocked.
            	loadMore();
            	onPreload();
            }
        }
    }
    
    public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}
    
    public boolean isSupportedLayout(RecyclerView.LayoutManager layoutManager) {
    	return false;
    }
    
    public void onPreload() {
    	
    }
    
    public boolean canLoadMore() {
    	return true;
    }

    public abstract void loadMore();

}
