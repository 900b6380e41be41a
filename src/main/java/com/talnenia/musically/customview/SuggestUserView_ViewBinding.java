/*
 * Sets the four TextView fields of a SuggestUserView from a source view and clears them again on
 * unbind. The binding keeps its target only between those two calls.
 */
package com.talnenia.musically.customview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class SuggestUserView_ViewBinding implements Unbinder {
  private SuggestUserView target;

  public SuggestUserView_ViewBinding(SuggestUserView target, View source) {
    this.target = target;

    // Each lookup fails at bind time if source lacks the id or the view found is not a TextView.
    target.mSuggestUserName = Utils.findRequiredViewAsType(source, R.id.suggest_user_name, "field 'mSuggestUserName'", TextView.class);
    target.mProfileButton = Utils.findRequiredViewAsType(source, R.id.suggest_profile_button, "field 'mProfileButton'", TextView.class);
    target.mIgnoreUserButton = Utils.findRequiredViewAsType(source, R.id.ignore_user, "field 'mIgnoreUserButton'", TextView.class);
    target.mViewMore = Utils.findRequiredViewAsType(source, R.id.view_more, "field 'mViewMore'", TextView.class);
  }

  @Override public void unbind() {
    SuggestUserView target = this.target;
    // Because target is nulled before the fields are cleared, a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSuggestUserName = null;
    target.mProfileButton = null;
    target.mIgnoreUserButton = null;
    target.mViewMore = null;
  }
}
