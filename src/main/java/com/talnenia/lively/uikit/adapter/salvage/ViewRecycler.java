package com.talnenia.lively.uikit.adapter.salvage;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Class to manage view recycling.<br/>
 * View types are referenced internally by a number; it is the responsibility of the data adapter to manage this.
 * <p>
 * Used to recycle views in custom adapters rather than recreate them each time.
 */
public class ViewRecycler {

	/**
	 * One cache per view type, keyed by adapter position.
	 */
	private SparseArray<View>[] scrapViews;
	private int viewTypeCount;
	private SparseArray<View> mainScrapViews;
	/**
	 * Active views are not tracked by this recycler; these arrays stay empty.
	 */
	private View[] activeViews = new View[0];
	private int[] activeViewTypes = new int[0];

	/**
	 * This must run before any other method, because the caches are null until then. Calling it
	 * again drops all cached views.
	 */
	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}

		@SuppressWarnings("unchecked")
		SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViews[i] = new SparseArray<View>();
		}
		this.viewTypeCount = viewTypeCount;
		// With a single type, this cache alone is used and the viewType argument is ignored.
		mainScrapViews = scrapViews[0];
		this.scrapViews = scrapViews;
	}

	/**
	 * @param viewType
	 * @return whether views of this type are recycled; negative view types never are.
	 */
	protected boolean shouldRecycleViewType(int viewType) {
		return viewType >= 0;
	}

	/**
	 * Gets an old view for reuse.<br/>
	 * Note: Will return null if the view type is invalid or no view is cached.
	 *
	 */
	@SuppressWarnings("unchecked")
	View getScrapView(int position, int viewType) {
		if (viewTypeCount == 1) {
			return retrieveFromScrap(mainScrapViews, position);
		} else if (viewType >= 0 && viewType < scrapViews.length) {
			return (retrieveFromScrap(scrapViews[viewType], position));
		}
		return null;
	}

	/**
	 * Adds a view to the recycler.
	 *
	 */
	@SuppressWarnings("unchecked")
	void addScrapView(View scrap, int position, int viewType) {
		if (viewTypeCount == 1) {
			mainScrapViews.put(position, scrap);
		} else {
			scrapViews[viewType].put(position, scrap);
		}

		// The delegate is cleared so that a reused view does not keep the previous item's
		// accessibility handling. The call exists only from API 14 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			scrap.setAccessibilityDelegate(null);
		}
	}

	/**
	 * Moves all views in the {@link #activeViews} field into the {@link #scrapViews} field,
	 * then trims the scrap caches.
	 *
	 */
	@SuppressWarnings("unchecked")
	void scrapActiveViews() {
		final View[] activeViews = this.activeViews;
		final int[] activeViewTypes = this.activeViewTypes;
		final boolean multipleScraps = viewTypeCount > 1;
		SparseArray<View> scrapViews = mainScrapViews;

		for (int i = activeViews.length - 1; i >= 0; i--) {
			final View victim = activeViews[i];
			if (victim != null) {
				int whichScrap = activeViewTypes[i];
				activeViews[i] = null;
				activeViewTypes[i] = -1;

				// Only keep views whose type may be recycled
				if (shouldRecycleViewType(whichScrap)) {
					if (multipleScraps) {
						// With a single type, scrapViews stays the main cache for every victim.
						scrapViews = this.scrapViews[whichScrap];
					}
					scrapViews.put(i, victim);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						victim.setAccessibilityDelegate(null);
					}
				}
			}
		}

		// Since activeViews has length 0, the cap is 0 and this removes every cached view.
		pruneScrapViews();
	}

	/**
	 * Makes sure that the size of scrap views does not exceed the size of the
	 * active views.
	 */
	private void pruneScrapViews() {
		// Each type's cache is capped at the number of active views. SparseArray keys are sorted,
		// so the highest positions go first. A cache of 5 with a cap of 2 loses its 3 highest
		// positions.
		final int maxViews = activeViews.length;
		final int viewTypeCount = this.viewTypeCount;
		final SparseArray<View>[] scrapViews = this.scrapViews;
		for (int i = 0; i < viewTypeCount; ++i) {
			final SparseArray<View> scrap = scrapViews[i];
			final int size = scrap.size();
			final int extras = size - maxViews;
			int index = size - 1;
			for (int j = 0; j < extras; j++) {
				scrap.remove(scrap.keyAt(index--));
			}
		}
	}

	/**
	 * Takes a view out of the scrap cache, preferring the one stored for the given position,
	 * otherwise the last one. The view is removed from the cache.
	 */
	static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
		// An exact position match wins. Otherwise the view with the highest cached position is
		// taken. An empty cache gives null.
		int size = scrapViews.size();
		if (size > 0) {
			// See if we still have a view for this position.
			for (int i = 0; i < size; i++) {
				int fromPosition = scrapViews.keyAt(i);
				View view = scrapViews.get(fromPosition);
				if (fromPosition == position) {
					scrapViews.remove(fromPosition);
					return view;
				}
			}
			int index = size - 1;
			View r = scrapViews.valueAt(index);
			scrapViews.remove(scrapViews.keyAt(index));
			return r;
		} else {
			return null;
		}
	}
}
