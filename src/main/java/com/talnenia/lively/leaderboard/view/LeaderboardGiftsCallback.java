/*
 * Callback that receives the list of board gift entries once they have been loaded.
 */
package com.talnenia.lively.leaderboard.view;

import com.talnenia.lively.service.dto.BoardGiftsDTO;

import java.util.List;

public interface LeaderboardGiftsCallback {
    void onBoardGiftsLoaded(List<BoardGiftsDTO> boardGiftsDTOList);
}
