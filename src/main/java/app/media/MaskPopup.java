/*
 * Shows an overlay inflated from layout_mask in a PopupWindow sized to match its parent, placed at
 * offset 0,0. One window is built in the constructor and reused by every show call, and dismiss
 * hides it only while it is showing.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talnenia.directly.wrapper.R;

public class MaskPopup {

    private PopupWindow popup;
    private View maskView;
    private Context context;

    public MaskPopup(Activity activity) {
        context = activity;
        maskView = LayoutInflater.from(activity).inflate(
                R.layout.layout_mask, null);
        popup = new PopupWindow(maskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With clipping off, the popup may extend beyond the screen bounds instead of being
        // clipped to them.
        popup.setClippingEnabled(false);
    }

    /**
     * The height is stored on the shared window, so a later show call keeps this height.
     */
    public PopupWindow showWithHeight(int height) {
        popup.setHeight(height);
        popup.showAtLocation(maskView, Gravity.NO_GRAVITY, 0, 0);
        return popup;
    }

    public PopupWindow show() {
        popup.showAtLocation(maskView, Gravity.NO_GRAVITY, 0, 0);
        return popup;
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.setFocusable(false);
            popup.dismiss();
        }
    }
}
