/*
 * Loads a user's top contributors through a LiveUserManager and hands the returned list of
 * BoardGiftsDTO to the LeaderboardGiftsView given at construction. Only a successful result
 * reaches the view.
 */
package com.talnenia.lively.leaderboard.presenter;

import com.talnenia.lively.leaderboard.view.LeaderboardGiftsView;
import com.talnenia.lively.service.dto.BoardGiftsDTO;

import java.util.List;

import app.media.ApiError;
import app.media.Callback;
import app.media.LiveUserManager;

public class LeaderboardGiftPresenter {

    private LeaderboardGiftsView view;

    private LiveUserManager giftService;

    public LeaderboardGiftPresenter(LeaderboardGiftsView view) {
        this.view = view;
        // Each presenter creates its own LiveUserManager.
        this.giftService = new LiveUserManager();
    }

    public void loadGifts(long userId) {
        giftService.fetchTopContributors(userId, new Callback<List<BoardGiftsDTO>>() {
            // The list goes to the view as received, with no filtering or sorting here.
            @Override
            public void onSuccess(List<BoardGiftsDTO> data) {
                view.showGifts(data);
            }

            @Override
            public void onError(ApiError error) {

            }
        });
    }
}
