/*
 * Drives a live player screen by asking the inherited liveService for the stream and reacting to
 * broadcast updates, playback errors, network changes, phone calls and anchor pause or resume
 * events. A LiveState field guards the transitions, so each close, pause or resume acts once.
 * Fetched lives go through handleLive, which copies counts into the held live and acts on the
 * state code. resumePlay is the shared way back into playback and only refetches when the state is
 * RESUMED or ERROR and the view is not loading.
 */
package app.media;

import android.os.Handler;

import com.talnenia.lively.R;
import com.talnenia.lively.common.enums.LiveState;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.Collection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePlayerPresenter extends LivePresenter {
    private LivePlayerView view;
    private LiveMessageHandler messageSink;
    private LiveState state;
    private long retryCount;
    private boolean anchorPaused;

    public LivePlayerPresenter(LivePlayerView view, LiveMessageHandler messageSink) {
        this.state = LiveState.IDLE;
        this.retryCount = 0L;
        this.view = view;
        this.messageSink = messageSink;
        // Starts a gift refresh when the gift list is empty, before any gift event can arrive.
        if(CollectionUtils.isEmpty((Collection) GiftManager.getInstance().getGifts())) {
            MusLogger.debugCaller("gift products is empty: fetch from server", new Object[0]);
            GiftManager.getInstance().refresh();
        }

    }

    /**
     * Does nothing unless the held live is on air; the play URL is used only if the view is still
     * active when the reply comes back.
     */
    public void loadLive() {
        if(this.live.isOnAir()) {
            this.liveService.playLive(this.live, new ApiCallback<Live>() {
                @Override
                public void onSuccess(Live live) {
                    if(LivePlayerPresenter.this.view.isActive()) {
                        MusLogger.debugCaller("onSuccess: playUrl=%s", new Object[]{live.getPlayUrl()});
                        LivePlayerPresenter.this.view.playLive(live);
                    }

                }
            });
        }

    }

    @Override
    public void onLiveEnded(UserCounts response) {
        this.closeLive(response.getUnreadCount(), response.getLikeCount(), response.getGiftCount());
    }

    /**
     * The CLOSED check means onLiveClosed fires only once, even when an end event and a fetched
     * state 3 both arrive.
     */
    private void closeLive(long viewerCount, long likeCount, long coinCount) {
        if(this.state != LiveState.CLOSED) {
            this.state = LiveState.CLOSED;
            this.view.onLiveClosed(this.live.getLiveId(), viewerCount, likeCount, coinCount);
        }

    }

    @Override
    protected void onLiveBroadcast() {
        if(this.live != null) {
            this.liveService.fetchLive(this.live.getLiveId(), new ApiCallback<Live>() {
                @Override
                public void onSuccess(Live live) {
                    LivePlayerPresenter.this.handleLive(live, false);
                }
            });
        }

    }

    /**
     * Live info is copied even when the view is inactive. State 1 shows the live and, on a resume,
     * first requests the stream again; state 2 shows a paused toast and, if the screen is on, an
     * anchor-left notice; state 3 closes with the fetched counts; other codes are ignored.
     */
    private void handleLive(Live live, boolean isResume) {
        this.updateLiveInfo(live);
        if(this.view.isActive()) {
            switch(live.getState()) {
                case 1:
                    if(isResume) {
                        this.loadLive();
                    }

                    this.view.showLive(live);
                    break;
                case 2:
                    this.view.showToast(R.string.live_broadcast_paused);
                    if(!ScreenUtils.isScreenOff()) {
                        String replyJson = EnvironmentConfig.getResources().getString(R.string.live_anchor_leaved);
                        this.messageSink.onMessage(new SystemNotice(replyJson));
                    }

                    this.view.showLive(live);
                    break;
                case 3:
                    this.closeLive(live.getViewerCount(), live.getLikeCount(), live.getCoinCount());
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Coin count is not copied, so closeLive reads it from the fetched live rather than the held
     * one.
     */
    private void updateLiveInfo(Live live) {
        this.live.setState(live.getState());
        this.live.setViewerCount(live.getViewerCount());
        this.live.setOnlineCount(live.getOnlineCount());
        this.live.setLikeCount(live.getLikeCount());
    }

    public void onPlayError() {
        this.view.showToast(R.string.live_buffering);
        if(this.state != LiveState.CLOSED) {
            // ERROR is one of the two states resumePlay accepts, which lets the delayed retry
            // refetch; a closed live stays closed.
            this.state = LiveState.ERROR;
            if(((EnvironmentConfig.NetworkHelper) null).isNetworkConnected()) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LivePlayerPresenter.this.resumePlay();
                    }
                }, 100L);
                ++this.retryCount;
                MusLogger.warnCaller("onPlayError: 重试第%d次", new Object[]{Long.valueOf(this.retryCount)});
            }
        }

    }

    public void resumePlay() {
        // Example: after onNetworkDisconnected sets ERROR, a later resumePlay passes this check;
        // in STREAMING or PAUSED it does nothing.
        if(!this.view.isLoading() && (this.state == LiveState.RESUMED || this.state == LiveState.ERROR)) {
            this.view.showToast(R.string.live_buffering);
            this.liveService.fetchLive(this.live.getLiveId(), new ApiCallback<Live>() {
                @Override
                public void onSuccess(Live response) {
                    LivePlayerPresenter.this.handleLive(response, true);
                }

                @Override
                public void onError(ApiError error) {
                    super.onError(error);
                }
            });
        }

    }

    @Override
    public void release() {
        // Leaves the live on the server after the base presenter has released its own resources.
        super.release();
        this.loadLiveStatus();
    }

    public void loadLiveStatus() {
        this.liveService.leaveLive(this.live.getLiveId());
    }

    public void pausePlay() {
        // Disconnects the messenger and stops the player at most once per pause; resumePlayback
        // undoes it.
        if(this.state != LiveState.PAUSED) {
            this.state = LiveState.PAUSED;
            Messenger.getInstance().disconnect();
            this.view.pausePlayer();
            this.view.stopPlayback();
        }

    }

    public void resumePlayback() {
        MusLogger.debugCaller("onResume: liveState=%s", new Object[]{this.state});
        // State must become RESUMED before resumePlay, which rejects any other state except ERROR.
        if(this.state == LiveState.PAUSED || this.state == LiveState.ERROR) {
            this.state = LiveState.RESUMED;
            Messenger.getInstance().reconnect();
            this.resumePlay();
        }

    }

    @Override
    public void onCallRinging() {
        MusLogger.debugCaller("onCallRinging: liveState=%s", new Object[]{this.state});
        // Unlike pausePlay, the player is only stopped here, not paused.
        if(this.state != LiveState.PAUSED) {
            this.state = LiveState.PAUSED;
            Messenger.getInstance().disconnect();
            this.view.stopPlayback();
        }

    }

    @Override
    public void onCallHangUp() {
        MusLogger.debugCaller("onCallHangUp: liveState=%s", new Object[]{this.state});
        this.view.refreshPlayer();
        // Playback resumes only if the ringing call caused the pause; the player is refreshed
        // either way.
        if(this.state == LiveState.PAUSED) {
            this.state = LiveState.RESUMED;
            Messenger.getInstance().reconnect();
            this.resumePlay();
        }

    }

    @Override
    protected void onNetworkConnected() {
        this.view.refreshPlayer();
        // resumePlay still checks the state, so this only refetches when the state is RESUMED or
        // ERROR, as after onNetworkDisconnected.
        if(!this.view.isPlaying()) {
            MusLogger.debugCaller("onNetworkConnected: liveState=%s", new Object[]{this.state});
            this.resumePlay();
        }

    }

    @Override
    protected void onNetworkDisconnected() {
        MusLogger.debugCaller("onNetworkDisconnected: ", new Object[0]);
        this.state = LiveState.ERROR;
        this.view.showToast(R.string.live_buffering);
        this.view.stopPlayback();
    }

    /**
     * STREAMING is not accepted by resumePlay, so resume requests are ignored until an error, a
     * disconnect or a pause changes the state.
     */
    public void setStreaming() {
        this.state = LiveState.STREAMING;
    }

    public void showPauseHint() {
        // The anchorPaused flag, set and cleared by the pause and resume events below, chooses
        // between the paused and buffering messages.
        if(this.anchorPaused) {
            this.view.showToast(R.string.live_broadcast_paused);
        } else {
            this.view.showToast(R.string.live_buffering);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventLivePaused(LivePausedEvent event) {
        MusLogger.debugCaller("onEventLivePaused: ", new Object[0]);
        this.anchorPaused = true;
        this.view.showToast(R.string.live_broadcast_paused);
        if(!ScreenUtils.isScreenOff()) {
            String replyJson = EnvironmentConfig.getResources().getString(R.string.live_anchor_leaved);
            this.messageSink.onMessage(new SystemNotice(replyJson));
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventLiveResumed(LiveResumedEvent event) {
        this.anchorPaused = false;
        if(!ScreenUtils.isScreenOff()) {
            String replyJson = EnvironmentConfig.getResources().getString(R.string.live_anchor_is_back);
            this.messageSink.onMessage(new SystemNotice(replyJson));
        }

        MusLogger.debugCaller("onEventLiveResumed() called with: isPlaying = %s", new Object[]{Boolean.valueOf(this.view.isPlaying())});
        // Already playing means only a toast; otherwise resumePlay runs, subject to its own state
        // check.
        if(this.view.isPlaying()) {
            this.view.showToast(R.string.on_live);
        } else {
            this.resumePlay();
        }

    }

    public void checkAnchorOnline() {
        // Fetches the current user's own profile and shows anchor info when any profile comes
        // back.
        this.userService.fetchMyProfile(new ApiCallback<LiveUser>() {
            @Override
            public void onSuccess(LiveUser user) {
                if(user != null) {
                    LivePlayerPresenter.this.view.showAnchorInfo();
                }

            }
        });
    }

    public void loadAnchorInfo(long anchorId) {
        // The fetched profile is only logged.
        this.userService.fetchUserProfile(anchorId, new ApiCallback<LiveUser>() {
            @Override
            public void onSuccess(LiveUser user) {
                MusLogger.debugCaller("onSuccess: anchor = %s", new Object[]{user});
            }
        });
    }

}
