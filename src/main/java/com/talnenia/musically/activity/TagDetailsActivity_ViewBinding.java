/*
 * Assigns TagDetailsActivity's annotated view fields from the given source view, throwing if any
 * id is missing or has the wrong type, and clears them again in unbind. No click listeners are
 * attached here; the activity wires the close icon itself in initComponents.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.gridview.TagDetail_HGridView;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class TagDetailsActivity_ViewBinding<T extends TagDetailsActivity> implements Unbinder {
  protected T target;

  public TagDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tagGridView = Utils.findRequiredViewAsType(source, R.id.taggridView, "field 'tagGridView'", TagDetail_HGridView.class);
    target.messageTitledivTx = Utils.findRequiredViewAsType(source, R.id.message_titlediv_tx, "field 'messageTitledivTx'", AvenirTextView.class);
    target.tagTitleDiv = Utils.findRequiredViewAsType(source, R.id.tag_title_div, "field 'tagTitleDiv'", RelativeLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'loadingView'", LoadingView.class);
    target.blackview = Utils.findRequiredView(source, R.id.blackview, "field 'blackview'");
    target.closeIcon = Utils.findRequiredView(source, R.id.closeIcon, "field 'closeIcon'");
  }

  @Override public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tagGridView = null;
    target.messageTitledivTx = null;
    target.tagTitleDiv = null;
    target.loadingView = null;
    target.blackview = null;
    target.closeIcon = null;

    this.target = null;
  }
}
