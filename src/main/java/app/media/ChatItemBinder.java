package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

/**
 * Chat item binder.
 */
public interface ChatItemBinder {

    /**
     * Set click listener.
     */
    void setClickListener(View.OnClickListener listener);

    /**
     * Clear all views of the given group.
     */
    void clearViews(ViewGroup stub);

    /**
     * Inflate action text content view.
     */
    void inflateContent(ViewStub stub);

    /**
     * Set text.
     */
    void setText(String text);
}
