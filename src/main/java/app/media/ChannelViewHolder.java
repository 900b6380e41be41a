/*
 * Binds a channel list item. It shows a cover image and a loading spinner, prefetches the first
 * cast's video, and on tap asks a CastChannelPresenter to load the channel. The cover is the
 * author icon, or on high-memory devices the latest cast's preview, its cover or a default
 * drawable. Only the preview load reports an Animatable, which pauseAnimation and resumeAnimation
 * control through the autoStart flag. initListeners must run before onDataBound, because bindCover
 * dereferences coverImage.
 */
package app.media;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.liveinterface.R;
import com.talnenia.lively.channel.model.ChannelItem;
import com.talnenia.lively.service.dto.ChannelDTO;
import com.talnenia.lively.service.download.DownloadCallback;
import com.talnenia.lively.service.download.VideoDownloader;
import com.talnenia.lively.service.storage.domain.Cast;

public class ChannelViewHolder extends BaseViewHolder<ChannelDTO> implements View.OnClickListener, LifecycleCallback {
    private Animatable animatable;
    /**
     * Decides whether a newly delivered animated preview starts playing. pauseAnimation clears it,
     * so an image that finishes loading while paused stays still.
     */
    private boolean autoStart = true;

    protected SimpleDraweeView coverImage;
    protected ViewCallback channelBinder;
    protected CastChannelPresenter actionHandler;

    private Animation loadingAnimation;
    private ImageView loadingView;

    /**
     * The validator goes to a presenter that is created once per holder and reused across rebinds.
     */
    public ChannelViewHolder(View itemView, ChannelActionView actionValidator) {
        super(itemView);
        actionHandler = new CastChannelPresenter(actionValidator, this);
    }

    public void setChannelBinder(ViewCallback channelBinder) {
        this.channelBinder = channelBinder;
    }

    public void resumeAnimation() {
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
        autoStart = true;
    }

    public void pauseAnimation() {
        // Because of the autoStart check, a second pause in a row does not stop the animation
        // again. autoStart is false after every call.
        if (autoStart && animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
        autoStart = false;
    }

    @Override
    public void onClick(View v) {
        // data is the bound ChannelDTO and is passed along with its type. If a binder is set, it
        // is told after the load request has been made.
        actionHandler.loadChannel(new ChannelItem(data, data.getType()));
        if (channelBinder != null) {
            channelBinder.onViewReady(itemView);
        }
    }

    @Override
    public void initListeners() {
        loadingView = (ImageView) findView(R.id.iv_loading);
        coverImage = (SimpleDraweeView) findView(R.id.sdv_channel_cover);

        itemView.setOnClickListener(this);
        if (showLoadingOnBind()) {
            initLoadingAnimation();
        }
    }

    @Override
    public void onDataBound() {
        // Rebinding resets autoStart, so a holder that was paused for an earlier item plays the
        // new item's preview.
        autoStart = true;
        bindCover();
        if (showLoadingOnBind()) {
            updateLoading();
        }

        prefetchVideo(data);
    }

    /**
     * Keeps the latest Animatable for the pause and resume methods, and starts it only if
     * autoStart is still true when loading ends.
     */
    protected ControllerListener coverListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            ChannelViewHolder.this.animatable = animatable;
            if (ChannelViewHolder.this.animatable != null && autoStart) {
                animatable.start();
            }
        }
    };

    protected void bindCover() {
        // This compares references: binding the same ChannelDTO instance again keeps the current
        // image, while an equal but different instance reloads it.
        if (coverImage.getTag() != null && coverImage.getTag() == data) {
            MusLogger.debugCaller("showPreviewOrCover: same tag");
        } else {
            // avoid repeat load cover
            coverImage.setTag(data);

            // Cover choice, traced. On a low-memory device with an author, the author icon is
            // used. On a high-memory device whose last cast has a non-blank preview, the preview
            // loads with coverListener; with only a cover URI, the cover loads. Every other case
            // shows the default drawable.
            if (!usePreview()) {
                if (data.getAuthor() != null) {
                    ImageLoader.load(data.getAuthor().getIcon(), coverImage);
                } else {
                    showDefaultCover();
                }
            } else {
                if (data.getLast() == null) {
                    showDefaultCover();
                } else {
                    if (StringUtils2.isNotBlank(data.getLast().getPreviewUri())) {
                        // if cast has previewUri
                        ImageLoader.load(data.getLast().getPreviewUri(), coverImage, coverListener);
                    } else if (StringUtils2.isNotBlank(data.getLast().getCoverUri())) {
                        ImageLoader.load(data.getLast().getCoverUri(), coverImage);
                    } else {
                        showDefaultCover();
                    }
                }
            }
        }
    }

    protected boolean usePreview() {
        return DeviceMemoryInfo.isHighMemoryDevice();
    }

    protected void showDefaultCover() {
        ImageLoader.load(R.drawable.channels_snow_square_first_frame, coverImage);
    }

    public void updateLoading() {
        // The spinner is shown only when the item's channel id equals the value held by
        // SyncTimestamp; every other item hides it.
        if (data.getChannelId() == SyncTimestamp.getTimestamp()) {
            onRelease();
        } else {
            onCancel();
        }
    }

    /**
     * async to load video in cache
     */
    public void prefetchVideo(final ChannelDTO channelDTO) {
        // Runs on a background task because it queries CastDao and checks files. A download is
        // queued only when the first cast has no stored record or its stored video path is not a
        // valid file. The download callback does nothing.
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                if (channelDTO != null && channelDTO.getFirst() != null) {
                    Cast cast = CastDao.getInstance().findByCastId(channelDTO.getFirst().getId());
                    if (cast == null || !FileHelper.isValidFile(cast.getVideoPath())) {
                        VideoDownloader.getInstance().addToDownload(channelDTO
                                .getFirst().getVideoUri(), new DownloadCallback() {
                            @Override
                            public void onDownloaded(String mediaUri, String videoPath) {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A subclass returning false skips both the animation setup and the spinner updates.
     */
    protected boolean showLoadingOnBind() {
        return true;
    }

    @Override
    public void onRelease() {
        // loadingView is null until initListeners runs, so earlier calls do nothing.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation(loadingAnimation);
        }
    }

    @Override
    public void onCancel() {
        // Only a visible spinner is hidden, so repeated cancels do not call ClickGuard again.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            ClickGuard.guard(loadingView);
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    public void initLoadingAnimation() {
        // Uses the EnvironmentConfig context rather than the item view's. The linear interpolator
        // keeps the rotation speed constant.
        this.loadingAnimation = AnimationUtils.loadAnimation(EnvironmentConfig
                .getContext(), R.anim.live_rotate_circle);
        this.loadingAnimation.setInterpolator(new LinearInterpolator());
    }
}
