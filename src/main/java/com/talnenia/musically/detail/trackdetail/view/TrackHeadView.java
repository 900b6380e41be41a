/*
 * Header of the track detail screen. It shows the track cover, the title or "original sound" line
 * and the author. It also has a post-video button and, for YouTube-only tracks, YouTube shortcuts.
 * bindTrack sets all of this from a Track and an optional musical; setMusical can later hide the
 * post button. Clicks go through onClick, which either shares the YouTube link or starts posting
 * through a TrackPostController that is created on first use. The controller uses the callback
 * given earlier to setCallback, and release cancels it.
 */
package com.talnenia.musically.detail.trackdetail.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.detail.tagdetail.TagDetailsActivity;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.postmusical.PostMusicalManager;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.ClickGuard;
import app.media.DaoFactory;
import app.media.MusicalDialogs;
import app.media.ErrorDialogs;
import app.media.ErrorListener;
import app.media.UmengEventTracker;
import app.media.FrescoImageHelper;
import app.media.AppNavigator;
import app.media.NetworkToastHelper;
import app.media.RedGradientDrawable;
import app.media.ResultListener;
import app.media.ScreenUtils;
import app.media.ShareConfig;
import app.media.StringUtils2;
import app.media.TrackPostController;
import app.media.TypefaceCache;
import app.media.UserEventTracker;
import app.media.UserProfileApi;
import app.media.VerticalCenteredImageSpan;
import app.media.YouTubeShareTask;

import net.torberen.mus.dto.ResponseDTO;

/**
 * Track页面头部
 */
public class TrackHeadView extends RelativeLayout implements View.OnClickListener {
  @BindView(R.id.tv_track_detail)
  TextView mTrackDetailText;

  @BindView(R.id.jump_to_youtube)
  View mSmallIconYoutubeView;

  @BindView(R.id.sdv_track_frame_img)
  SimpleDraweeView mTrackFrameImageView;

  @BindView(R.id.track_cover_layout)
  View mTrackCoverLayout;

  // youtube图标
  @BindView(R.id.sdv_track_cover_youtube)
  View mTrackCoverYoutubeButton;

  @BindView(R.id.post_video_btn)
  TextView mPostVideoBtn;

  @BindView(R.id.tv_track_author)
  TextView mTvTrackAuthor;

  private boolean isPrivate;
  private Track track;
  private Musical musical;
  private String source;
  private TrackPostController postVideoManager;
  private TrackPostController.PostCallback callback;
  private YouTubeShareTask youtubeHelper;

  public TrackHeadView(Context context) {
    super(context);
    initView(context);
  }

