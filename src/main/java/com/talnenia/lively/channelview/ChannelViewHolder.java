/*
 * Shows one channel tile. On each bind it picks a cover image, shows a spinning loading indicator
 * when the channel is the current live one, and starts a background download of the channel's
 * first video when no local copy exists. A tap hands a ChannelItem to the presenter and then
 * notifies an optional ChannelClickListener with the tile's view. The animationEnabled flag and
 * the animatable captured by the image listener are shared by cover loading and by pause and
 * resume, so an animated preview only starts while animation is enabled. initListeners must run
 * before binding because it finds the views the other methods use.
 */
package com.talnenia.lively.channelview;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.R;
import com.talnenia.lively.base.holder.BaseViewHolder;
import com.talnenia.lively.base.holder.LoadingController;
import com.talnenia.lively.channel.data.ChannelHelper;
import com.talnenia.lively.channel.presenter.ChannelPresenter;
import com.talnenia.lively.channel.view.ChannelActionView;
import com.talnenia.lively.channelclick.ChannelClickListener;
import com.talnenia.lively.channel.model.ChannelItem;
import com.talnenia.lively.common.util.AppContext;
import com.talnenia.lively.common.commonutils.FileUtils2;
import com.talnenia.lively.common.commonutils.ImageLoader2;
import com.talnenia.lively.common.util.JsonUtils;
import com.talnenia.lively.common.util.DebugLog;
import com.talnenia.lively.common.commonutils.TaskExecutor;
import com.talnenia.lively.navigation.CurrentLiveHolder;
import com.talnenia.lively.service.callback.DownloadManager;
import com.talnenia.lively.service.callback.ResultCallback;
import com.talnenia.lively.service.dto.ChannelDTO;
import com.talnenia.lively.service.storage.dao.CastDao;
import com.talnenia.lively.service.storage.domain.Cast;
import com.talnenia.lively.uikit.utils.ViewUtils;

public class ChannelViewHolder extends BaseViewHolder<ChannelDTO> implements View.OnClickListener, LoadingController {
    protected SimpleDraweeView coverImage;
    protected ChannelPresenter presenter;
    protected ChannelClickListener clickListener;

    private ImageView loadingView;
    private Animation rotateAnimation;
    /**
     * Set only when a load passes imageListener, which only the preview-URI branch of loadCover
     * does; otherwise it keeps the value from an earlier load.
     */
    private Animatable animatable;
    /**
     * Read when an animated preview finishes loading and switched by pauseAnimation and
     * resumeAnimation; onDataBound sets it back to true.
     */
    private boolean animationEnabled = true;

    public ChannelViewHolder(View itemView, ChannelActionView channelActionView) {
        super(itemView);
        // The presenter gets this holder as its loading controller, so it can call showLoading and
        // hideLoading below.
        presenter = new ChannelPresenter(channelActionView, this);
    }

    protected ControllerListener imageListener = new BaseControllerListener() {

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
            animatable = anim;
            if (animatable != null && animationEnabled) {
                anim.start();
            }
        }
    };

    @Override
    public void initListeners() {
        loadingView = (ImageView) findView(R.id.iv_loading);
        coverImage = (SimpleDraweeView) findView(R.id.sdv_channel_cover);
        // click
        itemView.setOnClickListener(this);
        // initialize loading controller
        if (needsLoadingAnimation()) {
            initRotateAnimation();
        }
    }

    private void initRotateAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.live_rotate_circle);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the spin at a constant speed instead of easing in and out.
        rotateAnimation.setInterpolator(lin);
    }

    @Override
    public void onDataBound() {
        // A fresh bind turns animation back on even if the holder was paused while it showed
        // earlier data.
        animationEnabled = true;
        loadCover();
        if (needsLoadingAnimation()) updateLoading();
        // preloadVideo gets the bound data directly, and its work runs on TaskExecutor rather than
        // in this call.
        preloadVideo(data);
    }

    public void resumeAnimation() {
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
        animationEnabled = true;
    }

    public void pauseAnimation() {
        // An already disabled holder returns here, while resumeAnimation has no such check and
        // always sets the flag.
        if (!animationEnabled) {
            return;

        }

        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
        animationEnabled = false;
    }

    protected void loadCover() {
        // The check compares references. Rebinding the same ChannelDTO object skips reloading, but
        // an equal yet separate object loads again.
        if (coverImage.getTag() != null && coverImage.getTag() == data) {
            DebugLog.d("showPreviewOrCover: same tag");
            return;
        }

        // The tag is set before the load starts, so binding the same object again while it loads
        // is also skipped.
        coverImage.setTag(data);

        if (!isPreviewEnabled()) { // without previews, show the author's icon
            if (data.getAuthor() != null) ImageLoader2.load(data.getAuthor().getIcon(), coverImage);
            else showDefaultCover();
        } else if (data.getLast() == null) {
            showDefaultCover();
        } else if (JsonUtils.isNotEmpty(data.getLast().getPreviewUri())) {
            ImageLoader2.load(data.getLast().getPreviewUri(), coverImage, imageListener);
        } else if (JsonUtils.isNotEmpty(data.getLast().getCoverUri())) {
            ImageLoader2.load(data.getLast().getCoverUri(), coverImage);
        } else {
            showDefaultCover();
        }
    }

    protected boolean isPreviewEnabled() {
        return ChannelHelper.isFeatureEnabled();
    }

    protected void showDefaultCover() {
        ImageLoader2.load(R.drawable.channels_snow_square_first_frame, coverImage);
    }

    public void updateLoading() {
        // A tile spins only while its channel id matches the current live id; any other id hides
        // the indicator, which clears one left from a previously bound channel.
        if (data.getChannelId() == CurrentLiveHolder.getCurrentLiveId()) showLoading();
        else hideLoading();
    }

    protected boolean needsLoadingAnimation() {
        return true;
    }

    public void setClickListener(ChannelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * On TaskExecutor, looks up the stored Cast for the channel's first item and downloads its
     * video when no Cast exists or its local file is missing. A null channel or a missing first
     * item does nothing.
     */
    public void preloadVideo(final ChannelDTO channel) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (channel != null && channel.getFirst() != null) {
                    Cast cast = CastDao.getInstance().findByCastId(channel.getFirst().getId());
                    if (cast == null || !(FileUtils2.isFileExists(cast.getLocalVideoPath()))) {
                        DownloadManager.getInstance().download(channel.getFirst().getVideoUri(), new ResultCallback() {
                            @Override
                            public void onCompleted(String downloadUrl, String filePath) {
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        // Only a visible indicator is faded, so calling this on a hidden or not yet found loading
        // view does nothing.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            ViewUtils.fadeOut(loadingView);
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The presenter is called before the listener, so the load is already requested when the
        // listener hears of the click.
        presenter.loadChannel(new ChannelItem(data, data.getType()));

        if (clickListener != null) {
            clickListener.onChannelClick(itemView);
        }
    }

    @Override
    public void showLoading() {
        // loadingView stays null until initListeners has run; in that case nothing is shown.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation(rotateAnimation);
        }
    }
}
