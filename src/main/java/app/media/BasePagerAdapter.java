package app.media;

import android.support.v4.view.PagerAdapter;

/**
 * Base of the app's view pager adapters.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    /**
     * The share of the pager's width a page takes, as getPageWidth gives it.
     */
    public float getPageWeight(int position) {
        return getPageWidth(position);
    }
}
