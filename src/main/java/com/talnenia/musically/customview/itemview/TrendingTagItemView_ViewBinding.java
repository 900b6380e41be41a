/*
 * Assigns TrendingTagItemView's icon and name fields from ids in a source view and nulls them in
 * unbind. The target reference is dropped on the first unbind, so a second one throws
 * IllegalStateException.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class TrendingTagItemView_ViewBinding implements Unbinder {
  private TrendingTagItemView target;

  public TrendingTagItemView_ViewBinding(TrendingTagItemView target, View source) {
    this.target = target;

    // The icon must be a SimpleDraweeView and the name an AvenirTextView; a missing id or another
    // type throws with the quoted field name.
    target.mTagIcon = Utils.findRequiredViewAsType(source, R.id.tag_icon, "field 'mTagIcon'", SimpleDraweeView.class);
    target.mTagName = Utils.findRequiredViewAsType(source, R.id.tag_name, "field 'mTagName'", AvenirTextView.class);
  }

  @Override
  public void unbind() {
    TrendingTagItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagIcon = null;
    target.mTagName = null;
  }
}
