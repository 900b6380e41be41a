/*
 * Copies ten child views of a source view, found by id, into the matching fields of a
 * CommentDetailsView, and clears them again in unbind. The constructor fails through
 * findRequiredViewAsType when an id is absent or of another type, and the error message names the
 * field. unbind nulls every field and then the target reference.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.view.ViewGroup;
import com.joanzapata.iconify.widget.IconTextView;
import android.widget.ImageView;

import be.webelite.ion.IconView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class CommentDetailsView_ViewBinding<T extends CommentDetailsView> implements Unbinder {
  /**
   * A null target marks the bindings as already released.
   */
  protected T target;

  public CommentDetailsView_ViewBinding(T target, View source) {
    this.target = target;

    target.mUserImageSdv = Utils.findRequiredViewAsType(source, R.id.comment_user_Img, "field 'mUserImageSdv'", SimpleDraweeView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.comment_name, "field 'mNameView'", AvenirTextView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'mContentView'", AvenirTextView.class);
    target.mFeaturedView = Utils.findRequiredViewAsType(source, R.id.comment_featured, "field 'mFeaturedView'", IconView.class);
    target.mLikeIcon = Utils.findRequiredViewAsType(source, R.id.comment_like_icon, "field 'mLikeIcon'", IconTextView.class);
    target.mRefMusicalView = Utils.findRequiredViewAsType(source, R.id.comment_ref_musical, "field 'mRefMusicalView'", SimpleDraweeView.class);
    target.mRefCoverView = Utils.findRequiredViewAsType(source, R.id.comment_ref_cover, "field 'mRefCoverView'", SimpleDraweeView.class);
    target.mLikeFeatureLayout = Utils.findRequiredViewAsType(source, R.id.layout_like_feature, "field 'mLikeFeatureLayout'", ViewGroup.class);
    target.mRefMusicalLayout = Utils.findRequiredViewAsType(source, R.id.layout_ref_musical, "field 'mRefMusicalLayout'", ViewGroup.class);
    target.mUserFeaturedView = Utils.findRequiredViewAsType(source, R.id.user_featured, "field 'mUserFeaturedView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the target from holding references to the layout's views after
    // unbinding.
    target.mUserImageSdv = null;
    target.mNameView = null;
    target.mContentView = null;
    target.mFeaturedView = null;
    target.mLikeIcon = null;
    target.mRefMusicalView = null;
    target.mRefCoverView = null;
    target.mLikeFeatureLayout = null;
    target.mRefMusicalLayout = null;
    target.mUserFeaturedView = null;

    // Clearing the target last lets the null check above detect repeated calls.
    this.target = null;
  }
}
