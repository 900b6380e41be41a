/*
 * Binds the image, featured label, recommendation label and like status of a MusicalWebpItemView
 * by id with a type check, and nulls them on unbind. A missing id or a mismatched class fails at
 * construction, naming the field. unbind works once; after that target is null and a further call
 * throws.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.TransparentTextTextView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class MusicalWebpItemView_ViewBinding implements Unbinder {
  private MusicalWebpItemView target;

  public MusicalWebpItemView_ViewBinding(MusicalWebpItemView target, View source) {
    this.target = target;

    target.mMusicalFrame = Utils.findRequiredViewAsType(source, R.id.musical_frame, "field 'mMusicalFrame'", SimpleDraweeView.class);
    target.mTxFeatured = Utils.findRequiredViewAsType(source, R.id.tx_is_featured, "field 'mTxFeatured'", TextView.class);
    target.mTxRecommend = Utils.findRequiredViewAsType(source, R.id.tx_recommend, "field 'mTxRecommend'", TransparentTextTextView.class);
    target.mLikeStatus = Utils.findRequiredViewAsType(source, R.id.musical_like_status, "field 'mLikeStatus'", AvenirTextView.class);
  }

  @Override
  public void unbind() {
    MusicalWebpItemView target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMusicalFrame = null;
    target.mTxFeatured = null;
    target.mTxRecommend = null;
    target.mLikeStatus = null;
  }
}
