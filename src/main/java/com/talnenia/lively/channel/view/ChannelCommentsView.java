/*
 * Display contract for cast content: comments keyed by cast id, a CastsResult of casts, and a
 * loading indicator toggled by showLoading and hideLoading.
 */
package com.talnenia.lively.channel.view;

import com.talnenia.lively.base.mvp.ContentView;
import com.talnenia.lively.service.dto.CastCommentDTO;
import com.talnenia.lively.service.dto.CastsResult;

import java.util.List;

public interface ChannelCommentsView extends ContentView {

    void showComments(long castId, List<CastCommentDTO> comments);

    void showCasts(CastsResult castsResult);

    void showLoading();

    void hideLoading();
}
