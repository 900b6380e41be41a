/*
 * Header view for a track details screen that shows the cover, the track name, and buttons for a
 * purchase link, YouTube and posting a video. bindTrack stores the track, its id, the source tag
 * and the post flag, fills the views, then calls refreshButtons to set button states and click
 * listeners. All button clicks go through onClick, which drops rapid repeats. The post controller
 * is built on the first post click with the callback held at that moment, so setCallback should
 * run before that click. release recycles the background bitmap and drops the controller.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import app.media.TrackPostController;
import app.media.TrackPostController.PostCallback;
import com.talnenia.musically.activity.TagDetailsActivity;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.util.ViewStateUtils;
import com.talnenia.musically.common.statistics.AppHooks;
import app.media.FrescoImageHelper;
import app.media.AppNavigator;
import com.talnenia.musically.common.utils.StringHelper;
import app.media.TypefaceCache;
import com.talnenia.musically.customview.itemview.YouTubeLauncher;
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.musservice.ServiceLocator;
import app.media.UserProfileApi;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.NetworkToast;
import app.media.DaoFactory;
import app.media.ErrorDialogs;
import app.media.ClickGuard;
import app.media.ErrorListener;
import app.media.ResultListener;
import com.talnenia.musically.utils.ActivityLauncher;
import com.talnenia.musically.utils.timing.UserEventLogger;

import net.torberen.mus.dto.ResponseDTO;

/**
 * Track详情页面头部的view
 */
public class TrackHeadView extends RelativeLayout implements View.OnClickListener {

    @BindView(R.id.view_background)
    HeadBackgroundView mHeadBackgroundView;

    @BindView(R.id.track_detail_tx)
    TextView mTrackDetailText;

    @BindView(R.id.jump_to_youtube)
    View mSmallIconYoutubeView;

    @BindView(R.id.track_frame_img)
    SimpleDraweeView mTrackFrameImageView;

    @BindView(R.id.track_cover_layout)
    View mTrackCoverLayout;

    @BindView(R.id.track_cover_youtube_button)
    View mTrackCoverYoutubeButton;



    @BindView(R.id.btns_segment_choose)
    SegmentButtons mBtnsSegmentChoose;

    @BindView(R.id.jump_to_itunes)
    View mBtnJumpItunes;

    @BindView(R.id.post_video_btn)
    TextView mPostVideoBtn;

    /**
     * Stays null until bindTrack, and refreshButtons and the purchase click both check for null.
     */
    private Track track;

    /**
     * Created on the first post click and reused after that; release sets it back to null.
     */
    private TrackPostController postVideoHelper;

    /**
     * Created by refreshButtons the first time the track has a YouTube link, then updated in place
     * on later calls.
     */
    private YouTubeLauncher youtubeView;

    private boolean allowPost;
    private Long trackId;
    private PostCallback callback;
    private String sourceTag;

