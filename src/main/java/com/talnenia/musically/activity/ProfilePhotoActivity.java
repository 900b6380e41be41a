/*
 * Runs the sign-up step where the user picks a profile photo, uploads it and may type a full name
 * before moving on. Tapping the avatar opens a choice dialog whose item taps reach onItemClick,
 * leading to a camera permission request or the gallery picker; a picked image reaches onImage,
 * which starts uploadAvatar. getStarted chooses between a one-time selfie prompt and leaving the
 * screen, saving a typed name on the way. The flags photoSelected, uploadComplete and
 * hasProfilePhoto, set during selection and upload, steer getStarted, onBackPressed and the
 * analytics sent on exit.
 */
package com.talnenia.musically.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import app.media.RetrofitApiClient;
import app.media.ClickGuard;
import app.media.DaoFactory;
import app.media.ErrorListener;
import app.media.FrescoImageHelper;
import app.media.MediaCallback;
import app.media.MediaChooser;
import app.media.NetworkToastHelper;
import app.media.AppNavigator;
import app.media.OnboardingSession;
import app.media.PhotoPicker;
import app.media.ScreenUtils;
import app.media.ServerConfigCache;
import app.media.ShareChannels;
import app.media.StringUtils2;
import app.media.UploadCallback;
import app.media.UserDtoMapper;
import app.media.UserProfileApi;

import net.torberen.mus.dto.ResponseDTO;

/**
 * Acts as the listener both for the choice dialog's items and for PhotoPicker's loading callbacks.
 */
public class ProfilePhotoActivity extends BaseTitlebarFragmentActivity implements MusIosDialog.OnItemClickListener,PhotoPicker.LoadingListener {

	private PhotoPicker photoPicker;

	@BindView(R.id.add_avatar) ImageView ivAddAvatar;
	@BindView(R.id.fimg_usericon_change) SimpleDraweeView fimgUsericonChange;
	@BindView(R.id.iv_upload_hint) ImageView mUploadHintImageView;
	@BindView(R.id.full_name_edit_text) EditText mNickNameEditText;

