/*
 * Binds the nine view fields of a CommentsComponentView to views in its inflated layout, then
 * releases them on demand. The constructor looks up each view by resource id and casts it to the
 * field's type, and unbind clears every field so the target no longer holds the views. A binding
 * instance is single-use: after unbind, calling unbind again throws.
 */
package com.talnenia.musically.customview.comments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.GaoSiBgView;
import com.talnenia.musically.musuikit.blurringview.BlurringView;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

public class CommentsComponentView_ViewBinding<T extends CommentsComponentView> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: a view absent from source, or of another type, makes the constructor
   * fail instead of leaving a field null. The quoted field name is only used in that failure
   * message.
   */
  public CommentsComponentView_ViewBinding(T target, View source) {
    this.target = target;

    target.mNotificationBackgroundView = Utils.findRequiredViewAsType(source, R.id.comment_baseview_blurring_bg, "field 'mNotificationBackgroundView'", GaoSiBgView.class);
    target.mBlurringView = Utils.findRequiredViewAsType(source, R.id.comment_baseview_blurring_view, "field 'mBlurringView'", BlurringView.class);
    target.mCommentTitleView = Utils.findRequiredViewAsType(source, R.id.comment_baseview_title, "field 'mCommentTitleView'", AvenirTextView.class);
    target.mCommentListView = Utils.findRequiredViewAsType(source, R.id.comment_baseview_listview, "field 'mCommentListView'", PullToRefreshListView.class);
    target.mEditCommentView = Utils.findRequiredViewAsType(source, R.id.comment_edit, "field 'mEditCommentView'", EditText.class);
    target.mCurrentUserIconImage = Utils.findRequiredViewAsType(source, R.id.user_icon_img, "field 'mCurrentUserIconImage'", SimpleDraweeView.class);
    target.mMusicalImageBackgroundView = Utils.findRequiredViewAsType(source, R.id.fimg_bg, "field 'mMusicalImageBackgroundView'", SimpleDraweeView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    target.mIconQuestionAnswer = Utils.findRequiredViewAsType(source, R.id.icon_question_answer, "field 'mIconQuestionAnswer'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once, so a second call is reported rather than
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNotificationBackgroundView = null;
    target.mBlurringView = null;
    target.mCommentTitleView = null;
    target.mCommentListView = null;
    target.mEditCommentView = null;
    target.mCurrentUserIconImage = null;
    target.mMusicalImageBackgroundView = null;
    target.mLoadingView = null;
    target.mIconQuestionAnswer = null;

    // Dropping the target reference is what marks this binding as cleared for the check above.
    this.target = null;
  }
}
