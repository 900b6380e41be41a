/*
 * Base holder keeping a ViewGroup container in a protected field for subclasses.
 */
package app.media;

import android.view.ViewGroup;

public class ViewGroupHolder {
    protected ViewGroup container;

    public ViewGroupHolder(ViewGroup container) {
        this.container = container;
    }
}
