package com.talnenia.musically.preview.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.ProgressLoadingView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

/**
 * Fills PostMusicalLoadingView's progress bar, progress text and frame image fields by id from the
 * source view, checking each view's type, and nulls them in unbind. The assignment order differs
 * from the field declarations but has no effect. unbind clears the stored target, so it can run
 * only once.
 */
public class PostMusicalLoadingView_ViewBinding implements Unbinder {
  private PostMusicalLoadingView target;

  public PostMusicalLoadingView_ViewBinding(PostMusicalLoadingView target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws here, so setProgress's null checks only
    // matter before the binding exists.
    target.mRoundProgressBar = Utils.findRequiredViewAsType(source, R.id.post_loading, "field 'mRoundProgressBar'", ProgressLoadingView.class);
    target.mLoadingTxtView = Utils.findRequiredViewAsType(source, R.id.post_loading_txt, "field 'mLoadingTxtView'", FontableTextView.class);
    target.mFrameImgView = Utils.findRequiredViewAsType(source, R.id.post_musical_frame, "field 'mFrameImgView'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    PostMusicalLoadingView target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoundProgressBar = null;
    target.mLoadingTxtView = null;
    target.mFrameImgView = null;
  }
}
