/*
 * Binds the privates grid of ImportPrivatesActivity on top of the views the superclass binds.
 * unbind clears the grid field and then hands off to the superclass. A repeated unbind throws,
 * because the target is nulled first.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class ImportPrivatesActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private ImportPrivatesActivity target;

  public ImportPrivatesActivity_ViewBinding(ImportPrivatesActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.privates_grid_view, "field 'mGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    ImportPrivatesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;

    super.unbind();
  }
}
