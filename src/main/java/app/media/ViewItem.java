/*
 * Wraps one View so feed callbacks can pass it as an item.
 */
package app.media;

import android.view.View;

public class ViewItem {
    private View view;

    public ViewItem(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
