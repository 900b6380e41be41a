/*
 * Builds and binds leaderboard rows for a MsgAdapter list. onCreateViewHolder maps each view type
 * to a row view, and onBindItem fills that view from the MsgItem at the position. For ranked types
 * it also sets the row's rank number. Types 1 and 5 give a text row and a loading row, and types 2
 * to 4 give numbered contributor and emoji rows. Highlighting is switched off for every
 * contributor row built here.
 */
package com.talnenia.lively.leaderboard.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.lively.leaderboard.uis.LeaderboardEmojiDefaultView;
import com.talnenia.lively.leaderboard.uis.TopContributorChampionShipView;
import com.talnenia.lively.leaderboard.uis.TopContributorDefaultView;
import com.talnenia.lively.uikit.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.lively.uikit.adapter.styleableMsgAdapter.MsgAdapter;
import com.talnenia.lively.uikit.adapter.styleableMsgAdapter.MsgHolder;
import com.talnenia.lively.uikit.adapter.styleableMsgAdapter.MsgItem;
import com.talnenia.lively.uikit.widget.baseview.BaseFriendsSecondLineView;
import com.talnenia.lively.uikit.widget.baseview.BaseItemLoadingView;
import com.talnenia.lively.uikit.widget.baseview.BaseItemTextView;

public class LeaderboardAdapter extends MsgAdapter {

    /**
     * Delegates to createItemHolder, so every view type used by the list must be one of the cases
     * handled there.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void attach() {

    }

    public void detach() {

    }

    @Override
    public void onBindItem(MsgHolder holder, int position) {
        MsgItem msgItem = getItem(position);
        holder.getContent().bindData(msgItem);
        // ranked rows: champion (2), default contributor (3), emoji (4)
        switch (msgItem.getType()) {
            // The raw adapter position is passed, so the first row is numbered 0 and a row at
            // position 3 gets 3. The cast needs the views built for types 2 to 4 to be
            // BaseFriendsSecondLineView subclasses.
            case 2:
            case 3:
            case 4:
                ((BaseFriendsSecondLineView) holder.getContent()).setRankingNum(position);
                break;
        }
    }

    public MsgHolder createItemHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type outside 1 to 5, and the holder is then built around null.
        BaseItemView contentView = null;
        switch (viewType) {
            case 1:
                contentView = new BaseItemTextView(parent.getContext());
                break;
            case 2:
                // The anonymous subclasses pin the highlight flag to false, whereas
                // LeaderboardContributorAdapter takes it from its constructor.
                contentView = new TopContributorChampionShipView(parent.getContext()) {
                    @Override
                    public boolean isChampionHighlighted() {
                        return false;
                    }
                };
                break;
            case 3:
                contentView = new TopContributorDefaultView(parent.getContext()) {
                    @Override
                    public boolean isDefaultHighlighted() {
                        return false;
                    }
                };
                break;
            case 4:
                contentView = new LeaderboardEmojiDefaultView(parent.getContext());
                break;
            case 5:
                contentView = new BaseItemLoadingView(parent.getContext());
                break;
        }
        return new MsgHolder<>(contentView);
    }

    /**
     * Sums the item counts that MsgAdapter reports for groups 3 and 4.
     */
    public int getTopItemCount() {
        return getItemCountForGroup(3) + getItemCountForGroup(4);
    }
}
