/*
 * Acts as the view half of the publish screen. It holds widgets bound from the activity layout,
 * turns user input into calls on the presenter inherited from
 * MusicalDetailContract.MusicalDetailView, and draws what that presenter sends back, such as the
 * cover image, the category, the share toggles and the loading state. Calls must arrive in order:
 * setActivity, then view binding, then handleIntent, which starts the view, passes the intent's
 * extras to presenter.publish and only then attaches listeners. mActivity is the shared context
 * used for navigation, the keyboard, the mention watcher and finishing the screen. Results from
 * other screens enter through handleResult.
 */
package com.talnenia.musically.publish.mvp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.io.File;

import app.media.ClickGuard;
import app.media.FrescoImageHelper;
import app.media.KeyboardUtils;
import app.media.MusicalDetailContract;
import app.media.PreviewHelper;
import app.media.PublishNavigator;
import app.media.RedGradientDrawable;
import app.media.SearchTextWatcher;

import rx.functions.Action1;

public class PublishView extends MusicalDetailContract.MusicalDetailView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {

    @BindView(R.id.caption_edit_text)
    EditText       mCaptionEditText;
    @BindView(R.id.img_add_cover)
    SimpleDraweeView       mImageCover;
    @BindView(R.id.check_weibo)
    CheckBox               mCheckWeibo;
    @BindView(R.id.check_fb)
    CheckBox               mCheckFB;
    @BindView(R.id.check_twitter)
    CheckBox               mCheckTwitter;
    @BindView(R.id.check_ins)
    CheckBox               mCheckIns;
    @BindView(R.id.save_private)
    View                   mSavePrivate;
    @BindView(R.id.post)
    View                   mPost;
    @BindView(R.id.loadingview)
    MusFullScreenLoadingView mLoadingView;
    @BindView(R.id.choose_category)
    View                   mChooseCategory;
    @BindView(R.id.unselect_category)
    ImageView              mUnSelectCategory;
    @BindView(R.id.category_icon)
    SimpleDraweeView                 mCategoryIcon;
    @BindView(R.id.category_bg)
    View                   mCategoryBg;
    @BindView(R.id.category_name)
    TextView               mCategoryName;
    @BindView(R.id.category_select)
    View                   mCategorySelect;
    @BindView(R.id.publish_category_container)
    ViewGroup           mCategoryContainer;
    @BindView(R.id.close_icon)
    ImageView              mCloseBtn;
    @BindView(R.id.check_weibo_container)
    View                   mWeiboContaienr;
    @BindView(R.id.check_twitter_container)
    View                   mTwitterContaienr;
    @BindView(R.id.check_facebook_container)
    View                   mFacebookContaienr;
    @BindView(R.id.check_ins_container)
    View                   mInsContaienr;
    @BindView(R.id.frame_show_view)
    ImageView              mFrameShowView;
    @BindView(R.id.post_text)
    TextView               mPostText;
    @BindView(R.id.publish_share_to_div)
    View                   mPublishShareToDiv;

    /**
     * Set by setActivity. It must be set before handleIntent, because initListeners passes it to
     * SearchTextWatcher.
     */
    private Activity mActivity;
    /**
     * Missing extras fall back to null for the musical, the track and the strings, to 0 for cover
     * start, duration and filter type, and to false for both flags.
     */
    public void handleIntent(Intent intent) {
        start(intent);
        presenter.publish(
                intent.<Musical>getParcelableExtra("KEY_MUSICAL"),
                (Track) intent.getSerializableExtra("KEY_TRACK"),
                intent.getStringExtra("KEY_AUDIO_SOURCE_PATH"),
                intent.getStringExtra("KEY_COVER_IMAGE"),
                intent.getFloatExtra("KEY_COVER_START_POS", 0),
                intent.getIntExtra("KEY_VIDEO_DURATION", 0),
                intent.getIntExtra("KEY_FILTER_TYPE", 0),
                intent.getBooleanExtra("KEY_FROM_EDIT", false),
                intent.getBooleanExtra("KEY_FROM_STORY", false));
        // Listeners are attached after publish because the caption setup at the end of
        // initListeners reads presenter.getMusical().
        initListeners();
    }

