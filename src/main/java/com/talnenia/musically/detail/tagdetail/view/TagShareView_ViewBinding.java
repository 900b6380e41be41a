/*
 * Binds TagShareView's three view fields from an inflated view tree and clears them again on
 * unbind.
 */
package com.talnenia.musically.detail.tagdetail.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class TagShareView_ViewBinding implements Unbinder {
  private TagShareView target;

  /**
   * Each lookup is required, so a missing id or a wrong view type fails here rather than later as
   * a null field.
   */
  public TagShareView_ViewBinding(TagShareView target, View source) {
    this.target = target;

    target.mTvTagTitle = Utils.findRequiredViewAsType(source, R.id.tv_tag_title, "field 'mTvTagTitle'", FontableTextView.class);
    target.mTvTagDetail = Utils.findRequiredViewAsType(source, R.id.tv_tag_detail, "field 'mTvTagDetail'", FontableTextView.class);
    target.mTvMusically = Utils.findRequiredView(source, R.id.tv_musically, "field 'mTvMusically'");
  }

  @Override
  public void unbind() {
    TagShareView target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTagTitle = null;
    target.mTvTagDetail = null;
    target.mTvMusically = null;
  }
}
