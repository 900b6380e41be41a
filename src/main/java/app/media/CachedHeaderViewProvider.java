/*
 * Builds a header view once per header id from the adapter, measures and lays it out by hand
 * because it is never attached to the RecyclerView, and caches it under that id. Positions sharing
 * an id reuse the view bound for the first position asked. Later changes to header content or list
 * size show only after clear().
 */
package app.media;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CachedHeaderViewProvider implements HeaderViewProvider {
    private final SectionSelectListener adapter;
    private final LongSparseArray<View> headerCache;
    private final OrientationHelper orientationHelper;

    public CachedHeaderViewProvider(SectionSelectListener adapter, OrientationHelper orientationHelper) {
        this.headerCache = new LongSparseArray<View>();
        this.adapter = adapter;
        this.orientationHelper = orientationHelper;
    }

    @Override
    public View getHeaderView(RecyclerView recyclerView, int position) {
        long key = adapter.getHeaderId(position);
        View header = this.headerCache.get(key);
        if (header == null) {
            RecyclerView.ViewHolder holder = this.adapter.onCreateHeaderViewHolder(recyclerView);
            this.adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;

            // getChildMeasureSpec below reads the width and height of these params, so a header
            // without them gets wrap_content.
            if (header.getLayoutParams() == null)
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            int widthSpec;
            int heightSpec;

            // 1 is the vertical orientation
            if (orientationHelper.getOrientation(recyclerView) == 1) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.UNSPECIFIED);

            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.EXACTLY);
            }

            // Padding is subtracted first: a 1080-pixel list with 16 pixels each side gives a
            // match_parent header exactly 1048 and a wrap_content header at most 1048.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(), header.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(), header.getLayoutParams().height);

            header.measure(childWidthSpec, childHeightSpec);
            // Laying out at the origin lets the drawing code place the header by translating the
            // canvas.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            this.headerCache.put(key, header);
        }
        return header;
    }

    @Override
    public void clear() {
        headerCache.clear();
    }
}
