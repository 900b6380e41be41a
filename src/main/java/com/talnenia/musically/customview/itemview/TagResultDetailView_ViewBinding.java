/*
 * Binds TagResultDetailView's name and count text views by id, each required to exist and be a
 * FontableTextView, and nulls both on unbind. TagResultDetailView calls ButterKnife.bind in every
 * bind call, so each call creates a new instance of this binding.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class TagResultDetailView_ViewBinding implements Unbinder {
  private TagResultDetailView target;

  public TagResultDetailView_ViewBinding(TagResultDetailView target, View source) {
    this.target = target;

    target.txTagname = Utils.findRequiredViewAsType(source, R.id.tx_tagname, "field 'txTagname'", FontableTextView.class);
    target.txMusnum = Utils.findRequiredViewAsType(source, R.id.tx_musnum, "field 'txMusnum'", FontableTextView.class);
  }

  @Override
  public void unbind() {
    TagResultDetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txTagname = null;
    target.txMusnum = null;
  }
}
