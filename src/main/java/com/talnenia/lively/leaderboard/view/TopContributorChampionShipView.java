package com.talnenia.lively.leaderboard.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talnenia.lively.R;

import app.media.ViewStates;

/**
 * A contributor row for the top of a gift board: ranks 1 to 3 show their champion badge in place
 * of the number.
 */
public class TopContributorChampionShipView extends TopContributorDefaultView {
    private static final int[] CHAMPION_ICONS = {R.drawable.ic_champion_1, R.drawable.ic_champion_2, R.drawable.ic_champion_3};

    public TopContributorChampionShipView(Context context) {
        super(context);
    }

    public TopContributorChampionShipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setRankingNum(int rankingNum) {
        super.setRankingNum(rankingNum);
        if (rankingNum >= 1 && rankingNum <= CHAMPION_ICONS.length) {
            rankingIconView.setImageResource(CHAMPION_ICONS[rankingNum - 1]);
            ViewStates.setViewState(rankingIconView, 1);
            ViewStates.setViewState(rankingView, 3);
        } else {
            ViewStates.setViewState(rankingIconView, 2);
            ViewStates.setViewState(rankingView, 1);
        }
    }
}
