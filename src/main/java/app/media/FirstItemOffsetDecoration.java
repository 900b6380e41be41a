/*
 * Extends SpacingItemDecoration so that only the item at position 0 gets its left offset replaced
 * by 2.7% of the stored screen width, computed once at construction; for example, 1080 px gives
 * 29.
 */
package app.media;

import android.graphics.Rect;

public class FirstItemOffsetDecoration extends SpacingItemDecoration {
    private int leftOffset;

    public FirstItemOffsetDecoration(int headerTopSpace, int top, int left, int right) {
        super(headerTopSpace, top, left, right);
        leftOffset = (int) (ScreenUtils.getStoredScreenWidth() * 0.027);
    }

    @Override
    public void applyOffsets(Rect outRect, int position) {
        if (position == 0) {
            outRect.left = leftOffset;
        }
    }
}
