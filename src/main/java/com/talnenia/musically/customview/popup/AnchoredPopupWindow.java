/*
 * Shows a wrap-content popup beside an anchor view on one of four sides. attach must run first: it
 * installs the content view and measures it once, and the show methods place the popup using that
 * stored width and height. showAnchored dismisses any current showing, then picks a side from
 * anchorMode, which is 0 (above) until setAnchorMode changes it.
 */
package com.talnenia.musically.customview.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class AnchoredPopupWindow extends PopupWindow {
    private View contentView = null;
    private Context anchorContext;
    private int anchorMode;

    // pre measure;
    private int contentWidth;
    private int contentHeight;

    private int gravity = Gravity.NO_GRAVITY;

    public void attach(View contentView, Activity activity) {
        this.contentView = contentView;
        this.anchorContext = activity;

        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);

        // measure:
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
    }

    public void showAnchored(View anchorView, int xOffset, int yOffset) {
        // Dismissing first lets a popup that is already up be shown again at the new position.
        dismiss();

        if (anchorView != null) {
            switch (anchorMode) {
                case 0:
                    showAbove(anchorView, xOffset, yOffset);
                    break;
                case 1:
                    showBelow(anchorView, xOffset, yOffset);
                    break;
                case 2:
                    showLeftOf(anchorView, xOffset, yOffset);
                    break;
                case 3:
                    showRightOf(anchorView, xOffset, yOffset);
                    break;
                // Any mode outside 0 to 3 leaves the popup dismissed and shows nothing.
                default:
                    break;
            }
        }
    }

    public void setAnchorMode(int anchorMode) {
        this.anchorMode = anchorMode;
    }

    private void showAbove(View anchorView, int xOffset, int yOffset) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Subtracting the measured content height from the anchor's screen y puts the popup's
        // bottom edge at the anchor's top.
        showAtLocation(anchorView, gravity, location[0] + xOffset, location[1] - contentHeight + yOffset);
    }

    private void showBelow(View anchorView, int xOffset, int yOffset) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // The anchor's middle ends up two thirds of the way across the popup. For example, with
        // anchor x 100, anchor width 60 and content width 90, x is 100 + 30 - 60 = 70 before
        // xOffset.
        showAtLocation(anchorView, gravity,
                        (int) (location[0] + anchorView.getWidth() / 2 - contentWidth * (2.0 / 3.0)) + xOffset,
                        location[1] + anchorView.getHeight() + yOffset);
    }

    private void showLeftOf(View anchorView, int xOffset, int yOffset) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        showAtLocation(anchorView, gravity, location[0] - contentWidth + xOffset, location[1] + yOffset);
    }

    private void showRightOf(View anchorView, int xOffset, int yOffset) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        showAtLocation(anchorView, gravity, location[0] + anchorView.getWidth() + xOffset, location[1] + yOffset);
    }
}
