/*
 * Draws an already laid-out header view onto a RecyclerView canvas at a given area, clipping it to
 * the list's padded bounds when the layout manager clips to padding. The bounds are rebuilt on
 * each draw in one reused Rect.
 */
package app.media;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StickyHeaderDecorator {
    private final OrientationHelper orientationHelper;
    private final RectCalculator rectCalculator;
    private final Rect headerBounds = new Rect();

    private StickyHeaderDecorator(OrientationHelper orientationHelper, RectCalculator rectCalculator) {
        this.orientationHelper = orientationHelper;
        this.rectCalculator = rectCalculator;
    }

    public StickyHeaderDecorator(OrientationHelper orientationHelper) {
        this(orientationHelper, new RectCalculator());
    }

    public void drawHeader(RecyclerView recyclerView, Canvas c, View headerView, Rect area) {
        // save and restore keep the clip and translation from leaking into later drawing on the
        // same canvas.
        c.save();

        if (recyclerView.getLayoutManager().getClipToPadding()) {
            updateHeaderBounds(headerBounds, recyclerView, headerView);
            c.clipRect(headerBounds);
        }

        c.translate(area.left, area.top);
        headerView.draw(c);
        c.restore();
    }

    private void updateHeaderBounds(Rect bounds, RecyclerView recyclerView, View header) {
        // initMargins fills bounds first; only its right value (vertical lists) or bottom value
        // (horizontal lists) survives into the clip below.
        rectCalculator.initMargins(bounds, header);

        // 1 is the vertical orientation
        if (orientationHelper.getOrientation(recyclerView) == 1) {
            // Example: a 1080-pixel-wide vertical list with no padding and a right value of 16
            // gets a clip from 0 to 1064 horizontally.
            bounds.set(
                    recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getWidth() - recyclerView.getPaddingRight() - bounds.right,
                    recyclerView.getHeight() - recyclerView.getPaddingBottom()
            );

        } else {
            bounds.set(
                    recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getWidth() - recyclerView.getPaddingRight(),
                    recyclerView.getHeight() - recyclerView.getPaddingBottom() - bounds.bottom
            );
        }
    }
}
