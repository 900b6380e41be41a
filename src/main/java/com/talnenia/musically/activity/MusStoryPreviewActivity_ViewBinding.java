/*
 * Connects the activity's fields to views in its layout and wires its click handlers. The
 * constructor looks up each required view by id and casts it to the field's type. The four
 * clickable views get debouncing listeners that forward to the activity, and both upload_btn and
 * btn_post go to clickPostButton. unbind reverses all of this: it nulls the fields, detaches the
 * listeners and clears the target, so a second call throws.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirEditText;
import com.talnenia.musically.musuikit.resize.ResizeRelativeLayout;

public class MusStoryPreviewActivity_ViewBinding<T extends MusStoryPreviewActivity> implements Unbinder {

  protected T target;

  /**
   * These four view references are kept only so unbind can detach their click listeners.
   */
  private View viewUploadBtn;

  private View viewCloseBtn;

  private View viewBtnSave;

  private View viewBtnPost;

  public MusStoryPreviewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted description is used in the error raised when the view is missing or of the wrong
    // type.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootLayout'", ResizeRelativeLayout.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", RelativeLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", MusVideoView.class);
    // Lookup and cast are split so that the same view can be stored for unbind and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.upload_btn, "field 'mUploadBtn' and method 'clickPostButton'");
    target.mUploadBtn = Utils.castView(view, R.id.upload_btn, "field 'mUploadBtn'", IconTextView.class);
    viewUploadBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPostButton();
      }
    });
    target.mCaptionEditText = Utils.findRequiredViewAsType(source, R.id.caption_edit_text, "field 'mCaptionEditText'", AvenirEditText.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'mCloseBtn' and method 'close'");
    target.mCloseBtn = Utils.castView(view, R.id.close_btn, "field 'mCloseBtn'", IconTextView.class);
    viewCloseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'clickSaveButton'");
    target.mBtnSave = Utils.castView(view, R.id.btn_save, "field 'mBtnSave'", IconTextView.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only the save handler receives the clicked view; the post and close handlers take no
        // arguments.
        target.clickSaveButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_post, "field 'mBtnPost' and method 'clickPostButton'");
    target.mBtnPost = Utils.castView(view, R.id.btn_post, "field 'mBtnPost'", IconTextView.class);
    viewBtnPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPostButton();
      }
    });
    target.mLayoutButtons = Utils.findRequiredViewAsType(source, R.id.layout_buttons, "field 'mLayoutButtons'", LinearLayout.class);
    target.mBtnCoverImage = Utils.findRequiredViewAsType(source, R.id.img_cover_image, "field 'mBtnCoverImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRootLayout = null;
    target.mInputLayout = null;
    target.mVideoView = null;
    target.mUploadBtn = null;
    target.mCaptionEditText = null;
    target.mLoadingView = null;
    target.mCloseBtn = null;
    target.mBtnSave = null;
    target.mBtnPost = null;
    target.mLayoutButtons = null;
    target.mBtnCoverImage = null;

    // Clearing listeners keeps the views from holding a reference to the activity after unbinding.
    viewUploadBtn.setOnClickListener(null);
    viewUploadBtn = null;
    viewCloseBtn.setOnClickListener(null);
    viewCloseBtn = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnPost.setOnClickListener(null);
    viewBtnPost = null;

    this.target = null;
  }
}
