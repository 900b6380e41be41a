package app.media;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Scrap views are keyed by position, with one SparseArray per view type. With a single type,
 * scrapViews is the same array as scrapViewsByType[0].
 */
public class ViewRecycler {

    //废弃的view集合
    private SparseArray<View> scrapViews;
    //废弃的view集合（带类型）
    private SparseArray<View>[] scrapViewsByType;
    //视图类型总数
    private int viewTypeCount;
    // Views we currently have on screen
    //当前显示的view
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];

    //设置视图类型总数
    public void setViewTypeCount(int viewTypeCount) {
        // Must run before any other method, because both scrap fields are null until then.
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        final SparseArray<View>[] scrapViewsByType = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViewsByType[i] = new SparseArray<>();
        }
        this.viewTypeCount = viewTypeCount;
        scrapViews = scrapViewsByType[0];
        this.scrapViewsByType = scrapViewsByType;
    }

    /**
     * Negative types, such as the -1 written into activeViewTypes, are never scrapped.
     */
    protected boolean isValidViewType(int viewType) {
        return (viewType >= 0);
    }

    /**
     * Gets a scrap view for the position. If a scrap view exists, it is returned. If not, null is
     * returned and the recycler will create an entirely new view.
     *
     * @param position The position to retrieve a scrap view for.
     * @return A scrap view for the position, or null.
     */
    //根据位置，类型获取废弃的view
    View getScrapView(int position, int viewType) {
        if (viewTypeCount == 1) {
            return retrieveFromScrap(scrapViews, position);
        } else if (viewType >= 0 && viewType < scrapViewsByType.length) {
            return retrieveFromScrap(scrapViewsByType[viewType], position);
        }
        return null;
    }

    //将废弃的view放入集合中待用
    void addScrapView(View scrap, int position, int viewType) {
        // viewType must be between 0 and viewTypeCount - 1. Any other value throws
        // ArrayIndexOutOfBoundsException when there are several types.
        if (viewTypeCount == 1) {
            scrapViews.put(position, scrap);
        } else {
            scrapViewsByType[viewType].put(position, scrap);
        }
        // Clears the previous item's accessibility delegate; setAccessibilityDelegate exists from
        // API 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * Moves all active views into the scrap views.
     */
    //将正在显示的view都干掉（移除所有正在显示的）
    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = (viewTypeCount > 1);

        SparseArray<View> scrapViews = this.scrapViews;
        // Each view's slot index becomes its scrap key.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                final int whichScrap = activeViewTypes[i];

                //清空现在持有的view
                activeViews[i] = null;
                // -1: ignored view type
                activeViewTypes[i] = -1;

                if (!isValidViewType(whichScrap)) {
                    continue;
                }

                // With a single type, the local scrapViews keeps pointing at the shared array.
                if (multipleScraps) {
                    scrapViews = scrapViewsByType[whichScrap];
                }
                //将view清楚后放到废弃集合中
                scrapViews.put(i, victim);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }

        trimScrapHeaps();
    }

    //保持废弃view集合的大小为活跃view对应的集合大小
    private void trimScrapHeaps() {
        // Each type's heap is cut to at most activeViews.length entries. For example, 5 scraps and
        // 3 active slots remove the 2 highest keys.
        final int activeCount = activeViews.length;
        final int typeCount = viewTypeCount;
        final SparseArray<View>[] scrapViewsByType = this.scrapViewsByType;

        for (int i = 0; i < typeCount; i++) {
            final SparseArray<View> stack = scrapViewsByType[i];
            final int scrapCount = stack.size();
            final int extras = scrapCount - activeCount;
            int lastScrap = scrapCount - 1;
            for (int j = 0; j < extras; j++) {
                // SparseArray keeps its keys sorted, so the entry at lastScrap has the highest
                // remaining position.
                stack.remove(stack.keyAt(lastScrap--));
            }
        }
    }

    /**
     * Internal utility method to look for the correct position in the scrap stack. If not found,
     * return the last item in order to maximize recycling.
     *
     * @param scrapViews The scrap stack to look in.
     * @param position   The desired position.
     * @return The view from the scrap stack for the desired position, or the last item in the stack
     * if not found. Returns null if the stack is empty.
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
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
            // With no exact match, the view with the highest position key is reused.
            int index = size - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }

}
