/*
 * Renders the head of a tag's detail page. It writes the tag title into an external title view and
 * shows the description with clickable links, the creator's avatar and handle, and buttons to make
 * a musical, start a duet or share to YouTube. bindTag seeds it with a locally stored tag and
 * setMusicalTag replaces that tag; both go through refreshViews, which rebinds every part in a
 * fixed order. Button clicks go to TagPostDialog, MusicalLoader and YouTubeShareTask helpers that
 * are created on first bind and refreshed afterwards. Their callbacks drive the shared full-screen
 * loading view.
 */
package com.talnenia.musically.detail.tagdetail.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.postmusical.PostMusicalManager;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.util.HashMap;

import app.media.DaoFactory;
import app.media.MusicalDialogs;
import app.media.EventReporter;
import app.media.FrescoImageHelper;
import app.media.GsonProvider;
import app.media.MusDialogs;
import app.media.MusicalExifHolder;
import app.media.MusicalLoader;
import app.media.AppNavigator;
import app.media.RedGradientDrawable;
import app.media.ScreenUtils;
import app.media.ServiceRegistry;
import app.media.ShareConfig;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;
import app.media.StringUtils3;
import app.media.TagPostDialog;
import app.media.UserDiscoverRepository;
import app.media.YouTubeShareTask;

import rx.android.schedulers.AndroidSchedulers;

/**
 * tag详情头部视图
 */
