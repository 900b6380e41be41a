package com.talnenia.lively.notify.view;

/**
 * The screen that starts a join-live flow; it is told when the flow has ended, whether the live
 * was opened, failed or was cancelled.
 */
public interface JoinLiveView {

    void onJoinLiveFinished();
}
