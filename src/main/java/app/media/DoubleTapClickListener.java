package app.media;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a single tap from a double tap on one view. A tap is reported as single once the double
 * tap timeout has passed without a second tap; a second tap within the timeout is reported as a
 * double tap instead, and the pending single tap is dropped.
 */
public abstract class DoubleTapClickListener implements View.OnClickListener {

    private Runnable pendingSingleClick;

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);

    @Override
    public void onClick(final View v) {
        if (pendingSingleClick != null) {
            v.removeCallbacks(pendingSingleClick);
            pendingSingleClick = null;
            onDoubleClick(v);
            return;
        }
        pendingSingleClick = new Runnable() {
            @Override
            public void run() {
                pendingSingleClick = null;
                onSingleClick(v);
            }
        };
        v.postDelayed(pendingSingleClick, ViewConfiguration.getDoubleTapTimeout());
    }
}
