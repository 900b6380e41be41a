/*
 * Connects PartyDetailsActivity's view fields to the views in its layout and later clears them.
 * The constructor looks up each id in the source view through Butter Knife's Utils, which fail
 * with an error naming the field when a required view is missing or has the wrong type. unbind
 * nulls every field and the stored target.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

public class PartyDetailsActivity_ViewBinding<T extends PartyDetailsActivity> implements Unbinder {
  protected T target;

  public PartyDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mBgView = Utils.findRequiredViewAsType(source, R.id.bg_view, "field 'mBgView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitleTextView'", AvenirTextView.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.closeIcon, "field 'mCloseButton'", ImageView.class);
    target.mTagTitleDiv = Utils.findRequiredViewAsType(source, R.id.tag_title_div, "field 'mTagTitleDiv'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PullToRefreshListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    // mTrickView is declared as a plain View, so it is looked up without a type check.
    target.mTrickView = Utils.findRequiredView(source, R.id.view_trick, "field 'mTrickView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails at once, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBgView = null;
    target.mTitleTextView = null;
    target.mCloseButton = null;
    target.mTagTitleDiv = null;
    target.mListView = null;
    target.mLoadingView = null;
    target.mTrickView = null;

    this.target = null;
  }
}
