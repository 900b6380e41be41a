package com.talnenia.musically.similar.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

/**
 * Binds SimilarMusicalView's view fields by id. Each lookup throws if its view is missing or has
 * the wrong type, naming the field in the message.
 */
public class SimilarMusicalView_ViewBinding
        implements Unbinder
{
  private SimilarMusicalView target;

  public SimilarMusicalView_ViewBinding(SimilarMusicalView paramSimilarMusicalView, View paramView)
  {
    this.target = paramSimilarMusicalView;
    paramSimilarMusicalView.mRlContainer = Utils.findRequiredView(paramView, R.id.rl_container, "field 'mRlContainer'");
    paramSimilarMusicalView.mRcSimilarContainer = Utils.findRequiredViewAsType(paramView, R.id.rc_similar_container, "field 'mRcSimilarContainer'", RecyclerView.class);
    paramSimilarMusicalView.mTvTitle = Utils.findRequiredViewAsType(paramView, R.id.tv_similar_title, "field 'mTvTitle'", TextView.class);
    paramSimilarMusicalView.mTvEmptyTip = Utils.findRequiredViewAsType(paramView, R.id.tv_empty_tip, "field 'mTvEmptyTip'", TextView.class);
    paramSimilarMusicalView.mIvDivider = Utils.findRequiredViewAsType(paramView, R.id.iv_bottom_divider, "field 'mIvDivider'", ImageView.class);
  }

  @Override
  public void unbind()
  {
    // Unbinding works only once; a second call throws because target is already cleared.
    SimilarMusicalView localSimilarMusicalView = this.target;
    if (localSimilarMusicalView == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this, SimilarMusicalView methods that touch these fields will throw.
    localSimilarMusicalView.mRlContainer = null;
    localSimilarMusicalView.mRcSimilarContainer = null;
    localSimilarMusicalView.mTvTitle = null;
    localSimilarMusicalView.mTvEmptyTip = null;
    localSimilarMusicalView.mIvDivider = null;
  }
}
