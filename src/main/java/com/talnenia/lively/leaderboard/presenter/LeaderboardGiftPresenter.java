package com.talnenia.lively.leaderboard.presenter;

import com.talnenia.lively.leaderboard.view.LeaderboardGiftsView;
import com.talnenia.lively.service.callback.ResultCallback;
import com.talnenia.lively.service.callback.ServerError;
import com.talnenia.lively.service.api.UserService;
import com.talnenia.lively.service.dto.BoardGiftsDTO;

import java.util.List;

public class LeaderboardGiftPresenter {

    private LeaderboardGiftsView view;

    private UserService giftService;

    public LeaderboardGiftPresenter(LeaderboardGiftsView view) {
        this.view = view;
        // Each presenter creates its own UserService.
        this.giftService = new UserService();
    }

    /**
     * The list goes to the view as returned. Errors are ignored, so the view hears nothing when
     * the fetch fails.
     */
    public void loadGifts(long userId) {
        giftService.fetchBoardGifts(userId, new ResultCallback<List<BoardGiftsDTO>>() {
            @Override
            public void onSuccess(List<BoardGiftsDTO> data) {
                view.showGifts(data);
            }

            @Override
            public void onError(ServerError error) {

            }
        });
    }
}
