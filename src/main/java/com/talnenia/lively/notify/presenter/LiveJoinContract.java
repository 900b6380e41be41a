/*
 * Operations a presenter offers for joining a broadcaster's live stream, opening a channel and
 * hiding loading.
 */
package com.talnenia.lively.notify.presenter;

import android.content.Context;

public interface LiveJoinContract {

    void preloadLoginUser();

    void joinLive(Context context, long broadcasterId);

    void hideLoading();

    void openChannel(Context context, long broadcasterId);
}
