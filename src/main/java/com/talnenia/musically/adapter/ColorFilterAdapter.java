/*
 * Feeds a RecyclerView one row per color filter, built from two parallel arrays of string and
 * drawable resource ids. Each bind gives the row its localized name, whether it is selected, an
 * icon URI built from resPrefix, and whether the cello row is enabled. A click on an ordinary row
 * selects it, redraws every row and reports the position to the listener. While enabled is true, a
 * click on the cello row opens a dialog through helper instead. The helper is created in the
 * constructor, and its onEnabledChanged callback rewrites enabled and redraws the list.
 */
package com.talnenia.musically.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.R;
import app.media.MediaFiles;
import com.talnenia.musically.customview.itemview.ColorFilterDetailView;
import app.media.ShareActions;

/**
 * Shows a fixed set of color filters and tracks which one is selected. The cello filter is handled
 * through ShareActions.
 */
public class ColorFilterAdapter extends RecyclerView.Adapter<ColorFilterAdapter.ViewHolder> {

    /**
     * nameIds and iconIds are indexed together: entry i of each describes the same filter.
     * getItemCount uses the length of iconIds, so nameIds must be at least as long. Entry 0 is the
     * "none" filter, which starts out selected.
     */
    public Integer[] nameIds = {R.string.color_filters_none,
            R.string.color_filters_new_age, R.string.color_filters_hip_hop,
            R.string.color_filters_soul, R.string.color_filters_folk,
            R.string.color_filters_rock, R.string.color_filters_country,
            R.string.color_filters_pop, R.string.color_filters_blues,
            R.string.color_filters_violin, R.string.color_filters_piano,
            R.string.color_filters_cello, R.string.color_filters_latin};

    public Integer[] iconIds = {
            R.drawable.filter_none, R.drawable.filter_new_age, R.drawable.filter_hip_hop,
            R.drawable.filter_soul, R.drawable.filter_folk, R.drawable.filter_rock,
            R.drawable.filter_country, R.drawable.filter_pop, R.drawable.filter_blues,
            R.drawable.filter_violin, R.drawable.filter_piano, R.drawable.filter_cello,
            R.drawable.filter_latin};

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ColorFilterDetailView filterView;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Position of the highlighted row. It starts at 0 and changes only when an ordinary row is
     * clicked.
     */
    private int selectedIndex = 0;
    private String resPrefix;
    private OnFilterSelectedListener listener;
    /**
     * Written only by the helper's onEnabledChanged callback. While true, the cello row opens the
     * dialog; while false, it is selected like any other row.
     */
    private boolean enabled = true;
    private Activity activity;

    public ColorFilterAdapter(Activity activity) {
        this.activity = activity;
        resPrefix = "res://" + activity.getApplicationContext().getPackageName() + "/";

        // Runs during construction, so helper is normally set before the first bind.
        initHelper(activity);
    }

    @Override
    public int getItemCount() {
        return iconIds.length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        ColorFilterDetailView detailView = new ColorFilterDetailView(parent.getContext());
        ViewHolder holder = new ViewHolder(detailView);
        holder.filterView = detailView;
        return holder;
    }

    private ShareActions helper;

    /**
     * Each call replaces helper with a fresh instance, registers callbacks, then calls
     * refreshEnabled. onConfirm shares using the context passed here, and errors are ignored.
     */
    public void initHelper(final Context context) {
        helper = new ShareActions();

        helper.setListener(new ShareActions.ShareListener() {
            @Override
            public void onConfirm() {
                helper.shareToInstagram(context);
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onEnabledChanged(boolean isUnlock) {
                enabled = isUnlock;
                // Rebinds every row so the cello row's display flag and its click behavior follow
                // the new value.
                ColorFilterAdapter.this.notifyDataSetChanged();
            }
        });
        helper.refreshEnabled();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        final Context context = holder.filterView.getContext();
        // Matches on the drawable id rather than the position, so cello is still detected if the
        // arrays are reordered.
        final boolean isCello = iconIds[position] == R.drawable.filter_cello;
        holder.filterView.updateDetail(
                context.getString(nameIds[position]),
                selectedIndex == position,
                MediaFiles.buildUri(iconIds[position], resPrefix),
                isCello && enabled);

        // The listener is replaced on every bind and captures this row's position. enabled is read
        // from the field at click time.
        holder.filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled && isCello) {
                    if (helper == null) {
                        initHelper(context);
                    }

                    helper.showCelloFilterDialog(activity);
                } else {
                    // A full refresh is needed because the previously selected row must also
                    // redraw as unselected. For example, clicking row 3 while row 0 is selected
                    // updates both.
                    selectedIndex = position;
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onFilterSelected(position);
                    }
                }
            }
        });
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }
}
