/*
 * Drives one IjkVideoView through a small status machine (IDLE, PLAY, RENDERING, STOP) for one
 * live at a time. play() takes the stream URL from the live itself, then from LiveCache, then from
 * two chained LiveApi calls, and each path ends in startPlayer, which acts only while status is
 * still PLAY. The info listener moves PLAY to RENDERING and fires PlayListener.onStart; stop(),
 * reset() and player errors all end in stopInternal, which fires onStop and tears the view down.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.Live;

import streamly.zhiliaoapp.com.ijkplayer_widget.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LivePlayer {
    private Live live;
    private LiveApi urlLoader = new LiveApi();
    /**
     * Holds one of the STATUS_ constants; isPlaying treats PLAY and RENDERING as busy, so play()
     * ignores repeat calls for the same live until stop or an error sets STOP.
     */
    private int status = STATUS_IDLE;
    private IjkVideoView videoView;
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case 3:
                    // 开始渲染视频
                    if (live != null) {
                        // Only PLAY advances, so a second render-start info while already
                        // RENDERING does not call onStart again.
                        switch (status) {
                            case STATUS_PLAY:
                                status = STATUS_RENDERING;
                                LiveLogger.debugCaller("onInfo: liveId=%d onPlayStarted", live.getLiveId());
                                listener.onStart(live.getLiveId());
                                break;
                            default:
                                // 忽略
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LiveLogger.debugCaller("onError: what=%d, extra=%d", what, extra);
            // Stops and releases the failed player, so the same live can be played again.
            stopInternal();
            return false;
        }
    };

    private PlayListener noopListener = new PlayListener() {
        @Override
        public void onStart(long liveId) {
        }

        @Override
        public void onPause(long liveId) {
        }

        @Override
        public void onStop(long liveId) {
        }
    };

    /**
     * Starts as the no-op listener and reset() restores it, so callbacks fire without null checks;
     * setListener expects a non-null listener.
     */
    private PlayListener listener = noopListener;

    /**
     * Loads the native player libraries through loadLibrariesOnce and applies silent mode before
     * any play call.
     */
    public LivePlayer(IjkVideoView videoView, boolean silent) {
        this.videoView = videoView;
        initPlayer(silent);
    }

    private void initPlayer(boolean silent) {
        IjkMediaPlayer.loadLibrariesOnce(null);
        videoView.setSilentMode(silent);
        status = STATUS_IDLE;
    }

    /**
     * The last live is kept, so playCurrent() afterwards replays it; only playback, status and
     * listener are reset.
     */
    public void reset() {
        stop();
        status = STATUS_IDLE;
        listener = noopListener;
    }

    public boolean isNewLive(Live live) {
        // Example: current live 7 and argument live 7 gives false, so play() keeps the running
        // stream instead of restarting it.
        return this.live == null || live.getLiveId() != this.live.getLiveId();
    }

    /**
     * Replays the last live passed to play(); does nothing if none was set, because play(null)
     * returns at once.
     */
    public void playCurrent() {
        play(live);
    }

    public void play(Live live) {
        if (live == null) {
            return;
        }

        // 假如是新直播，则停止当前直播的播放, 并播放新直播, 否则开始播放直播
        if (isNewLive(live)) {
            // stop() returns early when nothing plays, so switching from an idle or stopped player
            // only swaps the live.
            stop();
        }
        this.live = live;

        // Reached for the same live while PLAY, RENDERING or the view still plays; the call is
        // dropped rather than restarting the stream.
        if (isPlaying()) {
            LiveLogger.debugCaller("play: current liveId=%d, status=%s, not allowed to play live", this.live.getLiveId(),
                    statusName(status));
            return;
        }

        String oldStatus = statusName(status);
        // Status must be PLAY before any start path, because startPlayer and the async callback
        // check it to decide whether the request is still wanted.
        status = STATUS_PLAY;
        LiveLogger.debugCaller("play: liveId=%d, url=%s, status=(%s->%s)", this.live.getLiveId(), this.live.getPlayUrl(), oldStatus,
                statusName(status));
        if (StringUtils2.isNotBlank(this.live.getPlayUrl())) {
            startPlayer();
        } else {
            // 1. 从缓存中读取播放地址
            LiveCacheEntry cacheEntry = LiveCache.getInstance().get(this.live.getLiveId());
            if (cacheEntry == null) {
                // 2. 从网络中读取播放地址
                resolvePlayUrlAsync();
            } else {
                LiveLogger.debugCaller("play: liveId=%d, use cached play url", this.live.getLiveId());
                // The cache entry's title field is used as the play URL and written onto the live,
                // so a later play of this live object takes the direct path.
                this.live.setPlayUrl(cacheEntry.title);
                startPlayer();
            }
        }
    }

    /**
     * Guarded so onStop and the view teardown run only for an active playback; the error listener
     * bypasses this guard by calling stopInternal directly.
     */
    public void stop() {
        if (live == null) {
            return;
        }

        if (!isPlaying()) {
            LiveLogger.debugCaller("stop: is not playing, ignore stop request");
            return;
        }

        stopInternal();
    }

    private void stopInternal() {
        LiveLogger.debugCaller("stopInternal: begin");
        if (live == null) {
            return;
        }
        String oldStatus = statusName(status);
        // STOP is set before the teardown, so a pending URL callback sees a non-PLAY status and
        // does not restart the view.
        status = STATUS_STOP;
        LiveLogger.debugCaller("stopInternal: liveId=%d, status=(%s->%s)", live.getLiveId(), oldStatus, statusName(status));
        // The listener hears onStop before the view is stopped and released.
        listener.onStop(live.getLiveId());
        videoView.stopPlayback();
        videoView.release(true);
        // Detaching both listeners keeps late events from the released player away from this
        // instance; startPlayer attaches them again.
        videoView.setOnInfoListener(null);
        videoView.setOnErrorListener(null);
        LiveLogger.debugCaller("stopInternal: finished");
    }

    private void startPlayer() {
        LiveLogger.debugCaller("playSyncInternal: begin, status=%s", statusName(status));
        // Drops starts that arrive after stop(), such as an async URL for a request that was
        // already ended.
        if (status != STATUS_PLAY) {
            return;
        }
        videoView.setVideoPath(live.getPlayUrl());
        videoView.setOnInfoListener(infoListener);
        videoView.setOnErrorListener(errorListener);
        videoView.start();
        LiveLogger.debugCaller("playSyncInternal: finished");
    }

    private void resolvePlayUrlAsync() {
        LiveLogger.debugCaller("playAsyncInternal: begin, status=%s", statusName(status));
        // The captured id lets both callbacks detect that play() switched lives meanwhile: play A
        // (id 5), then B (id 9) before the reply, and 9 != 5 drops the reply for A.
        final long requestedId = live.getLiveId();
        urlLoader.fetchLive(live.getLiveId(), new ApiCallback<Live>() {
            @Override
            public void onSuccess(Live liv) {
                // Dropped when the live has no stream info, was stopped or was replaced meanwhile.
                if (liv == null || liv.getStreamInfo() == null || status != STATUS_PLAY || live.getLiveId() != requestedId) {
                    return;
                }
                // The play URL from this second call is copied onto the current live object, while
                // the fetched liv is what goes into LiveCache.
                urlLoader.playLive(liv, new ApiCallback<Live>() {
                    @Override
                    public void onSuccess(Live v) {
                        // Status is not checked here; startPlayer performs that check, so a stop
                        // between the two calls still prevents playback.
                        if (live.getLiveId() == requestedId && StringUtils2.isNotBlank(v.getPlayUrl())) {
                            LiveLogger.debugCaller("onSuccess: playAsyncInternal, liveId=%d, play url=%s", live.getLiveId(), v.getPlayUrl());
                            live.setPlayUrl(v.getPlayUrl());
                            // 缓存播放地址
                            LiveCache.getInstance().put(liv);
                            // 成功拿到播放地址且当前状态是播放状态后才开始播放
                            startPlayer();
                        }
                    }
                });
            }
        });
    }

    private boolean isPlaying() {
        // Also asks the view, so a view still playing while status is IDLE or STOP counts as
        // playing and blocks play() for that live.
        return status == STATUS_PLAY || status == STATUS_RENDERING || videoView.isPlaying();
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public PlayListener getListener() {
        return this.listener;
    }

    /**
     * Used only for logging; an unknown value gives an empty name.
     */
    private String statusName(int status) {
        String statusName = "";
        switch (status) {
            case STATUS_IDLE:
                statusName = "IDLE";
                break;
            case STATUS_PLAY:
                statusName = "PLAY";
                break;
            case STATUS_RENDERING:
                statusName = "RENDERING";
                break;
            case STATUS_STOP:
                statusName = "STOP";
                break;
            default:
                break;
        }
        return statusName;
    }

    /**
     * These values are only compared for equality and mapped to names by statusName.
     */
    private static final int STATUS_IDLE = 0x0000;
    private static final int STATUS_PLAY = 0x0010;
    private static final int STATUS_RENDERING = 0x0020;
    private static final int STATUS_STOP = 0x0030;
}
