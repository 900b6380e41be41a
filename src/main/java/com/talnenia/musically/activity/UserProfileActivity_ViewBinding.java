/*
 * Finds seven views of a UserProfileActivity by id under a root view and stores them in its
 * fields, then nulls all of them and drops the target on unbind. Each lookup throws if its view is
 * missing, and the typed lookups also throw if the view has another class, so the layout must hold
 * all seven ids with matching types.
 */
package com.talnenia.musically.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import be.webelite.ion.IconView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class UserProfileActivity_ViewBinding<T extends UserProfileActivity>
  implements Unbinder
{
  protected T target;
  
  public UserProfileActivity_ViewBinding(T target, View source)
  {
    this.target = target;
    target.userTitleName = Utils.findRequiredViewAsType(source, R.id.user_titleName, "field 'userTitleName'", AvenirTextView.class);
    target.titleDiv = Utils.findRequiredViewAsType(source, R.id.profile_titleDiv, "field 'titleDiv'", RelativeLayout.class);
    target.mMoreView = Utils.findRequiredViewAsType(source, R.id.icontx_more, "field 'mMoreView'", IconView.class);
    // This untyped lookup accepts any View with the closeIcon id, with no class check.
    target.mcloseView = Utils.findRequiredView(source, R.id.closeIcon, "field 'mcloseView'");
    target.mBtnFollowpost = Utils.findRequiredViewAsType(source, R.id.btn_followpost, "field 'mBtnFollowpost'", SimpleDraweeView.class);
    target.mFollowPostDiv = Utils.findRequiredViewAsType(source, R.id.follow_post_div, "field 'mFollowPostDiv'", RelativeLayout.class);
    // The field is a RecyclerView even though its id is listview, so the view under that id must
    // be a RecyclerView or binding fails.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mRecyclerView'", RecyclerView.class);
  }
  
  @Override
  public void unbind()
  {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.userTitleName = null;
    target.titleDiv = null;
    target.mMoreView = null;
    target.mcloseView = null;
    target.mBtnFollowpost = null;
    target.mFollowPostDiv = null;
    target.mRecyclerView = null;
    // Clearing target last lets the guard above catch any repeated call.
    this.target = null;
  }
}
