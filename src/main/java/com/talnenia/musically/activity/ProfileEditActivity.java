/*
 * Lets the signed-in user edit their nickname, handle, bio, avatar image and profile video, and
 * link or unlink Instagram plus either Weibo or YouTube, depending on
 * ShareConfig.isPlatformEnabled(). initState fills the fields from the stored user and records the
 * original values, and hasChanges compares against them so that back navigation can offer a
 * discard dialog. The Done button runs saveProfile. It writes the edited fields into currentUser
 * and then either uploads a pending profile video, chosen earlier through a ProfileVideoEvent, or
 * posts the basic user DTO through Retrofit, finishing the activity on success. Avatar images are
 * uploaded as soon as they are picked. The third-party binders report back through the callback
 * interfaces this class implements, and those callbacks show or hide the shared loading view.
 */
package com.talnenia.musically.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.instagram.InstagramPresenter;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.uikit.fonttext.FontableEditTextView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.media.AccountBindCallback;
import app.media.AppPrefs;
import app.media.CameraSettings;
import app.media.CoinsManager;
import app.media.DaoFactory;
import app.media.ExperimentFlags;
import app.media.RetrofitApiClient;
import app.media.ClickGuard;
import app.media.ConfirmDialogHelper;
import app.media.MusicalDialogs;
import app.media.EventBus;
import app.media.ErrorListener;
import app.media.FrescoImageHelper;
import app.media.JsonHelper;
import app.media.MediaCallback;
import app.media.MediaChooser;
import app.media.MusDialogs;
import app.media.NetworkToastHelper;
import app.media.NetworkConfig;
import app.media.AppNavigator;
import app.media.PhotoPicker;
import app.media.PlatformManager;
import app.media.ProfileVideoContract;
import app.media.ProfileVideoEvent;
import app.media.ProfileVideoPresenter;
import app.media.ShareConfig;
import app.media.StringUtils2;
import app.media.StringUtils3;
import app.media.TextCallback;
import app.media.UploadCallback;
import app.media.UserDtoMapper;
import app.media.UserProfileApi;
import app.media.WeiboAuthCallback;
import app.media.WeiboBinder;
import app.media.YoutubeBinder;

