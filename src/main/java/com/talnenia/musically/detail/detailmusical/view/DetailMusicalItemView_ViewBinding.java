/*
 * Wires DetailMusicalItemView's three annotated fields to views found by id in the source view,
 * and nulls them again on unbind. In ButterKnife, findRequiredViewAsType throws if an id is
 * missing or the view has another type, so the layout must contain all three.
 */
package com.talnenia.musically.detail.detailmusical.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class DetailMusicalItemView_ViewBinding implements Unbinder {
  private DetailMusicalItemView target;

  public DetailMusicalItemView_ViewBinding(DetailMusicalItemView target, View source) {
    this.target = target;

    target.mSimpleDraweeView = Utils.findRequiredViewAsType(source, R.id.sdv_musical_item_frame, "field 'mSimpleDraweeView'", SimpleDraweeView.class);
    target.mIvChampion = Utils.findRequiredViewAsType(source, R.id.iv_champion, "field 'mIvChampion'", ImageView.class);
    target.mTvOfficial = Utils.findRequiredViewAsType(source, R.id.tv_official, "field 'mTvOfficial'", TextView.class);
  }

  @Override
  public void unbind() {
    DetailMusicalItemView target = this.target;
    // Bindings can be cleared once; the target is nulled first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSimpleDraweeView = null;
    target.mIvChampion = null;
    target.mTvOfficial = null;
  }
}
