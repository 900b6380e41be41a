package app.media;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Follows the PagerAdapter contract. Each ViewGroup callback forwards to a hook that takes a View,
 * so subclasses override the View versions.
 */
public abstract class PagerAdapterBase extends PagerAdapter {

    /**
     * Return the number of views available.
     */
    public abstract int getCount();

    /**
     * Called when a change in the shown pages is going to start being made.
     *
     * @param container The containing View which is displaying this adapter's page views.
     */
    public void startUpdate(ViewGroup container) {
        onStartUpdate(container);
    }

    public void onStartUpdate(View container) {
    }

    /**
     * Create the page for the given position.  The adapter is responsible for adding the view to
     * the container given here, although it only must ensure this is done by the time it returns
     * from {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.  This does not need to be a View, but
     * can be some other container of the page.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItemView(container, position);
    }

    /**
     * Subclasses must override this method or instantiateItem, because the default throws.
     */
    public Object instantiateItemView(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /**
     * Remove a page for the given position.  The adapter is responsible for removing the view from
     * its container, although it only must ensure this is done by the time it returns from {@link
     * #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by {@link #instantiateItem(ViewGroup,
     *                     int)}.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItemView(container, position, object);
    }

    /**
     * Nothing in this class calls it, and the default does nothing.
     */
    public void onItemChanged(int position, Object object) {

    }

    /**
     * Subclasses must override this method or destroyItem, because the default throws.
     */
    public void destroyItemView(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /**
     * Called to inform the adapter of which item is currently considered to be the "primary", that
     * is the one show to the user as the current page.
     *
     * @param container The containing View which is displaying this adapter's page views.
     * @param position  The page position that is now the primary.
     * @param object    The same object that was returned by {@link #instantiateItem(ViewGroup,
     *                     int)}.
     */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItemView(container, position, object);
    }

    public void setPrimaryItemView(View container, int position, Object object) {
    }

    /**
     * Called when the a change in the shown pages has been completed.  At this point you must
     * ensure that all of the pages have actually been added or removed from the container as
     * appropriate.
     *
     * @param container The containing View which is displaying this adapter's page views.
     */
    public void finishUpdate(ViewGroup container) {
        onFinishUpdate(container);
    }

    public void onFinishUpdate(View container) {
    }

    /**
     * Determines whether a page View is associated with a specific key object as returned by {@link
     * #instantiateItem(ViewGroup, int)}. This method is required for a PagerAdapter to function
     * properly.
     *
     * @param view   Page View to check for association with <code>object</code>
     * @param object Object to check for association with <code>view</code>
     * @return true if <code>view</code> is associated with the key object <code>object</code>
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Save any instance state associated with this adapter and its pages that should be restored if
     * the current UI state needs to be reconstructed.
     *
     * @return Returns a Parcelable holding the current state of the adapter.
     */
    public Parcelable saveState() {
        // No state is kept by default, and restoreState ignores whatever it is given.
        return null;
    }

    /**
     * Restore any instance state associated with this adapter and its pages that was previously
     * saved by {@link #saveState()}.
     *
     * @param state A Parcelable holding the state of the adapter.
     */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returns the new position of the given item; the default -1 means the position is unchanged.
     */
    public int getItemPosition(Object object) {
        // -1 matches PagerAdapter.POSITION_UNCHANGED.
        return -1;
    }

    public void notifyDataSetChanged() {
        // Observers (the ViewPager first) are called synchronously on the caller's thread.
        super.notifyDataSetChanged();
    }

    /**
     * Register an observer to listen for changes to the data set of this adapter. The observer's
     * {@link DataSetObserver#onChanged()} method will be called when the data set changes.
     *
     * @param observer Listener to register
     * @see #unregisterDataSetObserver(DataSetObserver)
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    /**
     * Unregister an observer from listening for changes to the data set of this adapter.
     *
     * @param observer Observer to unregister
     * @see #registerDataSetObserver(DataSetObserver)
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    /**
     * Returns the proportional width of a given page relative to the width of the ViewPager.
     *
     * @param position Position index to retrieve page width for
     * @return 0-1 indicating the fraction of the pager's width consumed by this page
     */
    public float getPageWidth(int position) {
        // 1 means a page fills the whole pager width, and 0.5 would fit two pages side by side.
        return 1.f;
    }

    /**
     * Returns the weight of a given page; 1 by default.
     */
    public float getPageWeight(int position) {
        // Returning 1 for every page gives all pages equal weight.
        return 1.f;
    }

}