    public TrackHeadView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.layout_trackhead_div, this);

        // Here this view is both the binding target and the source, and the binding must follow
        // inflate so the ids can be found.
        ButterKnife.bind(this, this);


    }

    public TrackHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.layout_trackhead_div, this);

        ButterKnife.bind(this, this);

    }

    /**
     * After the normal measure, the background view gets this view's measured width and height, so
     * it covers the whole header.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        LayoutParams params = (LayoutParams) mHeadBackgroundView.getLayoutParams();
        params.width = getMeasuredWidth();
        params.height = getMeasuredHeight();

        mHeadBackgroundView.setLayoutParams(params);
    }

    /**
     * The track must not be null because its getters are called directly, but trackId may be null,
     * in which case the post button is shown.
     */
    public void bindTrack(Track track, Long trackId, String sourceTag, boolean allowPost) {
        this.track = track;
        this.trackId = trackId;
        this.allowPost = allowPost;
        this.sourceTag = sourceTag;

        if (canPostVideo(this.trackId)) {
            mPostVideoBtn.setOnClickListener(this);
            mPostVideoBtn.setVisibility(View.VISIBLE);
        } else {
            mPostVideoBtn.setVisibility(View.GONE);
        }

        // Asks the track for a cover URL resized with the argument 500.
        FrescoImageHelper.loadImage(track.getResizedCoverUrl(500), mTrackFrameImageView);

        // When the track source is "os", the label is the formatted original-sound string with the
        // artist name; otherwise it is the song title.
        String trackName = "os".equals(track.getTrackSource()) ? getContext
                ().getString(R.string.original_sound_by, track.getArtistName()) : track
                .getSongTitle();
        mTrackDetailText.setText(trackName);

        // The purchase URL is stored on the track before refreshButtons, which reads it to pick
        // the purchase button's state.
        track.setSongBuyURL(track.buildPurchaseUrl());
        refreshButtons();

        final TextClickable builder = new TextClickable();
        builder.attachTo(mTrackDetailText);
        builder.setOnTextClickListener(new TextClickable.OnTextClickListener() {
            @Override
            public void onClick(View widget, String clickStr, int clickType) {
                // 0 表示点击的是标签，其他表示点击的是用户
                if (clickType == 0) {
                    Intent intent = new Intent(TrackHeadView.this.getContext(), TagDetailsActivity
                            .class);
                    intent.putExtra("tag_for_tagdetailsactivity", clickStr.toString());
                    TrackHeadView.this.getContext().startActivity(intent);
                } else {
                    // For user clicks, a local lookup by handle comes first, and a network fetch
                    // runs only when that lookup returns null.
                    User user = DaoFactory.getResourceDao().findByHandle(clickStr);
                    if (user != null) {
                        ActivityLauncher.openUserProfile(TrackHeadView.this.getContext(), user
                                .getUserId());
                    } else {
                        UserProfileApi.fetchUserByHandle(clickStr, new ResultListener<ResponseDTO<User>>() {
                            @Override
                            public void onResult(ResponseDTO<User> responseDTO) {
                                // The result can arrive after the view is gone, so it is acted on
                                // only while a context is still available.
                                if (TrackHeadView.this.getContext() != null) {
                                    User user;
                                    if (responseDTO.isSuccess()) {
                                        user = responseDTO.getResult();
                                        // A successful response with no user or no user id opens
                                        // nothing and shows no error.
                                        if (user != null && user.getUserId() != null) {
                                            ActivityLauncher.openUserProfile
                                                    (TrackHeadView.this.getContext(), user
                                                            .getUserId());
                                        }
                                    } else {
                                        // A failed response shows an error dialog built from the
                                        // response.
                                        ErrorDialogs.showResponseError
                                                (TrackHeadView.this.getContext(), responseDTO);
                                    }
                                }
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onError(Exception exception) {
                                // Errors raised by the request, rather than failure responses,
                                // show the offline warning toast.
                                showError(exception);
                            }
                        });
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Clickable parts of the track text are drawn with the cached medium typeface.
                ds.setTypeface(TypefaceCache.getInstance().getMediumTypeface());
            }
        });

    }

    /**
     * A null id allows posting; otherwise posting is blocked only when the feed service finds a
     * musical for that id and it is long content. For example, a found musical with
     * isLongContent() true returns false, and bindTrack hides the post button.
     */
    private boolean canPostVideo(Long trackId) {
        if (trackId != null) {
            Musical musical = ServiceLocator.getFeedService().findByMusicalId(trackId);
            return musical == null || !musical.isLongContent();
        }
        return true;
    }

    /**
     * Does nothing until a track is bound. Its state comes entirely from the track's purchase URL
     * and YouTube link.
     */
    public void refreshButtons() {
        if (track != null) {
            // Passes state 2 for a blank purchase URL and 1 otherwise.
            ViewStateUtils.setState(mBtnJumpItunes, (StringHelper.isBlank(track.getSongBuyURL()) ? 2 : 1));

            if (StringHelper.isBlank(track.getYoutubeLink())) {
                mTrackCoverYoutubeButton.setVisibility(GONE);
                mSmallIconYoutubeView.setVisibility(GONE);
            } else {
                mTrackCoverYoutubeButton.setVisibility(VISIBLE);
                mSmallIconYoutubeView.setVisibility(VISIBLE);
                // Reusing the launcher keeps a single instance across rebinds, with only its title
                // and link replaced.
                if (youtubeView == null) {
                    youtubeView = new YouTubeLauncher(getContext(), track.getSongTitle(), track
                            .getYoutubeLink());
                } else {
                    youtubeView.setVideoInfo(track.getSongTitle(), track.getYoutubeLink());
                }
                mTrackCoverLayout.setOnClickListener(this);
                mSmallIconYoutubeView.setOnClickListener(this);
            }
            // The purchase button gets the listener whatever state was set above.
            mBtnJumpItunes.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickGuard.isFastDoubleClick() reports true, before any click is
        // handled.
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.jump_to_itunes:
                // The cast needs the view's context to be a BaseFragmentActivity. The click event
                // is sent before the purchase URL opens.
                if (track != null) {
                    ((BaseFragmentActivity) getContext()).createUserEvent("USER_CLICK", "BUY_ON_ITUNES")
                            .putData("track_id", track.getTrackId())
                            .send();

                    AppNavigator.openUrl(getContext(), track.getSongBuyURL());
                }
                break;
            case R.id.jump_to_youtube:
                // Both YouTube entries open the same launcher and differ only in the label passed
                // to AppHooks.
                openYoutube();
                AppHooks.getInstance().onOpen(getContext(), "SmallIcon");
                break;
            case R.id.track_cover_layout:
                openYoutube();
                AppHooks.getInstance().onOpen(getContext(), "Cover");
                break;
            case R.id.post_video_btn:
                postVideo();
                break;
        }
    }

    /**
     * Does nothing when no launcher was ever created, that is, when no YouTube link has been seen.
     */
    private void openYoutube() {
        if (youtubeView != null) {
            youtubeView.openYouTube();
        }
    }

    private void showError(Exception exception) {
        NetworkToast.showOfflineWarning(getContext(), exception);
    }

    public SegmentButtons getBtnsSegmentChoose() {
        return mBtnsSegmentChoose;
    }

    /**
     * After release, the next post click builds a new controller with the current callback.
     */
    public void release() {
        if (mHeadBackgroundView != null) {
            mHeadBackgroundView.recycleBitmap();
        }
        postVideoHelper = null;

    }

    /**
     * Logs the click with the track's unique key, then hands the controller fresh parameters on
     * every click, including a new feed lookup by trackId, before calling onShootNow.
     */
    private void postVideo() {
        UserEventLogger.logEventWithValue(getContext(), "USER_CLICK",
                "SONG_DETAIL_POST_VIDEO", "track_id", Track.toUniqueKey(track));

        if (postVideoHelper == null) {
            // The callback is read only here, so a later setCallback does not reach a controller
            // that already exists.
            postVideoHelper = new TrackPostController(this.getContext(), this.callback);
        }
        postVideoHelper.setParams(allowPost, ServiceLocator.getFeedService().findByMusicalId(trackId),
                track, sourceTag);
        postVideoHelper.onShootNow();
    }

    /**
     * 设置回调
     */
    public void setCallback(PostCallback callback) {
        // Takes effect for controllers built after this call, that is, before the first post click
        // or after release.
        this.callback = callback;
    }
}
