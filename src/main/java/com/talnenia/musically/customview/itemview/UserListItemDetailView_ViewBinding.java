/*
 * Assigns UserListItemDetailView's avatar, name and handle fields from ids in a source view, and
 * nulls them in unbind. Each of the three lookups throws if its id is absent or of the wrong type,
 * so construction either binds every field or fails.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

public class UserListItemDetailView_ViewBinding implements Unbinder {
  private UserListItemDetailView target;

  public UserListItemDetailView_ViewBinding(UserListItemDetailView target, View source) {
    this.target = target;

    // The id must resolve to the custom UserCycleImgView, whose inner drawee view bindData loads
    // into.
    target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'mUserIcon'", UserCycleImgView.class);
    target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mUserNameView'", TextView.class);
    target.mHandleName = Utils.findRequiredViewAsType(source, R.id.tv_handlename, "field 'mHandleName'", TextView.class);
  }

  @Override
  public void unbind() {
    UserListItemDetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before nulling the fields makes any later unbind throw instead of
    // repeating the clear.
    this.target = null;

    target.mUserIcon = null;
    target.mUserNameView = null;
    target.mHandleName = null;
  }
}