import net.torberen.mus.dto.ResponseDTO;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProfileEditActivity extends BaseTitlebarFragmentActivity implements GestureDetector.OnGestureListener,
    View.OnClickListener, View.OnTouchListener, MusIosDialog.OnItemClickListener, TextCallback,
    ProfileVideoContract.ProfileVideoView, PhotoPicker.LoadingListener, WeiboAuthCallback, AccountBindCallback {
  /**
   * Stored user loaded in initComponents; saveProfile writes the edited values into this same
   * object before any network call, and onUploadSuccess persists it.
   */
  private User currentUser;
  @BindView(R.id.full_name_edit_text)
  FontableEditTextView txSettingNickname;

  @BindView(R.id.fimg_setting_usericon)
  SimpleDraweeView fimgSettingUsericon;

  @BindView(R.id.tx_setting_handlename)
  FontableEditTextView txSettingHandlename;

  @BindView(R.id.div_touchline)
  ViewGroup touchLineDiv;

  /**
   * Built with flingListener and fed only the touches of touchLineDiv, so the activity's own
   * OnGestureListener methods never receive these events.
   */
  private GestureDetector gestureDetector;
  private Map<String, Object> cameraInfo;

  @BindView(R.id.profile_bio)
  FontableEditTextView settingSign;
  /**
   * Baseline for hasChanges; set to "" when the user has no description, so an untouched empty bio
   * field does not count as a change.
   */
  private String originalBio;
  @BindView(R.id.tx_setting_instagramid)
  FontableTextView txSettingInstagramid;
  @BindView(R.id.youtube_account_text_view)
  FontableTextView mYoutubeAccountTextView;
  /**
   * Created only when the platform flag is off; in that case initState shows the YouTube row and
   * hides the Weibo row.
   */
  private YoutubeBinder youtubeBinder;

  @BindView(R.id.weibo_container)
  View mWeiboContainer;
  @BindView(R.id.weibo_account_text_view)
  FontableTextView mWeiboAccountTextView;
  @BindView(R.id.youtube_container)
  View mYoutubeContainer;

  private InstagramPresenter instagramPresenter;
  private WeiboBinder weiboBinder;
  private String instagramId;
  /**
   * Null nicknames are stored as "" so that an empty field matches the baseline.
   */
  private String originalNickname;
  private String originalHandle;
  @BindView(R.id.edit_avatar_video)
  View mEditAvatarVideo;
  @BindView(R.id.avatar_video)
  View mAvatarVideo;
  @BindView(R.id.profile_avatar_video)
  SimpleDraweeView mAvatarVideoDraweeView;

  @BindView(R.id.div_userInformation)
  LinearLayout divUserInformation;

  private ProfileVideoPresenter videoUploader;
  /**
   * Set from a ProfileVideoEvent; a non-blank value makes saveProfile upload the video instead of
   * sending the user-edit request.
   */
  private String videoPath;
  private String videoIconUrl;
  private PhotoPicker photoPicker;
  /**
   * Read from the "video_icon_url" intent extra; updateAvatarVideo uses it only when the user has
   * no video icon URI.
   */
  private String extraVideoIconUrl;
  /**
   * Set only by the remove option in dialogListener; it makes hasChanges true, and saveProfile
   * then calls removeProfileVideo.
   */
  private boolean avatarChanged;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_profileedit;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setPage(SPage.PAGE_EDIT_PROFILE);
    this.gestureDetector = new GestureDetector(this, flingListener);
    // The Weibo binder is created unconditionally, while the YouTube binder exists only when the
    // platform flag is off.
    if (!ShareConfig.isPlatformEnabled()) {
      this.youtubeBinder = new YoutubeBinder(this, this);
    }
    this.instagramPresenter = new InstagramPresenter(this);
    this.instagramPresenter.setLoginView(this);
    this.weiboBinder = new WeiboBinder(this, this);
    // With swipe-back turned off, leaving by gesture cannot bypass the unsaved-change check in
    // finishOrConfirm.
    getSwipeBackLayout().setEnableGesture(false);
    subscribeProfileVideoEvents();

  }

  @Override
  public void initComponents(){
    setTitleBarButtons(R.string.edit_profile_title,R.string.edit_profile_done);
    // initState reads the user again into a local variable; this field is the copy that the click
    // handlers and saveProfile work on.
    currentUser = DaoFactory.getResourceDao().getCurrentUser();
    applyTitleBarLayout();
    mLoadingView.setNeedBlackBg(true);
    mEditAvatarVideo.setOnClickListener(this);
  }

  @Override
  protected void onBackClicked() {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    finishOrConfirm();
  }

  @Override
  public void onRightClicked() {
    // Shown before saving; every exit of saveProfile hides it again, directly on validation
    // failure or request completion, or through onUploaded or onUploadError on the video path.
    mLoadingView.setVisibility(View.VISIBLE);
    saveProfile();
  }

  @Override
  public void initState() {
    User user = DaoFactory.getResourceDao().getCurrentUser();
    if (user != null) {
      FrescoImageHelper.loadCircleImageKeepHierarchy(UserDtoMapper.getAvatarUrl(user), fimgSettingUsericon);
      Intent intent = getIntent();
      if (intent != null) {
        // Must be read before updateAvatarVideo, which falls back to this value.
        extraVideoIconUrl = intent.getStringExtra("video_icon_url");
      }
      updateAvatarVideo(user);
      originalNickname = user.getNickName() == null ? "" : user.getNickName();
      txSettingNickname.setText(user.getNickName());
      originalHandle = user.getHandle();
      txSettingHandlename.setText(originalHandle);
      txSettingHandlename.setTextColor(getResources().getColor(R.color.common_color_363636));
      // Puts the cursor after the last handle character; any exception from setSelection is
      // swallowed, leaving the default cursor position.
      if (user.getHandle() != null && txSettingHandlename.getText().length() > 0) {
        try {
          txSettingHandlename.setSelection(user.getHandle().length());
        }
        catch (Exception e) {
        }
      }
      // A blank Instagram id is shown and kept as "", which lets clickInstagramView treat the row
      // as unbound.
      instagramId = StringUtils2.isBlank(user.getInstagramId()) ? "" : user.getInstagramId();
      txSettingInstagramid.setText(instagramId);
      if (TextUtils.isEmpty(user.getUserDesc())) {
        originalBio = "";
        settingSign.setHint(getResources().getString(R.string.profile_add_your_bio));
      }
      else {
        originalBio = user.getUserDesc();
        settingSign.setText(user.getUserDesc());
      }
      String googleAccount = user.getGoogleAccount();
      String youtubeChannelTitle = user.getYoutubeChannelTitle();
      // Only one of the two account rows is shown. For YouTube, the channel title takes priority
      // over the Google account, and the text stays empty when both are blank.
      if (ShareConfig.isPlatformEnabled()) {
        mYoutubeContainer.setVisibility(View.GONE);
        mWeiboContainer.setVisibility(View.VISIBLE);
        String socialScreenName = user.getSocialScreenName();
        if (!TextUtils.isEmpty(socialScreenName)) {
          mWeiboAccountTextView.setText(socialScreenName);
        }
      }
      else {
        mYoutubeContainer.setVisibility(View.VISIBLE);
        mWeiboContainer.setVisibility(View.GONE);
        if (StringUtils2.isNotBlank(youtubeChannelTitle)) {
          mYoutubeAccountTextView.setText(youtubeChannelTitle);
        }
        else if (StringUtils2.isNotBlank(googleAccount)) {
          mYoutubeAccountTextView.setText(googleAccount);
        }
      }
    }
  }

  /**
   * Chooses the video preview image from the user's video icon URI, or from the intent extra when
   * that is blank. With no image at all, the video row is hidden if the user has no icon URL or
   * still has the default avatar. Example: a blank video icon, no extra, and a custom avatar URL
   * leave the row visible.
   */
  private void updateAvatarVideo(User user) {
    if(user == null){
      return;
    }
    String videoImageUrl = null;
    if (StringUtils2.isBlank(user.getVideoIconURI())) {
      videoImageUrl = extraVideoIconUrl;
    }else{
      videoImageUrl = user.getVideoIconURI();
    }
    if (!StringUtils2.isBlank(videoImageUrl)) {
      FrescoImageHelper.loadCircleImageKeepHierarchy(videoImageUrl, mAvatarVideoDraweeView);
    } else {
      // Visibility changes only in this branch; when an image is found, the row keeps whatever
      // visibility the layout gave it.
      mAvatarVideo.setVisibility(StringUtils2.isBlank(user.getIconURL()) || UserDtoMapper.hasDefaultAvatar(user) ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void afterCreate() {
    fimgSettingUsericon.setOnClickListener(this);
    touchLineDiv.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
      }
    });
    // GestureDetector.onDown in a SimpleOnGestureListener returns false, so onTouch returns false
    // on ACTION_DOWN. Making the view clickable lets it consume the down event, so the later move
    // and up events that complete a fling still arrive.
    touchLineDiv.setFocusable(true);
    touchLineDiv.setClickable(true);
    touchLineDiv.setLongClickable(true);
    // A tap and focus gain both run the handle check; handleWarningShown keeps the first-change
    // warning to one appearance.
    txSettingHandlename.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkHandleChangeAllowed();
      }
    });

    txSettingHandlename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus) {
          checkHandleChangeAllowed();
        }
      }
    });

    // One picker per activity instance, registered as the loading listener; onDestroy releases it.
    if (photoPicker == null) {
      photoPicker = new PhotoPicker();
      photoPicker.setListener(this);
      photoPicker.openPicker(this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (photoPicker != null) {
      photoPicker.release();
    }
  }

  /**
   * Becomes true after any handle dialog has been decided, so the first-change warning appears at
   * most once per screen instance.
   */
  private Boolean handleWarningShown = false;

  // The handle may only be changed again once more than 30 days have passed since the last change.
  private void checkHandleChangeAllowed() {
    if (currentUser != null) {
      final Date lastModifyTime = currentUser.getHandleModified();
      // A handle that was never modified gets the warning once and then stays editable.
      if (null == lastModifyTime && !handleWarningShown) {
        showMessageDialog(getString(R.string.warning_for_change_handle), getString(R.string.important_text));
        handleWarningShown = true;
      }
      else if (null != lastModifyTime) {
        Date current = new Date();
        // Whole days since the last change, truncated by integer division. Example: a change 30.9
        // days ago gives 30, which is not above 30, so the error is shown and editing is blocked.
        // At 45 days, only the warning appears, if it was not shown before. Math.abs makes a
        // future timestamp count the same way.
        int daysBefore = (int) ((current.getTime() - lastModifyTime.getTime()) / (24 * 60 * 60 * 1000));
        if (Math.abs(daysBefore) > 30) {
          if (!handleWarningShown) {
            showMessageDialog(getString(R.string.warning_for_change_handle), getString(R.string.important_text));
          }
        }
        else {
          showMessageDialog(getString(R.string.error_for_change_handle), getString(R.string.be_patient));
          // Removing the key listener makes the handle field read-only for the rest of this
          // screen; the error dialog appears on every later tap or focus.
          txSettingHandlename.setKeyListener(null);
        }
        handleWarningShown = true;
      }
    }
  }

  /**
   * The video counts as changed only when an event supplied an icon URL that differs from the
   * stored one; picking a new avatar image does not set avatarChanged.
   */
  private boolean hasChanges() {
    return !txSettingNickname.getText().toString().equals(originalNickname)
        || !txSettingHandlename.getText().toString().equals(originalHandle)
        || !settingSign.getText().toString().equals(originalBio)
        || avatarChanged
        || (videoIconUrl != null && currentUser != null && !videoIconUrl.equals(currentUser.getVideoIconURI()));
  }

  /**
   * onNegative closes the screen without saving; onPositive does nothing, so the user stays on the
   * edit screen.
   */
  private void showDiscardDialog() {
    ConfirmDialogHelper mDialogHelper = new ConfirmDialogHelper();
    String content = getResources().getString(R.string.user_profile_edit_alert_content);
    String title = getResources().getString(R.string.user_profile_edit_alert_title);
    mDialogHelper.showConfirm(this, content, false, "", title);
    mDialogHelper.setListener(new ConfirmDialogHelper.ConfirmListener() {
      @Override
      public void onPositive() {

      }

      @Override
      public void onNegative() {
        finish();
      }
    });
  }

  private File uriToFile(Uri uri) {
    return new File(getPathFromUri(uri));
  }

  /**
   * The URI's own path is used when the resolver returns no cursor, no row or no DATA column.
   * Otherwise the DATA column of the first row is read.
   */
  private String getPathFromUri(Uri aUri) {
    String path;
    // A null projection returns every column, so the DATA column can be looked up by name below;
    // the cursor is closed in finally on every path.
    Cursor cursor = getContentResolver().query(aUri, null, null, null, null);
    if (cursor == null) {
      path = aUri.getPath();
    }
    else {
      try {
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        if (cursor.moveToFirst() && idx >= 0) {
          path = cursor.getString(idx);
        } else {
          path = aUri.getPath();
        }
      } finally {
        cursor.close();
      }
    }
    return path;
  }

  /**
   * The loading view is hidden on a failed response, and on a successful one while the avatar view
   * is still bound.
   */
  private void uploadAvatar(final Uri imageUri) throws FileNotFoundException {
    // The upload starts right away and does not wait for Done. A server-side failure shows a
    // dialog and hides loading on the UI thread. Success shows the local image and hides loading
    // only while the avatar view is still bound. A transport error shows a toast and hides loading
    // through showErrorToast.
    UserProfileApi.uploadProfileIcon(UserDtoMapper.getPrimaryNavigateTarget(), UserDtoMapper.getSecondaryNavigateTarget(),
        this.uriToFile(imageUri), new UploadCallback<ResponseDTO<Boolean>>() {
          @Override
          public void onProgress(int progress, int total, double speed) {
          }

          @Override
          public void onSuccess(ResponseDTO<Boolean> response) {
            if (!response.isSuccess()) {
              showMessageDialog(getString(R.string.network_issue_tip), getString(R.string.network_issue));
              hideLoadingOnUiThread();
              return;
            }
            if (fimgSettingUsericon != null) {
              FrescoImageHelper.loadCircleUri(imageUri, fimgSettingUsericon);
              mLoadingView.hide();
            }
          }
        }, new ErrorListener() {
          @Override
          public void onError(Exception e) {
            showErrorToast(getString(R.string.network_issue_tip));
          }
        });
  }

  private void showErrorToast(String text) {
    NetworkToastHelper.showToast(this, text);
    mLoadingView.hide();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fimg_setting_usericon:
        // Opens the photo source dialog, passing whether the user still has the default avatar;
        // choices come back through onItemClick and onImage.
        PhotoPicker.showPermissionDialog(this, this, UserDtoMapper.hasDefaultAvatar(currentUser), false);
        break;
      case R.id.edit_avatar_video:
        // ClickGuard drops rapid repeat taps, so at most one import screen or dialog opens.
        if (!ClickGuard.isFastClick()) {
          // With no existing video, the import screen opens directly. Otherwise a dialog offers
          // items 305 and 306, which dialogListener handles.
          if (StringUtils2.isBlank(currentUser.getVideoIconURI())) {
            AppNavigator.openVideoImportFrom(currentActivity, "profile_edit");
            trackClick("ADD_PROFILE_VIDEO");
          } else {
            List<Integer> diffList = new LinkedList<Integer>();
            diffList.add(Integer.valueOf(305));
            diffList.add(Integer.valueOf(306));
            MusDialogs.createIosDialog(this, null, dialogListener, null, -1, diffList).show();
          }
        }
        break;
    }
  }

  /**
   * Upload and auth callbacks may run off the main thread, so the hide is posted to the UI thread
   * and checked for null there.
   */
  protected void hideLoadingOnUiThread() {
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(mLoadingView != null) {
          mLoadingView.hide();
        }
      }
    });
  }

  @Override
  public void onClose() {
    if (mLoadingView != null) mLoadingView.show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The picker sees every result first. Request 1000 then goes to the YouTube binder, and any
    // other result goes to the Instagram presenter.
    if (photoPicker != null) {
      photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    // 1000 carries the result of the YouTube authorization.
    if (requestCode == 1000) {
      youtubeBinder.onAuthorizationResult(data);
    } else {
      if (instagramPresenter != null) {
        instagramPresenter.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @Override
  public void onBackPressed() {
    finishOrConfirm();
  }

  /**
   * Calls super.finish directly, so the change check runs only on back navigation and not on the
   * finish calls made after a successful save.
   */
  private void finishOrConfirm() {
    if (hasChanges()) {
      showDiscardDialog();
    } else {
      super.finish();
    }
  }


  private void saveProfile() {
    // check nick name is valid
    final String nickName = txSettingHandlename.getText().toString();

    // The checked value comes from the handle field: it must be non-blank and at least two
    // characters long, so "a" fails and "ab" passes.
    if (StringUtils3.isBlank(nickName) || nickName.length() < 2) {
      showMessageDialog(getString(R.string.error_nickname_requried), getString(R.string.invalid_username));
      hideLoadingOnUiThread();
      return;
    }

    // currentUser is changed in place here, even if the request sent afterwards fails.
    currentUser.setHandle(nickName);
    String description = StringUtils2.collapseBlankLines(settingSign.getText().toString());
    // Text that is only whitespace becomes ""; otherwise the trimmed text is saved. For example, "
    // " is stored as "".
    description = StringUtils3.isBlank(description.trim()) ? "" : description.trim();
    currentUser.setUserDesc(description);
    String fullname = txSettingNickname.getText().toString();
    // A blank full name is stored as ""; any other value is kept untrimmed.
    fullname = StringUtils3.isBlank(fullname) ? "" : fullname;
    currentUser.setNickName(fullname);

    // The removal runs before the branch below, so removing and uploading can both start in one
    // save.
    if (avatarChanged) {
      removeProfileVideo();
    }

    // A pending video goes through ProfileVideoPresenter, whose callbacks finish the activity.
    // Otherwise only the basic DTO is posted.
    if (StringUtils2.isNotBlank(videoPath)) {
      uploadProfileVideo();
    } else {
      addSubscription(RetrofitApiClient.getInstance().createService(APIService.class).userEdit(UserDtoMapper.toBasicDto())
          .observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber(this) {
            @Override
            public void onNext(Object response) {
              this.onResponse((MusResponse) response);
            }

            public void onResponse(MusResponse response) {
              // On success, the loading view and keyboard are hidden, the coin state is refreshed,
              // and the screen closes.
              hideLoadingOnUiThread();
              CoinsManager.getInstance().refresh();
              ProfileEditActivity.this.hideInputMethod();
              finish();
            }

            @Override
            public void onError(Throwable e) {
              // On failure the screen stays open with the edits already copied into currentUser;
              // the base subscriber then handles the error.
              hideLoadingOnUiThread();
              ProfileEditActivity.this.hideInputMethod();
              super.onError(e);
            }
          }));
    }
  }

  /**
   * The presenter is created lazily and shared with uploadProfileVideo, so both calls go through
   * one instance.
   */
  private void removeProfileVideo() {
    if (videoUploader == null) {
      videoUploader = new ProfileVideoPresenter(this);
    }
    videoUploader.removeVideo();
    trackClick("REMOVE_PROFILE_VIDEO");
  }

  private void uploadProfileVideo() {
    if (videoUploader == null) {
      videoUploader = new ProfileVideoPresenter(this);
    }
    videoUploader.uploadVideo(videoPath, videoIconUrl);
  }

  /**
   * Item 305 reopens video import. Item 306 only marks avatarChanged and shows the default
   * drawable; the actual removal waits for saveProfile.
   */
  private MusIosDialog.OnItemClickListener dialogListener = new MusIosDialog.OnItemClickListener() {
    @Override
    public void onItemClick(int idx, int itemId, Object obj) {
      switch (itemId) {
        case 305:
          AppNavigator.openVideoImportFrom(currentActivity, "profile_edit");
          break;
        case 306:
          avatarChanged = true;
          Uri resourceUri = FrescoImageHelper.getResourceUri(R.drawable.ic_default_profile_video, getApplicationContext());
          FrescoImageHelper.loadCircleUri(resourceUri, mAvatarVideoDraweeView);
          break;
        default:
          break;
      }
    }
  };

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return false;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  // A long horizontal fling shows device, camera size and player diagnostics.
  private GestureDetector.SimpleOnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // Only horizontal distance counts, and velocity is ignored. Example: a 250-pixel swipe
      // passes the 200 threshold, while 150 pixels does nothing. If anything throws, the toast
      // shows only the manufacturer and model. The method always returns false.
      float sigX = Math.abs(e2.getX() - e1.getX());
      try {
        if (sigX > 200.0f) {
          cameraInfo = CameraSettings.updateCameraInfo(CameraSettings.loadDeviceMap());
          int[] screenRatio = CameraSettings.getCachedBestSize(cameraInfo);
          int[] bestMatchSizes = CameraSettings.pickCompatibleSize(screenRatio[0], screenRatio[1],
              CameraSettings.getCachedVideoSizes(cameraInfo));

          NetworkToastHelper.showToast(
              ProfileEditActivity.this,
              getString(R.string.not_resolved) + "" + Build.MANUFACTURER + " " + Build.MODEL + "bestX:"
                  + bestMatchSizes[0] + ",bestY" + bestMatchSizes[1] + "player :"
                  + (ExperimentFlags.isExperimentEnabled() ? "soft" : "android")

          );
        }
      } catch (Exception e) {
        NetworkToastHelper.showToast(ProfileEditActivity.this, getString(R.string.not_resolved) + ""
            + Build.MANUFACTURER + " " + Build.MODEL);

      }
      return false;
    }
  };

  /**
   * Item 17 requests camera permission. Item 41 binds YouTube. Item 42 clears the shown account
   * and unbinds it. Items 308 and 309 pick media whose first result's scaledPath is sent to
   * onImage as a new avatar.
   */
  @Override
  public void onItemClick(int idx, int itemId, Object obj) {
    switch (itemId) {
      case 17:
        if (photoPicker != null) {
          photoPicker.requestCameraPermission(this);
        }
        break;
      case 41:
        bindYoutube();
        break;
      case 42:
        mYoutubeAccountTextView.setText(null);
        youtubeBinder.unbind();
        break;
      case 308:
      case 309:
        MediaChooser.getInstance().pickVideo(this, new MediaCallback() {
          @Override
          public void onMediaSelected(List<MediaInfo> infoList) {
            super.onMediaSelected(infoList);
            // An empty or null selection is ignored and nothing is uploaded.
            if (infoList == null || infoList.size() < 1) {
              return;
            }
            onImage(Uri.fromFile(new File(infoList.get(0).scaledPath)));
          }
        });
        break;
      default:
        break;
    }
  }

  @Override
  public void onImage(Uri uri) {
    try {
      uploadAvatar(uri);
      mLoadingView.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setLoadingViewShow(boolean show) {
    if (show) {
      showLoading();
    } else {
      hideFullScreenLoading();
    }
  }

  @OnClick(R.id.youtube_container)
  public void clickYoutubeAccount() {
    // An empty account text starts binding; otherwise the options dialog appears, and its choices
    // come back as items 41 and 42 in onItemClick.
    if (StringUtils2.isEmptyText(mYoutubeAccountTextView.getText())) {
      bindYoutube();
    } else {
      MusDialogs.showConfirmOptions(currentActivity, this);
    }
  }

  @OnClick(R.id.weibo_container)
  public void clickWeiboAccount() {
    // The shown screen name decides the action. Blank starts Weibo auth, which reports through
    // onAuthStart, onAuthSuccess or onAuthError. Otherwise a confirm dialog appears, and its
    // negative button unbinds the stored social id, skipped when that id is blank.
    String weiboAccId = mWeiboAccountTextView.getText().toString();
    if (StringUtils2.isBlank(weiboAccId)) {
      weiboBinder.bindWeibo();
    } else {
      ConfirmDialogHelper mDialogHelper = new ConfirmDialogHelper();
      mDialogHelper.setListener(new ConfirmDialogHelper.ConfirmListener() {

        @Override
        public void onPositive() {
        }

        @Override
        public void onNegative() {
          String weiboId = ProfileEditActivity.this.currentUser.getSocialId();

          if (!StringUtils2.isBlank(weiboId)) {
            weiboBinder.unbindThirdAccount(weiboId);
          }
        }
      });
      String title = getResources().getString(R.string.unlink_weibo_title);
      String content = getResources().getString(R.string.unlink_weibo_content);
      mDialogHelper.showTwoButtons(this, content, title, getString(R.string.cancel), getString(R.string.ok));
    }
  }

  private void bindYoutube() {
    // Loading stays visible until onResult or onCancel hides it.
    mLoadingView.show();
    youtubeBinder.authorize();
  }

  @Override
  public void onResult(String result) {
    // Views are updated only when isFinishedOnPause() is false; a blank result keeps the current
    // text but still hides loading.
    if (!this.isFinishedOnPause()) {
      if (StringUtils2.isNotBlank(result)) {
        mYoutubeAccountTextView.setText(result);
      }
      mLoadingView.hide();
    }
  }

  @Override
  public void onCancel() {
    if (!this.isFinishedOnPause()) {
      mLoadingView.hide();
    }
  }

  @OnClick(R.id.instagram_container)
  public void clickInstagramView() {
    if (StringUtils2.isEmptyText(txSettingInstagramid.getText())) {
      instagramPresenter.authorizeForLogin();
    } else {
      confirmUnbindInstagram();
    }
  }

  private void confirmUnbindInstagram() {
    MusicalDialogs.showUnbindInstagramDialog(currentActivity, new ConfirmDialogHelper.ConfirmListener() {
      @Override
      public void onPositive() {
      }

      @Override
      public void onNegative() {
        // The local text is cleared right after the unbind request. Cookies for both the https and
        // http Instagram origins are cleared, and failures are only printed.
        instagramPresenter.unbindAccount();
        txSettingInstagramid.setText("");
        try {
          NetworkConfig.clearCookies("https://www.instagram.com");
          NetworkConfig.clearCookies("http://www.instagram.com");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void onText(final String instagramId) {
    // Can be called off the main thread, so the update is posted to the UI thread; a blank id
    // leaves the text as it is but still hides loading.
    if (!this.isFinishedOnPause()) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (txSettingInstagramid != null && StringUtils2.isNotBlank(instagramId)) {
            txSettingInstagramid.setText(instagramId);
          }
          if (mLoadingView != null) {
            mLoadingView.hide();
          }
        }
      });
    }
  }

  private void hideInputMethod() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
  }

  @Override
  public void onAuthStart() {
    if (mLoadingView != null) {
      mLoadingView.show();
    }
  }

  @Override
  public void onAuthSuccess(final HashMap<String, Object> weiboInfoHashMap) {
    hideLoadingOnUiThread();
    final PlatformDb platDB = PlatformManager.getInstance().getPlatform(SinaWeibo.NAME).getDb();
    // The auth info map is serialized to JSON and Base64-encoded without line breaks, then sent
    // with the platform's user id, token and name. The token is also stored in preferences.
    String encodedWeiboInfo = Base64.encodeToString((new JsonHelper()).toJson(weiboInfoHashMap).getBytes(), Base64.NO_WRAP);
    AppPrefs.getInstance().setWeiboAccessToken(platDB.getToken());

    weiboBinder.bindThirdAccount(platDB.getUserId(), platDB.getToken(), platDB.getUserName(), encodedWeiboInfo);

    if (!StringUtils2.isBlank(platDB.getUserName())) {
      // Posted to the text view because the auth callback may not run on the main thread.
      mWeiboAccountTextView.post(new Runnable() {

        @Override
        public void run() {
          mWeiboAccountTextView.setText(platDB.getUserName());
        }
      });
    }

  }

  @Override
  public void onAuthError(String error) {
    hideLoadingOnUiThread();
    showErrorToast(error);
  }

  @Override
  public void onUnbindSuccess() {
    hideLoadingOnUiThread();
    // Clears the Weibo screen name and id on the stored user and persists it, so the next Weibo
    // click offers binding again.
    DaoFactory.getResourceDao().getCurrentUser().setSocialScreenName("");
    DaoFactory.getResourceDao().getCurrentUser().setSocialId("");
    DaoFactory.getResourceDao().update(DaoFactory.getResourceDao().getCurrentUser());
    mWeiboAccountTextView.setText("");
  }

  @Override
  public void onUploadError() {
    // The screen stays open after a failed video upload, so the user can try Done again.
    hideLoadingOnUiThread();
    hideInputMethod();
    NetworkToastHelper.showToast(this, StringUtils2.getString(R.string.network_issue_tip));
  }

  @Override
  public void onUploaded(String videoUrl) {
    // A successful video upload ends the screen, like the user-edit success path.
    hideLoadingOnUiThread();
    hideInputMethod();
    finish();
  }

  @Override
  public void onUploadSuccess() {
    // Clears the stored video icon URI and persists the user, so later opens of this screen offer
    // adding a video.
    currentUser.setVideoIconURI(null);
    DaoFactory.getResourceDao().update(currentUser);
  }

  private void subscribeProfileVideoEvents() {
    addSubscription(EventBus.getInstance().toObservable(ProfileVideoEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ProfileVideoEvent>() {
          @Override
          public void call(ProfileVideoEvent event) {
            // Only events whose source is "profile_edit", the same value passed to
            // openVideoImportFrom here, are taken. A blank path still overwrites both fields but
            // leaves the preview unchanged. Stream errors are ignored.
            if (event != null && "profile_edit".equals(event.getSource())) {
              videoPath = event.getVideoPath();
              videoIconUrl = event.getIconUrl();
              if (!StringUtils2.isBlank(videoPath)) {
                FrescoImageHelper.loadCircleImageKeepHierarchy(videoPath, mAvatarVideoDraweeView);
              }
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
          }
        }));
  }

  private void trackClick(String clickName) {
    // Sends a USER_CLICK event with the click name through the page stack tracker.
    MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) clickName).send();
  }

}