    private void initListeners() {
        mCaptionEditText.setOnEditorActionListener(this);
        // 增加@某人的功能
        mCaptionEditText.addTextChangedListener(new SearchTextWatcher(mActivity));
        //编辑封面
        mImageCover.setOnClickListener(this);
        mFrameShowView.setOnClickListener(this);
        mUnSelectCategory.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mCheckWeibo.setOnCheckedChangeListener(this);
        mCheckTwitter.setOnCheckedChangeListener(this);
        mCheckFB.setOnCheckedChangeListener(this);
        mCheckIns.setOnCheckedChangeListener(this);
        mCategoryContainer.setOnClickListener(this);
        //post private
        ClickGuard.clicks(mSavePrivate).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mLoadingView.dismiss();
                presenter.stopPlayback();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
        ClickGuard.clicks(mPost).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                presenter.startPlayback();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
        mPost.setBackground(RedGradientDrawable.create());
        PreviewHelper.initCaptionInput(presenter.getMusical(), mCaptionEditText);
    }
    /**
     * Called from the activity's onDestroy.
     */
    public void destroy() {
        stop();
    }
    @Override
    public void setActivity(Activity activity) {
        mActivity =  activity;
    }
    @Override
    public void showMessage(String path) {
        // A null or empty path leaves the screen unchanged. Otherwise the frame placeholder is
        // hidden and the cover shows the local file, loaded as a possibly animated image.
        if (!TextUtils.isEmpty(path)) {
            mFrameShowView.setVisibility(View.GONE);
            mImageCover.setVisibility(View.VISIBLE);
            FrescoImageHelper.loadUriAnimated(Uri.fromFile(new File(path)),mImageCover);
        }
    }

