package app.media;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * The RecycleBin facilitates reuse of views. It has two levels of storage: active views and
 * scrap views, the latter kept per view type.
 */
public class RecycleBin {
    /**
     * Views that are moved to the scrap views by {@link #moveActiveViewsToScrap()}.
     */
    private View[] activeViews = new View[0];

    /**
     * Unsorted scrap views, one collection per view type.
     */
    private SparseArray<View>[] scrapViews;
    private int viewTypeCount;
    private SparseArray<View> currentScrapViews;
    /**
     * The view types of the views in activeViews.
     */
    private int[] activeViewTypes = new int[0];

    /**
     * Must run before any other method, since scrapViews and currentScrapViews stay null until it
     * does. Calling it again discards all stored scraps.
     */
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        currentScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    /**
     * @return True if views of this type are recycled.
     */
    protected boolean isValidViewType(int viewType) {
        return viewType >= 0;
    }

    /**
     * Returns a scrap view for the given position and view type, or null if none is available.
     */
    public View getScrapView(int position, int layoutViewType) {
        // With one view type the requested type is ignored; otherwise an out-of-range type returns
        // null instead of throwing.
        if (viewTypeCount == 1) {
            return retrieveScrapView(currentScrapViews, position);
        } else {
            if (layoutViewType < 0 || layoutViewType >= scrapViews.length) {
                return null;
            }
            return retrieveScrapView(scrapViews[layoutViewType], position);
        }
    }

    /**
     * Add a view as a scrap to the position it is in.
     *
     * @param scrap A view which is bound and not part of our active views.
     */
    public void addScrapView(View scrap, int position, int viewType) {
        // With several types, viewType is not range-checked, so an out-of-range value throws. A
        // scrap put at an occupied position replaces the one stored there.
        if (viewTypeCount == 1) {
            currentScrapViews.put(position, scrap);
        } else {
            scrapViews[viewType].put(position, scrap);
        }
        // setAccessibilityDelegate exists only from API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * Move all views remaining in activeViews to scrapViews.
     */
    public void moveActiveViewsToScrap() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScrapViews = viewTypeCount > 1;

        SparseArray<View> scrapViews = currentScrapViews;
        final int count = activeViews.length;
        // The slot is cleared before the type check, so a view with a negative type is dropped
        // rather than scrapped. Scraps are keyed by their index in activeViews.
        for (int i = count - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                final int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = -1;
                if (isValidViewType(whichScrap)) {
                    if (multipleScrapViews) {
                        // With one type the loop keeps using currentScrapViews.
                        scrapViews = this.scrapViews[whichScrap];
                    }
                    scrapViews.put(i, victim);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
        }
        trimScrapViews();
    }

    private void trimScrapViews() {
        final int activeViewsSize = activeViews.length;
        final int typeCount = viewTypeCount;
        final SparseArray<View>[] scrapViews = this.scrapViews;
        for (int i = 0; i < typeCount; i++) {
            final SparseArray<View> scrap = scrapViews[i];
            int scrapCount = scrap.size();
            // Keeps at most activeViews.length scraps per type, removing from the highest position
            // down. Example: 5 scraps and 3 active slots remove the two largest keys.
            final int extras = scrapCount - activeViewsSize;
            scrapCount--;
            for (int j = 0; j < extras; j++) {
                scrap.remove(scrap.keyAt(scrapCount--));
            }
        }
    }

    /**
     * @return The view stored for position, else the last view of the collection; null if it is empty.
     */
    static View retrieveScrapView(SparseArray<View> scrapViews, int position) {
        // An exact position match is preferred; otherwise the view at the highest position is
        // taken. Either way it leaves the collection.
        final int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            int index = size - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }
}
