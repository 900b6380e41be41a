/*
 * Shows one live broadcast inside a card. showLive stores the Musical's ids and cover URL, draws a
 * blurred cover with caption, author handle and category tag, and inserts a caller-supplied video
 * view. It then asks the lively service for a stream and plays it. The answer comes back
 * asynchronously, so the callback drops its result if the shared video view has since left this
 * card, and the info listener ignores events from any other data source. The loading state stays
 * on screen until the first video frame renders, and a failed join shows an error instead.
 * leaveLive tells the service to leave at most once per showLive.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.talnenia.lively.category.view.TagLiveIcon;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.musservice.domain.LiveCategory;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.statusview.MultipleStatusView;

import app.media.LiveResultCallback;
import app.media.FrescoImageHelper;
import app.media.MusLogger;
import app.media.StringUtils2;
import app.media.LiveClickTracker;
import app.media.ServiceRegistry;
import app.media.DaoFactory;
import app.media.BitmapBlur;
import app.media.UserDtoMapper;

import streamly.zhiliaoapp.com.streamly.api.Stream;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LiveView extends RelativeLayout {
    private Musical musical;
    private SimpleDraweeView blurMaskView;
    private TextView joinLiveText;
    private TextView liveDescText;
    private TextView anchorNameText;
    private MultipleStatusView statusView;
    private TextView loadFailureText;
    /** shown when the live has no category tag */
    private ImageView liveImage;
    private TagLiveIcon liveTagIcon;
    private TextView likedCountText;
    private MusVideoView videoView;
    private ViewGroup rootLayout;

    /**
     * Guards leaveLive so the service is told at most once per showLive, which clears it again.
     */
    private boolean hasLeft;
    /**
     * Filled by loadMusicalData from the current Musical; ownerId is later compared with the id of
     * the returned stream.
     */
    private long ownerId;
    private long liveId;
    private String coverUrl;
    private String ownerName;
    private String ownerNickname;

    public LiveView(Context context) {
        super(context);
        initViews();
    }

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater =
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_lively_video, this);
        rootLayout = (ViewGroup) findViewById(R.id.root_live);

        blurMaskView = (SimpleDraweeView) findViewById(R.id.blur_mask);
        joinLiveText = (TextView) findViewById(R.id.tv_join_lively);
        liveDescText = (TextView) findViewById(R.id.tv_live_desc);
        anchorNameText = (TextView) findViewById(R.id.tv_anchor_name);
        statusView = (MultipleStatusView) findViewById(R.id.status_view);
        loadFailureText = (TextView) findViewById(R.id.tv_load_failure);
        liveTagIcon = (TagLiveIcon) findViewById(R.id.layout_live_tag);
        liveImage = (ImageView) findViewById(R.id.iv_live);
        likedCountText = (TextView) findViewById(R.id.tv_liked_count);
        // A negative skew slants the author name like italic text.
        anchorNameText.getPaint().setTextSkewX(-0.2f);

        joinLiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // liveId is whatever the last showLive stored, so a tap before any showLive joins
                // with the default 0.
                LiveClickTracker.reportLiveClick();
                ServiceRegistry.getLivelyService().joinLive(getContext(), liveId);
            }
        });
    }

    private void showMusical(Musical musical, MusVideoView musVideoView) {
        loadBlurBackground();
        blurMaskView.setVisibility(VISIBLE);
        joinLiveText.setVisibility(View.VISIBLE);
        loadFailureText.setVisibility(INVISIBLE);
        liveDescText.setVisibility(View.VISIBLE);

        // The video view comes from the caller and may be moved between cards; isVideoDetached
        // compares its parent with rootLayout to tell.
        videoView = musVideoView;
        statusView.showLoading();
        showLiveTag(musical);
        // Index 1 puts the video above the first child of rootLayout and below the later ones; the
        // view must have no parent yet, or addView throws.
        rootLayout.addView(videoView, 1, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        anchorNameText.setText(getResources().getString(R.string.live_user_name_with_at, musical.getAuthHandle()));
        // A blank caption falls back to the live_default_caption string.
        if (StringUtils2.isNotBlank(musical.getCaption())) {
            liveDescText.setText(musical.getCaption());
        } else {
            liveDescText.setText(getResources().getString(R.string.live_default_caption));
        }
    }

    private void setLikedCount(long count) {
        likedCountText.setText(StringUtils2.abbreviate(count));
    }

    private void showLiveTag(Musical musical) {
        // Three cases show the plain live icon: a category id of 0 or less, no stored category for
        // the id, or a category with a blank color or name.
        if (musical.getCategoryId() <= 0) {
            showDefaultTag();
        } else {
            LiveCategory category = DaoFactory.getMakeupDao().findByCategoryId(musical.getCategoryId());
            if (category == null) {
                showDefaultTag();
            } else {
                String color = category.getColor();
                String name = category.getDisplayName();
                MusLogger.debug("LiveView", "showOnLiveOrLiveTag: category color=%s, name=%s",
                        new Object[]{color, name});
                if (StringUtils2.isBlank(color) || StringUtils2.isBlank(name)) {
                    showDefaultTag();
                } else {
                    showCategoryTag(color, name);
                }
            }
        }
    }

    private void showDefaultTag() {
        liveImage.setVisibility(View.VISIBLE);
        liveTagIcon.setVisibility(View.GONE);
    }

    private void showCategoryTag(String color, String name) {
        liveTagIcon.setCategory(color, name);
        liveImage.setVisibility(View.GONE);
        liveTagIcon.setVisibility(View.VISIBLE);
    }

    private void loadBlurBackground() {
        // Reads coverUrl, so loadMusicalData must run first.
        FrescoImageHelper.loadPostprocessedImage(coverUrl, blurMaskView, new BasePostprocessor() {
            @Override
            public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
                // The blur is sized to the destination bitmap; if BitmapBlur returns null, the
                // unblurred source is copied in instead.
                Bitmap blurBitmap = BitmapBlur.blur(sourceBitmap, destBitmap.getWidth(),
                        destBitmap.getHeight());
                if (blurBitmap == null) {
                    super.process(destBitmap, sourceBitmap);
                } else {
                    super.process(destBitmap, blurBitmap);
                }
            }
        });
    }

    /**
     * Order matters: loadMusicalData fills the fields that showMusical and joinAndPlayLive read.
     * hasLeft is cleared so the next leaveLive call takes effect.
     */
    public void showLive(Musical musical, MusVideoView musVideoView) {
        hasLeft = false;
        loadMusicalData(musical);
        showMusical(musical, musVideoView);
        // Runs after showMusical so that videoView is set and attached before the stream result
        // can arrive.
        joinAndPlayLive();
        setLikedCount(musical.getLikedNum());
    }

    private String playUrl;
    private void joinAndPlayLive() {
        MusLogger.debug("LiveView", "joinLiveWithoutArrivalMsg: liveId=%d", new Object[]{Long.valueOf(liveId)});
        ServiceRegistry.getLivelyService().joinAndPlayLive(musical, new LiveResultCallback<Stream>() {
            @Override
            public void onResult(Stream result) {
                MusLogger.debug("LiveView", "onResult:" + result, new Object[0]);
                // The result arrives later; if another card has taken the shared video view
                // meanwhile, this card must not drive it.
                if (isVideoDetached()) {
                    return;
                }
                if (result == null) {
                    showJoinFailure();
                } else if (!StringUtils2.isNotEqual(String.valueOf(ownerId), result.getId())) {
                    playUrl = result.getPlayUrl();
                    // The video stays hidden until infoListener sees the first rendered frame, so
                    // the blurred cover shows meanwhile.
                    videoView.hideVideo();
                    videoView.setOnInfoListener(infoListener);
                    videoView.setVideoPath(playUrl);
                    videoView.start();
                }
            }
        });
    }

    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int arg2) {
            // Events from a player still on an earlier URL are ignored, so a stale stream cannot
            // reveal the video or end the loading state.
            if (StringUtils2.isEqual(mp.getDataSource(), playUrl)) {
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    MusLogger.debug("LiveView", "onInfo: MEDIA_INFO_VIDEO_RENDERING_START, playUrl=%s",
                            new Object[]{playUrl});
                    if (isLandScapeVideo()) {
                        MusLogger.debug("LiveView", "onInfo: isLandScapeVideo, set aspect ratio to fit parent",
                                new Object[0]);
                        // Only landscape video changes the aspect ratio setting; portrait video
                        // keeps the view's current one.
                        videoView.setAspectRatio(0);
                    }
                    videoView.showVideo();
                    statusView.showContent();
                }

            }
            // Returns true for every event, whether or not it matched playUrl.
            return true;
        }
    };

    private boolean isVideoDetached() {
        // True once the video view has been removed from rootLayout or added to another parent.
        return videoView.getParent() != rootLayout;
    }

    private void showJoinFailure() {
        statusView.showError();
        joinLiveText.setVisibility(View.GONE);
        loadFailureText.setVisibility(View.VISIBLE);
    }

    private void loadMusicalData(Musical musical) {
        this.musical = musical;
        ownerId = musical.getStreamId();
        ownerName = musical.getTicket();
        ownerNickname = musical.getPublicKey();
        liveId = musical.getMusicalId();
        coverUrl = musical.getFirstFrameUrl();
        // Cover fallback: the first-frame URL, else the author avatar, with the literal
        // default_user_icon.png avatar swapped for UserDtoMapper.defaultAvatarUrl(). For example,
        // a blank first frame plus that avatar name yields the default URL.
        if (StringUtils2.isBlank(coverUrl)) {
            coverUrl = musical.getAuthAvatar();
            if ("default_user_icon.png".equals(coverUrl)) {
                coverUrl = UserDtoMapper.defaultAvatarUrl();
            }
        }
    }

    public boolean isLandScapeVideo() {
        if (videoView != null) {
            MusLogger.debug("LiveView", "isLandScapeVideo: width=%d, height=%d",
                    new Object[]{Integer.valueOf(videoView.getVideoWidth()),
                            Integer.valueOf(videoView.getVideoHeight())});
        }
        // Only strictly wider than tall counts as landscape: 1280 by 720 gives true, while a
        // square video or a missing video view gives false.
        return videoView != null && videoView.getVideoWidth() > videoView.getVideoHeight();
    }

    public void leaveLive() {
        // A second call before the next showLive only logs.
        if (hasLeft) {
            MusLogger.debug("LiveView", "already leaveLive: liveId=%d", new Object[]{Long.valueOf(liveId)});
            return;
        }
        hasLeft = true;
        MusLogger.debug("LiveView", "leaveLive: liveId=%d", new Object[]{Long.valueOf(liveId)});

        ServiceRegistry.getLivelyService().leaveLive(liveId);
        // Resets the liked count text to the abbreviated form of 0.
        setLikedCount(0);
    }
}
