/*
 * Binds and clears the three child views of FindFriendsHeadView by resource id, in ButterKnife's
 * binding pattern. The constructor looks each view up as a required view of the stated type, so a
 * missing id or a wrong type fails at bind time. unbind nulls the three fields and can succeed
 * only once; a second call throws IllegalStateException.
 */
package com.talnenia.musically.customview.headview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;
import com.talnenia.musically.uikit.widget.MusSearchView;

public class FindFriendsHeadView_ViewBinding implements Unbinder {
  private FindFriendsHeadView target;

  public FindFriendsHeadView_ViewBinding(FindFriendsHeadView target, View source) {
    this.target = target;

    target.mSearchHeadView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchHeadView'", MusSearchView.class);
    target.mBtnContacts = Utils.findRequiredViewAsType(source, R.id.btn_contacts, "field 'mBtnContacts'", FontableTextView.class);
    target.mBtnFacebook = Utils.findRequiredViewAsType(source, R.id.btn_facebook, "field 'mBtnFacebook'", FontableTextView.class);
  }

  @Override
  public void unbind() {
    FindFriendsHeadView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchHeadView = null;
    target.mBtnContacts = null;
    target.mBtnFacebook = null;
  }
}
