/*
 * Collects a display name and an optional profile photo during phone sign-up, registers the
 * account, and then uploads the photo before moving on. The verification token comes from the
 * launching intent, and the continue button stays disabled until the name field holds non-blank
 * text. Tapping the avatar area opens a choice dialog; the camera result comes back through the
 * picker and the gallery result through MediaChooser, and both reach onImage, which stores
 * avatarUri. On continue, chinaPhoneRegister runs, the returned user is saved, and avatarUri
 * decides the next step. With a photo, the app uploads it and navigates only after the upload
 * succeeds; without one, it navigates right away. mLoadingView is shown and dismissed across both
 * network calls.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserProfileVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import app.media.AppPrefs;
import app.media.CurrentUserStore;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.ErrorListener;
import app.media.FrescoImageHelper;
import app.media.MediaCallback;
import app.media.MediaChooser;
import app.media.NetworkToastHelper;
import app.media.PageNavigator;
import app.media.PhotoPicker;
import app.media.RetrofitManager;
import app.media.StringUtils;
import app.media.UploadCallback;
import app.media.UserDtoMapper;
import app.media.UserMapper;
import app.media.UserProfileApi;

import net.torberen.mus.dto.ResponseDTO;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 收集用户头像信息
 */
public class ChinaProfilePhotoActivity extends BaseTitlebarFragmentActivity implements View.OnClickListener, MusIosDialog.OnItemClickListener,PhotoPicker.LoadingListener {
    /**
     * Placeholder icon that onImage hides once a photo has been chosen.
     */
    @BindView(R.id.add_avatar)
    ImageView ivAddAvatar;
    
    @BindView(R.id.full_name_edit_text)
    EditText etFullName;
    
    @BindView(R.id.btn_log_in)
    TextView btnContinue;
    
    /**
     * Preview of the chosen photo; the upload success path checks it for null, which it is after
     * the binding's unbind has run.
     */
    @BindView(R.id.fimg_usericon_change)
    SimpleDraweeView fimgUsericonChange;

    @BindView(R.id.layout_user_avatar)
    FrameLayout mLayoutUserAvatar;

    /**
     * Shows the default avatar drawable until a photo is picked, and is hidden in onImage.
     */
    @BindView(R.id.iv_upload_hint)
    SimpleDraweeView mUploadHintImageView;

