/*
 * Connects InviteFriendToPartyActivity's nine @BindView fields to views found in the source view,
 * and clears them again on unbind. Each lookup uses its resource id, and the field name string is
 * used in the error message if the view is missing.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import be.webelite.ion.IconView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.DetectDeleteEditText;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirButton;

public class InviteFriendToPartyActivity_ViewBinding<T extends InviteFriendToPartyActivity> implements Unbinder {
  protected T target;

  public InviteFriendToPartyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of the wrong type, so a layout
    // change shows up here when the screen is created.
    target.mTitleDiv = Utils.findRequiredViewAsType(source, R.id.titleDiv, "field 'mTitleDiv'", RelativeLayout.class);
    target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontal_scroll, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
    // findRequiredView is used because mEmptyView is declared as a plain View, so no cast is
    // needed.
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_empty, "field 'mEmptyView'");
    target.mSelectContainerView = Utils.findRequiredViewAsType(source, R.id.select_container, "field 'mSelectContainerView'", LinearLayout.class);
    target.mSearchInputView = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'mSearchInputView'", DetectDeleteEditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mCloseIcon = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'mCloseIcon'", IconView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    target.mButtonDone = Utils.findRequiredViewAsType(source, R.id.done_button, "field 'mButtonDone'", AvenirButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleDiv = null;
    target.mHorizontalScrollView = null;
    target.mEmptyView = null;
    target.mSelectContainerView = null;
    target.mSearchInputView = null;
    target.mListView = null;
    target.mCloseIcon = null;
    target.mLoadingView = null;
    target.mButtonDone = null;

    // Dropping the reference lets the activity be garbage-collected while the binding object still
    // exists.
    this.target = null;
  }
}
