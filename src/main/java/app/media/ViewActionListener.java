package app.media;

import android.view.View;

/**
 * Call back hooks to support some common action.
 */
public interface ViewActionListener {
    void onAction();

    /**
     * Carries the view that was acted on and its position; onAction carries neither.
     */
    void onItemAction(View view, int position);
}
