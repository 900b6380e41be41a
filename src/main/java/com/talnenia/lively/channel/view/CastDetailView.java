/*
 * Display contract for cast detail, adding cast display, channel info and an empty state to the
 * comment and cast listing.
 */
package com.talnenia.lively.channel.view;

import com.talnenia.lively.service.cast.CastState;
import com.talnenia.lively.service.storage.domain.Cast;

public interface CastDetailView extends ChannelCommentsView {

    void showCast(Cast cast);

    void showChannelInfo(CastState castHolder);

    void showEmpty();
}
