/*
 * Adjusts an activity's content height as the soft keyboard opens and closes. attach builds an
 * instance only on KitKat and later. That instance stays alive through the global layout listener
 * it registers on the first child of the content frame. On each layout pass the visible height is
 * recomputed; when it has changed, the child's height becomes either the visible height or the
 * screen height minus the navigation bar.
 */
package app.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时调整内容布局的高度
 */
public class WindowResizeFixer {

    public static void attach(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new WindowResizeFixer(activity);
        }
    }

    private int navigationBarHeight;
    private FrameLayout.LayoutParams contentParams;
    private View contentView;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int lastVisibleHeight;

    private WindowResizeFixer(Activity activity) {
        final FrameLayout layout = (FrameLayout) activity.findViewById(android.R.id.content);
        navigationBarHeight = computeNavigationBarHeight(activity);
        contentView = layout.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayout();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustLayout() {
        final int visibleHeight = computeVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            final int height = contentView.getRootView().getHeight();
            final int heightDiff = height - visibleHeight;
            // A gap of more than a quarter of the root height is taken as the keyboard. Root 1920
            // and visible 1100 give a gap of 820, above 480, so the height becomes 1100. Visible
            // 1850 gives 70, so the height becomes 1920 minus the navigation bar.
            if (heightDiff > (height / 4)) {
                // Keyboard is visible
                contentParams.height = (height - heightDiff);
            } else {
                // Keyboard is hidden
                contentParams.height = (height - navigationBarHeight);
            }
            // Needed so the height just written into the layout params takes effect.
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int computeVisibleHeight() {
        final Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        final Resources resources = contentView.getResources();
        final int systemStatusBarHeight = resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height", "dimen", "android"));
        // Adds the status bar height back so the result compares with the root view height. A
        // frame from 72 to 1100 plus a 72-pixel bar gives 1100.
        return frame.bottom - frame.top + systemStatusBarHeight;
    }

    @TargetApi(17)
    private int computeNavigationBarHeight(Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Usable height
        final int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Real height of the display
        final int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

}
