/*
 * Receives the gift leaderboard list that a presenter has loaded.
 */
package com.talnenia.lively.leaderboard.view;

import com.talnenia.lively.service.dto.BoardGiftsDTO;

import java.util.List;

public interface LeaderboardGiftsView {
    void showGifts(List<BoardGiftsDTO> gifts);
}
