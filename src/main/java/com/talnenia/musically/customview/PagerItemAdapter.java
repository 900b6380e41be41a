package com.talnenia.musically.customview;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class for page adapters. Subclasses must implement getCount and isViewFromObject. They must
 * also override instantiateItem and destroyItem in either overload, or those calls throw
 * UnsupportedOperationException.
 */
public abstract class PagerItemAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    /**
     * The ViewGroup overloads only forward to the View overloads, so overriding the View ones
     * covers both entry points.
     */
    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    /**
     * Called when a change in the shown pages is going to start being made.
     *
     * @param container The containing View which is displaying this adapter's page views.
     */
    public void startUpdate(View container) {}

    /**
     * Create the page for the given position.
     * <p>This method is required for a PagerItemAdapter to function properly.
     *
     * @param container The containing View in which the page will be shown.
     * @param position The page position to be instantiated.
     * @return Returns an Object representing the new page. This does not need to be a View,
     *         but can be some other container of the page.
     */
    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Remove a page for the given position.
     *
     * @param container The containing View from which the page will be removed.
     * @param position The page position to be removed.
     * @param object The same object that was returned by {@link #instantiateItem(View, int)}.
     */
    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /**
     * Called to inform the adapter of which item is currently considered to be the "primary",
     * that is the one show to the user as the current page.
     *
     * @param container The containing View from which the page will be removed.
     * @param position The page position that is now the primary.
     * @param object The same object that was returned by {@link #instantiateItem(View, int)}.
     */
    public void setPrimaryItem(View container, int position, Object object) {
    }

    /**
     * Called when the a change in the shown pages has been completed.
     * @param container The containing View which is displaying this adapter's
     * page views.
     */
    public void finishUpdate(View container) {}

    /**
     * Return a Parcelable representing the per-instance state of the adapter.  The return value
     * can be null as long as the component has no state.
     *
     * @return Return a Parcelable depicting the saved state of this adapter.
     */
    public Parcelable saveState() {
        return null;
    }

    /**
     * Restore any instance state associated with this adapter and its sub-components.
     *
     * @param state State that had previously been returned by {@link #saveState()}.
     * @param loader A ClassLoader that should be used to instantiate any restored objects.
     */
    public void restoreState(Parcelable state, ClassLoader loader) {}

    /**
     * Called to determine whether the position of an item has changed.
     *
     * @return -1 by default.
     */
    public int getItemPosition(Object object) {
        return -1;
    }

    public abstract int getCount();

    public void notifyDataSetChanged() {
        // Notifies every observer registered through registerDataSetObserver.
        observable.notifyChanged();
    }

    /**
     * This is package-private, so only classes in this package can observe the adapter.
     * Registering null throws IllegalArgumentException, and registering the same observer twice
     * throws IllegalStateException.
     */
    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    /**
     * Throws IllegalStateException if the observer was never registered.
     */
    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public float getPageWidth(int position) {
        return 1.f;
    }
    public float getPageWeight(int i) {
        return 1.f;
    }
}
