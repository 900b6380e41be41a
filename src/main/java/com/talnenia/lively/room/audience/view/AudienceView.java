/*
 * View contract for watching a live broadcast. It shows a live or a loading state, updates viewer
 * count and stats, controls playback, reports fullscreen and can be dismissed.
 */
package com.talnenia.lively.room.audience.view;

import com.talnenia.lively.base.view.BaseView;
import com.talnenia.lively.service.storage.domain.Live;

public interface AudienceView extends BaseView {

    void showLive(Live live);

    void showLoading();

    void setViewerCount(int viewerCount);

    void updateStats(long duration, long likes, long gifts, long heats);

    void onLiveChanged(Live live);

    boolean isPlaying();

    void pausePlayback();

    void resumePlayback();

    boolean isFullscreen();

    void dismiss();
}
