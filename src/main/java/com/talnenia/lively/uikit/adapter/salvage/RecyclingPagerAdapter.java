package com.talnenia.lively.uikit.adapter.salvage;

import android.view.View;
import android.view.ViewGroup;

import com.talnenia.lively.uikit.widget.viewpager.MusPagerAdapter;

import app.media.RecycleBin;

/**
 * A pager adapter which recycles views.
 */
public abstract class RecyclingPagerAdapter extends MusPagerAdapter
{
  private final RecycleBin recycler;

  public RecyclingPagerAdapter()
  {
    this(new RecycleBin());
  }

  RecyclingPagerAdapter(RecycleBin recycler)
  {
    this.recycler = recycler;
    // An overridable method is called from the constructor, before subclass fields are set, so its
    // result must not depend on them.
    recycler.setViewTypeCount(getViewTypeCount());
  }

  @Override
  public void notifyDataSetChanged()
  {
    // Active views are moved to scrap before the pager rebinds, so they can be reused for the new
    // data.
    recycler.moveActiveViewsToScrap();
    super.notifyDataSetChanged();
  }

  /**
   * @return Count of different views that will be returned from
   * {@link #getView(int, android.view.View, android.view.ViewGroup)}.
   */
  public int getViewTypeCount()
  {
    return 1;
  }

  /**
   * @param position Position of the item whose data we want within this adapter's
   * data set.
   * @return Integer indicating the view type of the view at the specified position.
   * If the return is -1 nothing will be reused.
   */
  public int getItemViewType(int position)
  {
    return 0;
  }

  /**
   * @param position The position of the item within the adapter's data set of the item whose
   * view we want.
   * @param convertView The old view to reuse, if possible. Note: You should check that this view
   * is non-null and of an appropriate type before using. If it is not possible to convert this
   * view to display the correct data, this method can create a new view.
   * @param parent The parent that this view will eventually be attached to.
   * @see #getItemViewType(int)
   * @see #getViewTypeCount()
   */
  public abstract View getView(int position, View convertView, ViewGroup parent);

  @Override
  public final Object instantiateItem(ViewGroup container, int position)
  {
    int viewType = getItemViewType(position);

    // A type of -1 opts out of reuse, and getView then always gets a null convertView.
    View view = getView(position, viewType != -1 ? recycler.getScrapView(position, viewType) : null, container);
    container.addView(view);
    return view;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object)
  {
    View view = (View) object;
    container.removeView(view);
    int viewType = getItemViewType(position);
    if (viewType != -1)
    {
      // Removed views are kept by position and type for a later instantiateItem.
      recycler.addScrapView(view, position, viewType);
    }
  }

  @Override
  public final boolean isViewFromObject(View view, Object object)
  {
    // The page key is the view itself, as returned by instantiateItem.
    return view == object;
  }

  // -2: the item's position is no longer known, so it is always recreated
  @Override
  public int getItemPosition(Object object)
  {
    return -2;
  }

}