	/**
	 * Set only after a successful upload while the avatar view is still bound; until then
	 * onBackPressed does nothing.
	 */
	private boolean uploadComplete = false;
	/**
	 * Set as soon as an image is handed to onImage and cleared only if starting the upload throws,
	 * so an upload that later fails still counts as selected.
	 */
	private boolean photoSelected = false;
	/**
	 * Counts selfie prompts; getStarted shows the prompt only while this is 0, so at most once per
	 * activity instance.
	 */
	private int selfieDialogCount = 0;
	/**
	 * Reported as the profile flag in trackProfileContinue.
	 */
	private boolean hasProfilePhoto = false;
	/**
	 * Read from the SIGN_UP_TYPE extra, -1 when absent; passed to the follow-contacts screen and
	 * mapped to a channel name for analytics.
	 */
	private int signUpType;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleBarVisible(false);
		mLoadingView.setNeedBlackBg(true);
		mLoadingView.setColor(-1);
		// Shows the bundled default avatar in the circular view until a successful upload replaces
		// it.
		FrescoImageHelper.loadCircleUri(FrescoImageHelper.getResourceUri(R.drawable.ic_default_avatar, getApplicationContext()), fimgUsericonChange);
	}

	@Override protected int getLayoutId() {
		return R.layout.activity_profile_photo;
	}

	@Override protected void initComponents() {
		setPage(SPage.PAGE_SIGN_UP_PROFILE_PIC);
		usesCustomTitleBar();
	}

	@Override protected boolean hasCustomTitleBar() {
		return true;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// assistant methods
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private void usesCustomTitleBar() {
		// Called from initComponents, so the picker exists before any avatar tap can reach
		// onItemClick; the keyboard's Done action is made to behave like the continue button.
		signUpType = getIntent().getIntExtra("SIGN_UP_TYPE", -1);
		photoPicker = new PhotoPicker();
		photoPicker.openPicker(this);
		photoPicker.setListener(this);

		mNickNameEditText.setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							getStarted();
						}
						return true;
					}
				});
	}

	@OnClick(R.id.layout_user_avatar) public void clickUserAvatar() {
		OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", "CHOOSE_PROFILE_IMAGE")).send();
		PhotoPicker.showCameraChoiceDialog(this, this);
	}

	@OnClick(R.id.btn_log_in) public void getStarted() {
		User user = DaoFactory.getResourceDao().getCurrentUser();

		if (user == null) {
			return;
		}

		// First press with no chosen image prompts instead of leaving. Example: count 0 and no
		// photo shows the dialog and sets count to 1; its Not now button calls getStarted again,
		// which now takes the else branch.
		if (!photoSelected && selfieDialogCount == 0) {
			selfieDialogCount++;
			showTakeSelfieDialog();
		}
		else {
			String nickName = mNickNameEditText.getText().toString();
			// A blank name leaves the user's nick name untouched and sends no edit request.
			if (StringUtils2.isNotBlank(nickName)) {
				user.setNickName(nickName);
				// The edit result only feeds analytics and a log line; continueToNext runs right
				// away without waiting for it.
				addSubscription(RetrofitApiClient.getInstance()
						.create(APIService.class)
						.userEdit(UserDtoMapper.toBasicDto())
						.subscribe(new MusCommonSubscriber(this) {
							@Override public void onNext(final Object musResponse) {
								OnboardingSession.attachToEvent(createUserEvent("SYS_RESPONSE", "PROFILE_EDIT_USER_RESPONSE"))
										.putData("success", true)
										.send();
							}

							@Override public void onError(final Throwable e) {
								super.onError(e);

								OnboardingSession.attachToEvent(createUserEvent("SYS_RESPONSE", "PROFILE_EDIT_USER_RESPONSE"))
										.putData("success", false)
										.putData("error_code", lastErrorCode)
										.send();
								Log.e("ProfilePhotoActivity", "userEdit error " + e);
							}
						})
				);
			}

			continueToNext();
		}
	}

	private void continueToNext() {
		// Logs photo and name state before leaving; the follow-contacts screen opens only when the
		// cached server config enables the first-login flow, otherwise the activity just finishes.
		trackProfileContinue();

		if (ServerConfigCache.getShowFirstLoginFlow(false)) {
			AppNavigator.openFollowContacts(this, signUpType);
		}

		finish();
	}

	private void showTakeSelfieDialog() {
		// Upload goes straight to the gallery picker; Not now re-enters getStarted, which then
		// leaves because selfieDialogCount is already 1.
		final Dialog dialog = new Dialog(this, R.style.MusTakeSelfieAlertDialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_take_selfie, null);

		contentView.findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", "PROFILE_POP_UP_OK")).send();

				dialog.dismiss();
				openGalleryPicker();
			}
		});
		contentView.findViewById(R.id.btn_not_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", "PROFILE_POP_UP_SKIP")).send();

				dialog.dismiss();
				getStarted();
			}
		});

		dialog.setContentView(contentView);

		dialog.show();

		// Width is fixed at 271dp converted to pixels and height wraps the content, applied once
		// the dialog is showing.
		ClickGuard.setDialogSize(dialog, ScreenUtils.dpToPx(271), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override public void onBackPressed() {
		// Back does not call super, so it never simply closes the screen; it proceeds to
		// getStarted only once an upload has succeeded.
		if (uploadComplete) {
			getStarted();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// upload avatar async
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private void uploadAvatar(Uri imageUri) throws FileNotFoundException {
		ivAddAvatar.setVisibility(View.GONE);
		mUploadHintImageView.setVisibility(View.GONE);

		// uriToFile runs before the request, so a failure resolving the path throws out to
		// onImage's catch and no request is made.
		UserProfileApi.uploadProfileIcon(UserDtoMapper.getPrimaryNavigateTarget(), UserDtoMapper.getSecondaryNavigateTarget(), uriToFile(imageUri), new UploadCallback<ResponseDTO<Boolean>>() {
			@Override public void onProgress(int current, int total, double percent) {

			}

			@Override public void onSuccess(ResponseDTO<Boolean> responseDTO) {
				// A reply that reports failure shows the network message dialog and leaves
				// uploadComplete false.
				if (!responseDTO.isSuccess()) {
					OnboardingSession.attachToEvent(createUserEvent("SYS_RESPONSE", "PROFILE_UPLOAD_IMG_RESPONSE"))
							.putData("success", false)
							.putData("error_code", responseDTO.getErrorCode())
							.send();
					mLoadingView.hide();
					showMessageDialog(getString(R.string.network_issue_tip), getString(R.string.network_issue));
				}
				else {
					// views are unbound once the activity is gone
					if (fimgUsericonChange == null) {
						// The upload succeeded but the views are gone, so it is logged as a
						// failure with code 0 and nothing else is touched.
						OnboardingSession.attachToEvent(createUserEvent("SYS_RESPONSE", "PROFILE_UPLOAD_IMG_RESPONSE"))
								.putData("success", false)
								.putData("error_code", 0)
								.send();
						return;
					}
					// Records the photo for analytics, shows the local image rather than anything
					// from the reply, and lets back continue.
					hasProfilePhoto = true;
					FrescoImageHelper.loadCircleUri(imageUri, fimgUsericonChange);
					uploadComplete = true;
					mLoadingView.hide();
					OnboardingSession.attachToEvent(createUserEvent("SYS_RESPONSE", "PROFILE_UPLOAD_IMG_RESPONSE"))
							.putData("success", true)
							.send();
				}
			}
		}, new ErrorListener() {
			// Transport errors give a toast instead of the dialog used for a failed reply.
			@Override public void onError(Exception e) {
				OnboardingSession.attachToEvent(createUserEvent("SYS_RESPONSE", "PROFILE_UPLOAD_IMG_RESPONSE"))
						.putData("success", false)
						.putData("error_code", 0)
						.send();
				mLoadingView.hide();
				NetworkToastHelper.showToast(ProfilePhotoActivity.this, getString(R.string.network_issue_tip));
			}
		});
	}

	/**
	 * A null path from getPathFromUri makes the File constructor throw.
	 */
	private File uriToFile(Uri uri) {
		return new File(getPathFromUri(uri));
	}

	private String getPathFromUri(Uri uri) {
		String picturePath;
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			picturePath = uri.getPath();
		}
		else {
			try {
				int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				if (cursor.moveToFirst() && idx >= 0) {
					picturePath = cursor.getString(idx);
				} else {
					picturePath = uri.getPath();
				}
			} finally {
				// Closed in finally so the cursor is released even if reading the column throws.
				cursor.close();
			}
		}
		return picturePath;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// onActivityResult
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (photoPicker != null) {
			// Camera and picker results are forwarded so PhotoPicker can handle them.
			photoPicker.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override protected void onDestroy() {
		if (photoPicker != null) {
			photoPicker.release();
		}

		super.onDestroy();
	}

	@Override public void onItemClick(int i, int id, Object o) {
		if (photoPicker != null) {
			// Id 17 requests camera permission and 18 opens the gallery picker; any other id does
			// nothing, as does any tap before the picker is created.
			switch (id) {
				case 17:
					photoPicker.requestCameraPermission(this);
					break;
				case 18:
					openGalleryPicker();
					break;
				default:
					break;
			}
		}
	}

	private void openGalleryPicker() {
		// Only the first picked item is used, through its scaledPath; a null or empty list is
		// ignored.
		MediaChooser.getInstance().pickMedia(ProfilePhotoActivity.this, new MediaCallback() {
			@Override
			public void onMediaSelected(List<MediaInfo> mediaList) {
				super.onMediaSelected(mediaList);
				if (mediaList != null && mediaList.size() >= 1) {
					onImage(Uri.fromFile(new File(mediaList.get(0).scaledPath)));
				}
			}
		});
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// data callback
	/////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onImage(Uri uri) {
		try {
			// The flag is set before the upload starts and reset only if uploadAvatar throws; the
			// loading view is shown after the request has been issued.
			photoSelected = true;
			uploadAvatar(uri);
			mLoadingView.show();
		}
		catch (Exception e) {
			e.printStackTrace();
			photoSelected = false;
			NetworkToastHelper.showToast(ProfilePhotoActivity.this, getString(R.string.network_issue_tip));
		}
	}

	@Override
	public void setLoadingViewShow(boolean bSet) {
		// Maps PhotoPicker's loading state onto the base class's loading helpers.
		if (bSet) {
			showLoading();
		}
		else {
			hideFullScreenLoading();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// analytics
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private void trackProfileContinue() {
		// Example: photo uploaded and name left blank gives profile=true, full_name=false;
		// sign_up_type is added only when signUpType maps to a non-blank channel name.
		HashMap<String, Object> result = new HashMap<>();

		result.put("profile", hasProfilePhoto);
		result.put("full_name", StringUtils2.isNotBlank(mNickNameEditText.getText().toString()));

		String shareChannelName = ShareChannels.getShareChannelName(signUpType);
		if (StringUtils2.isNotBlank(shareChannelName)) {
			result.put("sign_up_type", shareChannelName);
		}

		OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", "PROFILE_CONTINUE")).putAllData(result).send();
	}
}
