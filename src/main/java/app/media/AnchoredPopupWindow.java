/*
 * PopupWindow placed against an anchor view on the side chosen by the direction field.
 * attachContent must run before showAt, because it sets the content, uses wrap-content sizing and
 * measures the content once so the placement methods can offset by its size. showAt dismisses any
 * current showing and then positions the popup from the anchor's screen coordinates, the caller's
 * offsets and the gravity given to setGravity.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class AnchoredPopupWindow extends PopupWindow {

    private Context context;
    /**
     * 相对于View的方向
     * 0：上方
     * 1：下方
     * 2：左边
     * 3：右边
     */
    private int direction;

    private View contentView = null;
    private int contentWidth, contentHeight;
    private int gravity = 0;
    public void attachContent(View content, Activity activity) {
        this.contentView = content;
        this.context = activity;
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);

        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size;
        // contentWidth and contentHeight keep that size until attachContent is called again.
        contentView.measure(0, 0);

        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
    }

    public void showAt(View anchor, int offsetX, int offsetY) {
        // Dismissing first lets a repeated showAt move the popup, instead of being ignored while
        // it is already showing.
        dismiss();
        if (anchor != null) {
            // Direction 0 is above, 1 is below and centred, 2 is left and 3 is right; any other
            // value shows nothing.
            switch (direction) {
                case 0:
                    showAbove(anchor, offsetX, offsetY);
                    break;
                case 1:
                    showBelowCentered(anchor, offsetX, offsetY);
                    break;
                case 2:
                    showLeftOf(anchor, offsetX, offsetY);
                    break;
                case 3:
                    showRightOf(anchor, offsetX, offsetY);
                    break;
                default:
                    break;
            }
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    private void showAbove(View anchor, int offsetX, int offsetY) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // y is the anchor's top minus the measured content height, so the popup's bottom edge
        // meets the anchor's top. With the default gravity 0, x and y give the popup's top-left
        // corner.
        showAtLocation(anchor, gravity,
                location[0] + offsetX,
                location[1] - contentHeight + offsetY);
    }

    private void showBelowCentered(View anchor, int offsetX, int offsetY) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Example: an anchor at x=100 with width 60 and content width 90 gives 100 + 30 − 60 = 70,
        // so the anchor's centre sits two thirds of the way along the popup; y is just below the
        // anchor's bottom.
        showAtLocation(anchor, gravity,
                (int) (location[0] + anchor.getWidth() / 2 - (contentWidth * (2.0 / 3))) + offsetX,
                location[1] + anchor.getHeight() + offsetY);
    }

    private void showLeftOf(View anchor, int offsetX, int offsetY) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Shifting left by the content width puts the popup's right edge on the anchor's left
        // edge, with the tops aligned.
        showAtLocation(anchor, gravity,
                location[0] - contentWidth + offsetX,
                location[1] + offsetY);
    }

    private void showRightOf(View anchor, int offsetX, int offsetY) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        showAtLocation(anchor, gravity,
                location[0] + anchor.getWidth() + offsetX,
                location[1] + offsetY);
    }

}
