/*
 * Binds the quality list view by id after the base title-bar bindings, and clears it in unbind
 * before the base binder clears its own. A second unbind throws.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class VideoQualityActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private VideoQualityActivity target;

  public VideoQualityActivity_ViewBinding(VideoQualityActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_languages, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    VideoQualityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    super.unbind();
  }
}
