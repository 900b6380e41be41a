/*
 * Binds the image, indicator, moment badge, like counter views and shadow of a PicFrameDetailsView
 * by id, and nulls them on unbind. Typed fields are checked against their class. The like
 * container and the shadow are plain Views fetched without a check. A missing id fails at
 * construction with the field name. A second unbind throws because target is already cleared.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class PicFrameDetailsView_ViewBinding implements Unbinder {
  private PicFrameDetailsView target;

  public PicFrameDetailsView_ViewBinding(PicFrameDetailsView target, View source) {
    this.target = target;

    target.picFrameImageView = Utils.findRequiredViewAsType(source, R.id.picFrame_ImageView, "field 'picFrameImageView'", SimpleDraweeView.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.isPrivate, "field 'indicatorView'", ImageView.class);
    target.fimg_Moment = Utils.findRequiredViewAsType(source, R.id.isMoment, "field 'fimg_Moment'", SimpleDraweeView.class);
    target.mLikeView = Utils.findRequiredView(source, R.id.like_number_view, "field 'mLikeView'");
    target.mLikeTextView = Utils.findRequiredViewAsType(source, R.id.for_you_like_number, "field 'mLikeTextView'", TextView.class);
    target.shadowView = Utils.findRequiredView(source, R.id.for_you_shadow_bg, "field 'shadowView'");
  }

  @Override
  public void unbind() {
    PicFrameDetailsView target = this.target;
    // Rejects a repeated unbind, since target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picFrameImageView = null;
    target.indicatorView = null;
    target.fimg_Moment = null;
    target.mLikeView = null;
    target.mLikeTextView = null;
    target.shadowView = null;
  }
}
