/*
 * ButterKnife binding for FeedsPopularCityStatusView. The constructor resolves the twelve child
 * views by id and writes them into the target's fields, and unbind sets all twelve back to null.
 * Underlines and fresh markers are plain views found with findRequiredView; text views and tab
 * containers go through findRequiredViewAsType, which also checks the class. Any missing id
 * throws, naming the field.
 */
package com.talnenia.musically.customview;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class FeedsPopularCityStatusView_ViewBinding implements Unbinder {
  private FeedsPopularCityStatusView target;

  public FeedsPopularCityStatusView_ViewBinding(FeedsPopularCityStatusView target, View source) {
    this.target = target;

    // Plain View fields need no type check, so only the id's presence is verified.
    target.mLineFollow = Utils.findRequiredView(source, R.id.line_follow, "field 'mLineFollow'");
    target.mTxFollow = Utils.findRequiredViewAsType(source, R.id.tx_follow, "field 'mTxFollow'", AvenirTextView.class);
    target.mDivFollow = Utils.findRequiredViewAsType(source, R.id.div_follow, "field 'mDivFollow'", RelativeLayout.class);
    target.mDivNearby = Utils.findRequiredViewAsType(source, R.id.div_nearby, "field 'mDivNearby'", RelativeLayout.class);
    target.mLinePopular = Utils.findRequiredView(source, R.id.line_popular, "field 'mLinePopular'");
    target.mTxPopular = Utils.findRequiredViewAsType(source, R.id.tx_popular, "field 'mTxPopular'", AvenirTextView.class);
    target.mDivPopular = Utils.findRequiredViewAsType(source, R.id.div_popular, "field 'mDivPopular'", RelativeLayout.class);
    target.mLineNearby = Utils.findRequiredView(source, R.id.line_nearby, "field 'mLineNearby'");
    target.mTxNearby = Utils.findRequiredViewAsType(source, R.id.tx_nearby, "field 'mTxNearby'", AvenirTextView.class);
    target.mImgFreshPopular = Utils.findRequiredView(source, R.id.img_fresh_popular, "field 'mImgFreshPopular'");
    target.mImgFreshFollow = Utils.findRequiredView(source, R.id.img_fresh_follow, "field 'mImgFreshFollow'");
    target.mFreshNearbyIndicator = Utils.findRequiredView(source, R.id.indicator_fresh_nearby, "field 'mFreshNearbyIndicator'");
  }

  @Override
  public void unbind() {
    FeedsPopularCityStatusView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared, so the view no longer holds its children
    // through these references.
    target.mLineFollow = null;
    target.mTxFollow = null;
    target.mDivFollow = null;
    target.mDivNearby = null;
    target.mLinePopular = null;
    target.mTxPopular = null;
    target.mDivPopular = null;
    target.mLineNearby = null;
    target.mTxNearby = null;
    target.mImgFreshPopular = null;
    target.mImgFreshFollow = null;
    target.mFreshNearbyIndicator = null;
  }
}
