/*
 * Binds the language ListView, after the base title-bar bindings are set up by super. unbind
 * clears this class's field first, then lets the base class clear its own.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class SwitchLanguageActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private SwitchLanguageActivity target;

  public SwitchLanguageActivity_ViewBinding(SwitchLanguageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_languages, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    SwitchLanguageActivity target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    super.unbind();
  }
}