  public TrackHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Inflates the header layout into this view and binds its fields before any bind method uses
   * them.
   */
  public void initView(Context context) {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.layout_trackhead_div, this);
    ButterKnife.bind(this, this);
    mPostVideoBtn.setBackground(RedGradientDrawable.create());
  }

  /**
   * The post button is hidden when the musical is long content or when the track source is "sd".
   * Because && binds tighter than ||, "sd" hides it even when there is no musical. Note that the
   * source parameter is stored and later passed to the post controller.
   */
  public void bindTrack(final Track track, Musical inspiredMusical, String source,
      boolean isPrivate) {
    this.track = track;
    this.isPrivate = isPrivate;
    this.musical = inspiredMusical;
    this.source = source;

    // 如果是长视频则不能参加拍录
    if (this.musical != null && this.musical.isLongContent()
        || "sd".equals(this.track.getTrackSource())) {
      mPostVideoBtn.setVisibility(View.GONE);
    } else {
      mPostVideoBtn.setOnClickListener(this);
      mPostVideoBtn.setVisibility(View.VISIBLE);
    }

    // 加载音轨Frame大图
    FrescoImageHelper.loadImageSized(this.track.getResizedCoverUrl(500),
        mTrackFrameImageView,
        mTrackFrameImageView.getLayoutParams());

    // 赛道详情
    mTvTrackAuthor.setVisibility(GONE);
    // For "os" tracks the line reads as an original sound by the artist and the separate author
    // view stays hidden. Other tracks show the author when the artist name is not blank, followed
    // by a music icon and the song title.
    if ("os".equals(this.track.getTrackSource())) {
      String originalSound =
          getResources().getString(R.string.original_sound_by_cap, this.track.getArtistName());
      if (mTrackDetailText instanceof FontableTextView) {
        ((FontableTextView) mTrackDetailText).setFontStyleType(0);
      }
      mTrackDetailText.setText(originalSound);
    } else {
      if (StringUtils2.isNotBlank(this.track.getArtistName())) {
        mTvTrackAuthor.setVisibility(VISIBLE);
        mTvTrackAuthor.setText(this.track.getArtistName());
      }
      Drawable musicDrawable = getResources().getDrawable(R.drawable.ic_detail_music);
      musicDrawable.setBounds(0, 0, ScreenUtils.dpToPxInContext(getContext(), 12f),
          ScreenUtils.dpToPxInContext(getContext(), 13.5f));
      VerticalCenteredImageSpan imageSpan =
          new VerticalCenteredImageSpan(musicDrawable, ScreenUtils.dpToPxInContext(getContext(),
              11f));
      // The leading space is the character the icon span replaces: the span covers index 0 to 1,
      // so the title text starts right after the icon.
      Spannable spannable = new SpannableString(" " + this.track.getSongTitle());
      spannable.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      mTrackDetailText.setText(spannable);
      mTrackDetailText.setTextColor(getResources().getColor(R.color.common_color_363636));
    }
    // The purchase URL is built from the track argument and stored on the same track object.
    this.track.setSongBuyURL(track.buildPurchaseUrl());
    updateYoutubeButton();

    TextClickable textClickable = new TextClickable();
    textClickable.attachTo(mTrackDetailText);
    textClickable.setOnTextClickListener(new TextClickable.OnTextClickListener() {
      // Type 0 opens tag details for the clicked text. Any other type treats the text as a user
      // handle: it is looked up locally first, then fetched from the network.
      @Override
      public void onClick(View view, String text, int type) {

        // 如果点击的是Tag，则跳转标签详情
        if (type == 0) {
          Intent intent = new Intent(getContext(), TagDetailsActivity.class);
          intent.putExtra("tag_for_tagdetailsactivity", text.toString());
          getContext().startActivity(intent);
        } else {
          User user = DaoFactory.getResourceDao().findByHandle(text);
          if (user != null) {
            AppNavigator.openProfile(getContext(), user.getUserId());
          } else {
            UserProfileApi.fetchUserByHandle(text, new ResultListener<ResponseDTO<User>>() {
              @Override public void onResult(ResponseDTO<User> data) {
                // The fetch is asynchronous, so this returns when the context is gone. A failed
                // response shows an error dialog, and a user without an id opens nothing.
                if (getContext() == null) {
                  return;
                }
                if (!data.isSuccess()) {
                  ErrorDialogs.showResponseError(getContext(), data);
                  return;
                }

                User netUser = data.getResult();
                if (netUser != null && netUser.getUserId() != null) {
                  AppNavigator.openProfile(getContext(), netUser.getUserId());
                }
              }
            }, new ErrorListener() {
              @Override public void onError(Exception ex) {
                showError(ex);
              }
            });
          }
        }
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setTypeface(TypefaceCache.getInstance().getMediumTypeface());
        ds.setColor(getResources().getColor(R.color.common_color_363636));
      }
    });
  }

  /**
   * This can only hide the post button; a musical that is not long content leaves it as bindTrack
   * set it.
   */
  public void setMusical(Musical musical) {
    this.musical = musical;
    // 如果是长视频那么直接banner 隐藏拍录按钮
    if (this.musical != null && this.musical.isLongContent()) {
      mPostVideoBtn.setVisibility(View.GONE);
    }
  }

  /**
   * 初始化YouTube
   */
  public void updateYoutubeButton() {
    if (track != null) {
      // 初始化YouTube
      if (track.isYoutubeOnly() && !ShareConfig.isPlatformEnabled()) {
        mTrackCoverYoutubeButton.setVisibility(View.VISIBLE);
        mSmallIconYoutubeView.setVisibility(View.VISIBLE);
        if (youtubeHelper == null) {
          youtubeHelper = new YouTubeShareTask(getContext(), track.getSongTitle(),
              track.getYoutubeLink());
        } else {
          youtubeHelper.setShareData(track.getSongTitle(), track.getYoutubeLink());
        }
        mTrackCoverLayout.setOnClickListener(this);
        mSmallIconYoutubeView.setOnClickListener(this);
      } else {
        // Removing the cover listener stops a hidden YouTube cover from still responding to
        // clicks.
        mTrackCoverYoutubeButton.setVisibility(View.GONE);
        mSmallIconYoutubeView.setVisibility(View.GONE);
        mTrackCoverLayout.setOnClickListener(null);
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Rapid repeat clicks are dropped before any action runs.
    if(ClickGuard.isFastClick()){
      return;
    }
    int viewId = v.getId();
    switch (viewId) {
      case R.id.track_cover_layout:
        playYoutube();
        UmengEventTracker.getInstance().logYoutubeClick(getContext(), "Cover");
        break;
      case R.id.post_video_btn:
        // When PostMusicalManager.isPosting() is true, the uploading-in-progress dialog is shown instead
        // of starting a post.
        if(PostMusicalManager.isPosting()){
          MusicalDialogs.showUploadingInProcess(getContext());
          break;
        }
        postVideo();
        break;
      case R.id.jump_to_youtube:
        playYoutube();
        UmengEventTracker.getInstance().logYoutubeClick(getContext(), "SmallIcon");
        break;
    }
  }

  private void playYoutube() {
    if (youtubeHelper != null) {
      youtubeHelper.share();
    }
  }

  private void showError(Exception error) {
    NetworkToastHelper.checkNetworkOrWarn(getContext(), error);
  }

  /**
   * 页面销毁时调用
   */
  public void release() {
    if (postVideoManager != null) {
      postVideoManager.cancel();
      postVideoManager = null;
    }
  }

  /**
   * song detail: post video button
   */
  private void postVideo() {
    UserEventTracker.logUserEvent(getContext(), "USER_CLICK", "SONG_DETAIL_POST_VIDEO", "track_id",
        Track.toUniqueKey(track));
    if (postVideoManager == null) {
      postVideoManager = new TrackPostController(getContext(), callback);
    }

    postVideoManager.setParams(isPrivate, musical, track, source);
    postVideoManager.onShootNow();
  }

  /**
   * Must be called before the first postVideo for loading progress to reach the host.
   */
  public void setCallback(TrackPostController.PostCallback callback) {
    this.callback = callback;
  }
}