    /**
     * Set only by onImage; null means no photo was chosen, and then registration skips the upload
     * step.
     */
    private Uri avatarUri;
    private PhotoPicker presenter;
    /**
     * Taken from the VERIFICATION_TOKEN extra and passed unchanged to chinaPhoneRegister; stays
     * null if the extra is absent.
     */
    private String verificationToken;
    private String fullName;
    /**
     * Stays 0 when SIGN_UP_TYPE is absent; it is -1 only when the extra exists but holds no int.
     */
    private int signUpType;
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_profile_photo;
    }

    @Override
    protected boolean hasCustomTitleBar() {
        return true;
    }
    
    @Override
    protected void initComponents()
    {
        super.initComponents();

        usesCustomTitleBar();
        initData();
    }

    /**
     * Despite its name, this sets up the name field, gates the continue button, styles the loading
     * view and shows the default avatar.
     */
    private void usesCustomTitleBar() {
        etFullName.setHint(R.string.full_name_hint);
        // The button starts disabled and dimmed to 40% alpha, matching the empty-text branch of
        // the watcher below.
        btnContinue.setEnabled(false);
        btnContinue.setClickable(false);
        btnContinue.setAlpha(0.4f);

        etFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, in line with the trim in submitRegister; "
                // " keeps the button disabled, while " Ann " enables it and is sent as "Ann".
                if (StringUtils.isEmpty(s.toString().trim())) {
                    btnContinue.setEnabled(false);
                    btnContinue.setClickable(false);
                    btnContinue.setAlpha(0.4f);
                } else {
                    btnContinue.setEnabled(true);
                    btnContinue.setClickable(true);
                    btnContinue.setAlpha(1.0f);
                }
            }
        });
        mLoadingView.setNeedBlackBg(true);
        mLoadingView.setColor(Color.WHITE);

        // Fresco loads by URI, so the drawable id is wrapped in a local-resource URI through
        // getResourceUri.
        FrescoImageHelper.loadUri(getResourceUri(R.drawable.ic_default_avatar),mUploadHintImageView);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("SIGN_UP_TYPE")) {
                signUpType = intent.getIntExtra("SIGN_UP_TYPE", -1);
            }
            if (intent.hasExtra("VERIFICATION_TOKEN")) {
                verificationToken = intent.getStringExtra("VERIFICATION_TOKEN");
            }
        }
        // The picker must exist before the click listeners are set, since onItemClick and
        // onActivityResult do nothing while presenter is null.
        presenter = new PhotoPicker();
        presenter.openPicker(this);

        // Registers this activity for the picker's onImage and setLoadingViewShow callbacks.
        presenter.setListener(this);

        btnContinue.setOnClickListener(this);
        mLayoutUserAvatar.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view)
    {
        // Compares view identity, so only these two bound views trigger actions.
        if (view == btnContinue) {
            submitRegister();
            
        } else if (view == mLayoutUserAvatar) {
            // This activity is passed as the dialog's item listener, so the user's choice comes
            // back through onItemClick.
            PhotoPicker.showCameraChoiceDialog(this, this);
            
        }
    }
    
    // 提交注册信息
    private void submitRegister() {
        // Dismissed in handleResponse or onError, then shown again in handleRegisterResult if a
        // photo still has to be uploaded.
        mLoadingView.show();
        fullName = etFullName.getText().toString().trim();
        Subscription subscription = RetrofitManager.getInstance().create(APIService.class).chinaPhoneRegister(verificationToken, fullName, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        MusResponse<UserProfileVO> response = (MusResponse<UserProfileVO>) o;
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingView.dismiss();
                        super.onError(e);
                    }

                    public void handleResponse(MusResponse<UserProfileVO> response) {
                        mLoadingView.dismiss();
                        // On a failed response, only the loading view is dismissed and the user
                        // stays on this page.
                        if (response.isSuccess()) {
                            handleRegisterResult(response);
                        }
                    }
                });
        addSubscription(subscription);
    }

    private void handleRegisterResult(MusResponse<UserProfileVO> response) {
        User user = UserMapper.toUserProfile(response.getResult());
        // If the result cannot be mapped to a user, nothing further happens and the page stays
        // open with loading already dismissed.
        if (user != null) {
            CurrentUserStore.saveCurrentUser(user);
            AppPrefs.getInstance().setUserSecondLaunch(1L);

            // Refreshes the navigation config now that a user is saved, before leaving this page.
            DiscoverNavigator.loadNavigate("");
            DiscoverApi.fetchNavigateConfig();
            if (avatarUri != null) {
                try {
                    uploadAvatar(avatarUri);
                    // The spinner is shown again after the upload starts and stays up until an
                    // upload callback dismisses it. If uploadAvatar throws, the trace is printed
                    // and the page stays open.
                    mLoadingView.show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                PageNavigator.openRecommendUsers(ChinaProfilePhotoActivity.this);
                // Both exit paths, this one and upload success, open the recommended-users page
                // and then clear the activity stack.
                MusicallyApplication.getInstance().clearActivityStack();
            }
        }
    }
    
    @Override
    public void onItemClick(int position, int itemId, Object tag) {
        if (presenter != null) {
            switch (itemId) {
                case 17:
                    presenter.requestCameraPermission(this);
                    break;
                case 18:
                    openGallery();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the first selected item is used; its scaledPath is turned into a file URI and handed to
     * onImage, the same entry point the camera path uses.
     */
    private void openGallery() {
        MediaChooser.getInstance().pickVideo(this, new MediaCallback() {
            @Override
            public void onMediaSelected(List<MediaInfo> selectedMedias) {
                super.onMediaSelected(selectedMedias);
                if (selectedMedias != null && selectedMedias.size() >= 1) {
                    onImage(Uri.fromFile(new File(selectedMedias.get(0).scaledPath)));
                }
            }
        });
    }

    @Override
    public void onImage(Uri uri) {
        try {
            ivAddAvatar.setVisibility(View.GONE);
            mUploadHintImageView.setVisibility(View.GONE);
            avatarUri = uri;
            FrescoImageHelper.loadUri(uri, fimgUsericonChange);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void setLoadingViewShow(boolean isShow) {
        if (isShow) {
            showLoading();
        } else {
            hideFullScreenLoading();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            // Forwards every result so the picker can finish a camera capture and call onImage.
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    /**
     * The file is resolved from the URI by toFile before the request is built. Success and failure
     * are reported through the two callbacks below.
     */
    private void uploadAvatar(Uri uri) throws FileNotFoundException {
        UserProfileApi.uploadProfileIcon(
                UserDtoMapper.getPrimaryNavigateTarget(),
                UserDtoMapper.getSecondaryNavigateTarget(),
                toFile(uri),
                new UploadCallback<ResponseDTO<Boolean>>() {
                    @Override
                    public void onProgress(int writed, int totalSize, double progress) {
                    }

                    @Override
                    public void onSuccess(ResponseDTO<Boolean> responseDTO) {
                        // The account is already registered at this point, so an upload failure
                        // only shows a network toast and leaves the user on this page to retry.
                        if (!responseDTO.isSuccess()) {
                            mLoadingView.dismiss();
                            NetworkToastHelper.showToast(ChinaProfilePhotoActivity.this,
                                    ChinaProfilePhotoActivity.this.getString(R.string.network_issue_tip));
                        } else {
                            // If the preview view has been cleared, this branch neither dismisses
                            // loading nor navigates.
                            if (fimgUsericonChange != null) {
                                mLoadingView.dismiss();
                                PageNavigator.openRecommendUsers(ChinaProfilePhotoActivity.this);
                                MusicallyApplication.getInstance().clearActivityStack();
                            }
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        mLoadingView.dismiss();
                        NetworkToastHelper.showToast(ChinaProfilePhotoActivity.this,
                                ChinaProfilePhotoActivity.this.getString(R.string.network_issue_tip));
                    }
                }
        );
    }

    private File toFile(Uri uri) {
        return new File(getPathFromUri(uri));
    }

    /**
     * For a content URI, this reads the MediaStore DATA column of the first row. It falls back to
     * uri.getPath() when the query returns null, when there are no rows, or when the column is
     * missing. A file URI such as the one built in openGallery has no content provider, so the
     * query returns null and the path part, for example /sdcard/a.jpg, is used.
     */
    private String getPathFromUri(Uri uri) {
        String result;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            result = uri.getPath();
        } else {
            try {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (cursor.moveToFirst() && idx >= 0) {
                    result = cursor.getString(idx);
                } else {
                    result = uri.getPath();
                }
            } finally {
                // Closed in finally so the cursor is released even if reading the column throws.
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Builds a URI with Fresco's local-resource scheme and the decimal resource id as its path.
     */
    private Uri getResourceUri(int resId) {
        return new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .path(String.valueOf(resId))
                .build();
    }
}
