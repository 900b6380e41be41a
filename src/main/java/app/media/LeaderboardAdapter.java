/*
 * RecyclerView adapter for leaderboard lists. It maps each item's view type to a row view and sets
 * the displayed rank on ranked rows. BoardPresenter.createBoardAdapter fills it with a title,
 * ranked sections and a loading row.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.lively.leaderboard.view.LeaderboardEmojiDefaultView;
import com.talnenia.lively.leaderboard.view.TopContributorChampionShipView;
import com.talnenia.lively.leaderboard.view.TopContributorDefaultView;
import com.talnenia.lively.uikit.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.lively.uikit.widget.baseview.BaseFriendsSecondLineView;
import com.talnenia.lively.uikit.widget.baseview.BaseItemLoadingView;
import com.talnenia.lively.uikit.widget.baseview.BaseItemTextView;

/**
 * View types: 1 title, 2 championship contributor, 3 top contributor, 4 emoji, 5 loading.
 */
public class LeaderboardAdapter extends GroupedAdapter {
    @Override
    public void bindItem(LiveItemViewHolder holder, int position) {
        ItemData item = getItemAt(position);
        holder.getContentView().bindItem(item);
        // Only rows of types 2, 3 and 4 get a rank; title and loading rows have none.
        switch (item.getViewType()) {
            case 2:
            case 3:
            case 4:
                BaseFriendsSecondLineView secondLineView = (BaseFriendsSecondLineView) holder.getContentView();
                // The rank is the raw position because the title row sits at position 0. The first
                // ranked row is at position 1 and shows rank 1, and numbering runs on across
                // sections 2 and 3.
                secondLineView.setRankingNum(position);
                break;
        }
    }

    public LiveItemViewHolder createItemViewHolder(ViewGroup group, int viewType) {
        BaseItemView itemView = null;
        switch (viewType) {
            case 1:
                itemView = new BaseItemTextView(group.getContext());
                break;
            case 2:
                itemView = new TopContributorChampionShipView(group.getContext()) {
                    // Both contributor views in this adapter never highlight the current user,
                    // unlike ContributorAdapter, where the choice is passed in.
                    @Override
                    public boolean shouldHighlightSelf() {
                        return false;
                    }
                };
                break;
            case 3:
                itemView = new TopContributorDefaultView(group.getContext()) {

                    @Override
                    public boolean shouldHighlightSelf() {
                        return false;
                    }
                };
                break;
            case 4:
                itemView = new LeaderboardEmojiDefaultView(group.getContext());
                break;
            case 5:
                itemView = new BaseItemLoadingView(group.getContext());
                break;
        }
        return new LiveItemViewHolder<>(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createItemViewHolder(group, viewType);
    }

    public void onStart() {}

    public void onStop() {}

    /**
     * Counts sections 3 and 4 only; championship entries in section 2 are not included.
     */
    public int getRankedItemCount() {
        return this.getSectionSize(3)
                + this.getSectionSize(4);
    }
}
