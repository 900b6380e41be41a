/*
 * Binds the five annotated fields of SimilarMusicalView to children of a source view by id. It
 * fails through ButterKnife's Utils when a view is missing or has the wrong type. unbind nulls the
 * fields again and may run only once.
 */
package com.talnenia.musically.similar.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class SimilarMusicalView_ViewBinding
        implements Unbinder
{
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private SimilarMusicalView target;

  public SimilarMusicalView_ViewBinding(SimilarMusicalView view, View source)
  {
    this.target = view;
    // mRlContainer is a plain View, so no type check is needed.
    view.mRlContainer = Utils.findRequiredView(source, R.id.rl_container, "field 'mRlContainer'");
    view.mRcSimilarContainer = Utils.findRequiredViewAsType(source, R.id.rc_similar_container, "field 'mRcSimilarContainer'", RecyclerView.class);
    view.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_similar_title, "field 'mTvTitle'", TextView.class);
    view.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'mTvEmptyTip'", TextView.class);
    view.mIvDivider = Utils.findRequiredViewAsType(source, R.id.iv_bottom_divider, "field 'mIvDivider'", ImageView.class);
  }

  @Override
  public void unbind()
  {
    SimilarMusicalView view = this.target;
    if (view == null) {
      // A second unbind throws instead of running silently.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    view.mRlContainer = null;
    view.mRcSimilarContainer = null;
    view.mTvTitle = null;
    view.mTvEmptyTip = null;
    view.mIvDivider = null;
  }
}
