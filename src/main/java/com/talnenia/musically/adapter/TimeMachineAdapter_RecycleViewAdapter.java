/*
 * Presents a fixed set of four time-machine modes as a single-choice row list. Parallel arrays
 * indexed by position hold each mode's title, icon and selected flag, and selectedPosition tracks
 * the one chosen entry. A click moves the flag, refreshes every row and reports the position to an
 * optional listener.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.R;
import app.media.MediaFiles;
import com.talnenia.musically.customview.itemview.ColorFilterDetailView;

/**
 *
 * Adapter for Time Machine
 *
 */
public class TimeMachineAdapter_RecycleViewAdapter extends RecyclerView.Adapter {
    /**
     * Index-aligned with iconIds and selected; the item count comes from selected, so all three
     * must stay the same length.
     */
    public Integer[] titleIds = new Integer[]{
            R.string.timemachine_normal, R.string.timemachine_reverse,
            R.string.timemachine_timetrap, R.string.timemachine_relativity};

    public Integer[] iconIds = new Integer[]{
            R.drawable.normal, R.drawable.reverse, R.drawable.timetrap,
            R.drawable.epicize
    };
    /**
     * Exactly one entry is true, starting with the first to match selectedPosition.
     */
    private Boolean[] selected = new Boolean[]{true, false, false, false};
    /**
     * Lets a click clear the previous choice directly instead of scanning the flags.
     */
    private Integer selectedPosition = 0;
    private String resourcePrefix;

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
        /**
         * Filled in by createHolder right after construction.
         */
        ColorFilterDetailView view;
    }

    public TimeMachineAdapter_RecycleViewAdapter(Context ctx) {
        resourcePrefix = "res://" + ctx.getApplicationContext().getPackageName() + "/";
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        ColorFilterDetailView timeMachineView = new ColorFilterDetailView(parent.getContext());
        ItemHolder holder = new ItemHolder(timeMachineView);
        holder.view = timeMachineView;

        return holder;
    }

    public void bindHolder(ItemHolder holder, final int position) {
        Context context = holder.view.getContext();
        holder.view.updateDetail(context.getString(titleIds[position]),
                selected[position], MediaFiles.buildUri(iconIds[position], resourcePrefix), false);

        // A new click listener is attached on each bind and captures that bind's position.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: mode 0 chosen, user taps 2: selected[0] becomes false, selected[2]
                // true, selectedPosition 2, and notifyDataSetChanged rebinds all rows so both
                // change on screen.
                selected[selectedPosition] = false;
                selected[position] = true;
                selectedPosition = position;
                notifyDataSetChanged();

                // Called after the state is updated, so the listener sees the new selection.
                if (listener != null)
                    listener.onItemSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selected.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ItemHolder instances.
        bindHolder((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = createHolder(parent, viewType);
        return holder;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private OnItemSelectedListener listener;

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
