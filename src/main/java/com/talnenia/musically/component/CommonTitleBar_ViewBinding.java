/*
 * Binds CommonTitleBar's four annotated view fields by looking up their ids under the given source
 * view, and unbind clears them again.
 */
package com.talnenia.musically.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class CommonTitleBar_ViewBinding implements Unbinder {
  private CommonTitleBar mTarget;

  public CommonTitleBar_ViewBinding(CommonTitleBar target, View source) {
    this.mTarget = target;

    // findRequiredViewAsType fails with an error naming the quoted field when the id is absent or
    // of the wrong view type.
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_content, "field 'mTvTitle'", TextView.class);
    target.mTvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'mTvTitleRight'", TextView.class);
    target.mIvTitleRight = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'mIvTitleRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    CommonTitleBar target = this.mTarget;
    // A second unbind throws, because the first one nulls mTarget before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.mTarget = null;

    target.mIvClose = null;
    target.mTvTitle = null;
    target.mTvTitleRight = null;
    target.mIvTitleRight = null;
  }
}
