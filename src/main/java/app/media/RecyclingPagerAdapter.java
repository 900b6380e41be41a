package app.media;

import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter that reuses page views by type. Subclasses build pages in createView, as a list
 * adapter's getView does.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapterBase {

    private final ViewRecycler recycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    RecyclingPagerAdapter(ViewRecycler viewRecycler) {
        recycler = viewRecycler;
        // getViewTypeCount is called from the constructor, before subclass fields are set, so it
        // must return a constant of at least 1.
        viewRecycler.setViewTypeCount(getViewTypeCount());
    }

    /**
     * Current pages are scrapped first, so pages recreated after the refresh can reuse them.
     */
    @Override
    public void notifyDataSetChanged() {
        //将当前正在显示的view都废弃掉
        recycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        /*
         * 1.先从废弃的view中寻找类型匹配的view
         * 2.如果没有找到，会调用createView方法,已经再使用createView方法中布置好view返回
         * 3.将返回的view加入到container中
         * 4.返回创建或复用的view
         */

        //根据位置返回view类型
        final int itemViewType = getItemViewType(position);
        //是否可回收，不可回收传null
        View recycledView =
                (itemViewType != -1) ? recycler.getScrapView(position, itemViewType) : null;
        //根据回收的view复用或创建view
        View view = createView(position, recycledView, container);

        // The view is added to the container here, so createView must return a view that has no
        // parent.
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        container.removeView(view);

        // The type is recomputed from position. getItemViewType must give the same type for a
        // position between instantiate and destroy, or the view is filed under the wrong type.
        final int itemViewType = getItemViewType(position);
        if (itemViewType != -1) {
            recycler.addScrapView(view, position, itemViewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page key.
        return view == o;
    }

    /**
     * Returns the number of types of Views that will be created by createView(int, View, ViewGroup).
     * Each
     * type represents a set of views that can be converted in createView(). If the adapter always
     * returns
     * the same type of View for all items, this method should return 1.
     *
     * @return The number of types of Views that will be created by this adapter
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Create a View for the indicated position. This View may be a new View or one that was created
     * previously and is now being reused.
     *
     * @param position   Item position within adapter
     * @param convertView Potentially reusable View
     * @param parent      The parent container of the returned View
     * @return View corresponding to the data at the specified position
     */
    public abstract View createView(int position, View convertView, ViewGroup parent);

    /**
     * Get the type of View that will be created by createView(int, View, ViewGroup) for the specified
     * item.
     *
     * @param position The position of the item within the adapter's data set whose view type we
     *                 want.
     * @return An integer representing the type of View. Two views should share the same type if one
     * can be converted to the other in createView(). Note: Integers must be in the range 0 to
     * getViewTypeCount() - 1. -1 can also be returned to skip recycling.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // position none: items are always re-created
        return -2;
    }
}
