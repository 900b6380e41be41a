package app.media;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Scroll listener for chat lists: tells when a scroll starts and stops, and asks for the next
 * page once the user scrolls down to the last item.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    private int lastState = RecyclerView.SCROLL_STATE_IDLE;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (lastState != RecyclerView.SCROLL_STATE_IDLE) {
                onScrollStopped();
            }
        } else if (lastState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollStarted();
        }
        lastState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int lastVisible = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            for (int position : positions) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        int itemCount = layoutManager.getItemCount();
        if (itemCount > 0 && lastVisible >= itemCount - 1) {
            onLoadMore();
        }
    }

    /**
     * The list left its idle state.
     */
    public void onScrollStarted() {
    }

    /**
     * The list came to rest.
     */
    public void onScrollStopped() {
    }

    /**
     * The user scrolled down to the last item.
     */
    public void onLoadMore() {
    }
}
