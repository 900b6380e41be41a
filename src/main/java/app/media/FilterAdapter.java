/*
 * Lists a fixed set of color filters in a RecyclerView and tracks which one is selected. Each row
 * takes its label and icon from two index-aligned arrays. Tapping an unlocked row selects it and
 * tells the listener. Tapping the row whose icon is the cello filter shows a ShareActions dialog
 * while the cello task is still locked in AppPrefs. Confirming that dialog calls a share method
 * and then UserDiscoverRepository.unlockCello.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.lively.R;
import com.talnenia.musically.customview.itemview.ColorFilterDetailView;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * Recreated by each startPurchase call; its enabled-state callback redraws every row.
     */
    private ShareActions purchaseFlow;

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        ColorFilterDetailView filterView;

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int index);
    }

    /**
     * Must stay index-aligned with filterIcons and have the same length: getItemCount uses the
     * icon count, and binding reads both arrays at one position.
     */
    public static final Integer[] FILTER_NAMES = new Integer[]{
            R.string.color_filters_none,
            R.string.color_filters_celtic,
            R.string.color_filters_romantic,
            R.string.color_filters_hip_hop,
            R.string.color_filters_new_age,
            R.string.color_filters_soul,
            R.string.color_filters_folk,
            R.string.color_filters_rock,
            R.string.color_filters_country,
            R.string.color_filters_pop,
            R.string.color_filters_blues,
            R.string.color_filters_violin,
            R.string.color_filters_piano,
            R.string.color_filters_cello,
            R.string.color_filters_latin
    };

    public Integer[] filterIcons = new Integer[]{
            R.drawable.filter_none,
            R.drawable.filter_celtic,
            R.drawable.filter_romantic,
            R.drawable.filter_hip_hop,
            R.drawable.filter_new_age,
            R.drawable.filter_soul,
            R.drawable.filter_folk,
            R.drawable.filter_rock,
            R.drawable.filter_country,
            R.drawable.filter_pop,
            R.drawable.filter_blues,
            R.drawable.filter_violin,
            R.drawable.filter_piano,
            R.drawable.filter_cello,
            R.drawable.filter_latin,
    };

    private Activity activity;
    private OnFilterSelectedListener listener;
    private int selectedIndex = 0; // default is 'none'
    private String resourcePrefix;

    public FilterAdapter(Activity activity, String currentFilter) {
        super();
        this.activity = activity;
        this.resourcePrefix = "res://" + activity.getApplicationContext().getPackageName() + "/";
        // The purchase flow is set up before any row can be clicked.
        startPurchase(activity);
        // Matches the localized filter name; for example, the rock label gives index 7, and an
        // unknown name falls back to 0 (none).
        selectedIndex = findFilterIndex(activity, currentFilter);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ColorFilterDetailView detailView = new ColorFilterDetailView(parent.getContext());
        FilterViewHolder holder = new FilterViewHolder(detailView);
        holder.filterView = detailView;
        return holder;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder viewHolder, final int position) {
        final Context c = viewHolder.filterView.getContext();
        String label = c.getString(FILTER_NAMES[position]);
        boolean isSelected = selectedIndex == position;
        Uri iconUri = MediaFiles.buildUri(filterIcons[position], resourcePrefix);
        viewHolder.filterView.updateDetail(label, isSelected, iconUri, isLocked(position));
        // The listener is rebuilt on every bind, so it always holds that row's current position.
        viewHolder.filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLocked(position)) {
                    if (purchaseFlow == null)
                        startPurchase(c);
                    // Locked rows never change the selection; they only open the unlock dialog.
                    purchaseFlow.showCelloFilterDialog(activity);
                } else {
                    selectedIndex = position;
                    // A full refresh is needed because both the old and the new selected rows must
                    // redraw.
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.onFilterSelected(position);
                }
            }
        });
    }

    private boolean isLocked(int position) {
        // The lock is tied to the cello icon, not to an index, so reordering the arrays keeps the
        // right row locked.
        return filterIcons[position] == R.drawable.filter_cello && !AppPrefs.getInstance().isTaskCelloUnlocked();
    }

    @Override
    public int getItemCount() {
        return filterIcons.length;
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public void startPurchase(final Context c) {
        purchaseFlow = new ShareActions();
        purchaseFlow.setListener(new ShareActions.ShareListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                notifyDataSetChanged();
            }

            @Override
            public void onConfirm() {
                // ShareConfig.isPlatformEnabled decides which of the two share methods runs.
                // unlockCello follows either way, whatever the share outcome.
                if (ShareConfig.isPlatformEnabled()) {
                    purchaseFlow.shareToWeibo(c);
                } else {
                    purchaseFlow.shareToInstagram(c);
                }

                UserDiscoverRepository.unlockCello();
            }

            @Override
            public void onError(String message) {}
        });
        // Asks for the current enabled state so the flow can report it through onEnabledChanged.
        purchaseFlow.refreshEnabled();
    }

    public static int findFilterIndex(Context c, String value) {
        int index = 0;
        // A null context or blank value skips the search and returns 0.
        if (c != null && !StringUtils3.isBlank(value)) {
            for (int i = 0; i < FILTER_NAMES.length; i++) {
                String name = c.getString(FILTER_NAMES[i]);
                if (value.equals(name)) {
                    return i;
                }
            }
        }
        return index;
    }

}
