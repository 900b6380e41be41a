/*
 * Card that previews a live stream in place: it fills the full width and is half the stored screen
 * width tall. Binding fetches the stream URL through the lively service and starts playback in an
 * IjkVideoView. Views are looked up in initListeners, which must run before binding because
 * onDataBound and the player code use them. A click is logged and passed to LiveCheckPresenter,
 * which gets this holder as its LifecycleCallback. onRelease and onCancel show and hide a spinning
 * loading image.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.musically.R;

import streamly.zhiliaoapp.com.ijkplayer_widget.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LiveCardHolder extends BaseViewHolder<Live> implements View.OnClickListener, LifecycleCallback {

    private SimpleDraweeView cover;
    private IjkVideoView videoView;
    private ImageView loadingView;
    private Animation rotateAnimation;
    private LiveCheckPresenter presenter;

    public LiveCardHolder(View itemView, LiveDetailView liveDetailView) {
        super(itemView);
        // The presenter is built once per holder and reused for every live bound to it.
        presenter = new LiveCheckPresenter(liveDetailView, this);
        itemView.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStoredScreenWidth() / 2);
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void initListeners() {
        cover = (SimpleDraweeView) findView(R.id.cover);
        videoView = (IjkVideoView) findView(com.talnenia.lively.R.id.video_view);
        loadingView = (ImageView) findView(com.talnenia.lively.R.id.iv_loading);
        initPlayer();
        initAnimation();
    }

    @Override
    public void onDataBound() {
        super.onDataBound();
        MusLogger.debugCaller("bindData: top live play live=%s", StringUtils2.toDebugString(data));
        fetchStream(data);
        // The fixed cover drawable is loaded only while no video plays, so a running stream is not
        // covered on rebind.
        if (!videoView.isPlaying()) {
            FrescoImageHelper.loadResourceId(com.talnenia.lively.R.drawable.mu_profile_snow, cover);
        }
    }

    private void fetchStream(final Live live) {
        ServiceRegistry.getLivelyService().fetchLiveStream(live.getLiveId(), new LiveResultCallback<Live>() {
            @Override
            public void onResult(Live value) {
                // Responses with a blank play URL are ignored and the card keeps its cover.
                if (StringUtils2.isNotBlank(value.getPlayUrl())) {
                    MusLogger.debugCaller("onSuccess: play url=%s", value.getPlayUrl());
                    // The holder may have been rebound to another live while the request ran, so
                    // the URL is applied only if the response is for the live bound now.
                    if (value.getLiveId() == data.getLiveId()) {
                        data.setPlayUrl(value.getPlayUrl());
                        videoView.setVideoPath(value.getPlayUrl());
                        videoView.start();
                    }
                }
            }
        });
    }

    /**
     * With a known URL playback starts at once. Otherwise any current video is stopped and the URL
     * is fetched again, and playback then starts from the fetch callback.
     */
    public void playLive() {
        if (data != null) {
            MusLogger.debugCaller("playLive: play url=%s", data.getPlayUrl());
            if (StringUtils2.isNotBlank(data.getPlayUrl())) {
                startPlayback(data);
            } else {
                stopVideo();
                fetchStream(data);
            }
        }
    }

    private void initPlayer() {
        if (videoView != null) {
            IjkMediaPlayer.loadLibrariesOnce(null);
            videoView.setSilentMode(true);
        }
    }

    private void startPlayback(Live live) {
        MusLogger.debugCaller("playLiveSync: url=%s", live.getPlayUrl());
        // Does nothing while a video is already playing, so repeated calls do not restart the
        // stream.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.setVideoPath(live.getPlayUrl());
            videoView.start();
        }
    }

    public void stopVideo() {
        if (videoView != null && videoView.isPlaying()) {
            MusLogger.debugCaller("stopVideo: stopPlayback");
            videoView.a();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before any data is bound are ignored.
        if (data != null) {
            LiveClickTracker.reportLiveClick();

            presenter.checkLive(data.getLiveId());
        }
    }

    @Override
    public void onRelease() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(rotateAnimation);
    }

    @Override
    public void onCancel() {
        ClickGuard.reset(loadingView);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    private void initAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(
                AppGlobals.getContext(), com.talnenia.lively.R.anim.live_rotate_circle);
        // A linear interpolator keeps the loading spin at a constant speed instead of easing in
        // and out.
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }
}
