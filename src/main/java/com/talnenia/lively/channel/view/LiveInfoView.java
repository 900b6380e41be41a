/*
 * Display contract for live info, receiving either a ResponseError to report or a Live object to
 * show.
 */
package com.talnenia.lively.channel.view;

import com.talnenia.lively.base.view.BaseView;
import com.talnenia.lively.service.error.ResponseError;
import com.talnenia.lively.service.storage.domain.Live;

public interface LiveInfoView extends BaseView {
    void showError(ResponseError error);
    void showLive(Live live);
}