public class TagDetailsHeadView extends RelativeLayout
    implements View.OnClickListener, MusIosDialog.OnItemClickListener {

  @BindView(R.id.tx_tagdetails) TextView mTagDescView;
  @BindView(R.id.tagdetialdiv) LinearLayout mTagDescLayout;
  @BindView(R.id.duet_postmusical) TextView mDuetMusicalView;
  @BindView(R.id.btn_makevideo) TextView mMakeMusicalView;
  @BindView(R.id.duet_startduet) TextView mStartDuetView;
  @BindView(R.id.btn_youtube) ImageView mYoutubeView;
  @BindView(R.id.view_user_avatar) UserCycleImgView mUserAvatarView;
  @BindView(R.id.tv_duet_creator) TextView mCreatorTextView;
  @BindView(R.id.layout_tag_creator) LinearLayout mLayoutTagCreator;

  /**
   * This is the title view supplied by bindTag, and bindTagTitle writes into it. bindTag must
   * therefore come before any refresh that has a tag.
   */
  private TextView tagNameView;
  /**
   * These helpers are built on the first bind and updated through setData, setSource or
   * setShareData later, so one instance of each serves every refresh.
   */
  private MusicalLoader duetHelper;
  private TagPostDialog postHelper;
  private YouTubeShareTask youtubeHelper;

  /**
   * Caption handed to the post and duet helpers; computeTagTitle sets it before they are bound.
   */
  private String tagTitle;
  private MusicalTag tag;
  /**
   * Supplied through setLoadView. While it is null, the loading methods do nothing.
   */
  private MusFullScreenLoadingView loadingView;

  public TagDetailsHeadView(Context context) {
    this(context, null);
  }

  public TagDetailsHeadView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Inflates the layout into this view and binds the annotated fields. Both action buttons get a
   * red gradient background.
   */
  public TagDetailsHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.layout_tagdetails_headview, this);
    ButterKnife.bind(this, this);

    mMakeMusicalView.setBackground(RedGradientDrawable.create());
    mStartDuetView.setBackground(RedGradientDrawable.create());
  }

  /**
   * Looks up the tag by name in the local DAO and clears its description, so the description block
   * stays hidden until setMusicalTag supplies a fresh tag. If nothing is stored, refreshViews
   * returns early and the inflated views stay as they are.
   */
  public void bindTag(String tag, TextView view) {
    tagNameView = view;
    this.tag = DaoFactory.getMusicDao().findByTagName(tag);
    if (this.tag != null) this.tag.setTagDesc("");
    refreshViews();
  }

  public void setMusicalTag(MusicalTag musicalTag) {
    this.tag = musicalTag;
    refreshViews();
  }

  /**
   * Returns early when the fields are not yet bound or no tag is known. computeTagTitle runs first
   * because the post and duet helpers take tagTitle. bindYoutube runs after bindMakeMusical and
   * bindDuet because its width adjustment reads those buttons' visibility.
   */
  private void refreshViews() {
    if (mTagDescView == null) return;
    if (null == tag) return;
    computeTagTitle();
    bindTagTitle();
    bindDescription();
    bindMakeMusical();
    bindDuet();
    bindYoutube();
    bindCreator(true);
  }

  private void bindDescription() {
    if (StringUtils3.isBlank((CharSequence) tag.getTagDesc())) {
      mTagDescLayout.setVisibility(GONE);
    } else {
      bindDescriptionText(mTagDescView, tag.getTagDesc());
      mTagDescLayout.setVisibility(VISIBLE);
    }
  }

  /**
   * Shows the contributor from the local user DAO and fetches it when it is missing. needLoad
   * limits this to one fetch: the subscriber saves the user and calls back with false, so if the
   * user is still not found, the block is hidden rather than fetched again. While the fetch runs,
   * the block keeps its previous visibility.
   */
  private void bindCreator(boolean needLoad) {
    User contributor = null;
    if (tag.getContributedBy() != null) {
      contributor = DaoFactory.getResourceDao().findById(tag.getContributedBy());
      if (contributor == null && needLoad) {
        UserDiscoverRepository.fetchUserInfo(tag.getContributedBy().longValue())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSubscriber() {
              @Override public void onNext(Object o) {
                onUserLoaded((User) o);
              }

              public void onUserLoaded(User user) {
                ServiceRegistry.getMusicService().saveUser(user);
                bindCreator(false);
              }
            });
        return;
      }
    }
    if (contributor == null) {
      mUserAvatarView.setVisibility(GONE);
      mLayoutTagCreator.setVisibility(GONE);
      return;
    } else {
      mLayoutTagCreator.setVisibility(VISIBLE);
      mUserAvatarView.setVisibility(VISIBLE);
      mCreatorTextView.setText("@" + contributor.getHandle());
      // 加载头像 - 使用 Fresco
      FrescoImageHelper.loadCircleImageSized(
          contributor.getIconURL(),
          mUserAvatarView.getSimpleDraweeView(),
          mUserAvatarView.getLayoutParams());
      // 跳转链接
      final User creator = contributor;
      // Android keeps one click listener per view, so this replaces the binding's debounced one.
      // Once a creator is shown, avatar clicks open creator.getUserId() instead of going through
      // showTagCreatorInfo.
      mUserAvatarView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          AppNavigator.openProfile(getContext(), creator.getUserId());
        }
      });
    }
  }

  /**
   * Opens the contributor's profile. It does nothing when there is no tag or no contributor id.
   */
  @OnClick({ R.id.view_user_avatar, R.id.tv_duet_creator }) public void showTagCreatorInfo() {
    if (tag == null) return;
    if (tag.getContributedBy() != null) {
      AppNavigator.openProfile(getContext(), tag.getContributedBy());
    }
  }

  /**
   * Only URL matches become clickable; they open in the default web view and are drawn with the
   * common_color_1ba9ff colour. A blank description leaves the text view untouched.
   */
  private void bindDescriptionText(TextView tvDescription, String desc) {
    if (!StringUtils2.isBlank(desc)) {
      tvDescription.setText(desc);
      TextClickable clickable = new TextClickable();
      clickable.addPattern(TextClickable.URL_PATTERN, TextClickable.TYPE_URL);
      clickable.attachTo(tvDescription);
      clickable.setOnTextClickListener(new TextClickable.OnTextClickListener() {
        @Override public void onClick(View view, String url, int type) {
          if (!StringUtils2.isBlank(url)) {
            AppNavigator.openWebViewDefault(getContext(), url, null);
          }
        }

        @Override public void updateDrawState(TextPaint ds) {
          ds.setColor(getResources().getColor(R.color.common_color_1ba9ff));
        }
      });
    }
  }

  /**
   * Prefers the display name over the tag name. A display name "Dance Off" gives "#Dance Off", and
   * a blank display name with tag name "dance" gives "#dance".
   */
  private void bindTagTitle() {
    String title = (StringUtils3.isNotBlank((CharSequence) tag.getDisplayName())) ?
        tag.getDisplayName() :
        tag.getTagName();
    tagNameView.setText(String.format("#%s", title));
  }

  /**
   * Unlike the title, this checks only for null. A null video caption becomes "#" plus the tag
   * name, and any non-null caption is kept as it is.
   */
  private void computeTagTitle() {
    tagTitle = (tag.getVideoCaption() == null) ? "#" + tag.getTagName() : tag.getVideoCaption();
  }

  /**
   * While a post is uploading, the make, duet-post and start-duet buttons show the in-progress
   * dialog instead of acting. The YouTube button is not blocked.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_makevideo:
      case R.id.duet_postmusical:
        if (PostMusicalManager.isPosting()) {
          MusicalDialogs.showUploadingInProcess(getContext());
        } else {
          onMakeMusicalClick();
        }
        break;
      case R.id.duet_startduet:
        if (PostMusicalManager.isPosting()) {
          MusicalDialogs.showUploadingInProcess(getContext());
        } else {
          MusDialogs.showDuetChoosingDialog(getContext(), (Object) null,
              (MusIosDialog.OnItemClickListener) this);
        }
        break;
      case R.id.btn_youtube:
        onYoutubeClick();
    }
  }

  /**
   * Handles the duet chooser's two items. Each logs a click, resets the exif holder for the tag
   * detail source and starts the duet, with 224 choosing split screen and 223 montage; other ids
   * are ignored.
   */
  @Override public void onItemClick(int position, int id, Object item) {
    switch (id) {
      case 224:
        MusicallyApplication.getInstance().getPageStackTracker()
            .newUserEvent("USER_CLICK", (Object) "CLICK_SPLIT_SCREEN").send();
        MusicalExifHolder.getInstance().init("tag_detail");
        MusicalExifHolder.getInstance().setSource("duet_split_screen");
        startDuetWithMode(true); // split screen
        break;
      case 223:
        MusicallyApplication.getInstance().getPageStackTracker()
            .newUserEvent("USER_CLICK", (Object) "CLICK_MONTAGE").send();
        MusicalExifHolder.getInstance().init("tag_detail");
        MusicalExifHolder.getInstance().setSource("duet_montage");
        startDuetWithMode(false); // montage
        break;
    }
  }

  /**
   * The YouTube button appears only when the tag's fixed track is YouTube-only and
   * ShareConfig.isPlatformEnabled is false.
   */
  private void bindYoutube() {
    Track track = getTagTrack();
    if (track != null && track.isYoutubeOnly() && !ShareConfig.isPlatformEnabled()) {
      mYoutubeView.setVisibility(View.VISIBLE);
      mYoutubeView.setOnClickListener(this);

      adjustButtonWidth();

      if (youtubeHelper == null) {
        youtubeHelper =
            new YouTubeShareTask(getContext(), track.getSongTitle(), track.getYoutubeLink());
      } else {
        youtubeHelper.setShareData(track.getSongTitle(), track.getYoutubeLink());
      }
    } else {
      mYoutubeView.setVisibility(View.GONE);
    }
  }

  /**
   * isShown is true only when the view and all its ancestors are visible and attached, so an
   * unattached head view keeps its widths. Both buttons receive the same LayoutParams instance, so
   * they share the 115 dp width.
   */
  private void adjustButtonWidth() {
    boolean bothButtonVisible = mDuetMusicalView.isShown() && mStartDuetView.isShown();

    if (bothButtonVisible) {
      int width = ScreenUtils.dpToPxInContext(getContext(), 115.0F);
      ViewGroup.LayoutParams layoutParams = mDuetMusicalView.getLayoutParams();
      layoutParams.width = width;
      mDuetMusicalView.setLayoutParams(layoutParams);
      mStartDuetView.setLayoutParams(layoutParams);
    }
  }

  /**
   * When the tag allows duets, the duet-post button replaces the make-musical button. Either way,
   * the post helper is refreshed with the current track, tag and caption.
   */
  private void bindMakeMusical() {
    if (canDuet()) {
      mMakeMusicalView.setVisibility(View.GONE);
      mDuetMusicalView.setVisibility(View.VISIBLE);
      mDuetMusicalView.setOnClickListener(this);
    } else {
      mDuetMusicalView.setVisibility(View.GONE);
      mMakeMusicalView.setVisibility(View.VISIBLE);
      mMakeMusicalView.setOnClickListener(this);
    }

    if (postHelper == null) {
      postHelper = new TagPostDialog(getContext(), getTagTrack(), tag, tagTitle);
      postHelper.setCallback(postCallback);
    } else {
      postHelper.setData(getTagTrack(), tag, tagTitle);
    }
  }

  /**
   * Reads the fixed track from the tag's ext JSON. A blank ext, a missing fixed track or a parse
   * failure all yield null, and a failure is also reported with the tag name, display name and raw
   * ext.
   */
  private Track getTagTrack() {
    Track track = null;
    if (StringUtils2.isNotBlank(tag.getExt())) {
      try {
        MusicalTag.ExtInfo ext = GsonProvider.getGson().fromJson(tag.getExt(), MusicalTag.ExtInfo.class);
        if (ext != null && ext.getFixedTrack() != null) {
          track = Track.fromTrackDto(ext.getFixedTrack());
        }
      } catch (Exception e) {
        e.printStackTrace();
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "ERROR_MUSICAL_TAG_EXT_ERROR");
        if (tag != null) {
          map.put("tag_name", tag.getTagName());
          map.put("tag_display_name", tag.getDisplayName());
          map.put("ext", tag.getExt());
          EventReporter.reportErrorTagExtError("n:"
              + tag.getTagName()
              + " d:"
              + tag.getDisplayName()
              + " ext:"
              + tag.getExt());
        } else {
          map.put("tag_error", "tag_empty");
          EventReporter.reportErrorTagExtError("tag_empty");
        }
        MusicallyApplication.getInstance().getPageStackTracker().reportError(map);
      }
    }

    return track;
  }

  /**
   * A duet needs both an official musical id and the in-duet flag.
   */
  private boolean canDuet() {
    return tag.getOfficialMusicalId() != null && tag.isInDuet();
  }

  private void bindDuet() {
    if (canDuet()) {
      mStartDuetView.setVisibility(View.VISIBLE);
      mStartDuetView.setOnClickListener(this);
      if (duetHelper == null) {
        duetHelper = new MusicalLoader(getContext(), tag.getOfficialMusicalId(), null, tagTitle);
        duetHelper.setListener(duetCallback);
      } else {
        duetHelper.setSource(tag.getOfficialMusicalId(), null, tagTitle);
      }
    } else {
      mStartDuetView.setVisibility(View.GONE);
    }
  }

  private void onYoutubeClick() {
    if (youtubeHelper != null) {
      youtubeHelper.share();
    }
  }

  /**
   * The split-screen choice is passed through setPrivacy before loading. Nothing happens if
   * bindDuet never created the loader.
   */
  private void startDuetWithMode(boolean splitScreen) {
    if (duetHelper != null) {
      duetHelper.setPrivacy(Boolean.valueOf(splitScreen));
      duetHelper.load();
    }
  }

  private void onMakeMusicalClick() {
    if (postHelper != null) {
      postHelper.onStart();
    }
  }

  public void setLoadView(MusFullScreenLoadingView mLoadingView) {
    this.loadingView = mLoadingView;
  }

  /**
   * This and the two loading methods below skip when there is no context or no loading view.
   */
  public void showLoading() {
    if (getContext() == null) return;
    if (loadingView != null) {
      loadingView.show();
    }
  }

  private void hideLoading() {
    if (getContext() == null) return;
    if (loadingView != null) {
      loadingView.hide();
    }
  }

  /**
   * Callers pass a percentage, so casting it to int loses nothing.
   */
  public void setProgress(long progress) {
    if (getContext() == null) return;
    if (loadingView != null) {
      loadingView.setProgress((int) progress);
    }
  }

  public MusicalTag getMusicalTag() {
    return this.tag;
  }

  private MusicalLoader.LoadCallback duetCallback = new MusicalLoader.LoadCallback() {
    @Override public void onStart() {
      showLoading();
    }

    // Converts the byte counts to a rounded percentage: 512 of 2048 gives 25, and 1 of 3 gives 33.
    @Override public void onProgress(long size, long total) {
      long progress = Math.round(size * 100.0 / total);
      setProgress(progress);
    }

    @Override public void onFinish() {
      hideLoading();
    }
  };

  private TagPostDialog.DownloadListener postCallback = new TagPostDialog.DownloadListener() {
    @Override public void onStart() {
      showLoading();
    }

    // The post helper already reports an int percentage, so the value is passed through unchanged.
    @Override public void onProgress(int progress) {
      setProgress(progress);
    }

    @Override public void onFinish() {
      hideLoading();
    }
  };
}
