/*
 * Lists top contributors as numbered rows: view type 1 is built as the champion row and every
 * other type as the default row. The highlight flag is fixed when the adapter is constructed and
 * reaches each row view through an anonymous override. Ranks are one-based, so they start from 1
 * rather than from the adapter position.
 */
package com.talnenia.lively.leaderboard.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.lively.leaderboard.uis.TopContributorChampionShipView;
import com.talnenia.lively.leaderboard.uis.TopContributorDefaultView;
import com.talnenia.lively.uikit.adapter.styleableMsgAdapter.MsgAdapter;
import com.talnenia.lively.uikit.adapter.styleableMsgAdapter.MsgHolder;
import com.talnenia.lively.uikit.widget.baseview.BaseFriendsSecondLineView;

public class LeaderboardContributorAdapter extends MsgAdapter {

    /**
     * Read by the row views built in createItemHolder; the no-argument constructor leaves it
     * false.
     */
    private boolean highlighted = false;

    public LeaderboardContributorAdapter(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public LeaderboardContributorAdapter() {
        this(false);
    }

    @Override
    public void onBindItem(MsgHolder holder, int position) {
        // Adding 1 turns the zero-based position into a rank, so position 0 shows 1 and position 4
        // shows 5.
        holder.getContent().bindData(getItem(position));
        ((BaseFriendsSecondLineView) holder.getContent()).setRankingNum(position + 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        return createItemHolder(parent, viewType);
    }

    public MsgHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseFriendsSecondLineView friendsSecondLineView;
        switch (viewType) {
            case 1:
                friendsSecondLineView = new TopContributorChampionShipView(parent.getContext()) {
                    @Override
                    public boolean isChampionHighlighted() {
                        return highlighted;
                    }
                };
                break;
            // Any view type other than 1, including unknown ones, falls back to the default row,
            // so every holder gets a view.
            default: {
                friendsSecondLineView = new TopContributorDefaultView(parent.getContext()) {
                    @Override
                    public boolean isDefaultHighlighted() {
                        return highlighted;
                    }
                };
                break;
            }
        }
        return new MsgHolder<>(friendsSecondLineView);
    }

}