    public void insertMention(String user) {
        if (!TextUtils.isEmpty(user)) {
            // Inserts at the cursor and adds a trailing space. For example, caption "hi " with the
            // cursor at 3 and user "@sam" becomes "hi @sam ". An empty or null name inserts
            // nothing.
            int start = mCaptionEditText.getSelectionStart();
            mCaptionEditText.getText().insert(start,user + " ");
        }
    }
    @Override
    public void showCategory(Category category) {
        if (category != null && category.isChecked()) {
            mChooseCategory.setVisibility(View.GONE);
            mCategorySelect.setVisibility(View.VISIBLE);
            FrescoImageHelper.loadImage(category.getMusicallyIcon(),mCategoryIcon);
            mCategoryName.setText(category.getDisplayName());
            // The background must be a GradientDrawable or this cast throws. getColor is expected
            // as hex digits without '#', e.g. "FF3355" becomes "#FF3355"; a malformed value leaves
            // the colour as it was.
            GradientDrawable shapeDrawable = (GradientDrawable) mCategoryBg.getBackground();
            try {
                shapeDrawable.setColor(Color.parseColor("#" + category.getColor()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            // A null category, or one that is not checked, shows the chooser and hides the
            // selected-category block.
            mChooseCategory.setVisibility(View.VISIBLE);
            mCategorySelect.setVisibility(View.GONE);
        }
    }
    @Override
    public void share(ShareType type, boolean isChecked) {
        // Types other than these four are ignored. setChecked fires onCheckedChanged only when the
        // state actually changes, so these calls can reach the presenter setters in
        // onCheckedChanged.
        if (ShareType.SHARE_TYPE_SINAWEIBO_SILENCE == type) {
            mCheckWeibo.setChecked(isChecked);
        } else if (ShareType.SHARE_TYPE_FACEBOOK_SILENT == type) {
            mCheckFB.setChecked(isChecked);
        } else if (ShareType.SHARE_TYPE_TWITTER_SILENT == type) {
            mCheckTwitter.setChecked(isChecked);
        } else if (ShareType.SHARE_TYPE_INSTAGRAM == type) {
            mCheckIns.setChecked(isChecked);
        }
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // request code 2: a user was chosen to mention in the caption
        if (requestCode == 2
                && data != null) {
            insertMention(data.getStringExtra("KEY_ATNAME"));
            KeyboardUtils.showKeyboard(mActivity);
        }
        // The presenter always sees the result, including request code 2. When KEY_ATNAME is null,
        // the keyboard is still shown but nothing is inserted.
        presenter.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ClickGuard.hideKeyboard(v);
        }
        // Returning false lets the editor's default handling of the action run as well.
        return false;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add_cover:
                // The cover chooser receives the musical's local movie URL and its cover start
                // time, and the click is logged as a CLICK_EDIT_COVER user event.
                PublishNavigator.openChooseCoverImage(mActivity, presenter.getMusical().getLocalMovieUrl(),
                        presenter.getMusical().getCoverStartTime(), 0);
                MusicallyApplication.getInstance().getPageStackTracker()
                                    .newUserEvent("USER_CLICK", (Object) "CLICK_EDIT_COVER").send();
                break;
            case R.id.frame_show_view:
                // Tapping the placeholder frame takes the same path as tapping the cover.
                mImageCover.performClick();
                break;
            case R.id.publish_category_container:
                PublishNavigator.openChooseCategory(mActivity, presenter.getMusical(), presenter.getMusical().getCategoryId());
                break;
            case R.id.unselect_category:
                // Resets the category area to its chooser state locally, then calls
                // presenter.showShare.
                mChooseCategory.setVisibility(View.VISIBLE);
                mCategorySelect.setVisibility(View.GONE);
                presenter.showShare();
                break;
            case R.id.close_icon:
                mActivity.finish();
                break;
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each platform checkbox reports its new state to its own presenter setter; ids not listed
        // are ignored.
        switch (buttonView.getId()) {
            case R.id.check_weibo:
                presenter.setActive(isChecked);
                break;
            case R.id.check_fb:
                presenter.setMuted(isChecked);
                break;
            case R.id.check_twitter:
                presenter.setPlaying(isChecked);
                break;
            case R.id.check_ins:
                presenter.setVisible(isChecked);
                break;
        }
    }

    @Override
    public String getTitle() {
        // Returns the trimmed caption. For example, "  hello  " yields "hello", and a blank
        // caption yields an empty string.
        return mCaptionEditText.getText().toString().trim();
    }

    @Override
    public MusFullScreenLoadingView getLoadingView() {
        return mLoadingView;
    }

    @Override
    public void showLoading() {
        mLoadingView.show();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The two areas swap: loading hides the share-to section and shows the category container,
        // and not loading does the reverse.
        mPublishShareToDiv.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mCategoryContainer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setControlsVisible(boolean isShowIns, boolean isShowFacebook, boolean isShowTwitter, boolean isShowWeibo) {
        // Parameters arrive as Instagram, Facebook, Twitter, Weibo, the reverse of the order
        // applied here, so callers must keep to the parameter order.
        mWeiboContaienr.setVisibility(isShowWeibo ? View.VISIBLE : View.GONE);
        mTwitterContaienr.setVisibility(isShowTwitter ? View.VISIBLE : View.GONE);
        mFacebookContaienr.setVisibility(isShowFacebook ? View.VISIBLE : View.GONE);
        mInsContaienr.setVisibility(isShowIns ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled shows the save-private button and labels the post button with R.string.post.
        // Disabled hides that button and uses R.string.upload_story instead.
        if (enabled) {
            mSavePrivate.setVisibility(View.VISIBLE);
            mPostText.setText(R.string.post);
        } else {
            mSavePrivate.setVisibility(View.GONE);
            mPostText.setText(R.string.upload_story);
        }
    }

    @Override
    public void dismiss() {
        mLoadingView.dismiss();
    }
}
