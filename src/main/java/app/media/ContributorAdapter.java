/*
 * Builds contributor rows for a RecyclerView. View type 1 gets the championship view and any other
 * type gets the default view; both report the highlightSelf flag chosen at construction. Binding
 * passes the row data to the view and sets its rank from the position.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.lively.leaderboard.view.TopContributorChampionShipView;
import com.talnenia.lively.leaderboard.view.TopContributorDefaultView;
import com.talnenia.lively.uikit.widget.baseview.BaseFriendsSecondLineView;

public class ContributorAdapter extends GroupedAdapter {
    /**
     * Fixed at construction; the no-argument constructor sets it to false.
     */
    private boolean highlightSelf = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createItemViewHolder(group, viewType);
    }

    public ContributorAdapter(boolean highlightSelf) {
        this.highlightSelf = highlightSelf;
    }

    public ContributorAdapter() {
        this(false);
    }

    @Override
    public void bindItem(LiveItemViewHolder holder, int position) {
        holder.getContentView().bindItem(getItemAt(position));
        // The cast holds because createItemViewHolder only creates BaseFriendsSecondLineView
        // subclasses.
        BaseFriendsSecondLineView secondLineView = (BaseFriendsSecondLineView) holder.getContentView();
        // Ranks are 1-based here because this adapter adds no title row, so position 0 shows rank
        // 1.
        secondLineView.setRankingNum(position + 1);
    }

    public LiveItemViewHolder createItemViewHolder(ViewGroup group, int viewType) {
        BaseFriendsSecondLineView itemView;
        switch (viewType) {
            case 1:
                itemView = new TopContributorChampionShipView(group.getContext()) {

                    @Override
                    public boolean shouldHighlightSelf() {
                        return highlightSelf;
                    }
                };
                break;
            default:
                itemView = new TopContributorDefaultView(group.getContext()) {

                    @Override
                    public boolean shouldHighlightSelf() {
                        return highlightSelf;
                    }
                };
        }
        return new LiveItemViewHolder<>(itemView);
    }
}
