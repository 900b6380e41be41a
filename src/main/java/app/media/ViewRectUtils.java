/*
 * Computes a child view's bounds in an ancestor's coordinates, picking once by SDK level how the
 * offset is applied.
 */
package app.media;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class ViewRectUtils {
    private static OffsetStrategy strategy;

    static {
        // The choice is made in the static initializer, so it is fixed for the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            strategy = new HoneycombStrategy();
        } else {
            strategy = new LegacyStrategy();
        }
    }

    static void applyOffset(ViewGroup parent, View view, Rect outRect) {
        strategy.offset(parent, view, outRect);
    }

    public static void computeRelativeRect(ViewGroup parent, View view, Rect outRect) {
        // Starts from the view's own bounds with the origin at zero before moving them into the
        // parent's space.
        outRect.set(0, 0, view.getWidth(), view.getHeight());
        applyOffset(parent, view, outRect);
    }

    static interface OffsetStrategy {
        public void offset(ViewGroup parent, View view, Rect outRect);
    }

    static class HoneycombStrategy implements OffsetStrategy {
        @Override
        public void offset(ViewGroup parent, View view, Rect outRect) {
            HoneycombRectUtils.offsetDescendantRect(parent, view, outRect);
        }
    }

    static class LegacyStrategy implements OffsetStrategy {
        @Override
        public void offset(ViewGroup parent, View view, Rect outRect) {
            // After mapping into the parent's coordinates, the view's scroll offset is added back
            // to the rectangle.
            parent.offsetDescendantRectToMyCoords(view, outRect);
            outRect.offset(view.getScrollX(), view.getScrollY());
        }
    }
}
