/*
 * Shows a list of musicals in a staggered grid, with one footer row after them. Positions 0 to n-1
 * map to musicals and position n is the footer, so the count is one more than the list size, even
 * when the list is empty. Musical rows are bound by the superclass's bindItem. The footer is
 * stretched across all columns, and showFootLoading and showFootEnd set its state. New musicals
 * are appended through addMusicals, which reports only the inserted range once the list was
 * already non-empty.
 */
package com.talnenia.musically.feeds.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;

import java.util.ArrayList;
import java.util.List;

import app.media.ExploreFeedAdapter;
import app.media.UserDtoMapper;
import app.media.ViewStates;

public class ListAdapter extends ExploreFeedAdapter {

    /**
     * Backing list; its index equals the adapter position for every row except the footer.
     */
    private List<Musical> musicals = new ArrayList<>();
    private boolean loadingMore;
    private LayoutInflater inflater;
    private View footView;

    public ListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // Footer built up front so the foot state methods have a view to act on before the list
        // creates its footer row.
        footView = UserDtoMapper.createFooterLoadingView(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.adapter_feeds_list, parent, false);
                return new ExploreViewHolder(view);
            }
            case 1: {
                // Replaces the prebuilt footer with the view actually placed in the list, so later
                // showFootLoading and showFootEnd calls change the visible footer.
                footView = inflater.inflate(R.layout.view_holder_foot, parent, false);
                return new FootHolder(footView);
            }
        }
        // getItemViewType yields only 0 or 1, so this is reached only for other view types.
        return null;
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == this.loadingMore) {
            return;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (holder == null) {
            return;
        }
        switch (viewType) {
            case 0: {
                bindItem((ExploreViewHolder) holder, position, musicals);
            }
            break;
            case 1: {
                FootHolder footHolder = (FootHolder) holder;
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        ((StaggeredGridLayoutManager.LayoutParams) footHolder.itemView.getLayoutParams());
                // The cast requires the list to use StaggeredGridLayoutManager; full span puts the
                // footer on its own line under all columns.
                setFullSpan(layoutParams);
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer; with 3 musicals there are 4 positions.
        return musicals.size() + 1;
    }

    // The last position holds the footer.
    @Override
    public int getItemViewType(int position) {
        // With 3 musicals, position 3 gives 3 + 1 == 4 and is type 1, while positions 0 to 2 are
        // type 0.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    public void showFootLoading() {
        if (footView != null) {
            // Passes state code 1 to ViewStates for the footer; nothing happens if footView is
            // null.
            ViewStates.setViewState(footView, 1);
        }
    }

    public void showFootEnd() {
        if (footView != null) {
            // Same as showFootLoading but with state code 2.
            ViewStates.setViewState(footView, 2);
        }
    }

    private void setFullSpan(StaggeredGridLayoutManager.LayoutParams layoutParams) {
        if (null != layoutParams) {
            layoutParams.setFullSpan(true);
        }
    }

    public List<Musical> getMusicals() {
        return musicals;
    }

    public void addMusicals(List<Musical> musicals) {
        // With a non-empty list the new rows start at the old size, e.g. 10 existing plus 5 new
        // reports positions 10 to 14 as inserted and the footer moves below them; an empty list
        // gets a full refresh instead.
        int oldSize = this.musicals.size();
        this.musicals.addAll(musicals);

        if (oldSize > 0) {
            notifyItemRangeInserted(oldSize, musicals.size());
        } else {
            notifyDataSetChanged();
        }
    }

    public void clearMusicals() {
        musicals.clear();
    }

    public boolean isMusicalItem(int position) {
        return position == 0;
    }

    /**
     * Removes only the first musical whose id equals the given one, compared with equals so a
     * boxed id matches by value; a null id or no match leaves the list unchanged. The removed
     * index is not reported, so notifyDataSetChanged rebinds every row.
     */
    public void removeMusical(Long musicalId){
        if(null != musicalId) {
            List<Musical> musicals = getMusicals();
            for(int i=0;i<musicals.size();i++){
                Musical musical = musicals.get(i);
                if(musicalId.equals(musical.getId())){
                    musicals.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Plain holder for the footer row; it adds nothing to ViewHolder.
     */
    class FootHolder extends RecyclerView.ViewHolder {
        FootHolder(View itemView) {
            super(itemView);
        }
    }
}
