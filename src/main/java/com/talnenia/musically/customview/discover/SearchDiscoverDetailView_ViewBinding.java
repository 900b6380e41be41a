/*
 * Binds the tag text view and background layout of a SearchDiscoverDetailView to views in its
 * layout by id, failing if either is missing or of the wrong type; unbind nulls both and the
 * target, and a second call throws.
 */
package com.talnenia.musically.customview.discover;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class SearchDiscoverDetailView_ViewBinding<T extends SearchDiscoverDetailView> implements Unbinder {
  protected T target;

  public SearchDiscoverDetailView_ViewBinding(T target, View source) {
    this.target = target;

    target.txTaglistTags = Utils.findRequiredViewAsType(source, R.id.tx_taglist_tags, "field 'txTaglistTags'", TextView.class);
    target.linearTagBgdiv = Utils.findRequiredViewAsType(source, R.id.linear_tag_bgdiv, "field 'linearTagBgdiv'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txTaglistTags = null;
    target.linearTagBgdiv = null;

    // Clearing the target is what makes the next unbind call throw.
    this.target = null;
  }
}
